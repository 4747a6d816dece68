/*
 * Contract for the discover page: an initial load and a reload.
 */
package presenter;

/**
 * 发现页
 */
public interface MainDiscoverPresenter {

    void loadDiscover();

    void reload();
}

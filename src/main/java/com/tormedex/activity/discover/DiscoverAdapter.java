/*
 * Feeds a RecyclerView on the discover page with pushed items drawn as DisCoverNetView cells and
 * menu entries drawn as DiscoverLocalView rows. When pushed items exist, positions run through the
 * pushed items first, then one empty separator row, then the menu entries; otherwise only menu
 * entries are listed. setData replaces both lists and refreshes the view. getItemCount and
 * getItemViewType encode this position layout, and onBindViewHolder maps each position back into
 * the right list. Menu-row taps are routed by DiscoverLocalViewHolder according to the entry's
 * type.
 */
package com.tormedex.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import report.ReportManager;

import com.tormedex.activity.CenterDetailActivity;
import com.tormedex.activity.DailyTasksActivity;
import com.tormedex.activity.MainTypeActivity;
import com.tormedex.fragment.main.MainDiscoverFragment;
import com.tormedex.utils.DeviceUtil;
import com.iss.app.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int VIEW_MODE_NET = 0;
    private static final int VIEW_MODE_EMPTY = 1;
    private static final int VIEW_MODE_LOCAL = 2;
    /**
     * Pushed items, which setData keeps at an even length. localLists holds the menu entries that
     * pass setData's filtering.
     */
    private List<DiscoverInfo.Discover> list = new ArrayList<>();
    private List<DiscoverInfo.DiscoverVertical> localLists = new ArrayList<>();
    private Context mContext;

    public DiscoverAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for an unknown view type; getItemViewType returns just the three codes
        // above.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_MODE_NET:
                viewHolder = new DiscoverNetViewHolder(new DisCoverNetView(parent.getContext()));
                break;
            case VIEW_MODE_EMPTY:
                viewHolder = new DiscoverEmptyViewHolder(
                        new DisCoverEmptyView(parent.getContext()));
                break;
            case VIEW_MODE_LOCAL:
                viewHolder = new DiscoverLocalViewHolder(new DiscoverLocalView(parent.getContext()));
                break;
            default:
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DiscoverLocalViewHolder) {
            DiscoverInfo.DiscoverVertical bean = null;
            if (list != null && list.size() > 0) {
                // Skips the pushed items and the separator. With 4 pushed items, position 5 maps
                // to menu entry 0 and position 7 to entry 2. An out-of-range index leaves bean
                // null.
                int newPos = position - 1 - list.size();
                if (newPos < 0) {
                    newPos = 0;
                }
                if (newPos < localLists.size()) {
                    bean = localLists.get(newPos);
                }
            } else {
                // Without pushed items, each position maps directly onto a menu entry.
                if (position < localLists.size()) {
                    bean = localLists.get(position);
                }
            }
            ((DiscoverLocalViewHolder) holder).bindData(bean);
        } else if (holder instanceof DiscoverNetViewHolder) {
            // A null pushed item leaves the recycled cell showing whatever it was last bound to.
            if (position < list.size()) {
                DiscoverInfo.Discover bean = list.get(position);
                if (bean != null) {
                    ((DiscoverNetViewHolder) holder).bindData(bean);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) {
            // The extra 1 is the separator row; with 4 pushed items and 3 menu entries the count
            // is 8.
            return list.size() + localLists.size() + 1;
        } else {
            return localLists.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With no pushed items every position is a menu row; otherwise every position after the
        // separator is.
        int viewType = VIEW_MODE_LOCAL;
        if (list != null && list.size() > 0) {
            if (position < list.size()) {
                viewType = VIEW_MODE_NET;
            } else {
                if (position == list.size()) {
                    viewType = VIEW_MODE_EMPTY;
                }
            }
        }

        return viewType;
    }

    public int getSpanSize(int position) {
        // Pushed cells take one span and all other rows take two. For example, with 4 pushed
        // items, positions 0 to 3 return 1 and position 4 returns 2.
        return list != null && list.size() > 0 && position < list.size() ? 1 : 2;

    }

    /**
     * Replaces both lists from info; a null info simply empties the adapter.
     */
    public void setData(DiscoverInfo info) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
        localLists.clear();
        if (info != null) {
            if (info.recommondList != null && info.recommondList.size() > 0) {
                // An odd count drops the last pushed item (5 items become the first 4), keeping
                // the one-span cells in pairs. The trimmed sublist is also written back into the
                // caller's info.recommondList.
                if (info.recommondList.size() % 2 == 1) {
                    info.recommondList = info.recommondList
                            .subList(0, info.recommondList.size() - 1);
                }
                list.addAll(info.recommondList);
            }

            List<DiscoverInfo.DiscoverVertical> dataList = info.dataList;
            if (dataList != null && dataList.size() > 0) {

                if (null != localLists) {
                    localLists.clear();
                }

                List<DiscoverInfo.DiscoverVertical> shownMenus = new ArrayList<>();
                // Menu types 7 and 8 are kept only when the matching DeviceUtil check passes.
                // Every other entry, including null ones, is kept in its original order.
                for (DiscoverInfo.DiscoverVertical discoverVertical : dataList) {
                    if (discoverVertical != null && TextUtils.equals(discoverVertical.mType, "7")) {
                        if (DeviceUtil.isDiscoverType7Enabled(mContext)) {
                            shownMenus.add(discoverVertical);
                        }
                    } else if (discoverVertical != null && TextUtils
                            .equals(discoverVertical.mType, "8")) {
                        if (DeviceUtil.isDiscoverType8Enabled(mContext)) {
                            shownMenus.add(discoverVertical);
                        }
                    } else {
                        shownMenus.add(discoverVertical);
                    }
                }

                localLists.addAll(shownMenus);
            }
        }

        // The whole list is refreshed because the positions of all rows shift when either list
        // changes size.
        notifyDataSetChanged();
    }

    /**
     * Wraps a DisCoverNetView, which handles its own taps and reporting.
     */
    class DiscoverNetViewHolder extends RecyclerView.ViewHolder {
        private DisCoverNetView mNetView;

        public DiscoverNetViewHolder(View itemView) {
            super(itemView);
            mNetView = (DisCoverNetView) itemView;
        }

        public void bindData(DiscoverInfo.Discover discover) {
            mNetView.bindData(discover);
        }
    }

    /**
     * Holds the separator row, which binds no data.
     */
    class DiscoverEmptyViewHolder extends RecyclerView.ViewHolder {
        public DiscoverEmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The tap listener is set once per holder and reads mDiscover at tap time, so after
     * RecyclerView rebinds the holder, taps act on the newly bound entry. The throttle timing
     * stays with the holder across rebinds.
     */
    class DiscoverLocalViewHolder extends RecyclerView.ViewHolder {
        private DiscoverInfo.DiscoverVertical mDiscover;
        private DiscoverLocalView mLocalView;
        private long clickDiv = 2000;
        private long lastClickTime = 0;

        public DiscoverLocalViewHolder(View itemView) {
            super(itemView);
            mLocalView = (DiscoverLocalView) itemView;
            mLocalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    boolean isClickAllowed = false;
                    // Same 2000 ms throttle as DisCoverNetView: a tap is accepted only if more
                    // than clickDiv ms have passed since the last accepted tap.
                    if (currentTime - lastClickTime > clickDiv) {
                        lastClickTime = currentTime;
                        isClickAllowed = true;
                    }
                    if (isClickAllowed) {
                        if (mDiscover != null) {
                            // Every accepted tap on a bound entry is reported under "fx"/"menu",
                            // keyed by the entry name, before routing.
                            ReportManager.getInstance().report("fx", "menu",
                                    mDiscover.name,
                                    null, null);

                            // Type 8 opens DailyTasksActivity with the entry's url and name, type
                            // 9 opens the category screen, and any other type falls through to
                            // CenterDetailActivity.
                            if (TextUtils.equals("8", mDiscover.mType)) {
                                // 福利
                                Intent intent = new Intent(itemView.getContext(),
                                        DailyTasksActivity.class);
                                intent.putExtra("url", mDiscover.url);
                                intent.putExtra("task_page_key", 1);
                                intent.putExtra("task_title", mDiscover.name);
                                intent.putExtra("operatefrom",
                                        MainDiscoverFragment.class.getSimpleName());
                                intent.putExtra("partfrom", "6");
                                itemView.getContext().startActivity(intent);
                                ActivityUtils.showActivity(itemView.getContext());
                            } else if (TextUtils.equals("9", mDiscover.mType)) {
                                // 操作分类页 如 全部
                                MainTypeActivity.launch(itemView.getContext());
                            } else {
                                Intent intent = new Intent(itemView.getContext(),
                                        CenterDetailActivity.class);
                                intent.putExtra("notiTitle", mDiscover.name);
                                intent.putExtra("url", mDiscover.url);
                                HashMap<String, String> priMap = new HashMap<>();
                                // priMap gets a "type" only for menu types 4 and 5. Type 6 sets
                                // only the web code, and other types send an empty priMap with no
                                // web extra.
                                if (TextUtils.equals(mDiscover.mType, "4")) {
                                    // 排行榜
                                    priMap.put("type", "2");
                                    intent.putExtra("web", "1007");
                                } else if (TextUtils.equals(mDiscover.mType, "5")) {
                                    // 限免
                                    priMap.put("type", "1");
                                    intent.putExtra("web", "1008");
                                } else if (TextUtils.equals(mDiscover.mType, "6")) {
                                    // 金鹰奖
                                    intent.putExtra("web", "1009");
                                }
                                intent.putExtra("priMap", priMap);
                                intent.putExtra("operatefrom",
                                        MainDiscoverFragment.class.getSimpleName());
                                intent.putExtra("partfrom", "6");
                                itemView.getContext().startActivity(intent);
                                ActivityUtils.showActivity(itemView.getContext());
                            }
                        }
                    }
                }
            });

        }

        public void bindData(DiscoverInfo.DiscoverVertical bean) {
            // bean may be null when the position had no entry. It is still stored, so taps on this
            // row then do nothing, but the view keeps showing its previous content.
            mDiscover = bean;
            if (bean != null) {
                mLocalView.bindData(bean);
            }

        }
    }
}

/*
 * An endless-looping image carousel with one page per data item and a row of dot indicators under
 * the pager. setData wraps the list in FocusPagerAdapter. When there is more than one item, the
 * adapter adds a copy of the last item before the first and a copy of the first after the last, so
 * adapter positions 1..n hold the real items. Once scrolling stops on a copy page, the page
 * listener jumps without animation to the matching real page. Every page selection stores
 * currentPosition, which refreshDots uses to mark the current dot, and passes the page's item to
 * the reference listener. setData must run before any paging, because the listener and refreshDots
 * read the adapter.
 */
package com.tormedex.view.store;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 焦点图
 *
 */
public class FocusView<T> extends RelativeLayout {

    /**
     * Receives the data item of a tapped page; while it is null, taps do nothing.
     */
    private OnFocusItemClickListener<T> itemClickListener;

    //当前的显示的位置
    private int currentPosition = -10;
    /**
     * Found in the inflated layout by initAttributes, which also starts its auto scroll.
     */
    private AutoScrollViewPager pager;
    /**
     * Null until setData creates it; rebuilt on every setData call.
     */
    private FocusPagerAdapter adapter;
    private Context context;
    private LinearLayout dotLayout;
    /**
     * When set, instantiateItem loads page images through this fragment instead of the context; it
     * only affects pages created after it is set.
     */
    private Fragment fragment;
    /**
     * Called on every page selection with the real item behind that page, including selections
     * caused by the silent wrap-around jumps.
     */
    private OnReferenceListener<T> referenceListener;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    /**
     * 对外开放的 刷新 回调
     */
    public interface OnReferenceListener<T> {
        /**
         * @param data 数据
         */
        void onReference(T data);
    }

    /**
     * 对外开放的吊回调.
     *
     * @param referenceOutSideListener referenceOutSideListener
     */
    public void setReferenceOutSideListener(OnReferenceListener<T> referenceOutSideListener) {
        this.referenceListener = referenceOutSideListener;
    }

    /**
     * FocusView 的点击事件响应
     */
    public interface OnFocusItemClickListener<T> {
        /**
         * @param data 数据
         */
        void onItemClick(T data);
    }

    /**
     * FocusView 的点击事件响应
     */
    public void setItemClickListener(OnFocusItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Order matters: initAttributes inflates the layout and assigns pager and dotLayout, which
     * initPageListener dereferences.
     */
    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initViews();
        initPageListener();
    }


    /**
     * Adds exactly one of two rules to the dot row's existing params: centred horizontally, or
     * pinned to the right edge.
     */
    private void setViewCenter(boolean center) {
        LayoutParams layoutParams = (LayoutParams) dotLayout.getLayoutParams();
        if (center) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        dotLayout.setLayoutParams(layoutParams);

    }

    private void initPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the adapter position, copies included, not the item index.
                currentPosition = position;
                refreshDots();
                if (referenceListener != null) {
                    // getItem maps copy positions to the real item; with 3 items, position 0
                    // yields items[2] and position 4 yields items[0].
                    referenceListener.onReference(adapter.getItem(position));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for SCROLL_STATE_IDLE so it happens after the swipe animation
                // ends. With 3 items the count is 5: resting on 0 (copy of the last item) jumps to
                // 3, and resting on 4 (copy of the first) jumps to 1. The jump fires
                // onPageSelected again, which updates currentPosition and the dots.
                if (adapter.isLooping() && state == ViewPager.SCROLL_STATE_IDLE) {
                    if (currentPosition == 0) {
                        pager.setCurrentItem(adapter.getCount() - 2, false);
                    } else if (currentPosition == adapter.getCount() - 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * Builds one dot per real item, not per adapter page. removeAllViews keeps repeated setData
     * calls from piling up dots. With 0 or 1 items the row is made INVISIBLE, so it still takes
     * its layout space.
     */
    private void updateDots(int count) {
        if (count > 1) {
            dotLayout.setVisibility(View.VISIBLE);
            dotLayout.removeAllViews();
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            dotParams.setMargins(0, 0, 10, 0);
            for (int i = 0; i < count; i++) {
                ImageView dotView = new ImageView(context);
                dotView.setLayoutParams(dotParams);
                // The current dot is shown through the selector's disabled state, which
                // refreshDots sets.
                dotView.setBackgroundResource(R.drawable.selector_dot_focus);
                dotLayout.addView(dotView);
            }
            refreshDots();
        } else {
            dotLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disables exactly the dot for the current item and enables the rest. In looping mode the dot
     * index is currentPosition - 1, except on the copy pages: position 0 maps to the last dot and
     * position count-1 maps to the first. With 3 items, position 2 disables dot 1 and position 4
     * disables dot 0. Otherwise the position is used directly as the dot index.
     */
    private void refreshDots() {
        int childCount = dotLayout.getChildCount();
        if (childCount > 1) {
            for (int i = 0; i < childCount; i++) {
                ImageView dotView = (ImageView) dotLayout.getChildAt(i);
                if (adapter.isLooping()) {
                    if (currentPosition == 0) {
                        if (i == childCount - 1) {
                            dotView.setEnabled(false);
                        } else {
                            dotView.setEnabled(true);
                        }
                    } else if (currentPosition == adapter.getCount() - 1) {
                        if (i == 0) {
                            dotView.setEnabled(false);
                        } else {
                            dotView.setEnabled(true);
                        }
                    } else if (i == currentPosition - 1) {
                        dotView.setEnabled(false);
                    } else {
                        dotView.setEnabled(true);
                    }
                } else {
                    if (i == currentPosition) {
                        dotView.setEnabled(false);
                    } else {
                        dotView.setEnabled(true);
                    }
                }
            }
        }
    }

    private void initViews() {
    }

    /**
     * Reads focusViewCenter (default false) and focusViewRatio (default 0.75) when attributes are
     * given, and recycles the TypedArray afterwards. It then inflates the layout, places the dots
     * and starts auto scrolling. Without attributes, both defaults are used.
     */
    private void initAttributes(AttributeSet attrs) {
        float defaultRatio = 0.75f;
        boolean putChildrenCenter = false;
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, com.ishugui.R.styleable.FocusView);
            putChildrenCenter = arr.getBoolean(com.ishugui.R.styleable.FocusView_focusViewCenter, false);
            defaultRatio = arr.getFloat(com.ishugui.R.styleable.FocusView_focusViewRatio, 0.75f);
            arr.recycle();
        }

        applyLayoutParams(defaultRatio);
        // Passing this as the root attaches the layout's children to FocusView and returns
        // FocusView itself, so the lookups below search its subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.view_focus, this);
        dotLayout = (LinearLayout) view.findViewById(R.id.ad_layout_dot);
        setViewCenter(putChildrenCenter);
        pager = (AutoScrollViewPager) view.findViewById(R.id.autoscrollviewpager_ad);
        pager.startAutoScroll();
    }

    /**
     * Gives the view full width and content height.
     */
    private void applyLayoutParams(float defaultRatio) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
    }

    /**
     * The list must be non-null; it is copied into a new adapter. setCurrentItem(1) starts on the
     * first real item when looping. With one item the count is 1, and ViewPager clamps the index
     * to 0. Dots are built before the page is selected, so the refreshDots run triggered by that
     * selection finds them.
     */
    public void setData(List<T> dataList) {
        adapter = new FocusPagerAdapter(dataList);

        pager.setAdapter(adapter);
        updateDots(dataList.size());
        pager.setCurrentItem(1);

    }

    /**
     * The type Focus pager adapter.
     */
    public class FocusPagerAdapter extends PagerAdapter {
        /**
         * The Items.
         */
        private List<T> items = new ArrayList<>();
        /**
         * Set as a side effect of each getCount call: true only when there are more than one item.
         */
        private boolean looping = false;
        /**
         * Keeps up to 4 detached ImageViews for reuse by instantiateItem. destroyItem returns
         * views here, and views released while the pool is full are dropped.
         */
        private final Pools.SimplePool<ImageView> viewPool = new Pools.SimplePool<>(4);

        /**
         * Instantiates a new Focus pager adapter.
         *
         * @param list list
         */
        public FocusPagerAdapter(List<T> list) {
            // Later changes to the caller's list do not change the pages.
            items.clear();
            items.addAll(list);
        }

        /**
         * Is looping boolean.
         *
         * @return the boolean
         */
        public boolean isLooping() {
            return looping;
        }

        @Override
        public int getCount() {
            // Adds the two copy pages only when looping; 3 items give 5 pages laid out as [c, a,
            // b, c, a].
            int count = 0;
            if (items.size() > 1) {
                looping = true;
                count = items.size() + 2;
            } else {
                looping = false;
                count = items.size();
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's ImageView is itself the key object returned by instantiateItem.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A pooled view may still show its old image until the new load finishes; the
            // placeholder background is reset below.
            ImageView v = viewPool.acquire();
            if (v == null) {
                v = new ImageView(context);
            }
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setBackgroundResource(R.drawable.icon_jingxuan_bk);

            Object item = null;
            // Same position-to-item mapping as getItem. With a single item, position 0 resolves to
            // items[0].
            if (position == 0) {
                item = items.get(items.size() - 1);
            } else if (position == getCount() - 1) {
                item = items.get(0);
            } else {
                item = items.get(position - 1);
            }

            String url = "";
            if (item != null) {
                // Only SubTempletInfo items produce a URL, from their first img_url. Other items
                // leave the page with only its placeholder background.
                if (item instanceof SubTempletInfo) {
                    SubTempletInfo si = (SubTempletInfo) item;
                    if (si != null) {
                        if (si.img_url != null && si.img_url.size() > 0) {
                            url = si.img_url.get(0);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(url)) {
                if (fragment != null) {
                    ImageLoader.getInstance().loadImage(fragment, v, url, -10);
                } else if (context != null) {
                    ImageLoader.getInstance().loadImage(context, v, url, -10);
                }
            }

            // The click listener is replaced each time a pooled view is reused, so a tap always
            // reports the item the view currently shows.
            final Object datainfo = item;

            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick((T) datainfo);
                    }

                }
            });

            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, ViewPager destroys and recreates every page.
            return POSITION_NONE;
        }

        /**
         * Gets item.
         *
         * @param position position
         * @return the item
         */
        public T getItem(int position) {
            // Maps an adapter position to its real item. Position 0 gives the last item, position
            // count-1 gives the first, and any other position p gives items[p - 1].
            T item = null;
            if (position == 0) {
                item = items.get(items.size() - 1);
            } else if (position == getCount() - 1) {
                item = items.get(0);
            } else {
                item = items.get(position - 1);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView v = (ImageView) object;
            container.removeView(v);
            // Returns the removed view to the pool for the next instantiateItem.
            viewPool.release(v);
        }
    }
}

/*
 * RecyclerView adapter for one store channel. It keeps the displayable templates, one row each,
 * plus a footer row that shows the paging state read from the attached ObservableRecyclerView.
 * Each template's viewType picks a holder, and all holders share the fragment and the
 * TempletPresenter, forwarding clicks and tab loads to the presenter. setTemplets replaces the
 * rows, addTemplets appends to them, and addSubTemplet puts a loaded limit-free tab back into its
 * row. An empty list shows nothing, not even the footer.
 */
package com.tormedex.templet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import presenter.TempletPresenter;
import views.ChannelView;

import com.tormedex.bean.Store.SubTempletInfo;
import com.tormedex.bean.Store.TempletInfo;
import com.tormedex.view.PageView.ObservableRecyclerView;
import com.tormedex.view.PageView.PageState;
import com.tormedex.view.SaleProgressView;
import com.tormedex.view.store.CommonTitleView;
import com.tormedex.view.store.FocusView;
import com.tormedex.view.store.LimitFreeHeaderView;
import com.tormedex.view.store.LimitFreeTitleView;
import com.tormedex.view.store.ModuleItemView;
import com.tormedex.view.store.Pl0View;
import com.tormedex.view.store.Pw0View;
import com.tormedex.view.store.Pw1View;
import com.tormedex.view.store.SigleBooKViewH;
import com.tormedex.view.store.SixBooksView;
import com.tormedex.view.store.ThreeBooksView;
import com.ttmfxs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城频道的模版列表：每个能显示的模版一行，最后一行是分页状态
 */
public class ChannelTempletAdapter extends RecyclerView.Adapter<ChannelTempletAdapter.TempletViewHolder> {

    /**
     * Footer view type; it lies outside the template types 1 to 13 that have their own holders.
     */
    private static final int TYPE_FOOTER = 100;
    // 第一个可见行到这里时显示回到顶部
    private static final int BACK_TOP_POSITION = 4;

    private Fragment fragment;
    private TempletPresenter presenter;
    /**
     * Holds only templates that passed addRows, so list indexes equal adapter positions and the
     * footer sits at templets.size().
     */
    private List<TempletInfo> templets = new ArrayList<>();
    /**
     * Text the footer shows in the Failed state; it takes effect the next time the footer is
     * bound.
     */
    private String tip = "";
    /**
     * Set on attach and cast to ObservableRecyclerView, so the attached list must be of that type;
     * the footer reads paging state from it.
     */
    private ObservableRecyclerView recyclerView;

    public ChannelTempletAdapter(Fragment fragment, TempletPresenter presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }

    /**
     * Replaces all rows, whereas addTemplets below only appends.
     */
    public void setTemplets(List<TempletInfo> list) {
        templets.clear();
        addRows(list);
        notifyDataSetChanged();
    }

    public void addTemplets(List<TempletInfo> list) {
        addRows(list);
        notifyDataSetChanged();
    }

    /**
     * For input types [1, 7, 0, 3], all with items, only the type 1 and type 3 templates become
     * rows. A null list adds nothing.
     */
    private void addRows(List<TempletInfo> list) {
        if (list == null) {
            return;
        }
        for (TempletInfo templet : list) {
            // 频道标签（7、8）、下一页（14）和未知模版不占行
            if (templet != null && templet.viewType > 0 && templet.viewType != 7 && templet.viewType != 8
                    && templet.viewType != 14 && templet.isContainItems()) {
                templets.add(templet);
            }
        }
    }

    /**
     * 限免标签取回的书放回所属的模版
     */
    public void addSubTemplet(SubTempletInfo subTemplet) {
        // An empty loaded tab is ignored, so the tab stays as it was.
        if (subTemplet == null || !subTemplet.isContainItems()) {
            return;
        }
        // Searches every type 6 row and replaces every tab whose id matches, so the same id in two
        // rows updates both of them.
        for (int i = 0; i < templets.size(); i++) {
            TempletInfo templet = templets.get(i);
            if (templet.viewType == 6 && templet.items != null) {
                for (int j = 0; j < templet.items.size(); j++) {
                    SubTempletInfo tab = templet.items.get(j);
                    // subTemplet.id must not be null; the tab ids may be.
                    if (tab != null && subTemplet.id.equals(tab.id)) {
                        // The loaded tab takes the placeholder's slot, so the tab order stays the
                        // same.
                        templet.items.set(j, subTemplet);
                        // 带 payload 时原行重新绑定，标签保持选中
                        notifyItemChanged(i, subTemplet);
                    }
                }
            }
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getBackTopPosition() {
        return BACK_TOP_POSITION;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = (ObservableRecyclerView) recyclerView;
    }

    @Override
    public int getItemCount() {
        // With rows present, one extra item is the footer; for example, 3 rows give 4 items. With
        // no rows, the count is 0.
        return templets.isEmpty() ? 0 : templets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == templets.size()) {
            return TYPE_FOOTER;
        }
        return templets.get(position).viewType;
    }

    @Override
    public TempletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Types 11 and 13 are static views that bind nothing. Any unmatched type, including
        // TYPE_FOOTER, gets the footer view.
        switch (viewType) {
            case 1:
                return new FocusHolder(new FocusView<SubTempletInfo>(context, null));
            case 2:
                return new ThreeBooksHolder(new ThreeBooksView(context));
            case 3:
                return new SixBooksHolder(context);
            case 4:
                return new SingleBooksHolder(verticalRow(context));
            case 5:
                return new ModulesHolder(context);
            case 6:
                return new LimitFreeHolder(context);
            case 9:
                return new Pw0Holder(new Pw0View(context));
            case 10:
                return new Pw1Holder(new Pw1View(context));
            case 11:
                return new EmptyHolder(new Pl0View(context));
            case 12:
                return new TitleHolder(new CommonTitleView(context));
            case 13:
                return new EmptyHolder(new LimitFreeTitleView(context));
            default:
                return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.view_store_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(TempletViewHolder holder, int position) {
        // The footer position binds with a null template. Only FooterHolder ignores the template,
        // so no other holder may end up at that position.
        holder.bind(position < templets.size() ? templets.get(position) : null, position);
    }

    /**
     * Vertical container sized full width and wrap height as a RecyclerView child, used by the
     * composite holders.
     */
    private static LinearLayout verticalRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Each subclass binds one template, and several of them pass the adapter position on to their
     * views.
     */
    abstract static class TempletViewHolder extends RecyclerView.ViewHolder {

        TempletViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(TempletInfo templet, int position);
    }

    static class EmptyHolder extends TempletViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(TempletInfo templet, int position) {
        }
    }

    // lb0 焦点图
    class FocusHolder extends TempletViewHolder {
        private FocusView<SubTempletInfo> focusView;
        /**
         * Time of the last tap on this holder's focus view, shared by all of its items.
         */
        private long lastClickTime = 0;

        FocusHolder(FocusView<SubTempletInfo> view) {
            super(view);
            focusView = view;
            focusView.setFragment(fragment);
            focusView.setItemClickListener(new FocusView.OnFocusItemClickListener<SubTempletInfo>() {
                @Override
                public void onItemClick(SubTempletInfo data) {
                    // Taps within 500 ms of the previous tap are ignored, and the time is updated
                    // even then; so with taps every 300 ms, only the first one gets through.
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastClickTime > 500 && data != null) {
                        presenter.handleAction(data.action, data.title);
                        presenter.handleItemClick(1, data);
                    }
                    lastClickTime = nowTime;
                }
            });
        }

        @Override
        void bind(TempletInfo templet, int position) {
            // Only the items change on each bind; the fragment and click listener were set once in
            // the constructor.
            focusView.setData(templet.items);
        }
    }

    // sj3 三本书
    class ThreeBooksHolder extends TempletViewHolder {
        private ThreeBooksView booksView;

        ThreeBooksHolder(ThreeBooksView view) {
            super(view);
            booksView = view;
            booksView.setFragment(fragment);
            booksView.setTempletPresenter(presenter);
        }

        @Override
        void bind(TempletInfo templet, int position) {
            booksView.setData(templet, templet.items, false, position);
        }
    }

    // sj6 标题（换一换）和六本书
    class SixBooksHolder extends TempletViewHolder {
        private CommonTitleView titleView;
        private SixBooksView booksView;

        /**
         * A title with a change action is stacked above six books in one vertical row.
         */
        SixBooksHolder(Context context) {
            super(verticalRow(context));
            titleView = new CommonTitleView(context);
            booksView = new SixBooksView(context);
            booksView.setFragment(fragment);
            booksView.setTempletPresenter(presenter);
            ((LinearLayout) itemView).addView(titleView);
            ((LinearLayout) itemView).addView(booksView);
        }

        @Override
        void bind(final TempletInfo templet, final int position) {
            titleView.setTitleText(templet.title);
            titleView.setTextMoreContent(itemView.getContext().getString(R.string.store_change));
            // A new listener is set on every bind, so the click uses this bind's template and
            // position and not those of a recycled row.
            titleView.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The change action shows the next page of books from the same template.
                    booksView.nextPage(templet, false, position);
                }
            });
            booksView.setBooks(templet, false, position);
        }
    }

    // sj1 单本书（限量的带抢购进度）
    class SingleBooksHolder extends TempletViewHolder {

        SingleBooksHolder(LinearLayout row) {
            super(row);
        }

        @Override
        void bind(TempletInfo templet, int position) {
            // Rebuilt from scratch on every bind because the item count varies. Each item gets a
            // book view and, when its limit is above zero, a sale progress bar drawn from limit
            // and has_got.
            LinearLayout row = (LinearLayout) itemView;
            row.removeAllViews();
            for (int i = 0; i < templet.items.size(); i++) {
                SubTempletInfo item = templet.items.get(i);
                SigleBooKViewH bookView = new SigleBooKViewH(row.getContext());
                bookView.setFragment(fragment);
                bookView.setTempletPresenter(presenter);
                bookView.bindData(templet, item, i);
                row.addView(bookView);
                if (item.limit > 0) {
                    SaleProgressView progressView = (SaleProgressView) LayoutInflater.from(row.getContext())
                            .inflate(R.layout.view_sale_progress, row, false);
                    progressView.setProgress(item.limit, item.has_got);
                    row.addView(progressView);
                }
            }
        }
    }

    // fl0 一排分类入口
    class ModulesHolder extends TempletViewHolder {

        ModulesHolder(Context context) {
            super(new LinearLayout(context));
            // Width matches the list and height wraps, as in verticalRow, but the orientation
            // stays horizontal.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        void bind(TempletInfo templet, int position) {
            LinearLayout row = (LinearLayout) itemView;
            row.removeAllViews();
            for (SubTempletInfo item : templet.items) {
                ModuleItemView moduleView = new ModuleItemView(row.getContext());
                moduleView.bind(fragment, presenter, item);
                // Each module gets width 0 and weight 1, so the items share the row equally; for
                // example, four items take a quarter each.
                row.addView(moduleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    // xm0 限免标签和所选标签的书
    class LimitFreeHolder extends TempletViewHolder {
        private LimitFreeHeaderView headerView;
        private SixBooksView booksView;

        LimitFreeHolder(Context context) {
            super(verticalRow(context));
            headerView = new LimitFreeHeaderView(context);
            booksView = new SixBooksView(context);
            booksView.setFragment(fragment);
            booksView.setTempletPresenter(presenter);
            ((LinearLayout) itemView).addView(headerView);
            ((LinearLayout) itemView).addView(booksView);
        }

        @Override
        void bind(final TempletInfo templet, final int position) {
            // A tab that already has books shows them at once. An empty tab asks the presenter to
            // load it, and addSubTemplet later puts the result back and rebinds this row.
            headerView.setClickListener(new LimitFreeHeaderView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(SubTempletInfo itemInfo) {
                    if (itemInfo.isContainItems()) {
                        booksView.setData(templet, itemInfo, false, position);
                    } else {
                        presenter.loadSubTemplet(itemInfo);
                    }
                }
            });
            headerView.bindData(templet.items);
        }
    }

    class Pw0Holder extends TempletViewHolder {
        private Pw0View pw0View;

        Pw0Holder(Pw0View view) {
            super(view);
            pw0View = view;
        }

        @Override
        void bind(TempletInfo templet, int position) {
            pw0View.setData(templet);
        }
    }

    class Pw1Holder extends TempletViewHolder {
        private Pw1View pw1View;

        Pw1Holder(Pw1View view) {
            super(view);
            pw1View = view;
        }

        @Override
        void bind(TempletInfo templet, int position) {
            pw1View.bindData(templet, true);
        }
    }

    // sj0 标题，更多打开频道
    class TitleHolder extends TempletViewHolder {
        private CommonTitleView titleView;

        TitleHolder(CommonTitleView view) {
            super(view);
            titleView = view;
        }

        @Override
        void bind(final TempletInfo templet, final int position) {
            titleView.setTitleText(templet.title);
            titleView.setTextMoreContent(itemView.getContext().getString(R.string.store_more));
            titleView.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an action the more link does nothing; with one, it opens the channel
                    // and records the click with the presenter.
                    if (templet.action != null) {
                        presenter.openChannel(templet.title, templet.action.data_id, templet.tab_id);
                        presenter.trackTempletClick(position, 1003, templet);
                    }
                }
            });
        }
    }

    // 分页状态：加载中 / 已到底 / 加载失败
    class FooterHolder extends TempletViewHolder {
        private View loadingView;
        private TextView textView;

        FooterHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loadingview_footer);
            textView = (TextView) view.findViewById(R.id.textview_footer);
            // 加载失败时点击：回到可加载状态，重新加载这一页
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed page is retried. The fragment, which must be a ChannelView,
                    // updates its load state and the list asks for the next page again.
                    if (recyclerView.getState() == PageState.Failed) {
                        ((ChannelView) fragment).showLoadState(false);
                        recyclerView.checkLoadNext();
                    }
                }
            });
        }

        @Override
        void bind(TempletInfo templet, int position) {
            // Before the adapter is attached, the footer shows loading. End shows the end text,
            // Failed shows tip, and every other state shows the spinner with loading text.
            PageState state = recyclerView != null ? recyclerView.getState() : PageState.Loadable;
            if (state == PageState.End) {
                loadingView.setVisibility(View.GONE);
                textView.setText(R.string.store_list_end);
            } else if (state == PageState.Failed) {
                loadingView.setVisibility(View.GONE);
                textView.setText(tip);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                textView.setText(R.string.store_loading);
            }
        }
    }
}

/*
 * Lists the category names on the left of the category page, highlights one selected entry and
 * passes taps to the content view. The selection is kept as an object reference compared with ==,
 * so it only matches entries of the current list. setData resets it to the first entry and
 * setSelected moves it.
 */
package presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormedex.bean.MainTypeBean;
import com.ttmfxs.R;

import java.util.ArrayList;

import ui.MainTypeContentView;

/**
 * 分类页左侧的分类列表，点击交给 MainTypeContentView.showTypeItem
 */
public class MainTypeIndexAdapter extends RecyclerView.Adapter<MainTypeIndexAdapter.IndexViewHolder> {
    private ArrayList<MainTypeBean.CategoryIndexBean> list = new ArrayList<>();
    private MainTypeBean.CategoryIndexBean selected;
    private MainTypeContentView mView;

    public MainTypeIndexAdapter(MainTypeContentView view) {
        mView = view;
    }

    public void setData(ArrayList<MainTypeBean.CategoryIndexBean> data) {
        list.clear();
        list.addAll(data);
        // setData needs at least one entry, since the first one becomes selected.
        selected = list.get(0);
        notifyDataSetChanged();
    }

    public void setSelected(MainTypeBean.CategoryIndexBean idx) {
        selected = idx;
        notifyDataSetChanged();
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_type_index, parent, false));
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        MainTypeBean.CategoryIndexBean bean = list.get(position);
        // The holder remembers the bean bound last, and the click listener reads it at click time.
        // A recycled holder therefore reports the entry it currently shows.
        holder.bean = bean;
        holder.textView.setText(bean.categoryName);
        holder.textView.setSelected(bean == selected);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private MainTypeBean.CategoryIndexBean bean;

        IndexViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does not change the highlight itself; the highlight changes only
                    // when setSelected is called.
                    mView.showTypeItem(bean);
                }
            });
        }
    }
}

/*
 * Lists the right-hand side of the category page: one title row on top, then one row per entry of
 * the selected category. Row position maps to data by an offset of one. getItemViewType,
 * onBindViewHolder and getItemCount all rely on that offset, so changing the header count means
 * changing all three together.
 */
package presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormedex.bean.MainTypeBean;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

import java.util.ArrayList;

/**
 * 分类页右侧：首行为分类名，其后为该分类的内容
 */
public class MainTypeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_DETAIL = 1;
    /**
     * The adapter's own list. setData clears it and copies the references in, so later changes to
     * the caller's list do not reach the adapter until setData is called again.
     */
    private ArrayList<MainTypeBean.CategoryDetailBean> list = new ArrayList<>();
    private String title;

    public void setData(ArrayList<MainTypeBean.CategoryDetailBean> data, String title) {
        list.clear();
        list.addAll(data);
        this.title = title;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the title. For example, with three entries there are four rows, and
        // positions 1 to 3 are details.
        return position == 0 ? VIEW_TYPE_TITLE : VIEW_TYPE_DETAIL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_main_type_title, parent, false));
        }
        return new DetailViewHolder(inflater.inflate(R.layout.item_main_type_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleView.setText(title);
        } else {
            // Minus one skips the title row: position 2 binds list.get(1).
            MainTypeBean.CategoryDetailBean bean = list.get(position - 1);
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            detailHolder.titleView.setText(bean.title);
            detailHolder.markView.setText(bean.markMsg);
            ImageLoader.getInstance().loadImage(holder.itemView.getContext(), detailHolder.imageView, bean.imgUrl,
                    R.drawable.ic_main_type_detail_bk);
        }
    }

    @Override
    public int getItemCount() {
        // The title row is counted even when the list is empty, so the adapter always reports at
        // least one row.
        return list.size() + 1;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
        }
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView markView;

        DetailViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview_detail);
            titleView = (TextView) itemView.findViewById(R.id.textview_detail_title);
            markView = (TextView) itemView.findViewById(R.id.textview_mark);
        }
    }
}

/*
 * An adapter that shows reading labels as tappable TextViews and records which ones the user
 * picks. addItem either appends to or replaces the label list and refreshes the view. Each bind
 * sets the view's activated state from the selection and installs a click handler that toggles the
 * label in the selection. getJsonBySelectedLabes then turns the picks into a JSON array string in
 * click order.
 */
package com.tormedex.activity.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormedex.lib.utils.alog;
import com.ttmfxs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GuideReadLabeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Labels in display order; duplicates are kept as given.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Keyed by label text, not position, and addItem never touches it, so picks persist across a
     * cleared reload even for labels no longer shown.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();

    public GuideReadLabeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * With isClear true and null or empty data the list ends up empty; notifyDataSetChanged runs
     * in every case.
     */
    public void addItem(List<String> data, boolean isClear) {
        if (isClear) {
            list.clear();
        }
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; a recycled one brings its
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_guide_read_labe, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setData(list.get(position), viewHolder);
        return convertView;
    }

    private void setData(String readLabe, final ViewHolder viewHolder) {
        viewHolder.tv_read_labe.setText(readLabe);
        // Set on every bind because a recycled view still carries the activated state of the label
        // it showed before.
        viewHolder.tv_read_labe.setActivated(selectedList.contains(readLabe));
        // Each bind replaces the previous listener; it reads the label from the view's text at
        // click time rather than capturing the position.
        viewHolder.tv_read_labe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list decides between add and remove; the view's activated state
                // shows it (the grid resets a child's selected state when it lays the child out).
                // remove drops only the first equal string, so duplicate labels share one
                // selection entry.
                boolean isSelected = selectedList.contains(viewHolder.tv_read_labe.getText().toString());
                if (!isSelected) {
                    selectedList.add(viewHolder.tv_read_labe.getText().toString());
                } else {
                    selectedList.remove(viewHolder.tv_read_labe.getText().toString());
                }
                alog.debug("read labes selected:" + selectedList.toString());
                viewHolder.tv_read_labe.setActivated(!isSelected);
            }
        });

    }

    /**
     * Returns the adapter's own list, so a caller's changes alter the selection used by the click
     * handlers and the JSON.
     */
    public ArrayList<String> getSelectedList() {
        return selectedList;
    }

    /**
     * For picks "A" then "B" this yields ["A","B"]; no picks or a thrown exception both yield "".
     */
    public String getJsonBySelectedLabes() {
        try {
            if (selectedList != null && selectedList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String labes : selectedList) {
                    jsonArray.put(labes);
                }

                String json = jsonArray.toString();
                alog.debug("getJsonBySelectedLabes :" + json);
                return json;
            }
        } catch (Exception e) {
            alog.printStackTrace(e);
        }
        return "";
    }

    /**
     * Holds the looked-up label TextView so that findViewById runs once per inflated row.
     */
    public class ViewHolder {

        public TextView tv_read_labe;

        public ViewHolder(View view) {
            this.tv_read_labe = (TextView) view.findViewById(R.id.tv_read_labe);
        }
    }

}

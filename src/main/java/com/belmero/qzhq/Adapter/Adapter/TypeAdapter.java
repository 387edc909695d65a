/*
 * Shows a list of AreaModel items as single-text rows styled by each item's checked flag. A row is
 * inflated from item_type only when no recycled view is offered, and its TextView is kept in a
 * ViewHolder tag.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.Model.AreaModel;
import com.belmero.qzhq.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {
    /**
     * The reference is kept as given, so flipping isChecked on these objects changes what the next
     * getView draws.
     */
    private List<AreaModel> datas;

    private Activity ac;
    private LayoutInflater inflater;
    private ViewHolder holder;

    public TypeAdapter(Activity ac, List<AreaModel> datas) {
        this.datas = datas;
        this.ac = ac;
        inflater = LayoutInflater.from(ac);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_type, null);

            holder.setTvName((TextView) convertView.findViewById(R.id.tv_name));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaModel map = datas.get(position);
        holder.getTvName().setText(map.getName());
        // Both branches set the background and the text color, so a recycled row that was checked
        // loses the highlight when bound to an unchecked item.
        if (map.isChecked()) {
            holder.getTvName().setBackgroundResource(R.drawable.btn_back_main);
            holder.getTvName().setTextColor(ac.getResources().getColor(R.color.white));
        } else {
            holder.getTvName().setBackgroundResource(R.drawable.btn_back_fff);
            holder.getTvName().setTextColor(ac.getResources().getColor(R.color.font_color));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    /**
     * The id equals the position, so it is not stable across data changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the row's only text view and is stored in the row view's tag.
     */
    private class ViewHolder {
        private TextView tvName;

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }
    }
}

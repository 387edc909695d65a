/*
 * Renders a list of AreaModel items as single text rows for an Android list view, showing each
 * item's name and highlighting the row when the item is checked. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, so each inflated row looks up its TextView only
 * once. The adapter keeps a reference to the list it was given rather than a copy, so whoever
 * changes that list must call notifyDataSetChanged before the view shows the change.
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

public class AreaAdapter extends BaseAdapter {
    private ViewHolder holder;
    private List<AreaModel> datas;
    private Activity ac;
    private LayoutInflater inflater;
    public AreaAdapter(Activity ac , List<AreaModel> datas){
        this.datas=datas;
        this.ac=ac;
        inflater= LayoutInflater.from(ac);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // A null convertView means no recycled row is available, so one is inflated and its
        // TextView is cached in a new holder set as the tag. Otherwise the holder stored earlier
        // is read back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_area,null);
            holder.setTvName(convertView.findViewById( R.id.tv_name));
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }


        AreaModel areaModel=datas.get(position);
        holder.getTvName().setText(areaModel.getName());
        // Both branches set the background and the text colour, because a recycled row may still
        // show the other state from the item it displayed before.
        if (areaModel.isChecked()) {
            holder.getTvName().setBackgroundResource(R.drawable.btn_back_main);
            holder.getTvName().setTextColor(ac.getResources().getColor(R.color.white));
        }else {
            holder.getTvName().setBackgroundResource(R.drawable.btn_back_fff);
            holder.getTvName().setTextColor(ac.getResources().getColor(R.color.font_color));
        }
        return convertView;
    }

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

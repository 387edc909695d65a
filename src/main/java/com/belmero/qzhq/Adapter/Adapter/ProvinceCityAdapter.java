/*
 * Shows the name of each ProvinceCityModel in a row of item_province_city holding a single
 * TextView. Rows handed back by the list are reused through a ViewHolder kept in the row's tag, so
 * findViewById runs once per inflated row. Count, item and id are read from the list given to the
 * constructor, and the position serves as the id.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.Model.ProvinceCityModel;
import com.belmero.qzhq.R;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter {
    private Activity ac;
    private LayoutInflater inflater;
    private List<ProvinceCityModel> datas;
    /**
     * Only refers to the holder of the last bound row; it is reassigned on every getView call.
     */
    private ViewHolder holder;

    public ProvinceCityAdapter(Activity ac, List<ProvinceCityModel> datas) {
        super();
        this.datas = datas;
        this.ac = ac;
        inflater = LayoutInflater.from(ac);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a new row is inflated and searched; a recycled row gets its holder back from the
        // tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_province_city, null);
            holder.setTvName((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProvinceCityModel entity = datas.get(position);
        // Only the text is rebound, because a reused row still shows its previous province or city
        // name until this line runs.
        holder.getTvName().setText(entity.getName());

        return convertView;
    }

    //自定义类
    private class ViewHolder {
        private TextView tvName;

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Position serves as the id, so ids shift if entries are inserted or removed.
        return arg0;
    }

}

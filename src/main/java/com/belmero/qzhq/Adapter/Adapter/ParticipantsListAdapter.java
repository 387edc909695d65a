/*
 * Lists UserList entries as rows showing a name, a role label and a start time. The role comes
 * from the entry's type string. "1" marks the row as the initiator and shows it in main_color, and
 * any other value marks it as a participant in font_color. Each inflated row keeps its child views
 * cached in a ViewHolder stored in its tag.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.UserList;
import com.belmero.qzhq.R;

import java.util.List;

public class ParticipantsListAdapter extends BaseAdapter {
    private ViewHolder holder;
    private List<UserList> datas;
    private Activity ac;
    private LayoutInflater inflater;
    public ParticipantsListAdapter(Activity ac , List<UserList> datas){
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
        // Inflation and the three findViewById lookups run only for new rows. A recycled row gets
        // its holder back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_participants_list,null);
            holder.setTv_name(convertView.findViewById( R.id.tv_name));
            holder.setTv_type(convertView.findViewById(R.id.tv_type));
            holder.setTv_time(convertView.findViewById( R.id.tv_time));
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        UserList userList=datas.get(position);

        holder.getTv_name().setText(userList.getC_name());
        // The match is on exact text, so values such as "01" or " 1" fall to the participant
        // branch. Both branches set the colour and the text, so a recycled row never keeps the
        // previous item's role.
        if (userList.getType().equals("1")) {
            holder.getTv_type().setTextColor(ac.getResources().getColor(R.color.main_color));
            holder.getTv_type().setText("发起人");
        }else {
            holder.getTv_type().setTextColor(ac.getResources().getColor(R.color.font_color));
            holder.getTv_type().setText("参与人");
        }
        // The start time is shown exactly as the string stored on the entry, with no formatting
        // here.
        holder.getTv_time().setText(userList.getStartime());


        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_time;

        public TextView getTv_name() {
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTv_type() {
            return tv_type;
        }

        public void setTv_type(TextView tv_type) {
            this.tv_type = tv_type;
        }

        public TextView getTv_time() {
            return tv_time;
        }

        public void setTv_time(TextView tv_time) {
            this.tv_time = tv_time;
        }
    }
}

/*
 * Binds a list of promotion entries to rows of a list adapter. A row is inflated from
 * item_promotion_tools_list only when no recycled view is offered, and its child views are kept in
 * a ViewHolder stored as the row's tag. getView takes the entry at the row's position, loads its
 * cover image through ImageLoaderManager and fills the text fields. It also wires the tv_all view
 * to the OnClickOne callback from the constructor, which receives the row position. getCount,
 * getItem and getItemId read the same list object the caller passed in, which is stored, not
 * copied.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.CustomInterfaces;
import com.belmero.qzhq.Adapter.PromotionToolsListShopModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager;
import com.belmero.qzhq.Utils.Utils;

import java.util.List;

/**
 * activity  推广列表
 */
public class PromotionToolsListAdapter extends BaseAdapter {
    private Activity ac;
    private LayoutInflater inflater;
    private List<PromotionToolsListShopModel> datas;
    private CustomInterfaces.OnClickOne onClickOne;
    /**
     * Shared by every getView call; it only ever points at the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;

    public PromotionToolsListAdapter(Activity ac, List<PromotionToolsListShopModel> datas, CustomInterfaces.OnClickOne onClickOne) {
        super();
        this.datas = datas;
        this.ac = ac;
        this.onClickOne = onClickOne;
        inflater = LayoutInflater.from(ac);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means the list has no row to recycle, so one is inflated and its
        // views are looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the layout_ attributes on the item layout's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.item_promotion_tools_list, null);
            holder.setIv((ImageView) convertView.findViewById(R.id.iv));
            holder.setTvName((TextView) convertView.findViewById(R.id.tv_name));
            holder.setTvJp((TextView) convertView.findViewById(R.id.tv_jp));
            holder.setTvHy((TextView) convertView.findViewById(R.id.tv_hy));
            holder.setTvTime((TextView) convertView.findViewById(R.id.tv_time));
            holder.setTvCyrs((TextView) convertView.findViewById(R.id.tv_cyrs));
            holder.setTvAll((TextView) convertView.findViewById(R.id.tv_all));
            // The tag is what lets the else branch below recover these views without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PromotionToolsListShopModel entity = datas.get(position);
        // A cover value containing "http" is loaded as is. Otherwise Utils.baseUrl is prefixed to it
        // without its leading slash.
        if (entity.getFenmian().contains("http")) {
            ImageLoaderManager.loadImage(ac, entity.getFenmian(), holder.getIv());
        } else {
            // Example: a cover of "/upload/a.jpg" becomes Utils.baseUrl + "upload/a.jpg", while
            // "upload/a.jpg" is used unchanged after the prefix.
            ImageLoaderManager.loadImage(ac, Utils.baseUrl + entity.getFenmian().replaceFirst("^/", ""), holder.getIv());
        }

        holder.getTvName().setText(entity.getTitle());
        // Example: getCount "3" and getShuliang "10" show "奖品：3/ 10".
        holder.getTvJp().setText("奖品：" + entity.getCount() + "/ " + entity.getShuliang());
        // getHangye must hold a decimal integer; any other text makes Integer.parseInt throw
        // NumberFormatException during binding.
        holder.getTvHy().setText(getHangYe(Integer.parseInt(entity.getHangye())));
        holder.getTvTime().setText("结束：" + entity.getEnd_time());
        holder.getTvCyrs().setText("参与人数：" + entity.getCount() + "人");
        // A new listener replaces the old one on each bind, so a recycled row reports the position
        // it currently shows rather than the one it was created for.
        holder.getTvAll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOne.OnClickOne(position, v);
            }
        });

        return convertView;
    }

    /**
     * Maps industry codes 1 to 9 to fixed labels and any other value to 其他服务, then prefixes "行业:".
     * Example: 5 gives "行业:婚礼酒店" and 12 gives "行业:其他服务".
     */
    private String getHangYe(int hy) {
        String strHangYe = "";
        if (hy == 5) {
            strHangYe = "婚礼酒店";
        } else if (hy == 7) {
            strHangYe = "婚纱摄影";
        } else if (hy == 1) {
            strHangYe = "婚车预定";
        } else if (hy == 3) {
            strHangYe = "婚纱礼服";
        } else if (hy == 8) {
            strHangYe = "婚礼策划";
        } else if (hy == 4) {
            strHangYe = "婚礼司仪";
        } else if (hy == 2) {
            strHangYe = "婚礼彩妆";
        } else if (hy == 9) {
            strHangYe = "婚礼跟拍";
        } else if (hy == 6) {
            strHangYe = "婚礼演艺";
        } else {
            strHangYe = "其他服务";
        }
        return "行业:" + strHangYe;
    }

    //自定义类
    private class ViewHolder {
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_jp;
        private TextView tv_hy;
        private TextView tv_time;
        private TextView tv_cyrs;
        private TextView tv_all;

        public TextView getTvAll() {
            return tv_all;
        }

        public void setTvAll(TextView tv_all) {
            this.tv_all = tv_all;
        }

        public TextView getTvCyrs() {
            return tv_cyrs;
        }

        public void setTvCyrs(TextView tv_cyrs) {
            this.tv_cyrs = tv_cyrs;
        }

        public TextView getTvTime() {
            return tv_time;
        }

        public void setTvTime(TextView tv_time) {
            this.tv_time = tv_time;
        }

        public TextView getTvHy() {
            return tv_hy;
        }

        public void setTvHy(TextView tv_hy) {
            this.tv_hy = tv_hy;
        }

        public TextView getTvJp() {
            return tv_jp;
        }

        public void setTvJp(TextView tv_jp) {
            this.tv_jp = tv_jp;
        }

        public TextView getTvName() {
            return tv_name;
        }

        public void setTvName(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public ImageView getIv() {
            return iv;
        }

        public void setIv(ImageView iv) {
            this.iv = iv;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return arg0;
    }

}

/*
 * Binds a list of TenModelListModel items to list rows, and each row shows an image banner, a
 * title, a rank, a dz text and a price. getView inflates item_ten_model_qttj only for a new row
 * and keeps its child views in a ViewHolder stored as the view tag. On every call it refills those
 * views from the item at that position. Taps on the banner and on tvDz1 go to the two callbacks
 * passed to the constructor, together with the row position.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.CustomInterfaces;
import com.belmero.qzhq.Adapter.Model.TenModelListModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.GlideLoader.GlideImageLoader;
import com.belmero.qzhq.Utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class TenModelListQTTJAdapter extends BaseAdapter {
    /**
     * Backing list, read by position; the reference is stored as given, so the caller's later
     * edits appear once the list redraws.
     */
    private List<TenModelListModel> datas;

    private Activity ac;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row being bound; each getView call overwrites it, so it is only
     * meaningful during that call.
     */
    private ViewHolder holder;
    /**
     * Either callback may be null, because both click handlers check before calling.
     */
    private CustomInterfaces.OnClickOne onClickOne;
    private CustomInterfaces.OnClickTwo onClickTwo;

    public TenModelListQTTJAdapter(Activity ac, List<TenModelListModel> datas, CustomInterfaces.OnClickOne onClickOne, CustomInterfaces.OnClickTwo onClickTwo) {
        this.datas = datas;
        this.ac = ac;
        this.onClickOne = onClickOne;
        this.onClickTwo = onClickTwo;
        inflater = LayoutInflater.from(ac);
    }

    /**
     * Sets GlideImageLoader as the banner's loader, hands it the image list, turns auto-play off
     * and starts it.
     */
    private void setBannerData(Banner banner, ArrayList<String> images, ArrayList<String> title) {
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setIndicatorGravity(7);
        banner.isAutoPlay(false);
        banner.start();
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_ten_model_qttj, null);
            holder.setHomeBanner1((Banner) convertView.findViewById(R.id.home_banner));
            holder.setLl1((LinearLayout) convertView.findViewById(R.id.ll_1));
            holder.setTvTitle((TextView) convertView.findViewById(R.id.tv_title));
            holder.setTvPhb((TextView) convertView.findViewById(R.id.tv_phb));
            holder.setTvDz((TextView) convertView.findViewById(R.id.tv_dz));
            holder.setTvDz1((TextView) convertView.findViewById(R.id.tv_dz1));
            holder.setTvPrice((TextView) convertView.findViewById(R.id.tv_price));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TenModelListModel map = datas.get(position);
        // One-element list holding the item's name, built for setBannerData's title argument.
        ArrayList<String> imgs_title = new ArrayList<>();
        imgs_title.add(map.getSj_name());
        // Sizing runs on every bind, so new and recycled rows are treated the same way.
        new Utils().toSetWH1(ac, holder.getHomeBanner1());
        new Utils().toSetWH1(ac, holder.getLl1());
        //设置广告奇遇内容
        setBannerData(holder.getHomeBanner1(), map.getImgs(), imgs_title);
        holder.getTvTitle().setText(map.getSj_name());
        holder.getTvPhb().setText("No." + map.getPaiming());
        //设置广告奇遇内容 点击监听
        holder.getHomeBanner1().setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position1) {
                if (onClickOne != null) onClickOne.OnClickOne(position, null);
            }
        });

        //设置 tvDz1 的点击事件
        holder.getTvDz1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickTwo != null) onClickTwo.OnClickTwo(position, view);
            }
        });

        holder.getTvDz().setText(datas.get(position).getDz());

        holder.getTvPrice().setText("¥ " + datas.get(position).getPrice());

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
     * The id is just the position, so ids change whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches one row's child views so rebinding skips the lookups; one instance lives in each row
     * view's tag.
     */
    private class ViewHolder {
        private Banner homeBanner1;

        private LinearLayout ll1;
        private TextView tvTitle;
        private TextView tvPhb;
        private TextView tvDz;
        private TextView tvDz1;
        private TextView tvPrice;

        public Banner getHomeBanner1() {
            return homeBanner1;
        }

        public void setHomeBanner1(Banner homeBanner1) {
            this.homeBanner1 = homeBanner1;
        }

        public LinearLayout getLl1() {
            return ll1;
        }

        public void setLl1(LinearLayout ll1) {
            this.ll1 = ll1;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public void setTvTitle(TextView tvTitle) {
            this.tvTitle = tvTitle;
        }

        public TextView getTvPhb() {
            return tvPhb;
        }

        public void setTvPhb(TextView tvPhb) {
            this.tvPhb = tvPhb;
        }

        public TextView getTvDz() {
            return tvDz;
        }

        public void setTvDz(TextView tvDz) {
            this.tvDz = tvDz;
        }

        public TextView getTvDz1() {
            return tvDz1;
        }

        public void setTvDz1(TextView tvDz1) {
            this.tvDz1 = tvDz1;
        }

        public TextView getTvPrice() {
            return tvPrice;
        }

        public void setTvPrice(TextView tvPrice) {
            this.tvPrice = tvPrice;
        }
    }
}

/*
 * BaseAdapter that shows each ranked shop as an item_ten_model row with an image banner, a rank
 * label and several count texts. getView reuses rows through a ViewHolder in the view tag and
 * builds one banner title per image. It turns the paiming string into an ordinal label, sizes the
 * banner and its container with Utils.toSetWH, and fills the banner through setBannerData. Items
 * are read from the list passed to the constructor, with the position as the id.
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

import com.belmero.qzhq.Adapter.Model.TenModelListModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.GlideLoader.GlideImageLoader;
import com.belmero.qzhq.Utils.Utils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class TenModelListFragmentAdapter extends BaseAdapter {
    private Activity ac;
    private LayoutInflater inflater;
    private List<TenModelListModel> datas;
    /**
     * Reassigned on every getView call; it only refers to the row bound most recently.
     */
    private ViewHolder holder;


    public TenModelListFragmentAdapter(Activity ac, List<TenModelListModel> datas) {
        super();
        this.datas = datas;
        this.ac = ac;
        inflater = LayoutInflater.from(ac);
    }

    /**
     * Configures the banner with GlideImageLoader, the images and one title per image, with
     * autoplay off, and calls start after all settings. getView always passes a title list built
     * to the same length as the image list.
     */
    private void setBannerData(Banner banner, ArrayList<String> arrayImg, ArrayList<String> arrayName) {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片网址或地址的集合
        banner.setImages(arrayImg);
        //轮播的样式
        banner.setBannerStyle(5);
        //轮播的标题集合
        banner.setBannerTitles(arrayName);
        //关闭自动轮播
        banner.isAutoPlay(false);
        banner.start();

    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root element's layout_ attributes are not applied;
            // the sizes are set in code further down.
            convertView = inflater.inflate(R.layout.item_ten_model, null);
            holder.setHomeBanner1((Banner) convertView.findViewById(R.id.home_banner1));
            holder.setTv1((TextView) convertView.findViewById(R.id.tv1));
            holder.setLl1((LinearLayout) convertView.findViewById(R.id.ll1));
            holder.setTvMyd1((TextView) convertView.findViewById(R.id.tv_myd1));
            holder.setTvQiztjz1((TextView) convertView.findViewById(R.id.tv_qiztjz1));
            holder.setTvHat1((TextView) convertView.findViewById(R.id.tv_hat1));
            holder.setTvZs1((TextView) convertView.findViewById(R.id.tv_zs1));
            holder.setTvMenoy1((TextView) convertView.findViewById(R.id.tv_menoy1));
            holder.setTvDz1((TextView) convertView.findViewById(R.id.tv_dz1));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TenModelListModel entity = datas.get(position);
        ArrayList<String> arrayName = new ArrayList<>();
        // Gives one title per image, repeating the shop name. With 0 images the title list stays
        // empty. getImgs() must not be null.
        if (entity.getImgs().size() == 1) {
            arrayName.add(entity.getSj_name());
        } else if (entity.getImgs().size() == 2) {
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
        } else if (entity.getImgs().size() == 3) {
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
        } else if (entity.getImgs().size() == 4) {
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
            arrayName.add(entity.getSj_name());
        } else {
            // Every branch yields exactly as many titles as images. Example: 6 images reach this
            // loop and produce 6 copies of the shop name.
            for (int i = 0; i < entity.getImgs().size(); i++) {
                arrayName.add(entity.getSj_name());
            }
        }

        String text = "";
        // getPaiming must not be null, since a switch on a null String throws
        // NullPointerException. "1" gives "1st", "2" gives "2nd" and "3" gives "3rd". "0" also
        // gets "st", giving "0st", and every other value gets "th", e.g. "11" gives "11th".
        switch (entity.getPaiming()) {
            case "0":
            case "1":
                text = entity.getPaiming() + "st";
                break;
            case "2":
                text = entity.getPaiming() + "nd";
                break;
            case "3":
                text = entity.getPaiming() + "rd";
                break;
            default:
                text = entity.getPaiming() + "th";
                break;
        }
        //设置排名
        holder.getTv1().setText(text);
        //设置banner宽高
        new Utils().toSetWH(ac, holder.getHomeBanner1(), 690, 390, 20);
        //设置布局宽高
        new Utils().toSetWH(ac, holder.getLl1(), 690, 390, 20);

        //banner填充数据
        setBannerData(holder.getHomeBanner1(), entity.getImgs(), arrayName);

        //设置排名名次
        holder.getTvMyd1().setText("No." + entity.getPaiming());
        // These counts are passed to setText as they come from the model, with no formatting.
        holder.getTvQiztjz1().setText(entity.getXingfuzhi());
        holder.getTvHat1().setText(entity.getHg_sl());
        holder.getTvZs1().setText(entity.getZs_sl());
        holder.getTvMenoy1().setText(entity.getJb_sl());

        return convertView;
    }

    //自定义类
    private class ViewHolder {
        private TextView tv1;
        private TextView tvMyd1;
        private TextView tvQiztjz1;
        private TextView tvDz1;
        private TextView tvHat1;
        private TextView tvZs1;
        private TextView tvMenoy1;

        private Banner homeBanner1;
        private LinearLayout ll1;

        public LinearLayout getLl1() {
            return ll1;
        }

        public void setLl1(LinearLayout ll1) {
            this.ll1 = ll1;
        }

        public Banner getHomeBanner1() {
            return homeBanner1;
        }

        public void setHomeBanner1(Banner homeBanner1) {
            this.homeBanner1 = homeBanner1;
        }

        public TextView getTvDz1() {
            return tvDz1;
        }

        public void setTvDz1(TextView tvDz1) {
            this.tvDz1 = tvDz1;
        }

        public TextView getTvHat1() {
            return tvHat1;
        }

        public void setTvHat1(TextView tvHat1) {
            this.tvHat1 = tvHat1;
        }

        public TextView getTvZs1() {
            return tvZs1;
        }

        public void setTvZs1(TextView tvZs1) {
            this.tvZs1 = tvZs1;
        }

        public TextView getTvMenoy1() {
            return tvMenoy1;
        }

        public void setTvMenoy1(TextView tvMenoy1) {
            this.tvMenoy1 = tvMenoy1;
        }

        public TextView getTv1() {
            return tv1;
        }

        public void setTv1(TextView tv1) {
            this.tv1 = tv1;
        }

        public TextView getTvMyd1() {
            return tvMyd1;
        }

        public void setTvMyd1(TextView tvMyd1) {
            this.tvMyd1 = tvMyd1;
        }

        public TextView getTvQiztjz1() {
            return tvQiztjz1;
        }

        public void setTvQiztjz1(TextView tvQiztjz1) {
            this.tvQiztjz1 = tvQiztjz1;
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
        // Position serves as the id, so ids are not stable across list changes.
        return arg0;
    }

}

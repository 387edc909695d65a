/*
 * Lists a user's promotion entries. Each row shows a cover image, a title, a prize count, a
 * category label mapped from a numeric code, an end time, and a code/status area that depends on
 * the entry's state. getView inflates item_user_promotion_tools_list only for new rows and records
 * the default gravity and text colors of tvWddhm in the holder. On every bind it restores those
 * defaults before the state branch changes them. The state string picks one of three layouts: "1"
 * highlights a remaining-people count, "2" shows a centered code without the status view, and any
 * other value shows the code plus a used-or-expired label. Taps on the status view go to the
 * OnClickOne callback with the row position.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.CustomInterfaces;
import com.belmero.qzhq.Adapter.PromotionToolsListUserModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager;

import java.util.List;

public class UserPromotionToolsListAdapter extends BaseAdapter {
    private List<PromotionToolsListUserModel> datas;

    private Activity ac;
    private LayoutInflater inflater;
    private ViewHolder holder;

    private CustomInterfaces.OnClickOne onClickOne;

    public UserPromotionToolsListAdapter(Activity ac, List<PromotionToolsListUserModel> datas, CustomInterfaces.OnClickOne onClickOne) {
        this.datas = datas;
        this.ac = ac;
        this.onClickOne = onClickOne;
        inflater = LayoutInflater.from(ac);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_user_promotion_tools_list, null);

            holder.setIv((ImageView) convertView.findViewById(R.id.iv));
            holder.setTvName((TextView) convertView.findViewById(R.id.tv_name));
            holder.setTvJp((TextView) convertView.findViewById(R.id.tv_jp));
            holder.setTvHy((TextView) convertView.findViewById(R.id.tv_hy));
            holder.setTvTime((TextView) convertView.findViewById(R.id.tv_time));
            holder.setTvWddhm((TextView) convertView.findViewById(R.id.tv_wddhm));
            holder.setTvStatus((TextView) convertView.findViewById(R.id.tv_status));
            // Read once from the freshly inflated layout, so later binds can undo the centering
            // and recoloring that state 2 applies.
            holder.wddhmGravity = holder.getTvWddhm().getGravity();
            holder.wddhmColors = holder.getTvWddhm().getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionToolsListUserModel model = datas.get(position);
        ImageLoaderManager.loadImage(ac, model.getFenmian(), holder.getIv());
        holder.getTvName().setText(model.getTitle());
        // Shows count over shuliang as stored in the model, for example 3 and 10 give "3/ 10"
        // after the label.
        holder.getTvJp().setText("奖品：" + model.getCount() + "/ " + model.getShuliang());
        // hangye must be a decimal integer string, or parseInt throws NumberFormatException.
        holder.getTvHy().setText(getHangYe(Integer.parseInt(model.getHangye())));
        holder.getTvTime().setText(model.getEnd_time());

        // Reset to the layout defaults before branching, because a recycled row may come from a
        // state-2 item that centered and recolored this text and hid tvStatus.
        holder.getTvWddhm().setGravity(holder.wddhmGravity);
        holder.getTvWddhm().setTextColor(holder.wddhmColors);
        holder.getTvStatus().setVisibility(View.VISIBLE);
        if (model.getState().equals("1")) {
            // The message starts with a two-character prefix, so the colored span runs from index
            // 2 to just after the digits of x_people; for x_people 15 it covers indexes 2 to 4,
            // exactly the number.
            String en_people_tip = "还差" + model.getX_people() + "人即可领取";
            SpannableString spannableString = new SpannableString(en_people_tip);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ac.getResources().getColor(R.color.main_color));
            spannableString.setSpan(foregroundColorSpan, 2, model.getX_people().toString().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getTvWddhm().setText(spannableString);
            holder.getTvStatus().setText("查看");
            holder.getTvStatus().setTextColor(ac.getResources().getColor(R.color.main_color));
            holder.getTvStatus().setBackgroundColor(ac.getResources().getColor(R.color.white));
        } else if (model.getState().equals("2")) {
            holder.getTvWddhm().setGravity(Gravity.CENTER);
            holder.getTvWddhm().setText("我的兑换码：" + model.getUser_num());
            holder.getTvWddhm().setTextColor(ac.getResources().getColor(R.color.main_color));
            holder.getTvStatus().setVisibility(View.GONE);
        } else {
            holder.getTvWddhm().setText("我的兑换码：" + model.getUser_num());
            // Any c_state that lacks the expired marker text is labeled as used.
            if (!model.getC_state().contains("已过期")) {
                holder.getTvStatus().setTextColor(ac.getResources().getColor(R.color.font_color));
                holder.getTvStatus().setText("已使用");
            } else {
                holder.getTvStatus().setBackgroundColor(ac.getResources().getColor(R.color.white));
                holder.getTvStatus().setTextColor(ac.getResources().getColor(R.color.main_color));
                holder.getTvStatus().setText("已过期");
            }
        }

        // The callback runs with no null check, so a non-null OnClickOne is required; the listener
        // is attached even when state 2 hides the view.
        holder.getTvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOne.OnClickOne(position, view);
            }
        });


        return convertView;
    }

    /**
     * Maps category codes 1 to 9 to fixed labels, and any other number, including 0 or a negative,
     * gets the fallback label. The checks are not in numeric order, but each code matches at most
     * one branch, so their order does not change the result.
     */
    private String getHangYe(int type) {
        String hy = "";
        if (type == 5) {
            hy = "婚礼酒店";
        } else if (type == 7) {
            hy = "婚纱摄影";
        } else if (type == 1) {
            hy = "婚车预定";
        } else if (type == 3) {
            hy = "婚纱礼服";
        } else if (type == 8) {
            hy = "婚礼策划";
        } else if (type == 4) {
            hy = "婚礼司仪";
        } else if (type == 2) {
            hy = "婚礼彩妆";
        } else if (type == 9) {
            hy = "婚礼跟拍";
        } else if (type == 6) {
            hy = "婚礼演艺";
        } else {
            hy = "其他服务";
        }
        return hy;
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
     * The id is the position itself.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Besides the view references, keeps the default gravity and colors of tvWddhm captured at
     * inflation.
     */
    private class ViewHolder {
        private ImageView iv;
        private TextView tv_name;
        private TextView tv_jp;
        private TextView tv_hy;
        private TextView tv_time;
        private TextView tv_wddhm;
        private TextView tv_status;
        private int wddhmGravity;
        private ColorStateList wddhmColors;

        public ImageView getIv() {
            return iv;
        }

        public void setIv(ImageView iv) {
            this.iv = iv;
        }

        public TextView getTvName() {
            return tv_name;
        }

        public void setTvName(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTvJp() {
            return tv_jp;
        }

        public void setTvJp(TextView tv_jp) {
            this.tv_jp = tv_jp;
        }

        public TextView getTvHy() {
            return tv_hy;
        }

        public void setTvHy(TextView tv_hy) {
            this.tv_hy = tv_hy;
        }

        public TextView getTvTime() {
            return tv_time;
        }

        public void setTvTime(TextView tv_time) {
            this.tv_time = tv_time;
        }

        public TextView getTvWddhm() {
            return tv_wddhm;
        }

        public void setTvWddhm(TextView tv_wddhm) {
            this.tv_wddhm = tv_wddhm;
        }

        public TextView getTvStatus() {
            return tv_status;
        }

        public void setTvStatus(TextView tv_status) {
            this.tv_status = tv_status;
        }
    }
}

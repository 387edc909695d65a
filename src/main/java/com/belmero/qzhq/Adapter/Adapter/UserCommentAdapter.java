/*
 * Renders user comments. Each row shows a fixed avatar, a name, a time, the text, up to four
 * thumbnails, and a delete control that appears only for the user's own comments. getView reuses
 * rows through a ViewHolder tag and hides each thumbnail whose path is an empty string. It sizes
 * all four thumbnails to a quarter of the width left after a dp margin and loads them rounded from
 * Utils.baseUrl plus the path. Delete and thumbnail taps go to the DelCallBack given at
 * construction, with the row position and, for images, an index from 0 to 3.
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

import com.belmero.qzhq.Adapter.Model.UserCommentModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager;
import com.belmero.qzhq.Utils.Utils;

import java.util.List;

public class UserCommentAdapter extends BaseAdapter {
    private List<UserCommentModel> datas;

    private Activity ac;
    private LayoutInflater inflater;
    private ViewHolder holder;

    /**
     * Receives delete and image taps; it is called with no null check, so a non-null callback must
     * be supplied.
     */
    private DelCallBack delCallBack;

    public UserCommentAdapter(Activity ac, List<UserCommentModel> datas, DelCallBack delCallBack) {
        this.datas = datas;
        this.ac = ac;
        this.delCallBack = delCallBack;
        inflater = LayoutInflater.from(ac);
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_user_comment, null);

            holder.setAvatar((ImageView) convertView.findViewById(R.id.avatar));
            holder.setTvUsername((TextView) convertView.findViewById(R.id.tv_username));
            holder.setTvTime((TextView) convertView.findViewById(R.id.tv_time));
            holder.setTvContent((TextView) convertView.findViewById(R.id.tv_content));
            holder.setIv1((ImageView) convertView.findViewById(R.id.iv_1));
            holder.setIv2((ImageView) convertView.findViewById(R.id.iv_2));
            holder.setIv3((ImageView) convertView.findViewById(R.id.iv_3));
            holder.setIv4((ImageView) convertView.findViewById(R.id.iv_4));
            holder.setTvDel((TextView) convertView.findViewById(R.id.tv_del));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserCommentModel model = datas.get(position);
        // Every row gets the same mipmap icon, whatever the model holds.
        ImageLoaderManager.loadMipmapImage(ac, R.mipmap.icon_avatar, holder.getAvatar());
        holder.getTvUsername().setText(model.getName());
        holder.getTvTime().setText(model.getTime());
        holder.getTvContent().setText(model.getContent());

        // A path equal to the empty string hides the thumbnail; the getImg methods must not return
        // null, or equals throws.
        if (model.getImg1().equals("")) {
            holder.getIv1().setVisibility(View.GONE);
        } else {
            holder.getIv1().setVisibility(View.VISIBLE);
        }
        if (model.getImg2().equals("")) {
            holder.getIv2().setVisibility(View.GONE);
        } else {
            holder.getIv2().setVisibility(View.VISIBLE);
        }
        if (model.getImg3().equals("")) {
            holder.getIv3().setVisibility(View.GONE);
        } else {
            holder.getIv3().setVisibility(View.VISIBLE);
        }
        if (model.getImg4().equals("")) {
            holder.getIv4().setVisibility(View.GONE);
        } else {
            holder.getIv4().setVisibility(View.VISIBLE);
        }

        // All four thumbnails are sized even when hidden, with a 152 wide by 106 high ratio and a
        // 75dp margin.
        toSetWH(ac, holder.getIv1(), 152, 106, 75);
        toSetWH(ac, holder.getIv2(), 152, 106, 75);
        toSetWH(ac, holder.getIv3(), 152, 106, 75);
        toSetWH(ac, holder.getIv4(), 152, 106, 75);

        // Paths from the model are joined to Utils.baseUrl before loading.
        ImageLoaderManager.loadRoundImage(ac, Utils.baseUrl + model.getImg1(), holder.getIv1(), 12);
        ImageLoaderManager.loadRoundImage(ac, Utils.baseUrl + model.getImg2(), holder.getIv2(), 12);
        ImageLoaderManager.loadRoundImage(ac, Utils.baseUrl + model.getImg3(), holder.getIv3(), 12);
        ImageLoaderManager.loadRoundImage(ac, Utils.baseUrl + model.getImg4(), holder.getIv4(), 12);

        // Visibility is set in both branches so a recycled row from the user's own comment does
        // not keep the delete control.
        if (model.isMine()) {
            holder.getTvDel().setVisibility(View.VISIBLE);
        } else {
            holder.getTvDel().setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so each one reports the row's current position.
        holder.getTvDel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCallBack.del(position);
            }
        });

        // Image indexes 0 to 3 match iv1 to iv4 and so img1 to img4.
        holder.getIv1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCallBack.imageClick(position, 0);
            }
        });

        holder.getIv2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCallBack.imageClick(position, 1);
            }
        });

        holder.getIv3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCallBack.imageClick(position, 2);
            }
        });

        holder.getIv4().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCallBack.imageClick(position, 3);
            }
        });

        return convertView;
    }

    /**
     * Sets the view's width to a quarter of the first value from getWH, after subtracting dptopx
     * converted to pixels, and derives its height from the height/width ratio. Integer math runs
     * left to right: with a first value of 1080 and dp2px giving 225, the width is 855/4 = 213 and
     * the height is 213*106/152 = 148. The view must already have layout params, because they are
     * changed in place and set back.
     */
    public void toSetWH(Activity ac, View view, int width, int height, int dptopx) {
        Utils utils = new Utils();
        List<Integer> wh = utils.getWH(ac);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (wh.get(0) - Utils.dp2px(ac, dptopx)) / 4;
        layoutParams.height = (wh.get(0) - Utils.dp2px(ac, dptopx)) / 4 * height / width;
        view.setLayoutParams(layoutParams);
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
     * Row actions: del gets the row position, and imageClick also gets the thumbnail index from 0
     * to 3.
     */
    public interface DelCallBack {
        void del(int position);

        void imageClick(int position, int img);
    }

    /**
     * Caches the row's avatar, texts, four thumbnails and delete view, and is stored in the row
     * view's tag.
     */
    private class ViewHolder {
        private ImageView avatar;
        private TextView tvUsername;
        private TextView tvTime;
        private TextView tvContent;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private ImageView iv4;
        private TextView tv_del;

        public ImageView getAvatar() {
            return avatar;
        }

        public void setAvatar(ImageView avatar) {
            this.avatar = avatar;
        }

        public TextView getTvUsername() {
            return tvUsername;
        }

        public void setTvUsername(TextView tvUsername) {
            this.tvUsername = tvUsername;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public void setTvTime(TextView tvTime) {
            this.tvTime = tvTime;
        }

        public TextView getTvContent() {
            return tvContent;
        }

        public void setTvContent(TextView tvContent) {
            this.tvContent = tvContent;
        }

        public ImageView getIv1() {
            return iv1;
        }

        public void setIv1(ImageView iv1) {
            this.iv1 = iv1;
        }

        public ImageView getIv2() {
            return iv2;
        }

        public void setIv2(ImageView iv2) {
            this.iv2 = iv2;
        }

        public ImageView getIv3() {
            return iv3;
        }

        public void setIv3(ImageView iv3) {
            this.iv3 = iv3;
        }

        public ImageView getIv4() {
            return iv4;
        }

        public void setIv4(ImageView iv4) {
            this.iv4 = iv4;
        }

        public TextView getTvDel() {
            return tv_del;
        }

        public void setTvDel(TextView tv_del) {
            this.tv_del = tv_del;
        }
    }
}

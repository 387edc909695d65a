/*
 * Displays NewsInfoModel items as rows with a rounded image, a title, a name line and an
 * underlined "more" link. Taps on that link go to the OnClickOne callback given at construction.
 * getView caches the four child views in a ViewHolder stored as the row's tag, so recycled rows
 * skip the lookups. The callback may be null, and then taps on the link do nothing.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmero.qzhq.Adapter.CustomInterfaces;
import com.belmero.qzhq.Adapter.Model.NewsInfoModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager;
import com.belmero.qzhq.Utils.Utils;

import java.util.List;

public class NewsInfoAdapter extends BaseAdapter {
    private ViewHolder holder;
    private List<NewsInfoModel> datas;
    private Activity ac;
    private CustomInterfaces.OnClickOne onClickOne;
    private LayoutInflater inflater;

    public NewsInfoAdapter(Activity ac, List<NewsInfoModel> datas, CustomInterfaces.OnClickOne onClickOne) {
        this.datas = datas;
        this.ac = ac;
        this.onClickOne = onClickOne;
        inflater = LayoutInflater.from(ac);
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
        // Ids are just positions, so a row's id changes whenever items are inserted or removed
        // ahead of it.
        return position;
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news_info, null);
            holder.setIv(convertView.findViewById(R.id.iv));
            holder.setTvName(convertView.findViewById(R.id.tv_name));
            holder.setTvInfo(convertView.findViewById(R.id.tv_info));
            holder.setTvMore(convertView.findViewById(R.id.tv_more));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The underline is set on every bind, whether the row was just inflated or came back
        // recycled.
        holder.getTvMore().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        NewsInfoModel newsInfoModel = datas.get(position);
        // The corner radius is the result of Utils.dp2px applied to 4.0F with this activity. The
        // image source is whatever getImg returns for the item.
        ImageLoaderManager.loadRoundImage(ac,newsInfoModel.getImg(),holder.getIv(), Utils.dp2px(ac,4.0F));

        holder.getTvName().setText(newsInfoModel.getTitle());
        holder.getTvInfo().setText(newsInfoModel.getName());
        // A new listener is attached on each bind so that the captured position matches the item
        // now shown. A recycled row that kept its old listener would report the position of the
        // item it showed before.
        holder.getTvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickOne != null) {
                    onClickOne.OnClickOne(position, view);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv;
        private TextView tvName;
        private TextView tvInfo;
        private TextView tvMore;

        public ImageView getIv() {
            return iv;
        }

        public void setIv(ImageView iv) {
            this.iv = iv;
        }

        public TextView getTvName() {
            return tvName;
        }

        public void setTvName(TextView tvName) {
            this.tvName = tvName;
        }

        public TextView getTvInfo() {
            return tvInfo;
        }

        public void setTvInfo(TextView tvInfo) {
            this.tvInfo = tvInfo;
        }

        public TextView getTvMore() {
            return tvMore;
        }

        public void setTvMore(TextView tvMore) {
            this.tvMore = tvMore;
        }
    }
}

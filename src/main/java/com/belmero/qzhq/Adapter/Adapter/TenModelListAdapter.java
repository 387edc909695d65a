/*
 * RecyclerView adapter for ranked shop entries: title, ranking, count, price, a circular logo and
 * a horizontal strip of thumbnails built in code. onBindViewHolder fills the text and logo, then
 * loadThumbnails clears the strip and rebuilds it with video tiles first and image tiles after, at
 * most five in all, each made by createThumbnailView. Video tiles start VideoPlayActivity with the
 * URL under the "videoUrl" key. Image tiles and the row report the position through OnClickOne,
 * and the like button reports it through OnClickTwo; each call is skipped when its callback is
 * null. The ViewHolder keeps the item_ten_model_list views and a list of the tiles currently in
 * the strip.
 */
package com.belmero.qzhq.Adapter.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmero.qzhq.Activity.Activity.Home.VideoPlay.VideoPlayActivity;
import com.belmero.qzhq.Adapter.CustomInterfaces;
import com.belmero.qzhq.Adapter.Model.TenModelListModel;
import com.belmero.qzhq.R;
import com.belmero.qzhq.Utils.Glide.ImageLoad.ImageLoaderManager;
import com.belmero.qzhq.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TenModelListAdapter extends RecyclerView.Adapter<TenModelListAdapter.ViewHolder> {

    private Activity ac;
    private List<TenModelListModel> datas;
    private CustomInterfaces.OnClickOne onClickOne;
    /**
     * Only the like button uses this callback; every other click goes to onClickOne.
     */
    private CustomInterfaces.OnClickTwo onClickTwo;

    public TenModelListAdapter(Activity ac, List<TenModelListModel> datas, CustomInterfaces.OnClickOne onClickOne, CustomInterfaces.OnClickTwo onClickTwo) {
        super();
        this.ac = ac;
        this.datas = datas;
        this.onClickOne = onClickOne;
        this.onClickTwo = onClickTwo;
    }

    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        TenModelListModel entity = datas.get(position);

        holder.getTvTitle().setText(entity.getSj_name());
        // getPaiming is set as the text directly, unlike the "No." prefix used by the list adapter
        // for the same field.
        holder.getTvMyd().setText(entity.getPaiming());
        holder.getTvDzNum().setText(entity.getJb_sl());

        // 设置价格
        String price = entity.getPrice();
        // A price of null, empty, "0" or the literal text "null" shows 面议. Any other value gets a
        // "¥ " prefix, e.g. "1200" shows "¥ 1200".
        if (price == null || price.isEmpty() || price.equals("0") || price.equals("null")) {
            holder.getTvPrice().setText("面议");
        } else {
            holder.getTvPrice().setText("¥ " + price);
        }

        // 加载 logo（头像）
        String logoUrl = entity.getLogo();
        // Fallback order: the logo itself, then the first entry of imgs, then Utils.defLogoUrl.
        // Example: a logo containing "public/mrlogo.jpg" with imgs ["a.jpg"] loads "a.jpg". With
        // imgs empty or its first entry "null", the second check switches to the default URL.
        if (logoUrl == null || logoUrl.isEmpty() || logoUrl.equals("null") || logoUrl.contains("public/mrlogo.jpg")) {
            ArrayList<String> imgs = entity.getImgs();
            if (imgs != null && !imgs.isEmpty()) {
                logoUrl = imgs.get(0);
            }
            if (logoUrl == null || logoUrl.isEmpty() || logoUrl.equals("null")) {
                logoUrl = Utils.defLogoUrl;
            }
        }
        ImageLoaderManager.loadCircleImage(ac, logoUrl, holder.getIvLogo());

        // The strip is rebuilt on every bind because holders move between positions and would
        // otherwise keep another entry's tiles.
        loadThumbnails(holder, entity, position);

        // 点赞按钮点击事件
        holder.getTvDz().setOnClickListener(v -> {
            if (onClickTwo != null) {
                onClickTwo.OnClickTwo(position, v);
            }
        });

        holder.getLl().setOnClickListener(v -> {
            if (onClickOne != null) {
                onClickOne.OnClickOne(position, null);
            }
        });
    }

    /**
     * Builds one fixed-size tile of dp_200 by dp_120. The tile gets a dp_8 right margin unless
     * isLast is set, and its image is rounded by dp_8. For a video tile the url is not loaded: the
     * ten_v mipmap is shown instead, so url only matters for image tiles. Dimensions come back
     * from getDimension as pixel floats and are truncated by the int casts.
     */
    private RelativeLayout createThumbnailView(String url, boolean isVideo, View.OnClickListener listener, boolean isLast) {
        RelativeLayout itemLayout = new RelativeLayout(ac);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) ac.getResources().getDimension(R.dimen.dp_200),
                (int) ac.getResources().getDimension(R.dimen.dp_120)
        );
        if (!isLast) {
            params.rightMargin = (int) ac.getResources().getDimension(R.dimen.dp_8);
        }
        itemLayout.setLayoutParams(params);
        // Color 0 is fully transparent, so only the rounded image is visible inside the tile.
        itemLayout.setBackgroundColor(0);
        itemLayout.setClickable(true);
        itemLayout.setFocusable(true);
        itemLayout.setOnClickListener(listener);

        ImageView imageView = new ImageView(ac);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(imageView);

        int dimension = (int) ac.getResources().getDimension(R.dimen.dp_8);
        if (isVideo) {
            ImageLoaderManager.loadRoundMipmapImage(ac, R.mipmap.ten_v, imageView, dimension);
        } else {
            ImageLoaderManager.loadRoundImage(ac, url, imageView, dimension);
        }
        return itemLayout;
    }

    private void loadThumbnails(ViewHolder holder, TenModelListModel entity, int position) {
        // Both the views and the tracking list are cleared before the early return, so an entry
        // without images ends with an empty strip, not the previous entry's tiles.
        holder.getLlThumbnails().removeAllViews();
        holder.getThumbnailViews().clear();

        ArrayList<String> imgs = entity.getImgs();
        // With no images the method stops here, so no video tiles are added either, even when
        // video fields are set.
        if (imgs == null || imgs.isEmpty()) {
            return;
        }

        // 收集视频 URL
        ArrayList<String> videoUrls = new ArrayList<>();
        String video1 = entity.getVideo();
        String video2 = entity.getVideo2();
        // Video fields are skipped when null, empty or "null" in any letter case; image URLs below
        // are compared to "null" case-sensitively.
        if (video1 != null && !video1.isEmpty() && !video1.equalsIgnoreCase("null")) {
            videoUrls.add(video1);
        }
        if (video2 != null && !video2.isEmpty() && !video2.equalsIgnoreCase("null")) {
            videoUrls.add(video2);
        }

        // 过滤无效图片 URL
        ArrayList<String> validImgs = new ArrayList<>();
        for (String img : imgs) {
            if (img != null && !img.isEmpty() && !img.equals("null")) {
                validImgs.add(img);
            }
        }

        // 图片点击事件
        View.OnClickListener imageClickListener = v -> {
            if (onClickOne != null) {
                onClickOne.OnClickOne(position, null);
            }
        };

        // === 构建要显示的缩略图列表 ===
        // 视频在前，总和 ≤ 5
        ArrayList<RelativeLayout> thumbnailViewsToAdd = new ArrayList<>();

        // 1. 添加视频
        for (int i = 0; i < videoUrls.size(); i++) {
            String videoUrl = videoUrls.get(i);
            // Each video tile's lambda captures its own videoUrl, so two videos open two different
            // URLs.
            RelativeLayout videoView = createThumbnailView(videoUrl, true, v -> {
                Intent intent = new Intent(ac, VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", videoUrl);
                intent.putExtras(bundle);
                ac.startActivity(intent);
            }, false);
            thumbnailViewsToAdd.add(videoView);
        }

        // 2. 添加图片（最多 5 - 视频数 个）
        int maxImages = 5 - videoUrls.size();
        int imageCount = Math.min(maxImages, validImgs.size());
        for (int i = 0; i < imageCount; i++) {
            String imgUrl = validImgs.get(i);
            // Every tile is created with isLast false; the loop below clears the margin of
            // whichever tile ends up last.
            RelativeLayout imgView = createThumbnailView(imgUrl, false, imageClickListener, false);
            thumbnailViewsToAdd.add(imgView);
        }

        // === 添加到布局并设置最后一个无右边距 ===
        for (int i = 0; i < thumbnailViewsToAdd.size(); i++) {
            RelativeLayout view = thumbnailViewsToAdd.get(i);
            // Zeroing the last tile's right margin lets the strip end flush, whether the last tile
            // is an image or a video.
            boolean isLast = (i == thumbnailViewsToAdd.size() - 1);

            if (isLast) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.rightMargin = 0;
                view.setLayoutParams(params);
            }

            // The strip's children and thumbnailViews are kept in the same order and cleared
            // together at the top of loadThumbnails.
            holder.getLlThumbnails().addView(view);
            holder.getThumbnailViews().add(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the item's layout params and
        // leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ten_model_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row and never
        // reads datas.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll;
        private LinearLayout ll_thumbnails;
        private TextView tv_dz;

        private ImageView iv_logo;
        private TextView tv_title;
        private TextView tv_myd;
        private TextView tv_dz_num;
        private TextView tv_price;

        /**
         * Mirrors the tiles currently added to ll_thumbnails; loadThumbnails clears and refills it
         * together with the layout.
         */
        private ArrayList<ViewGroup> thumbnailViews;

        ViewHolder(View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);

            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_myd = itemView.findViewById(R.id.tv_myd);
            tv_dz_num = itemView.findViewById(R.id.tv_dz_num);
            tv_price = itemView.findViewById(R.id.tv_price);
            ll_thumbnails = itemView.findViewById(R.id.ll_thumbnails);

            tv_dz = itemView.findViewById(R.id.tv_dz);

            thumbnailViews = new ArrayList<>();
        }

        public LinearLayout getLl() {
            return ll;
        }
        public LinearLayout getLlThumbnails() {
            return ll_thumbnails;
        }
        public ArrayList<ViewGroup> getThumbnailViews() {
            return thumbnailViews;
        }

        public TextView getTvDz() {
            return tv_dz;
        }

        public ImageView getIvLogo() { return iv_logo; }
        public TextView getTvTitle() { return tv_title; }
        public TextView getTvMyd() { return tv_myd; }
        public TextView getTvDzNum() { return tv_dz_num; }
        public TextView getTvPrice() { return tv_price; }

    }
}

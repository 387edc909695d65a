/*
 * Mutable holder for a list of image strings plus sixteen string values, all set by one positional
 * constructor and exposed through getters and setters. Several getters replace null with a
 * default: jb_sl becomes "0", while logo, price, video and video2 become an empty string; every
 * other getter, including getImgs, returns the stored value as is. The imgs list is kept by
 * reference, so changes made to it by the caller or through getImgs show up on both sides.
 */
package com.belmero.qzhq.Adapter.Model;

import java.util.ArrayList;

public class TenModelListModel {
    private String id;
    private ArrayList<String> imgs;
    private String sj_name;
    private String paiming;
    private String xingfuzhi;
    private String hg_sl;
    private String zs_sl;
    private String jb_sl;
    private String dz;
    private String img1;
    private String img2;
    private String img3;
    private String phone;
    private String logo;
    private String price;
    private String video;
    private String video2;

    /**
     * The list argument is stored without copying, and the sixteen String parameters are
     * positional, so a swapped pair compiles without complaint and lands in the wrong field.
     */
    public TenModelListModel(String id, ArrayList<String> imgs, String sj_name, String paiming, String xingfuzhi, String hg_sl
            , String zs_sl, String jb_sl, String dz, String img1, String img2, String img3, String phone, String logo,
                             String price, String video, String video2) {
        this.id = id;
        this.imgs = imgs;
        this.sj_name = sj_name;
        this.paiming = paiming;
        this.xingfuzhi = xingfuzhi;
        this.hg_sl = hg_sl;
        this.zs_sl = zs_sl;
        this.jb_sl = jb_sl;
        this.dz = dz;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.phone = phone;
        this.logo = logo;
        this.price = price;
        this.video = video;
        this.video2 = video2;
    }

    public String getDz() {
        return dz;
    }

    public String getHg_sl() {
        return hg_sl;
    }

    public String getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    /**
     * Hands back the stored list itself, which may be null; adding to or removing from it changes
     * this model's state directly.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    /**
     * A null value reads as "0" rather than an empty string, unlike logo, price and the video
     * fields; any non-null value, even an empty one, passes through unchanged.
     */
    public String getJb_sl() {
        if (jb_sl == null) {
            return "0";
        }
        return jb_sl;
    }

    /**
     * A null logo reads as an empty string; getPrice, getVideo and getVideo2 follow the same rule.
     */
    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public String getPaiming() {
        return paiming;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getSj_name() {
        return sj_name;
    }

    public String getVideo() {
        return video == null ? "" : video;
    }

    public String getVideo2() {
        return video2 == null ? "" : video2;
    }

    public String getXingfuzhi() {
        return xingfuzhi;
    }

    public String getZs_sl() {
        return zs_sl;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public void setHg_sl(String hg_sl) {
        this.hg_sl = hg_sl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    /**
     * Replaces the reference without copying, so passing null makes getImgs return null
     * afterwards.
     */
    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setJb_sl(String jb_sl) {
        this.jb_sl = jb_sl;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPaiming(String paiming) {
        this.paiming = paiming;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo2(String video2) {
        this.video2 = video2;
    }

    public void setXingfuzhi(String xingfuzhi) {
        this.xingfuzhi = xingfuzhi;
    }

    public void setZs_sl(String zs_sl) {
        this.zs_sl = zs_sl;
    }
}

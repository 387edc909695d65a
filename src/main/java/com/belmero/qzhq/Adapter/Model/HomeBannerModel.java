/*
 * Mutable data holder for fourteen string values, all filled at once by the single constructor and
 * then read or replaced one at a time through matching getters and setters. Nothing is validated,
 * derived or synchronized, so each value is stored and returned exactly as given. getPrice is the
 * only getter that guards against null, returning an empty string instead, so callers of every
 * other getter may still receive null.
 */
package com.belmero.qzhq.Adapter.Model;

//轮播模型
public class HomeBannerModel {
    private String id;
    private String lb_img;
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
    private String price;

    /**
     * All fourteen parameters are Strings taken by position, so the compiler cannot catch two
     * arguments passed in the wrong order; each one, including null, is assigned straight to its
     * field.
     */
    public HomeBannerModel(String id, String lb_img, String sj_name, String paiming, String xingfuzhi, String hg_sl
            , String zs_sl, String jb_sl, String dz, String img1, String img2, String img3, String phone, String price) {
        this.id = id;
        this.lb_img = lb_img;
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
        this.price = price;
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

    public String getJb_sl() {
        return jb_sl;
    }

    public String getLb_img() {
        return lb_img;
    }

    public String getPaiming() {
        return paiming;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Maps a null price to an empty string so callers never get null here, unlike the other
     * getters; any non-null value, even an empty one, is returned unchanged.
     */
    public String getPrice() {
        if (price == null) {
            return "";
        }
        return price;
    }

    public String getSj_name() {
        return sj_name;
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

    public void setJb_sl(String jb_sl) {
        this.jb_sl = jb_sl;
    }

    public void setLb_img(String lb_img) {
        this.lb_img = lb_img;
    }

    public void setPaiming(String paiming) {
        this.paiming = paiming;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Accepts null without complaint; a later getPrice call then reports an empty string rather
     * than null.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }

    public void setXingfuzhi(String xingfuzhi) {
        this.xingfuzhi = xingfuzhi;
    }

    public void setZs_sl(String zs_sl) {
        this.zs_sl = zs_sl;
    }
}

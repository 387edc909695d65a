/*
 * Mutable holder for seven string values, set together by the constructor or one at a time by
 * setters, and returned by the getters unchanged. No getter substitutes a default, so a null
 * passed in comes back as null, and nothing is checked or derived.
 */
package com.belmero.qzhq.Adapter.Model;

//抢客工具模型
public class PromotionToolsModel {
    private String id;
    private String img;
    private String name;
    private String jp;
    private String hy;
    private String time;
    private String cyrs;

    /**
     * The seven parameters are all Strings stored in the order given, so swapped arguments compile
     * without any warning and simply land in the wrong fields.
     */
    public PromotionToolsModel(String id, String img, String name, String jp, String hy, String time, String cyrs) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.jp = jp;
        this.hy = hy;
        this.time = time;
        this.cyrs = cyrs;
    }

    public String getCyrs() {
        return cyrs;
    }

    public String getHy() {
        return hy;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getJp() {
        return jp;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setCyrs(String cyrs) {
        this.cyrs = cyrs;
    }

    public void setHy(String hy) {
        this.hy = hy;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Mutable holder for ten string values, all set by one positional constructor and then read or
 * replaced one at a time through getters and setters. No getter supplies a default for null, so
 * absent values come back as null, and nothing is checked, converted or derived from the stored
 * values.
 */
package com.belmero.qzhq.Adapter.Model;

public class UserPromotionToolsModel {

    private String id;
    private String img;
    private String name;
    private String jp;
    private String hy;
    //时间
    private String time;

    private String wddhm;
    private String rs;
    private String status;
    private String type;

    /**
     * All ten parameters are Strings assigned in the order given, so an argument passed in the
     * wrong position is not caught by the compiler; a null argument is stored as is.
     */
    public UserPromotionToolsModel(String id, String img, String name, String jp, String hy, String time,
                                   String wddhm, String rs, String status, String type) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.jp = jp;
        this.hy = hy;
        this.time = time;

        this.wddhm = wddhm;
        this.rs = rs;
        this.status = status;
        this.type = type;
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

    public String getRs() {
        return rs;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getWddhm() {
        return wddhm;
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

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWddhm(String wddhm) {
        this.wddhm = wddhm;
    }
}

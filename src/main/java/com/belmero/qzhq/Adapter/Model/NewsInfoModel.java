/*
 * Holds one article entry as four text values set once in the constructor; with getters and no
 * setters, an entry is replaced rather than edited when its data changes.
 */
package com.belmero.qzhq.Adapter.Model;

//婚嫁指南文章模型
public class NewsInfoModel {
    private String id;
    private String img;
    private String title;
    private String name;

    public NewsInfoModel(String id, String img, String title, String name) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}

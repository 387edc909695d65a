/*
 * Holds one comment as values set once in the constructor and read back through getters; nothing
 * can change them afterwards. Each of img1 to img4 is returned exactly as passed, null or empty
 * text included, so a reader checks every image slot on its own.
 */
package com.belmero.qzhq.Adapter.Model;

//用户评论模型: the commenter's avatar, name and time, the text, up to four image paths, and
//whether the comment is the viewer's own (which allows deleting it)
public class UserCommentModel {
    private String id;
    private String headPic;
    private String name;
    private String time;
    private String content;
    private String img1;
    private String img2;
    private String img3;
    private String img4;
    private boolean mine;

    /**
     * Arguments are taken by position: the four image paths come after content and before mine,
     * and swapping two String arguments still compiles.
     */
    public UserCommentModel(String id, String headPic, String name, String time, String content,
                            String img1, String img2, String img3, String img4, boolean mine) {
        this.id = id;
        this.headPic = headPic;
        this.name = name;
        this.time = time;
        this.content = content;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.mine = mine;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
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

    public String getImg4() {
        return img4;
    }

    public boolean isMine() {
        return mine;
    }
}

package com.dorvalia.screen.capture.bean;

/**
 * One tile of the main menu: type 1 is a tile with icon and title, any other type an empty cell.
 */
public class MenuBean {

    private String id;
    private int imgRes;
    private String title;
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

package com.dorvalia.screen.capture.bean;

import java.io.Serializable;

/**
 * One image of the picker: its path, its place in the pick order, and its cell type (0 a photo).
 * Serializable, as it travels inside CheckBitmapMapBean.
 */
public class PhotoPickBean implements Serializable {

    private String photoPath;
    private int operateIndex;
    private int type;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getOperateIndex() {
        return operateIndex;
    }

    public void setOperateIndex(int operateIndex) {
        this.operateIndex = operateIndex;
    }

    public int getType() {
        return type;
    }
}

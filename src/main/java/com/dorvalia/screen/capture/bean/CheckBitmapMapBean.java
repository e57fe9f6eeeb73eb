package com.dorvalia.screen.capture.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The picked images in pick order, keyed by their place in the picker grid. Serializable so that the
 * order survives the Bundle.
 */
public class CheckBitmapMapBean implements Serializable {

    private LinkedHashMap<Integer, PhotoPickBean> pickBmp = new LinkedHashMap<>();

    public LinkedHashMap<Integer, PhotoPickBean> getPickBmp() {
        return pickBmp;
    }

    public void setPickBmp(LinkedHashMap<Integer, PhotoPickBean> pickBmp) {
        this.pickBmp = pickBmp;
    }
}

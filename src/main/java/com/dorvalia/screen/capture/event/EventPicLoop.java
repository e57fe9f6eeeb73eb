package com.dorvalia.screen.capture.event;

import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;

/**
 * The picked images in their new order, from the reorder screen back to the tool.
 */
public class EventPicLoop {

    private final CheckBitmapMapBean checkBean;

    public EventPicLoop(CheckBitmapMapBean checkBean) {
        this.checkBean = checkBean;
    }

    public CheckBitmapMapBean getCheckBean() {
        return checkBean;
    }
}

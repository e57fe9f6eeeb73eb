package com.dorvalia.screen.capture.bean;

/**
 * One visited page of the web history kept as JSON under sp_history_web.
 */
public class HistoryWebBean {

    private String title;
    private String address;
    private long saveTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}

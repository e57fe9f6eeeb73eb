package com.dorvalia.screen.capture.bean;

/**
 * One saved image of the history kept as JSON under sp_history: its absolute path and when it was saved.
 */
public class HistoryPicBean {

    private String resPathAbs;
    private long saveTime;

    public String getResPathAbs() {
        return resPathAbs;
    }

    public void setResPathAbs(String resPathAbs) {
        this.resPathAbs = resPathAbs;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}

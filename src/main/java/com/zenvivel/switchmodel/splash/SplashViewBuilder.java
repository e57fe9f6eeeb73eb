/*
 * Collects the settings of one splash through setters and hands them out through getters to
 * whatever builds the splash view, such as createSplashView of SMSplashInterface. Most setters
 * return the builder so calls can be chained. setOnlyShowLogoMode and setADVOrderArr return
 * nothing and must be separate statements. When the splash ends, clean() drops the container and
 * the callback.
 */
package com.zenvivel.switchmodel.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvivel.switchmodel.SMADVTypeEnum;

/**
 * Settings of one splash: where it goes, the ad position ids per platform, the platform order,
 * logo-only mode and the countdown. clean() lets go of the view and the callback when it ends.
 */
public class SplashViewBuilder {
    /**
     * The only field fixed at construction; every other setting can still change until the splash
     * is built.
     */
    private final Context context;
    private ViewGroup viewGroup;
    private SMSplashCallBack callBack;
    private boolean isShowLogo;
    /**
     * The reference given to setADVOrderArr is kept, not a copy, so later changes to the caller's
     * array show through getAdvOrderArr.
     */
    private SMADVTypeEnum[] advOrderArr;
    private String ttNativePosID;
    private String ttMoreNativePosID;
    private String txNativePosID;
    private String ksNativePosID;
    private String hwNativePosID;
    private String clickEyePosition;
    /** -1: no background image. */
    private int logoBgResId = -1;
    private boolean isShowVip;
    /**
     * Defaults to 5; the setter makes no range check, so zero or negative values pass through
     * unchanged.
     */
    private int countDownDuration = 5;

    public SplashViewBuilder(Context context) {
        this.context = context;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String txNativePosID) {
        this.txNativePosID = txNativePosID;
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String ttNativePosID) {
        this.ttNativePosID = ttNativePosID;
        return this;
    }

    public SplashViewBuilder setCountDownDuration(int countDownDuration) {
        this.countDownDuration = countDownDuration;
        return this;
    }

    public SplashViewBuilder setIsShowVip(boolean isShowVip) {
        this.isShowVip = isShowVip;
        return this;
    }

    public SplashViewBuilder setCallBack(SMSplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void setOnlyShowLogoMode(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    public void setADVOrderArr(SMADVTypeEnum[] advOrderArr) {
        this.advOrderArr = advOrderArr;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public SMSplashCallBack getCallBack() {
        return callBack;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    /**
     * Null until setADVOrderArr has been called.
     */
    public SMADVTypeEnum[] getAdvOrderArr() {
        return advOrderArr;
    }

    public String getTtNativePosID() {
        return ttNativePosID;
    }

    public String getTtMoreNativePosID() {
        return ttMoreNativePosID;
    }

    public String getTxNativePosID() {
        return txNativePosID;
    }

    public String getKsNativePosID() {
        return ksNativePosID;
    }

    public String getHwNativePosID() {
        return hwNativePosID;
    }

    public String getClickEyePosition() {
        return clickEyePosition;
    }

    public int getLogoBgResId() {
        return logoBgResId;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public int getCountDownDuration() {
        return countDownDuration;
    }

    /** The context stays: the view still reads it after the end. */
    public void clean() {
        // Afterwards getCallBack and getViewGroup return null, so anything that needs them must
        // read them before clean() runs.
        callBack = null;
        viewGroup = null;
    }
}

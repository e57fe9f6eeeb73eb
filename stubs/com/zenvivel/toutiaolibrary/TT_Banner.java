// Stand-in for the TT ad SDK's banner (not served): every load answers "no ad".
package com.zenvivel.toutiaolibrary;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import api.banner.Banner_API_TT;

public class TT_Banner {
    public void loadTTBanner(FragmentActivity activity, ViewGroup container, String adId, int width, int height, int a, int b, Banner_API_TT.TTBannerListener listener) {
        listener.onError(-1, "no ad");
    }
}

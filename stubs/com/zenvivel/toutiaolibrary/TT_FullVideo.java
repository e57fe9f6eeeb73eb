// Stand-in for the TT ad SDK's full-screen video (not served): every load answers "no ad".
package com.zenvivel.toutiaolibrary;

import android.app.Activity;

import api.fullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    public void LoadTTFullVideo(Activity activity, String adId, int orientation, FullVideo_API_TT.TTFullVideoListener listener) {
        listener.onError(-1, "no ad");
    }

    public void show(Activity activity) {
    }
}

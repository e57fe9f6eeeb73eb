/*
 * Starts the app's third-party SDKs from one place. getInstance lazily creates one process-wide
 * instance bound to the first Context it receives. initAllSdks then initialises, in turn, the
 * analytics SDK, the TT and TX holders and the SMHolder switch model with that context, using the
 * channel and version code read from the package.
 */
package com.dorvalia.screen.capture.util;

import android.content.Context;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.zenvivel.switchmodel.SMHolder;
import com.zenvivel.toutiaolibrary.TTManagerHolder;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.screen.capture.Constant;

import lorvelio.TXManagerHolder;

public class SdkUtil {
    private Context context;
    private static SdkUtil instance;

    public SdkUtil(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their argument and return the instance holding the first context.
     */
    public static SdkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SdkUtil(context);
        }
        return instance;
    }

    public void initAllSdks() {
        // Read from manifest metadata by UMUtil; an empty string when no channel is found.
        String umengChannel = UMUtil.getUmengChannel(this.context);
        UMPostUtils.INSTANCE.init(this.context, decodeString(0, 24, 31907), umengChannel);
        TTManagerHolder.doInit(this.context, Constant.TT_APP_ID, false, false, false, false, false, false);
        // The TX SDK is skipped when its holder returns null; GDT_APP_ID plus "" turns the id into
        // the String that init takes.
        if (TXManagerHolder.getInstance() != null) {
            TXManagerHolder.getInstance().init(this.context, Constant.GDT_APP_ID + "");
        }
        SMHolder.Companion.getInstance().init(this.context, this.context.getPackageName(),PackageUtils.getVersionCode(this.context),PackageUtils.getUmengChannel(this.context));
    }

    /**
     * XORs each short in encodedChars[start, end) with the key; the only call reads all 24
     * entries.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    private static short[] encodedChars = {
        31893, 31891, 31899, 31893, 31893, 31937, 31894, 31892, 31891, 31893, 31893, 31938,
        31943, 31889, 31894, 31891, 31890, 31899, 31889, 31941, 31943, 31892, 31891, 31895
    };
}

/*
 * Sends analytics events through UMPostUtils and reads the channel from manifest metadata. One
 * shared instance, one static map and one static context serve every caller. getInstance clears
 * the map and replaces the stored context on each call. pageAction and functionAction then clear
 * the map, put one key-value pair and post it under a fixed event name from decodeString. Because
 * the map is static and reused, a caller must not keep a reference to it across calls.
 */
package com.dorvalia.screen.capture.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenvivel.umlibrary.UMPostUtils;

import java.util.HashMap;

public class UMUtil {
    private static HashMap<String,String> map = new HashMap<>();
    private static UMUtil um;
    private static Context context;

    /**
     * Each call replaces the static context, so later events post with the most recent one.
     */
    public synchronized static UMUtil getInstance(Context ct){
        map.clear();
        context = ct;
        if(um == null){
            um = new UMUtil();
        }
        return um;
    }

    public void pageAction(String pageName,String fgtTag){
        map.clear();
        map.put(pageName,fgtTag);
        // Event name is slice [37,46).
        UMPostUtils.INSTANCE.onEventMap(context, decodeString(37, 46, 16873), map);
    }

    public void functionAction(String funcTag,String fromTag){
        map.clear();
        map.put(funcTag,fromTag);
        // Event name is slice [13,25).
        UMPostUtils.INSTANCE.onEventMap(context, decodeString(13, 25, -30081), map);
    }
    /**
     * The parameter shadows the static map, which stays untouched; the given map is posted as is
     * under slice [25,37).
     */
    public void functionAction(HashMap<String,String> map){
        UMPostUtils.INSTANCE.onEventMap(context, decodeString(25, 37, -26369), map);
    }

    /**
     * Metadata key is slice [0,13). An Integer value is turned into decimal text, so 123 becomes
     * "123", and a String is returned as is; any other type, a missing key or any exception, such
     * as a null metaData bundle, gives "".
     */
    public static String getUmengChannel( Context context) {
        String channelKey = decodeString(0, 13, -25764);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object object = appInfo.metaData.get(channelKey);
            if (object instanceof Integer) {//如果为Integer，即为纯数字
                return appInfo.metaData.getInt(channelKey) + "";
            } else if (object instanceof String) {//如果是字符串
                return appInfo.metaData.getString(channelKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * XORs each short in encodedChars[start, end) with the key and joins the chars.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    private static short[] encodedChars = {
        -25847, -25839, -25831, -25838, -25829, -25853, -25825, -25836, -25827, -25838, -25838,
        -25831, -25840, -30183, -30198, -30191, -30180, -30197, -30186, -30192, -30191, -30176, -30191, -30198,
        -30190, -26471, -26486, -26479, -26468, -26485, -26474, -26480, -26479, -26464, -26479, -26486, -26478,
        16793, 16776, 16782, 16780, 16794, 16822, 16775, 16796, 16772
    };
}

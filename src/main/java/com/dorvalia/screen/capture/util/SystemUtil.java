/*
 * Groups system helpers: sending the user to the launcher, reopening MainActivity, listing
 * MediaStore images, reading the notification app-op through reflection, and reading orientation
 * and the channel name. Each intent action, category, query column, selection and reflected name
 * comes from decodeString over one table, with a fixed slice for each call.
 */
package com.dorvalia.screen.capture.util;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenvivel.dtcommon.utils.PackageUtils;
import com.dorvalia.common.util.sys.BasicSystemUtil;
import com.dorvalia.screen.capture.bean.PhotoPickBean;
import com.dorvalia.screen.capture.view.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil extends BasicSystemUtil {
    
    /**
     * The action is slice [101,127) and the category slice [127,155); NEW_TASK lets this start
     * from a non-Activity context.
     */
    public static void pressHome(Context context) {
        Intent intent = new Intent(decodeString(101, 127, 13867));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(decodeString(127, 155, 12756));
        context.startActivity(intent);
    }

    /**
     * An explicit intent for MainActivity; NEW_TASK allows any Context to start it.
     */
    public static void jumpHome(Context context){
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /** 获取相册中所有图片 */
    @Deprecated
    public static List<PhotoPickBean> getAllPhoto(Context context){
        // Stays empty when the query returns a null cursor or no rows.
        List<PhotoPickBean> photoList = new ArrayList<>();

        ContentResolver cr = context.getContentResolver();
        // This one string is both projected and read from each row, so both uses always match.
        String pathColumn = decodeString(3, 8, -6861);
        // Projection slice [0,3) plus the path column, selection [8,34), two selection arguments
        // [34,44) and [44,53), sort order [53,61).
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {decodeString(0, 3, -13696), pathColumn},
                decodeString(8, 34, -3639),
                new String[] {decodeString(34, 44, -5377), decodeString(44, 53, -4138)},
                decodeString(53, 61, -13737));

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String beanPath = cursor.getString(cursor.getColumnIndex(pathColumn));
                // Rows whose file is gone from disk are dropped, so the list can be shorter than
                // the cursor.
                if (!new File(beanPath).exists()) {
                    continue;
                }
                PhotoPickBean bean = new PhotoPickBean();
                bean.setPhotoPath(beanPath);
                photoList.add(bean);
            }
            cursor.close();
        }
        // Runs after the cursor is closed, and also when the cursor was null, dismissing the
        // shared loading dialog on every normal return.
        DialogUtil.dismissLoading();
        return photoList;
    }

    /**
     * Reflects a method and an int field of AppOpsManager by decoded names, calls the method with
     * (op, uid, package) and returns true only for MODE_ALLOWED; any reflection failure is printed
     * and gives false.
     */
    private boolean isNotificationEnabled( Context context ) {
        String methodName = decodeString(61, 75, -27455);
        String fieldName = decodeString(75, 95, -32602);

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(decodeString(95, 101, -31875));
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass;
        try {
            // Looking the class up by its own name yields AppOpsManager.class.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkMethod = appOpsClass.getMethod(methodName, Integer.TYPE, Integer.TYPE, String.class);
            Field opField = appOpsClass.getDeclaredField(fieldName);

            // For a static field the object passed to get is ignored.
            int value = (int)opField.get(Integer.class);
            return ((int)checkMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Square or undefined orientations fall through to false, so only portrait gives true.
     */
    public static boolean isOrientationPortrait(Context context) {
        int ori = context.getResources().getConfiguration().orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            return false;
        }else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return true;
        }
        return false;
    }


    /**
     * Reads the channel through PackageUtils, not through UMUtil.getUmengChannel.
     */
    public static String getUMChannelName(Context context){
        return PackageUtils.getUmengChannel(context);
    }

    /**
     * XORs each short in encodedChars[start, end) with the key; every call here uses a different
     * key and slice.
     */
    private static String decodeString(int start,int end,int xor){
        char[] charRes = new char[end-start];
        for(int index = 0;index<end-start;index++){
            charRes[index] = (char)(encodedChars[start+index]^xor);
        }
        return new String(charRes);
    }
    private static short[] encodedChars = {
        -13601, -13591, -13596, -6804, -6825, -6830, -6841, -6830, -3676, -3680, -3676, -3668,
        -3690, -3651, -3664, -3655, -3668, -3596, -3594, -3607, -3674, -3653, -3607, -3676, -3680, -3676, -3668,
        -3690, -3651, -3664, -3655, -3668, -3596, -3594, -5482, -5486, -5474, -5480, -5478, -5424, -5483, -5489,
        -5478, -5480, -4161, -4165, -4169, -4175, -4173, -4103, -4186, -4168, -4175, -13816, -13762, -13773, -13705,
        -13805, -13806, -13820, -13804, -27486, -27479, -27484, -27486, -27478, -27506, -27471, -27505, -27474,
        -27499, -27479, -27469, -27474, -27466, -32535, -32522, -32519, -32522, -32535, -32523, -32526, -32519,
        -32536, -32535, -32526, -32529, -32544, -32529, -32539, -32537, -32526, -32529, -32535, -32536, -31972,
        -31987, -31987, -31982, -31987, -31986, 13898, 13893, 13903, 13913, 13892, 13890, 13903, 13829, 13890,
        13893, 13919, 13902, 13893, 13919, 13829, 13898, 13896, 13919, 13890, 13892, 13893, 13829, 13926, 13930,
        13922, 13925, 12725, 12730, 12720, 12710, 12731, 12733, 12720, 12794, 12733, 12730, 12704, 12721, 12730,
        12704, 12794, 12727, 12725, 12704, 12721, 12723, 12731, 12710, 12717, 12794, 12700, 12699, 12697, 12689
    };
}

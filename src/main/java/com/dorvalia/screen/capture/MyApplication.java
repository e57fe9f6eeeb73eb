/*
 * Application entry point. attachBaseContext first installs MultiDex, then onCreate
 * pre-initializes analytics and registers a process lifecycle observer. It also reports each
 * activity's local class name to that observer when the activity is created or resumed. All SDKs
 * are initialized only when this is not a first start, and the toast helper is initialized last.
 * getContext gives static access to the instance.
 */
package com.dorvalia.screen.capture;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.zenvivel.umlibrary.UMPostUtils;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.util.ToastUtil;
import com.dorvalia.screen.capture.util.SdkUtil;
import com.dorvalia.screen.capture.util.UMUtil;

import me.weishu.reflection.Reflection;

public class MyApplication extends BasicApplication {
    /**
     * Holds two ranges with separate XOR keys: entries 0–24 feed preInitUM and entries 24–37 give
     * TAG; declaring it first ensures it is set before TAG is decoded.
     */
    private static short[] encodedChars = {21967, 21961, 21953, 21967, 21967, 21915, 21964, 21966, 21961, 21967, 21967, 21912, 21917, 21963, 21964, 21961, 21960, 21953, 21963, 21919, 21917, 21966, 21961, 21965, 24197, 24241, 24201, 24248, 24248, 24228, 24225, 24235, 24233, 24252, 24225, 24231, 24230};
    private static String TAG = decodeString(24, 37, 24264);
  /**
   * Casts whatever BasicApplication.getContext() returns, so it throws ClassCastException if that
   * object is not a MyApplication.
   */
  public static MyApplication getContext() {
    return (MyApplication) BasicApplication.getContext();
  }

  private ProcessLifecycleObserver processLifecycleObserver;

  @Override public void onCreate() {
    super.onCreate();
    // Runs before the observer setup and before initAllSdks.
    preInitUM();
    // Stored in a field because the activity callbacks below update the same observer.
    processLifecycleObserver = new ProcessLifecycleObserver(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // The name is set on create and again on resume, so returning to an earlier activity
        // points the observer back at it.
        processLifecycleObserver.setNowShowActivityName(activity.getLocalClassName());
      }

      @Override
      public void onActivityStarted(@NonNull Activity activity) {

      }

      @Override
      public void onActivityResumed(@NonNull Activity activity) {
        processLifecycleObserver.setNowShowActivityName(activity.getLocalClassName());
      }

      @Override
      public void onActivityPaused(@NonNull Activity activity) {

      }

      @Override
      public void onActivityStopped(@NonNull Activity activity) {

      }

      @Override
      public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

      }

      @Override
      public void onActivityDestroyed(@NonNull Activity activity) {

      }
    });
    // On a first launch (stored sp_first_launch is 0), this method initializes none of the SDKs.
    if (!AppConfig.isFirstStart()){
      SdkUtil.getInstance(this).initAllSdks();
    }
    ToastUtil.init(this);

  }


  /**
   * Runs before onCreate, so MultiDex classes are available by the time onCreate and the SDK code
   * run.
   */
  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(newBase);
    MultiDex.install(this);
    Reflection.unseal(newBase);
  }


    public static void preInitUM() {
      String umengChannel = UMUtil.getUmengChannel(Utils.getApp());
      // Passes the channel from UMUtil and a string decoded from the first 24 entries of
      // encodedChars.
      UMPostUtils.INSTANCE.preInit(Utils.getApp(), decodeString(0, 24, 22009), umengChannel);
    }

  @Override public void onTerminate() {
    super.onTerminate();
  }

  /**
   * XOR-decodes the range from i to i2 (exclusive) of this class's own encodedChars with key i3.
   */
  private static String decodeString(int i, int i2, int i3) {
    char[] cArr = new char[i2 - i];
    for (int i4 = 0; i4 < i2 - i; i4++) {
      cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
    }
    return new String(cArr);
  }

}

/*
 * Builds a shorter variant of an intent whose action is DownloadConstants.LOWER_OPPO plus a
 * 39-character decoded suffix. It carries the package name and one int extra of 1 under decoded
 * names. The setting reaches the base class but is not read here.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class OppoSimpleIntent extends BaseIntentBuilder {

  public OppoSimpleIntent(Context context, DownloadSetting setting, String packageName) {
      super(context, setting, packageName);
  }

  @Override
  public Intent createIntent() {
      // The suffix is slice 0-39, so the action is the constant prefix with those characters
      // appended.
      Intent intent = new Intent(DownloadConstants.LOWER_OPPO + decode(0,39, 9393));
      intent.putExtra(decode(39,49, 937), packageName);
      // This extra is fixed at 1, so only the package-name extra varies from call to call.
      intent.putExtra(decode(49,60, 824), 1);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      // NEW_TASK, CLEAR_TASK and NO_HISTORY start the target in a fresh task and keep it off the
      // back stack once left.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      return intent;
  }

    /**
     * Slices 0-39, 39-49 and 49-60 cover the table in order.
     */
    private static short[] encoded = {
      9375, 9431, 9432, 9437, 9428, 9436, 9424, 9439, 
      9424, 9430, 9428, 9411, 9375, 9432, 9439, 9413, 
      9428, 9439, 9413, 9375, 9424, 9426, 9413, 9432, 
      9438, 9439, 9375, 9459, 9443, 9470, 9446, 9442, 
      9460, 9443, 9454, 9463, 9464, 9469, 9460, 1002, 
      988, 987, 987, 972, 967, 989, 1005, 960, 987, 891, 
      845, 842, 842, 861, 854, 844, 885, 855, 860, 861
    };

    // XORs a slice of the encoded table with the given key.
    private static String decode(int __decode_start, int __decode_end, int __key) {
        char[] __result = new char[__decode_end - __decode_start];
        for (int i = 0; i < __decode_end - __decode_start; i++) {
            __result[i] = ((char) (((int) encoded[__decode_start + i]) ^ __key));
        }
        return new String(__result);
    }

}

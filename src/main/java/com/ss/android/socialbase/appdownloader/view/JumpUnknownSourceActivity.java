/*
 * Transparent activity that asks the user to open the setting that allows installs from unknown
 * sources. On each resume it reads a forwarded source intent, a download id and an extra JSON
 * object from its own intent. It builds the dialog once, with its text coming from the JSON or
 * from a resource default. Confirming tries to jump to the setting and, if that fails, starts the
 * source intent; cancelling starts the source intent when present. Each outcome is reported
 * through UnknownSourceHelper with the same id and JSON, and every exit finishes the activity.
 * Both onCreate and onNewIntent register the instance with ActivityTracker.
 */
package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.socialbase.appdownloader.ActivityTracker;
import com.ss.android.socialbase.appdownloader.AppResourceHelper;
import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.DownloadCoreHolder;
import com.ss.android.socialbase.appdownloader.UnknownSourceHelper;
import com.ss.android.socialbase.appdownloader.depend.AbsDialogBuilder;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialog;
import com.ss.android.socialbase.appdownloader.depend.DownloadDialogFactory;
import com.ss.android.socialbase.appdownloader.dialog.DefaultDialogBuilder;

import org.json.JSONObject;

public class JumpUnknownSourceActivity extends Activity {

    /**
     * Built at most once per activity instance; later resumes reuse it.
     */
    private DownloadDialog dialog;
    private Intent intent;
    private Intent sourceIntent;
    /**
     * -1 when the intent carries no id.
     */
    private int downloadId;
    /**
     * Kept across resumes; if a later intent lacks a parseable JSON string, the parse throws and
     * the previous object stays in place.
     */
    private JSONObject extraJson;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ActivityTracker.getInstance().track(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideWindow();
        ActivityTracker.getInstance().track(this);
    }

    private void hideWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.intent = getIntent();
        if(intent!=null){
            // The source intent may be null; the negative and cancel paths check for that before
            // forwarding it.
            sourceIntent = intent.getParcelableExtra(decode(139, 145, -25529));
            downloadId = intent.getIntExtra(decode(145, 147, -26569), -1);
            try {
                // A missing string makes the JSONObject constructor throw, which is caught here
                // and leaves extraJson unchanged.
                String extraJsonString = intent.getStringExtra(decode(147, 153, -17776));
                extraJson = new JSONObject(extraJsonString);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // With no JSON the dialog is never built, and this path returns without calling finish
        // itself.
        if(extraJson == null){
            ApkInstallHelper.handleInvalidIntent(JumpUnknownSourceActivity.this);
            return;
        }else{
            showUnknownSourceDialog();
        }

        // A dialog that is already open is not shown again; if building failed, the empty
        // transparent activity closes.
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        } else if(dialog==null){
            finish();
        }
    }

    private void showUnknownSourceDialog(){
        if(dialog == null && intent != null){
            try {
                final DownloadDialogFactory dialogFactory = DownloadCoreHolder.getInstance().getDialogFactory();
                AbsDialogBuilder dialogBuilder = null;
                if (dialogFactory != null) {
                    dialogBuilder = dialogFactory.createDialogBuilder(this);
                }
                // Covers both a missing factory and a factory that returns null.
                if (dialogBuilder == null) {
                    dialogBuilder = new DefaultDialogBuilder(this);
                }

                int titleId = AppResourceHelper.getStringId(this,decode(0, 20, 401));
                int okId = AppResourceHelper.getStringId(this,decode(20, 45, 6932));
                int cancelId = AppResourceHelper.getStringId(this,decode(45, 74, 4466));
                // The message comes from the JSON first; an absent or empty value falls back to a
                // resource string.
                String content = extraJson.optString(decode(74, 98, 3781));
                if(TextUtils.isEmpty(content)){
                    content = getString(AppResourceHelper.getStringId(JumpUnknownSourceActivity.this,decode(98, 139, 9)));
                }

                dialogBuilder
                        .setTitle(titleId)
                        .setMessage(content)
                        .setPositiveButton(okId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // reportConfirm runs whether the jump succeeded or the source
                                // intent was started instead.
                                if(UnknownSourceHelper.jumpToSetting(JumpUnknownSourceActivity.this,sourceIntent, downloadId, extraJson)){
                                    UnknownSourceHelper.reportJumpSuccess(downloadId,extraJson);
                                }else{
                                    UnknownSourceHelper.startIntent(JumpUnknownSourceActivity.this,sourceIntent, true);
                                }
                                UnknownSourceHelper.reportConfirm(downloadId, extraJson);
                                finish();
                            }
                        })
                        .setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(sourceIntent!=null){
                                    UnknownSourceHelper.startIntent(JumpUnknownSourceActivity.this,sourceIntent, true);
                                }
                                UnknownSourceHelper.reportCancel(downloadId,extraJson);
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                if(sourceIntent!=null){
                                    UnknownSourceHelper.startIntent(JumpUnknownSourceActivity.this,sourceIntent, true);
                                }
                                UnknownSourceHelper.reportCancel(downloadId,extraJson);
                                finish();
                            }
                        })
                        .setCanceledOnTouchOutside(false);
                dialog = dialogBuilder.create();

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Read only through decode, using index ranges that are hard-coded at each call site; some
     * slices are paired with negative keys.
     */
    private static short[] encodedStrings = {485, 485, 462, 496, 481, 481, 501, 510, 486, 511, 509, 510, 496, 501, 500, 483, 462, 485, 504, 481, 7008, 7008, 6987, 7029, 7012, 7012, 7024, 7035, 7011, 7034, 7032, 7035, 7029, 7024, 7025, 7014, 6987, 7032, 7029, 7030, 7025, 7032, 6987, 7035, 7039, 4358, 4358, 4397, 4371, 4354, 4354, 4374, 4381, 4357, 4380, 4382, 4381, 4371, 4374, 4375, 4352, 4397, 4382, 4371, 4368, 4375, 4382, 4397, 4369, 4371, 4380, 4369, 4375, 4382, 3759, 3760, 3752, 3765, 3738, 3760, 3755, 3758, 3755, 3754, 3762, 3755, 3738, 3766, 3754, 3760, 3767, 3750, 3744, 3738, 3761, 3756, 3765, 3766, 125, 125, 86, 104, 121, 121, 109, 102, 126, 103, 101, 102, 104, 109, 108, 123, 86, 99, 124, 100, 121, 86, 124, 103, 98, 103, 102, 126, 103, 86, 122, 102, 124, 123, 106, 108, 86, 125, 96, 121, 122, -25554, -25559, -25549, -25566, -25559, -25549, -26530, -26541, -17677, -17665, -17666, -17674, -17671, -17673};

    // XOR-decodes a slice of the string table.
    private static String decode(int from, int to, int key) {
        // Each short is XORed with the int key and the char cast keeps the low 16 bits, so
        // negative entries and keys still yield ordinary chars.
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            buf[i] = (char) (encodedStrings[from + i] ^ key);
        }
        return new String(buf);
    }
}

package com.dorvalia.screen.capture;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dorvalia.screen.capture.view.activity.ActivityLaunch;
import com.dorvalia.screen.capture.view.activity.FetchADActivity;

/**
 * Follows the whole process going to the background and back. It keeps the name of the activity in
 * front; on a return from the background it opens the ad screen, unless the agreement has not been
 * given yet or the launch screen is in front (that one shows its own splash).
 */
public class ProcessLifecycleObserver implements DefaultLifecycleObserver {
    private final MyApplication application;
    private String nowShowActivityName;
    private boolean inBackground = false;

    public ProcessLifecycleObserver(MyApplication application) {
        this.application = application;
    }

    public void setNowShowActivityName(String nowShowActivityName) {
        this.nowShowActivityName = nowShowActivityName;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (!inBackground) {
            return;
        }
        inBackground = false;
        if (AppConfig.isFirstStart() || nowShowActivityName != null && nowShowActivityName.endsWith(ActivityLaunch.class.getSimpleName())) {
            return;
        }
        Intent intent = new Intent(application, FetchADActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        inBackground = true;
    }
}

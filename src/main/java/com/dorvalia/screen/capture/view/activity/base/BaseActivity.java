package com.dorvalia.screen.capture.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorvalia.common.view.ActivityManager;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.event.EventEmpty;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.FloatServiceConnection;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.service.NotificationServiceConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens: lays out setLayout() then calls init(), is registered with EventBus
 * and kept in the common activity stack for its whole life, and starts and binds the services.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private FloatServiceConnection floatServiceConnection;
    private NotificationServiceConnection notificationServiceConnection;
    private int keyboardHeight;

    protected abstract int setLayout();

    protected abstract void init();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        EventBus.getDefault().register(this);
        setContentView(setLayout());
        init();
        watchKeyboard();
    }

    /**
     * The soft keyboard is taken as open when the window's visible frame is short of the screen by more
     * than a quarter; the height handed on, at each change, is that shortfall (keyboard and status bar).
     */
    private void watchKeyboard() {
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int height = root.getHeight() - frame.height();
            if (height > root.getHeight() / 4) {
                if (height != keyboardHeight) {
                    keyboardHeight = height;
                    onKeyboardOpen(height);
                }
            } else if (keyboardHeight != 0) {
                keyboardHeight = 0;
                onKeyboardClose();
            }
        });
    }

    protected void onKeyboardOpen(int height) {
    }

    protected void onKeyboardClose() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (floatServiceConnection != null) {
            unbindService(floatServiceConnection);
        }
        if (notificationServiceConnection != null) {
            unbindService(notificationServiceConnection);
        }
        ActivityManager.removeActivity(this);
    }

    /** EventBus refuses a subscriber without any @Subscribe method: screens that have none use this one. */
    @Subscribe
    public void onEvent(EventEmpty empty) {
    }

    protected void initFloatService(FloatServiceConnection.IConnection iConnection) {
        floatServiceConnection = new FloatServiceConnection(null);
        floatServiceConnection.setIConnection(iConnection);
        bindTo(FloatService.class, floatServiceConnection);
    }

    protected void initNotificationService(NotificationServiceConnection.IConnection iConnection) {
        notificationServiceConnection = new NotificationServiceConnection(null);
        notificationServiceConnection.setIConnection(iConnection);
        bindTo(NotificationService.class, notificationServiceConnection);
    }

    /** Started as well as bound, so that the service outlives the screens that bind it. */
    private void bindTo(Class<?> service, android.content.ServiceConnection connection) {
        Intent intent = new Intent(this, service);
        startService(intent);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    protected void redirectTo(Class<?> cls) {
        redirectTo(cls, false, null);
    }

    protected void redirectTo(Class<?> cls, boolean finishThis, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }
        startActivity(intent);
        if (finishThis) {
            finish();
        }
    }

    protected void back() {
        finish();
    }
}

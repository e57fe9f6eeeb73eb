package com.dorvalia.screen.capture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.dorvalia.screen.capture.bean.CheckBitmapMapBean;
import com.dorvalia.screen.capture.bean.PhotoPickBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

/** Image files, beans and screens for the picture tools' tests. */
final class PicSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    static File png(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The picks as the picker hands them on, keyed by their grid place. */
    static Bundle picks(File... files) {
        LinkedHashMap<Integer, PhotoPickBean> map = new LinkedHashMap<>();
        for (int i = 0; i < files.length; i++) {
            PhotoPickBean bean = new PhotoPickBean();
            bean.setPhotoPath(files[i].getPath());
            map.put(i, bean);
        }
        CheckBitmapMapBean mapBean = new CheckBitmapMapBean();
        mapBean.setPickBmp(map);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constant.IntentKeys.PIC_MAP, mapBean);
        return bundle;
    }

    /** The intent's extras go through a Parcel, as between two screens of a device. */
    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        copy.setExtrasClassLoader(PicSupport.class.getClassLoader());
        return copy;
    }

    <T extends Activity> T open(Class<T> cls, Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (bundle != null) {
            intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
        }
        return open(cls, intent);
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, parcelled(intent)).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Runs the main looper until the work of the app's worker threads has come back. */
    static <T> T settle(Supplier<T> done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = done.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app did not get there");
    }

    /** Closes every screen opened, so none stays registered with EventBus or in the stack. */
    void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }
}

/*
 * When inflated, reads a fragment class name from the common_fragment attribute and resolves it to
 * a Class; the holder of this tab keeps the fragment made from it through setmFragment and reads
 * it back later.
 */
package com.dorvalia.common.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dorvalia.common.R;

/**
 * A tab: carries the class of the fragment it shows (attribute common_fragment) and, once made,
 * the fragment itself.
 */
public class CustomerFrameLayout extends FrameLayout {

    private Fragment mFragment;
    private Class<?> mClass;

    public CustomerFrameLayout(Context context) {
        // An instance built in code has no attributes, so mClass stays null.
        this(context, null);
    }

    public CustomerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.common_CustomerFrameLayout);
        String name = a.getString(R.styleable.common_CustomerFrameLayout_common_fragment);
        // Recycled right after the one string is read, which stays valid afterwards.
        a.recycle();
        // Without the attribute mClass stays null; an unknown class name fails the inflation with
        // IllegalArgumentException.
        if (name != null) {
            try {
                mClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Class<?> getmClass() {
        return mClass;
    }
}

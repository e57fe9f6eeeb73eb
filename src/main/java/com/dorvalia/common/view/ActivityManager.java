package com.dorvalia.common.view;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's live activities, kept by the base activity.
 */
public class ActivityManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}

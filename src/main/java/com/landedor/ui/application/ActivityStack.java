/*
 * Keeps a static stack of live activities, pushed by the base activities in onCreate and removed
 * in onDestroy through finishActivity, so other code can look up or finish activities without
 * holding references to them.
 */
package com.landedor.ui.application;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static Stack<Activity> activityStack = new Stack<Activity>();

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public static void finishAll() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            // Entries are popped before finish, so the later finishActivity call from onDestroy
            // finds nothing left to remove.
            if (activity == null)
                break;
            activity.finish();
        }
    }

    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public static Activity getTopActivity() {

        if (activityStack != null && !activityStack.empty()) {
            return activityStack.peek();
        }
        return null;
    }

    public static void finishOthers(Activity activity) {
        int i = 0;
        while (i < activityStack.size()) {
            if (activityStack.get(i) != activity) {
                activityStack.get(i).finish();
                activityStack.remove(i);
                // Removal shifts later entries down one index, so i is stepped back to re-check
                // the same slot.
                i--;
            }
            i++;
        }
    }

    public static Activity findActivityByName(String clsName) {
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(clsName))
                return activity;
        }
        return null;
    }

    public static <T extends Activity> Activity findActivityByClass(Class<T> cls) {
        for (Activity activity : activityStack) {
            // Exact class match, so an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls))
                return activity;
        }
        return null;
    }
}

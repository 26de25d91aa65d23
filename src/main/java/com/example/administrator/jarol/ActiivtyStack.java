package com.example.administrator.jarol;

import android.app.Activity;

import java.util.Stack;

/**
 * One shared stack of the live activities: Base pushes each activity in onCreate and pops it in
 * onDestroy.
 */
public class ActiivtyStack {
    private static ActiivtyStack instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActiivtyStack() {
    }

    public static synchronized ActiivtyStack getScreenManager() {
        if (instance == null) {
            instance = new ActiivtyStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}

/*
 * Keeps a static, process-wide list of activities. addActivity appends without checking for
 * duplicates, and entries leave only through finishSingleActivityByClass.
 */
package com.sydenex.qhlibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description : SDK 打开的界面
 */
public class ActivityUtils {
    public static List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 关闭该类的所有界面
    public static void finishSingleActivityByClass(Class<?> cls) {
        Iterator<Activity> iterator = activityList.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Exact class match, so subclasses are not finished; iterator.remove avoids a
            // ConcurrentModificationException while removing during the loop.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }
}

package com.qq.reader.liveshow.utils;

import android.app.Dialog;

import java.lang.reflect.Field;

/**
 * A dismissed dialog keeps its show, cancel and dismiss messages, and with them its listeners and
 * the activity they hold; fixMesssageLeak drops them.
 */
public class ActivityLeakSolution {

    private static final String[] MESSAGE_FIELDS = {"mShowMessage", "mCancelMessage", "mDismissMessage"};

    public static void fixMesssageLeak(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        for (String name : MESSAGE_FIELDS) {
            try {
                Field field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(dialog, null);
            } catch (Exception ignored) {
                // the field is absent on this platform version
            }
        }
    }
}

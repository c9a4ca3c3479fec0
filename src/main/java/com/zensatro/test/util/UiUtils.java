package com.zensatro.test.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.zensatro.test.bean.TestLogs;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class UiUtils {

    /**
     * Return current screen orientation
     * @param context The context to use.
     * @return The current orientation value.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Display a message with Android Toast
     * @param context The context to use.
     * @param message The message to display to the user.
     * @param toastDuration The toast time to display on screen.
     */
    public static void showToast(final Context context, final String message, final int toastDuration) {
        TestLogs.debug("Launch Toast with message : " + message);

        postToMainThread(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, toastDuration).show();
            }
        });
    }

    /**
     * Force Runnable execution in UI thread.
     *
     * @param context The context to use.
     * @param callback The callback function to execute in UI thread.
     */
    public static void postToMainThread(Context context, Runnable callback) {
        new Handler(context.getMainLooper()).post(callback);
    }

    /**
     * Force Runnable execution in UI thread.
     *
     * @param context The context to use.
     * @param callback The callback function to execute in UI thread.
     */
    public static void runOnUiThread2(Context context, Runnable callback) {
        ((Activity) context).runOnUiThread(callback);
    }
}

/*
 * Filters log output by the mode held in TestActivity.defaultLogMode and sends it to logcat,
 * tagged with the class name CallerInfo returns. debug prints only in AllLogs; error and exception
 * print in every mode except NoLogs.
 */
package com.zensatro.test.bean;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.zensatro.test.TestActivity;
import com.zensatro.test.util.CallerInfo;

@SuppressLint("SdCardPath")
public class TestLogs
{
    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String LOG_FILE = android.os.Environment.getExternalStorageDirectory().toString() + "/TestVO/logs.txt";
    public static enum DebugMode {           
                                            NoLogs,
                                            OnlyErrors,
                                            OnlyErrorsWarnings,
                                            AllLogs  
    };
  
    // Log a message on LOGCAT
    public static void debug (String message)
    {
        if (TestActivity.defaultLogMode == DebugMode.AllLogs)
        {
            Log.d(CallerInfo.callerClassName(), message);
        }
    }
    
    // will show error message on LOGCAT when debug is active
    public static void error (String message)
    {
        if (TestActivity.defaultLogMode != DebugMode.NoLogs)
        {
            Log.e(CallerInfo.callerClassName(), message);
        }
    }

    public static void exception (Throwable e)
    {
        if (TestActivity.defaultLogMode != DebugMode.NoLogs)
        {
            // String.valueOf turns a missing message into the text "null"; the full stack trace
            // follows as a second entry.
            Log.e(CallerInfo.callerClassName(), String.valueOf(e.getMessage()));
            Log.e(CallerInfo.callerClassName(), Log.getStackTraceString(e));
        }
    }


    
}

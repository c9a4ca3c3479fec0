/*
 * Builds the file and server locations for the current test user. Every path ends in or sits under
 * the app's user name, and the local tree is external storage / TestVO / user / device model /
 * Reports.
 */
package com.zensatro.test.bean;

import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zensatro.test.TestActivity;

public class ServerPaths {

    private TestActivity app;
    public String  localPath;
    /**
     * Set from outside this class; while it is null, getRemotePath yields "null/<user>".
     */
    public String remotePath;

    public ServerPaths(TestActivity app) {
        this.app = app;
        localPath = Environment.getExternalStorageDirectory() + "/TestVO";
    }

    public final String getWorkingDirectory() {
        return localPath + "/" + app.getUserName();
    }

    public final String getRemotePath() {
        return remotePath+"/"+app.getUserName();
    }

    public final String getRemoteDirectory() {
        return "/var/www/testserver/TestWidget/Writing/"+app.getUserName();
    }
    public final String getServerUrl() {
        // The base URL comes from the "vo_tw_web_url" preference, and the default is used when
        // that preference is unset.
        return PreferenceManager.getDefaultSharedPreferences(app.getContext())
                .getString("vo_tw_web_url", "http://testserver.example/TestWidget/Writing")+"/"+app.getUserName();
    }

    public final String getTestDirectory() {
        return getWorkingDirectory() + "/" + Build.MODEL;
    }

    /**
     * Inside the test folder, so that the reports are uploaded and downloaded with the campaigns.
     */
    public final String getReportsDirectory() {
        return getTestDirectory() + "/Reports";
    }
}

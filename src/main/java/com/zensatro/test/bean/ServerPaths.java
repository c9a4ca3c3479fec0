package com.zensatro.test.bean;

import android.os.Build;

import com.zensatro.test.TestActivity;

public class ServerPaths {

    private TestActivity app;
    public String  localPath;
    public String remotePath;

    /**
     * Each path adds the user name to its root: root "/data/w" and user "u1" give "/data/w/u1".
     * localPath must be set first.
     */
    public final String getLocalPath() {
        return localPath + "/" + app.getUserName();
    }

    public final String getRemotePath() {
        return remotePath+"/"+app.getUserName();
    }

    public final String getServerPath() {
        return "/var/www/testserver/TestWidget/Writing/"+app.getUserName();
    }
    public final String getWebUrl() {
        return "http://testserver.example/TestWidget/Writing/"+app.getUserName();
    }

    public final String getModelPath() {
        return getLocalPath() + "/" + Build.MODEL;
    }
}

/*
 * Transfers one file over SFTP on its own thread, using JSch with password login. A caller
 * constructs it with server credentials, calls startDownload or startUpload to record the
 * direction and paths, optionally calls setCallback, then starts the thread. run opens a session
 * and an sftp channel, sets the remote and local working directories, and moves the file. It then
 * disconnects and posts either an error toast or the callback to the main thread through UiUtils.
 */
package com.zensatro.test.util;

import android.content.Context;
import android.widget.Toast;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.zensatro.test.bean.TestLogs;

import java.io.File;
import java.util.Properties;

/**
 * Simple FTP class to download or upload file from FTP server.
 *
 * Callback can be set to execute specific behavior after thread end.
 *
 */
public class FTPClass extends Thread {

    /**
     * Selects the branch in run. It stays null until startDownload or startUpload is called, and a
     * switch on null throws NullPointerException, so one of them must come before start().
     */
    enum Direction { UP, DOWN }

    private String host;
    private String username;
    private String password;
    private int port;

    private Direction direction;
    private String remoteDir;
    private String localDir;
    private String remoteFile;
    private String localFile;

    private Runnable callback;
    private Context context;

    public FTPClass(String host, String username, int port, String password) {
        this.host = host;
        this.username = username;
        this.port = port;
        this.password = password;

        this.callback = null;
        this.context = null;
    }

    /**
     * Only records the transfer settings and logs them; no connection is made until the thread
     * runs. A later call to either start method before start() overwrites these settings.
     */
    public void startDownload(String remoteDir, String localDir, String remoteFile, String localFile) {
        TestLogs.debug("Download " + remoteDir + "/" + remoteFile + " to " + localDir + "/" + localFile);

        direction = Direction.DOWN;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.remoteFile = remoteFile;
        this.localFile = localFile;
    }

    public void startUpload(String remoteDir, String localDir, String remoteFile, String localFile) {
        TestLogs.debug("Upload to " + remoteDir + "/" + remoteFile + " from " + localDir + "/" + localFile);

        direction = Direction.UP;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.remoteFile = remoteFile;
        this.localFile = localFile;
    }

    /**
     * Both are needed for the callback to run, because run posts it through the context's main
     * looper; the context alone also enables the error toast.
     */
    public void setCallback(Runnable callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        Session session = null;
        Channel channel = null;
        ChannelSftp sftpChannel = null;
        String error = null;

        try {
            session = new JSch().getSession(username, host, port);
            session.setPassword(password);
            session.setConfig(createSessionConfig());

            session.connect();

            channel = session.openChannel("sftp");
            channel.connect();

            sftpChannel = (ChannelSftp) channel;

            // Setting both working directories lets put and get take bare file names, while the
            // existence checks below build the full local path themselves.
            sftpChannel.cd(remoteDir);
            sftpChannel.lcd(localDir);

            switch (direction) {
                case UP:
                    // When the local file is missing, the upload is skipped without an error, so
                    // the callback still fires.
                    if (new File(localDir + "/" + localFile).exists()) {
                        sftpChannel.put(localFile, remoteFile);
                    }
                    break;
                case DOWN:
                    File file = new File(localDir + "/" + localFile);
                    if (file.exists()) {
                        // An existing local copy is removed first. If the delete fails, the file
                        // still exists and the download is skipped without reporting an error.
                        file.delete();
                    }

                    if (! file.exists()) {
                        sftpChannel.get(remoteFile, localFile);
                    }
                    break;
            }
        } catch (JSchException e) {
            TestLogs.error("Error during ftp transfer");
            TestLogs.exception(e);
            error = e.getMessage();
        } catch (SftpException e) {
            TestLogs.error("Error during ftp transfer");
            TestLogs.exception(e);
            error = e.getMessage();
        }

        // sftpChannel and channel refer to the same object, and the channel is closed before its
        // session.
        if (sftpChannel != null) {
            sftpChannel.disconnect();
        }
        if (channel != null) {
            channel.disconnect();
        }
        if (session != null) {
            session.disconnect();
        }

        // The callback runs only after a transfer; a failure is shown to the user instead.
        if (error != null && context != null) {
            UiUtils.showToast(context, "Error during ftp transfer : " + error, Toast.LENGTH_LONG);
        } else if (callback != null && context != null) {
            UiUtils.postToMainThread(context, callback);
        }
    }

    private Properties createSessionConfig() {
        Properties config = new Properties();
        // Accept unknown host keys
        config.put("StrictHostKeyChecking", "no");
        return config;
    }
}

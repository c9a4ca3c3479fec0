/*
 * Moves the recorded test directory to and from an FTP server as a zip archive named after the
 * device model. sync either asks the user to confirm through the UI dialog or starts a download
 * directly. Both transfers build a fresh FTPClass from the default shared preferences and give it
 * the remote and working directories and a completion callback, then start it. The callbacks do
 * the file work afterwards: an upload deletes the local archive, and a download replaces the test
 * directory with the extracted archive.
 */
package com.zensatro.test.bean;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zensatro.test.TestActivity;
import com.zensatro.test.motioncapture.R;
import com.zensatro.test.util.FTPClass;
import com.zensatro.test.util.FileUtils;
import com.zensatro.test.util.UiUtils;
import com.zensatro.test.util.ZipUtils;

import java.io.File;

public class FtpSyncer
{

    /**
     * Device model plus ".zip", e.g. a model "X1" gives "X1.zip"; used as the local file name for
     * both transfers and as the remote name on upload.
     */
    static final String ARCHIVE_NAME = Build.MODEL + ".zip";
    TestActivity        app;

    private FTPClass    ftp;

    public FtpSyncer (TestActivity app)
    {
        this.app = app;
    }

    public void sync (boolean upload)
    {
        // Upload goes through a confirmation dialog whose answer is handled in TestUI; download
        // starts at once.
        if (upload)
        {
            app.getUi().showSyncDialog();
        }
        else
        {
            download();
        }
    }

    // Upload the current archive to server
    public void upload ()
    {
        // Archive the recorded test directory
        ZipUtils z = new ZipUtils();
        // The archive is written into the working directory, where the upload reads it and the
        // callback later deletes it.
        z.zipDirectory(app.getTestState().getTestDirectory(), app.getTestState().getWorkingDirectory() + "/" + ARCHIVE_NAME);

        TestLogs.debug("Launch upload of the writing tests");
        // Initiate an FTP OutputStream to send data to server
        connect();
        // The callback is set and start() is called only after this, so the transfer is fully
        // configured before it runs.
        ftp.startUpload(app.getTestState().getRemoteDirectory(), app.getTestState().getWorkingDirectory(), ARCHIVE_NAME,
                ARCHIVE_NAME);
        ftp.setCallback(new Runnable()
        {

            @Override
            public void run ()
            {
                // Erase zip file
                TestLogs.debug("The file " + ARCHIVE_NAME + " has been uploaded with success");
                UiUtils.showToast(app.getContext(),app.getContext().getResources().getString(R.string.vo_tw_endupload),Toast.LENGTH_LONG);
                FileUtils
                        .deleteRecursively(app.getTestState().getWorkingDirectory() + "/" + ARCHIVE_NAME);
            }
        }, app.getContext());
        ftp.start();
    }

    private void download ()
    {
        TestLogs.debug("Launch download of the writing tests");
        
        // Create an inputstream from FTP server
        connect();
        // Fetches either this device's own archive or the shared default one, and always saves it
        // locally as ARCHIVE_NAME.
        ftp.startDownload(app.getTestState().getRemoteDirectory(), app.getTestState().getWorkingDirectory(), chooseRemoteFile(),
                ARCHIVE_NAME);
        ftp.setCallback(new Runnable()
        {

            @Override
            public void run ()
            {
                TestLogs.debug("The file " + ARCHIVE_NAME + " has been downloaded with success");
                
                // Delete existing directories
                FileUtils.deleteRecursively(app.getTestState().getTestDirectory());

                // Extract zip file
                ZipUtils z = new ZipUtils();
                z.unzipFile(app.getTestState().getWorkingDirectory() , app.getTestState().getWorkingDirectory() + "/"
                        + ARCHIVE_NAME);

                // Delete archive
                FileUtils.deleteRecursively(app.getTestState().getWorkingDirectory() + "/" + ARCHIVE_NAME);

                // Check if directory with DEVICE NAME exists
                String dir = (String) FileUtils.listSubdirectories(app.getTestState().getWorkingDirectory()).get(0);
                if (!dir.equals(Build.MODEL))
                {
                    // Move this directory to the test directory
                    new File(app.getTestState().getWorkingDirectory() + "/" + dir)
                            .renameTo(new File(app.getTestState()
                                    .getTestDirectory()));
                }

                // Inform user that download has finished
                UiUtils.showToast(app.getContext(),app.getContext().getResources().getString(R.string.vo_tw_enddownload),Toast.LENGTH_LONG);
            }
        }, app.getContext());
        ftp.start();
    }

    private void connect ()
    {
        // Read on every connection, so changed settings apply to the next transfer; each key falls
        // back to a built-in default when unset.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app.getContext());
        ftp = new FTPClass(settings.getString("vo_tw_ftp_host", "ftp.example"), settings.getString("vo_tw_ftp_user", "root"),
                settings.getInt("vo_tw_ftp_port", 22), settings.getString("vo_tw_ftp_password", "FTP_PASSWORD"));
    }

    /**
     * Probes the HTTP server URL for an archive named after this model; if it cannot be reached,
     * Default.zip is fetched instead.
     */
    private String chooseRemoteFile ()
    {
        // Choose the remote archive to download
        String logFile;

        if (FileUtils.isUrlReachable(app.getTestState().getServerUrl() + "/" + ARCHIVE_NAME))
        {
            logFile = ARCHIVE_NAME;
        }
        else
        {
            logFile = "Default.zip";
        }
        return logFile;
    }

}

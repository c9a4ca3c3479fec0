/*
 * Builds an encrypted text export of one note in a folder named after the app on external storage,
 * on a background thread. doInBackground does nothing when the folder already holds 5,000,000
 * bytes or more. Otherwise it writes a header, the note's page strokes and any drawings into a
 * timestamped plain file. The page strokes are first written by the note to a temporary file and
 * then copied in line by line. The plain file is encrypted with the owner's key into a second file
 * named with the device id and the same timestamp, and then the temporary and plain files are
 * deleted, so only the encrypted copy stays. A connected Wi-Fi network is then reported to the
 * collection preferences.
 */
package com.zensatro.notesmobile.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.network.InkCollectionPreferences;
import com.zensatro.notesmobile.crypto.Encryptor;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Created by InkExporter with itself as owner, whose context and static key it reads; like any
 * AsyncTask, an instance can be executed only once.
 */
class ExportTask extends AsyncTask<Void, Void, Void> {
    final InkExporter owner;
    private final InkController note;
    public ExportTask(InkExporter owner, InkController note) {
        this.owner = owner;
        this.note = note;
    }

    protected Void doInBackground(Void... params) {
        // Path of the export folder; every file created below goes inside it.
        String fileName = Environment.getExternalStorageDirectory() + File.separator + owner.context.getString(R.string.app_name);

        // Create the folder.
        File folder = new File(fileName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The folder content must be less than 5MB.
        if (isSmallEnough(folder)) {
            // Timestamp shared by the plain file name and the encrypted file name, so the two
            // match; the pattern puts year, then day, then month.
            String date=new SimpleDateFormat("yyyyddMM_HHmmss",Locale.FRANCE).format(new Date());
            File file = new File(fileName + "/strokes_" + date + ".itf");
            File temp = new File(fileName + "/tmp.itf");
            // The note writes its page strokes to the temporary file first; appendFile later
            // copies them in after the header.
            note.getPageStrokes().writeItf(temp.getAbsolutePath());

            FileOutputStream fileOutputStream = null;
            OutputStreamWriter out = null;
            try {
                // False => rewrite the file.
                // True => append the content to the file.
                fileOutputStream = new FileOutputStream(file, true);
                // The writer encodes with the platform default charset.
                out = new OutputStreamWriter(fileOutputStream);
                writeHeader(out, note);

                // Copy the content of the temporary file to append it to the note.
                appendFile(out, temp);

                // Copy the drawings if it exists.
                if (!note.getDrawings().isEmpty()){
                    writeStrokes(out);
                }

                // Flushing is needed before encryption because the encryptor reads the plain file
                // by path and would otherwise miss text still buffered in the writer.
                out.flush();

                // Encryption of the file
                Encryptor encryptor = new Encryptor(owner.context);

                File encFile = new File(fileName + "/sna_enc_" + GeometryUtils.getDeviceId(owner.context) + "_" + date + ".itf");
                // The plain file is the input and encFile the output.
                encryptor.encryptFile(InkExporter.appKey,file.getAbsolutePath(),encFile.getAbsolutePath());

            } catch (Exception ex) {
                // Any failure in writing, copying or encrypting ends here with only a log line;
                // the deletions and the Wi-Fi check below still run.
                Log.e("InkCollectionManager", "impossible to build the ink file.");
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException ex) {
                    Log.e("InkCollectionManager", "impossible to close the ink file.");
                }
            }

            // Deleting the temporary and plain files leaves only encrypted exports in the folder,
            // which also keeps the total measured by isSmallEnough lower.
            temp.delete();
            file.delete();

            ConnectivityManager cm =(ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo can return null on devices without Wi-Fi, hence the null check below.
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifiNetwork!=null && wifiNetwork.isConnected()) {
                // The device is connected to a Wifi network.
                InkCollectionPreferences.onWifiConnected(owner.context);
            }

        }

        return null;
    }

    private boolean isSmallEnough(File folder) {
        // The limit is 5,000,000 bytes, slightly under 5 MiB (5,242,880).
        return folderSize(folder) < 5000000;
    }

    /**
     * Adds file lengths recursively through subfolders; a folder that does not exist counts as 0.
     */
    private long folderSize(File directory) {
        long length = 0;
        if (directory.exists()) {
            File[] listFiles = directory.listFiles();

            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory())
                    length += folderSize(listFiles[i]);
                else
                    length += listFiles[i].length();
            }
        }
        return length;
    }

    private void appendFile(OutputStreamWriter out, File fileToCopy) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(fileToCopy));
        String line;
        // readLine strips line endings, so each line is rewritten with '\n', and a last line
        // without one gains it.
        while ((line = br.readLine()) != null) {
            out.append(line);
            out.append('\n');
        }

        br.close();
    }

    private void writeStrokes(OutputStreamWriter out) throws IOException {
        out.append("# DRAWINGS ").append("------------------------------------");
        out.append('\n');

        // -1 means no stroke has been seen yet; the first stroke's start time becomes time zero
        // for all drawings.
        int beginTime = -1;

        for (IStroke stroke : (List<IStroke>) note.getDrawings()) {
            if (beginTime == -1) { // Initialize the time of the first stroke
                beginTime = (int) stroke.getStartTime();
            }

            // Example: if the first stroke starts at 1000 and a later one spans 1400 to 1650, the
            // line written is "# timestamps 400 650"; values are truncated to int.
            int startTime = (int) (stroke.getStartTime() - beginTime);
            int endTime = (int) (stroke.getEndTime() - beginTime);

            String subsegments = String.valueOf(startTime)
                    + " " + String.valueOf(endTime);

            out.append("# timestamps ");
            out.append(subsegments);
            out.append('\n');

            out.append("AddStroke");
            out.append('\n');

            // Each point becomes an "x y" line; ys is read at the same index as xs, so it must be
            // at least as long.
            for (int pi = 0; pi < stroke.getXs().length; pi++) {
                out.append(String.valueOf(stroke.getXs()[pi]))
                        .append(' ')
                        .append(String.valueOf(stroke.getYs()[pi]));

                out.append('\n');
            }

        }
    }

    /**
     * Writes comment lines starting with "#" between two dashed rules, describing the app, device,
     * screen, page and OS.
     */
    private void writeHeader(OutputStreamWriter out, InkController note) throws IOException {
        out.write("# ------------------------------------------------------------------\n");

        // Get the application version name.
        String appVersion = "Smart Note v";
        long installTime = -1;

        // If the package lookup fails, the version line keeps only the bare prefix and installTime
        // stays -1, so the install-time line is skipped.
        try {
            appVersion += owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).versionName;
            installTime = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).firstInstallTime;

        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("InkCollectionManager", "Impossible to get the application version name: " + ex.getLocalizedMessage());
        }

        out.write("# " + appVersion + " \n");

        // Get the application first install time.
        if (installTime != -1){
            out.write("# First install time: " + formatInstallTime(installTime) + "\n");
        }

        // Get the unique device id.
        out.write("# Unique id: " + GeometryUtils.getDeviceId(owner.context) + "\n");

        // Get the device screen size.
        Rect pageBounds = PageSizer.getPageBounds();
        out.write("# Device screen size: " + pageBounds.width()
                + " x " + pageBounds.height() + "\n");

        // Get the device page size.
        RectF pageRectF = PageSizer.getPageRectF(owner.context);
        out.write("# Device page size: " + pageRectF.width()
                + " x " + pageRectF.height() + "\n");

        // Get the OS version (API level).
        String osVersion = System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")\n";
        out.write("# OS Version: " + osVersion);
        out.write("# OS API Level: " + Build.VERSION.SDK_INT + "\n");

        // Get the device build.
        out.write("# Device: " + Build.DEVICE+ "\n");
        out.write("# Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")\n");

        // Get the supported languages.
        List<String> rawTexts = new ArrayList<>();
        // Collects each distinct raw text of the note's words in first-seen order; the list prints
        // in the form "[a, b]".
        for (IWord word : (List<IWord>) note.getWords()) {
            if (!rawTexts.contains(word.getRawText())){
                rawTexts.add(word.getRawText());
            }
        }
        out.write("# Languages in the note: " + rawTexts.toString() + "\n");

        out.write("# ------------------------------------------------------------------\n");
    }

    private String formatInstallTime(long installTime) {
        // Turns a millisecond timestamp into "dd-MM-yyyy HH:mm" in the device's default time zone.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.setTimeInMillis(installTime);
        return DateFormat.format("dd-MM-yyyy HH:mm", calendar).toString();
    }
}

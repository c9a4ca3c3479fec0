/*
 * Builds and rewrites zip backups of the app's database and page media. write fills a Backup with
 * the title, password, device model and name, screen size, the listed notebooks and the database
 * version, then streams the meta JSON, the database file and each filtered files-directory file
 * into a new zip. apply rebuilds an existing zip into a temporary file with fresh meta, copies the
 * other entries and renames it over the original. Both share writeMeta and writeFile, and on
 * failure they clean up partial output and wrap the cause in BackupException.
 */
package com.zensatro.notesmobile.controller.backup.archive;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.bean.Backup.BackedUpNotebook;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.controller.backup.json.JsonBackupWriter;
import com.zensatro.notesmobile.exception.BackupException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;

/**
 * Writes zip backups that BackupReader reads: a ".meta" entry (JSON of JsonBackupWriter), the
 * database as "database.db" and the page media files of the files directory by name.
 */
public class BackupWriter
{
    private final Context context;
    private final JsonBackupWriter jsonWriter = new JsonBackupWriter();

    public BackupWriter(Context context)
    {
        this.context = context;
    }

    /**
     * Backs up the database and page files; sections are the notebooks (NotebookHeader) listed in
     * the meta data.
     */
    public Backup write(File backupFile, String title, List sections, String password) throws BackupException
    {
        File database = context.getDatabasePath("notesMobiledata");
        Backup backup = new Backup();
        backup.setDate(new Date());
        backup.setTitle(title);
        backup.setPassword(password);
        backup.setBackupName(Build.MODEL);
        backup.setDeviceName(Build.DEVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        backup.setPreviewRect(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
        List<BackedUpNotebook> notebooks = new ArrayList<BackedUpNotebook>();
        // The casts run before the try, so a section that is not a NotebookHeader throws
        // ClassCastException before the zip is created; the backup file is then neither written
        // nor deleted.
        for (Object section : sections)
        {
            NotebookHeader notebook = (NotebookHeader) section;
            notebooks.add(new BackedUpNotebook(notebook.getName(), notebook.getPageCount(), new Date(notebook.getDate())));
        }
        backup.setNotebooks(notebooks);
        backup.setFile(backupFile);

        ZipOutputStream out = null;
        try
        {
            // The database is opened read-only just to read its schema version for the meta data,
            // and is closed before its file is copied.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            backup.setVersion(db.getVersion());
            db.close();

            out = new ZipOutputStream(new FileOutputStream(backupFile));
            writeMeta(out, backup);
            writeFile(out, "database.db", database);
            File[] pages = context.getFilesDir().listFiles(BackupFilters.backupFilter);
            // listFiles returns null when the directory can't be listed; the empty array then
            // leaves only the meta and database entries.
            for (File page : pages == null ? new File[0] : pages)
            {
                writeFile(out, page.getName(), page);
            }
            out.close();
            // Clearing out after a successful close means the catch only closes a stream that is
            // still open.
            out = null;
            return backup;
        }
        catch (Exception e)
        {
            IOUtils.closeQuietly(out);
            // A failed write deletes the partial zip, so no half-written backup is left behind.
            backupFile.delete();
            throw new BackupException("Error when writing backup.", e);
        }
    }

    /**
     * Rewrites the ".meta" entry of the backup's file from the backup (after a rename); the other
     * entries are copied unchanged.
     */
    public void apply(Backup backup) throws BackupException
    {
        File file = backup.getFile();
        // The copy is built beside the original, for example "notes.zip" becomes "notes.zip.tmp",
        // and replaces it only at the end.
        File temp = new File(file.getPath() + ".tmp");
        ZipFile zipFile = null;
        ZipOutputStream out = null;
        try
        {
            zipFile = new ZipFile(file);
            out = new ZipOutputStream(new FileOutputStream(temp));
            writeMeta(out, backup);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry ze = entries.nextElement();
                // Skipping the old ".meta" keeps a single meta entry; ZipOutputStream rejects a
                // duplicate entry name.
                if (!".meta".equals(ze.getName()))
                {
                    InputStream in = zipFile.getInputStream(ze);
                    // A fresh entry with only the name lets the stream compute the size and
                    // checksum of the recompressed data.
                    out.putNextEntry(new ZipEntry(ze.getName()));
                    IOUtils.copy(in, out);
                    in.close();
                    out.closeEntry();
                }
            }
            out.close();
            out = null;
            zipFile.close();
            zipFile = null;
            if (!temp.renameTo(file))
            {
                // A failed rename becomes an IOException, so the catch deletes the temporary file
                // and the original stays unchanged.
                throw new IOException("Cannot replace " + file);
            }
        }
        catch (Exception e)
        {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(zipFile);
            temp.delete();
            throw new BackupException("Error when writing backup meta data.", e);
        }
    }

    private void writeMeta(ZipOutputStream out, Backup backup) throws IOException, JSONException
    {
        out.putNextEntry(new ZipEntry(".meta"));
        // The JSON is stored as UTF-8 bytes.
        out.write(jsonWriter.write(backup).toString().getBytes("UTF-8"));
        out.closeEntry();
    }

    private void writeFile(ZipOutputStream out, String name, File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            out.putNextEntry(new ZipEntry(name));
            IOUtils.copy(in, out);
            out.closeEntry();
        }
        finally
        {
            // The input closes even when the copy fails; the open zip entry is then left to the
            // caller's cleanup.
            in.close();
        }
    }
}

/*
 * Reads backup archives, which are zip files. readBackup opens the ".meta" entry, parses it as
 * JSON and picks a parser by its "backupVersion" value to build a Backup bound to the file.
 * extractBackup later reopens that file and streams each entry out, writing "database.db" to the
 * given database file and other non-meta entries under the given folder. Both methods turn zip,
 * I/O and JSON failures into backup exceptions and close the stream and archive in finally blocks.
 * The only state is the version-to-parser map filled by the constructor.
 */
package com.zensatro.notesmobile.controller.backup.archive;

import android.util.SparseArray;

import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.controller.backup.json.BackupParser;
import com.zensatro.notesmobile.controller.backup.json.JsonBackupParser;
import com.zensatro.notesmobile.exception.BackupException;
import com.zensatro.notesmobile.exception.BackupRestoreException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupReader
{
    /**
     * Maps a backup format version to the parser for its meta data; only version 2 is registered,
     * so readBackup rejects every other version.
     */
    private final SparseArray<BackupParser> versionReaders = new SparseArray<BackupParser>();

    public BackupReader()
    {
        versionReaders.put(2, new JsonBackupParser());
    }

    public Backup readBackup(File backupFile) throws BackupException
    {
        ZipFile zipFile = null;
        InputStream in = null;
        try
        {
            zipFile = new ZipFile(backupFile);
            ZipEntry metaEntry = zipFile.getEntry(".meta");
            if (metaEntry == null)
            {
                throw new BackupException("No backup meta data was found.");
            }
            in = zipFile.getInputStream(metaEntry);
            String meta = IOUtils.toString(in);

            JSONObject json = new JSONObject(meta);
            if (!json.has("backupVersion"))
            {
                throw new BackupException("No backup version was found.");
            }
            // getInt throws JSONException when the value is not numeric, and the catch below turns
            // that into a BackupException.
            int version = json.getInt("backupVersion");

            // SparseArray.get returns null for an unregistered key, so a meta file with
            // backupVersion 3 ends in "Unknown backup version."
            BackupParser parser = versionReaders.get(version);
            if (parser == null)
            {
                throw new BackupException("Unknown backup version.");
            }

            Backup result = parser.parse(json);
            // Binding the file here is what lets extractBackup reopen the same archive through
            // backup.getFile().
            result.setFile(backupFile);

            return result;
        }
        catch (JSONException e)
        {
            throw new BackupException("Error when reading backup meta data.", e);
        }
        catch (IOException e)
        {
            throw new BackupException("Error when extracting backup meta data.", e);
        }
        finally
        {
            // Runs on success and failure alike; in is still null when the meta entry was missing
            // or the zip could not be opened.
            IOUtils.closeQuietly(in);
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void extractBackup(Backup backup, File databaseFile, File pagesFolder) throws BackupRestoreException
    {
        ZipFile zipFile = null;
        InputStream in = null;
        try
        {
            zipFile = new ZipFile(backup.getFile());
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements())
            {
                ZipEntry ze = entries.nextElement();

                // extract database
                if ("database.db".equals(ze.getName()))
                {
                    in = zipFile.getInputStream(ze);
                    // Overwrites databaseFile; copyStream closes its output but not the entry
                    // stream, so the entry stream is closed here before the next entry reuses in.
                    copyStream(in, databaseFile);
                    IOUtils.closeQuietly(in);
                }
                // ignore meta data
                else if (".meta".equals(ze.getName()))
                {
                    continue;
                }
                // extract the other entries
                else
                {
                    // Entry names are relative paths; with pagesFolder /data/files, an entry
                    // "../x" resolves to /data/x, fails the prefix check below and ends as a
                    // BackupRestoreException.
                    File target = new File(pagesFolder, ze.getName());
                    // reject entries that would be written outside the target folder
                    if (!target.getCanonicalPath().startsWith(pagesFolder.getCanonicalPath() + File.separator))
                    {
                        throw new IOException("Invalid backup entry: " + ze.getName());
                    }
                    in = zipFile.getInputStream(ze);
                    copyStream(in, target);
                    IOUtils.closeQuietly(in);
                }
            }
        }
        catch (ZipException e)
        {
            // ZipException is a subclass of IOException, so this catch only takes zip format
            // errors; both map to the same exception and message.
            throw new BackupRestoreException("Error when extracting backup database.", e);
        }
        catch (IOException e)
        {
            throw new BackupRestoreException("Error when extracting backup database.", e);
        }
        finally
        {
            // If a copy was interrupted, the entry stream is still open here; closing an already
            // closed stream again is harmless.
            IOUtils.closeQuietly(in);
            if (zipFile != null)
            {
                try
                {
                    zipFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Buffers both sides and copies the whole stream into file, creating or truncating it; the
     * output is closed even when copying fails, while the input is left for the caller to close.
     */
    private void copyStream(InputStream in, File file) throws IOException
    {
        InputStream input = new BufferedInputStream(in);
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));

        try
        {
            IOUtils.copy(input, output);
        }
        finally
        {
            output.close();
        }
    }

}

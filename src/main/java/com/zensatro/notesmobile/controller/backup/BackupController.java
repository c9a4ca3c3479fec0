package com.zensatro.notesmobile.controller.backup;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import com.zensatro.notesmobile.NotesMobileApplication;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.Backup;
import com.zensatro.notesmobile.controller.backup.archive.BackupFilters;
import com.zensatro.notesmobile.controller.backup.archive.BackupReader;
import com.zensatro.notesmobile.controller.backup.archive.BackupWriter;
import com.zensatro.notesmobile.exception.BackupCompatibilityException;
import com.zensatro.notesmobile.exception.BackupException;
import com.zensatro.notesmobile.exception.BackupImportException;
import com.zensatro.notesmobile.exception.BackupRestoreException;
import com.zensatro.notesmobile.exception.ExternalStorageException;
import com.zensatro.notesmobile.feature.tar.TarUtils;
import com.zensatro.notesmobile.widget.page.state.PersistantSessionStateController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides functionalities to control backup files.
 * <p>
 * Listeners can be attached to be notified of the controller actions.
 * </p>
 */
public class BackupController
{
    /**
     * Cleared while the controller itself writes, deletes or applies a backup, so the observer
     * does not report those changes to listeners as file events. Every other change in the backup
     * folder is forwarded.
     */
    final AtomicBoolean watching = new AtomicBoolean(true);

    /**
     * Gives names with no colons: year-month-day, a literal T, then hours, minutes and seconds
     * with no separators. Names are unique only per second, so two backups created within the same
     * second get the same file name.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.getDefault());
    private final Context context;
    private final BackupReader reader;
    private final String folderName;
    private final List<BackupListener> listeners;
    private final FileObserver observer;
    private File directory;
    private final FilenameFilter backupFilter = new FilenameFilter()
    {
        @Override
        public boolean accept(final File dir, final String filename)
        {
            // Both user backups and the system backup match, so listBackups also returns the
            // ".system" file.
            return filename.endsWith(".nmb") || filename.equals(".system");
        }
    };

    /**
     * Resolving the backup folder here tries to create it if it is absent. The observer starts at
     * once, on the path resolved at construction.
     */
    public BackupController(Context context)
    {
        this.context = context;
        this.reader = new BackupReader();
        this.folderName = context.getString(R.string.backup_directory_name);

        this.listeners = new CopyOnWriteArrayList<BackupListener>();
        // Events: completed writes, moves into or out of the folder, deletions, and the folder
        // itself being deleted or moved.
        this.observer = new FileObserver(getBackupDirectory().getAbsolutePath(), // dynamic folder
                                         FileObserver.CLOSE_WRITE | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF)
        {
            @Override
            public void onEvent(final int event, final String filename)
            {
                // This runs on the observer's own thread. Each listener re-posts the event to its
                // handler, so listener code never runs here.
                if (watching.get())
                {
                    notifyFileEvent(event);
                }
            }
        };

        this.observer.startWatching();
    }

    /**
     * Resolved lazily, once. Each call tries to create the folder again if it has gone missing
     * since.
     */
    private File getBackupDirectory()
    {
        if (directory == null)
        {
            directory = new File(Environment.getExternalStorageDirectory(), folderName);
        }
        if (!directory.exists())
        {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Registers a {@link BackupListener}.
     * 
     * @param listener
     *            The listener to register.
     */
    public void addListener(final BackupListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Unregisters a {@link BackupListener}.
     * 
     * @param listener
     *            The listener to remove.
     */
    public void removeListener(final BackupListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Each notify method only posts to every listener's handler. The callbacks run later, on the
     * handler's thread.
     */
    private void notifyRestoring(final Backup backup)
    {
        for (final BackupListener listener : listeners)
        {
            listener.postRestoring(backup);
        }
    }

    private void notifyDeleting(final Backup backup)
    {
        for (final BackupListener listener : listeners)
        {
            listener.postDeleting(backup);
        }
    }

    private void notifyCreated(final Backup backup)
    {
        for (final BackupListener listener : listeners)
        {
            listener.postCreated(backup);
        }
    }

    private void notifyRestored(final Backup backup)
    {
        for (final BackupListener listener : listeners)
        {
            listener.postRestored(backup);
        }
    }

    private void notifyFileEvent(final int event)
    {
        for (final BackupListener listener : listeners)
        {
            listener.postFileEvent(event);
        }
    }

    /**
     * Lists the available backups.
     * 
     * @return The backup file list.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     */
    public List<Backup> listBackups() throws ExternalStorageException
    {
        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        final File[] files = getBackupDirectory().listFiles(backupFilter);

        final List<Backup> backups = new ArrayList<Backup>();
        if (files == null)
        {
            return backups;
        }

        // A file that fails to parse is logged and skipped, so one bad archive does not hide the
        // others.
        for (final File file : files)
        {
            try
            {
                // Checked again because a file can be removed between the listing and the read.
                if (file.exists())
                {
                    backups.add(reader.readBackup(file));
                }
            }
            catch (final BackupException e)
            {
                Log.e("BackupController", "Error while reading backup file : " + file.getName(), e);
            }
        }
        return backups;
    }

    /**
     * Deletes a backup.
     * 
     * @param backup
     *            The backup to delete.
     * @return True if the backup was deleted.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     */
    public boolean deleteBackup(final Backup backup) throws ExternalStorageException
    {

        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        final File file = backup.getFile();
        // Listeners are told before the delete and are told even if it fails. The returned flag is
        // the only sign of the outcome.
        notifyDeleting(backup);

        // Prevent notifications to be triggered.
        watching.set(false);
        boolean result = file.delete();
        watching.set(true);
        return result;
    }

    /**
     * Restores the system backup file.
     * 
     * @throws BackupException
     *             If the backup was not correctly read, or restored.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     * @throws FileNotFoundException
     *             In the case where the backup was not found.
     */
    public void restoreSystemBackup() throws BackupException, ExternalStorageException, FileNotFoundException
    {
        // This is the same fixed name that createSystemBackup writes to.
        final File systemFile = new File(getBackupDirectory(), ".system");
        restoreFromFile(systemFile);
    }

    /**
     * Reads and restores a backup from a file.
     * 
     * @param file
     *            The file to restore from.
     * @throws BackupException
     *             If the backup was not correctly read, or restored.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     * @throws FileNotFoundException
     *             In the case where the backup was not found.
     */
    public void restoreFromFile(final File file) throws BackupException, ExternalStorageException, FileNotFoundException
    {
        final Backup backup = reader.readBackup(file);
        restoreBackup(backup);
    }

    /**
     * Restores a backup.
     * 
     * @param backup
     *            The backup to restore.
     * @throws BackupCompatibilityException
     *             If the backup version is not compatible with the application
     *             backup version.
     * @throws BackupRestoreException
     *             If an error occurred during the restoration process.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     * @throws FileNotFoundException
     *             In the case where the backup was not found.
     */
    public void restoreBackup(final Backup backup) throws BackupCompatibilityException, BackupRestoreException, ExternalStorageException, FileNotFoundException
    {
        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        if (!backup.getFile().exists())
        {
            throw new FileNotFoundException();
        }

        // The version is checked before anything is cleared or moved, so an incompatible backup
        // leaves the current data as it was.
        checkVersion(backup);
        // Empties the in-memory caches and moves the filtered entries of the files directory aside
        // to the cache folder before extraction writes into it.
        clearCaches();

        File currentDatabase = context.getDatabasePath("notesMobiledata");
        File backupDatabase = new File(context.getCacheDir(), "backup.db");
        // Moves the current database aside to the cache folder. It is renamed back below, with the
        // files, if extraction fails.
        currentDatabase.renameTo(backupDatabase);

        try
        {
            reader.extractBackup(backup, currentDatabase, context.getFilesDir());
        }
        catch (BackupRestoreException e)
        {
            backupDatabase.renameTo(currentDatabase);
            releaseFilesDirectory(true);
            throw e;
        }
        releaseFilesDirectory(false);

        // Only reached after a successful extraction. On failure the exception propagates and
        // listeners hear nothing.
        notifyRestoring(backup);
    }

    /**
     * Checks if the specified backup file is compatible with the application
     * backup version.
     * 
     * @param file
     * @throws BackupException
     *             If an error occurred while reading the backup file.
     */
    public void checkFileVersion(File file) throws BackupException
    {
        Backup backup = reader.readBackup(file);
        checkVersion(backup);
    }

    /**
     * Checks if the specified backup is compatible with the application backup
     * version.
     * 
     * @param backup
     * @throws BackupCompatibilityException
     *             If the version of the backup doesn't match current version.
     */
    public void checkVersion(Backup backup) throws BackupCompatibilityException
    {
        // Versions up to 9 pass this check. Reading a backup still needs a parser registered for
        // its exact version in BackupReader.
        if (backup.getVersion() > 9)
        {
            throw new BackupCompatibilityException(context.getString(R.string.error_message_backup_version, context.getString(R.string.app_short_name)));
        }
    }

    /**
     * Validates the specified file for an import. This method checks if the
     * file exists and is a valid archive.
     * 
     * @param file
     *            The file to import.
     * @throws BackupImportException
     *             If the file is not a valid archive.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     * @throws FileNotFoundException
     *             In the case where the file was not found.
     */
    public void validateImportFile(File file) throws BackupImportException, ExternalStorageException, FileNotFoundException
    {
        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        if (!file.exists())
        {
            throw new FileNotFoundException();
        }

        // Imports are tar archives checked by TarUtils. Backups read by BackupReader are zip
        // archives.
        if (!TarUtils.isNotesArchive(file.getAbsolutePath()))
        {
            throw new BackupImportException("The file is not a valid archive.");
        }

    }

    /**
     * Imports from the specified file.
     * 
     * @param file
     *            The archive to import.
     * @throws BackupImportException
     *             If the file is not a valid archive.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     * @throws FileNotFoundException
     *             In the case where the file was not found.
     */
    public void importArchive(File file) throws BackupImportException, ExternalStorageException, FileNotFoundException
    {
        validateImportFile(file);

        clearCaches();

        File currentDatabase = context.getDatabasePath("notesMobiledata");
        File backupDatabase = new File(context.getCacheDir(), "backup.db");
        // Same move-aside as in restoreBackup. It is renamed back if no new database takes its place.
        currentDatabase.renameTo(backupDatabase);

        try
        {
            //extract the files
            TarUtils.extractTar(file.getAbsolutePath(), context.getFilesDir().getPath() + File.separator);

            //move the extracted database to the database path
            File freshDatabase = new File(context.getFilesDir(), "notesMobiledata");
            // The archive is expected to hold the database under this name at the root of the files
            // directory.
            freshDatabase.renameTo(context.getDatabasePath("notesMobiledata"));
        }
        catch (IOException e)
        {
            releaseFilesDirectory(true);
            throw new BackupImportException("The archive could not be extracted.");
        }
        finally
        {
            if (!currentDatabase.exists())
            {
                backupDatabase.renameTo(currentDatabase);
            }
        }
        releaseFilesDirectory(false);

        // An import has no Backup object, so listeners receive null in onRestoring.
        notifyRestoring(null);
    }

    private void clearCaches()
    {
        PersistantSessionStateController.getInstance().clearAll();

        NotesMobileApplication.getCacheManager().clear();
        NotesMobileApplication.getThumbnailCache().clear();

        clearFilesDirectory();

    }

    private void clearFilesDirectory()
    {
        File[] filesToDelete = context.getFilesDir().listFiles(BackupFilters.backupFilter);
        File savedFiles = new File(context.getCacheDir(), "backup.files");
        savedFiles.mkdirs();

        for (File f : filesToDelete)
        {
            f.renameTo(new File(savedFiles, f.getName()));
        }
    }

    /**
     * Moves the files set aside by clearFilesDirectory back into the files directory if restore
     * is true, and deletes them otherwise.
     */
    private void releaseFilesDirectory(final boolean restore)
    {
        for (File f : new File(context.getCacheDir(), "backup.files").listFiles())
        {
            if (restore)
            {
                f.renameTo(new File(context.getFilesDir(), f.getName()));
            }
            else
            {
                f.delete();
            }
        }
    }

    /**
     * Creates the system backup.
     * 
     * @throws BackupException
     *             If an error occurred when writing the backup.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     */
    public void createSystemBackup(final List sections) throws BackupException, ExternalStorageException
    {
        // Prevent notifications to be triggered.
        watching.set(false);

        try
        {
            // No file event is raised for the ".system" write. Listeners still receive onCreated from
            // createBackupFile.
            createBackupFile(".system", context.getString(R.string.backup_title_system), sections, null);
        }
        finally
        {
            watching.set(true);
        }
    }

    /**
     * Creates a backup file from the specified sections
     * 
     * @param backupTitle
     *            Title to save into the backup to ease identification.
     * @param sections
     *            The sections to backup.
     * @throws BackupException
     *             If an error occurred when writing the backup.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     */
    public Backup createBackup(final String backupTitle, final List sections) throws BackupException, ExternalStorageException
    {
        // Both callers pass a null password.
        return createBackupFile(newBackupFileName(), backupTitle, sections, null);
    }

    private Backup createBackupFile(final String backupFileName, final String backupTitle, final List sections, final String password) throws BackupException,
            ExternalStorageException
    {
        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        // A new writer is built for each backup.
        final BackupWriter writer = new BackupWriter(context);

        final File backupFile = new File(getBackupDirectory(), backupFileName);

        final Backup backup = writer.write(backupFile, backupTitle, sections, password);

        notifyCreated(backup);
        return backup;
    }

    /**
     * Applies a backup.
     * 
     * @param backup
     *            The backup to apply.
     * @throws BackupException
     *             If an error occurred when applying the backup.
     * @throws ExternalStorageException
     *             If the external storage cannot be read or written.
     */
    public void applyBackup(final Backup backup) throws BackupException, ExternalStorageException
    {
        if (!isExternalStorageMounted())
        {
            throw new ExternalStorageException();
        }

        // Prevent notifications to be triggered.
        watching.set(false);

        try
        {
            final BackupWriter writer = new BackupWriter(context);
            writer.apply(backup);

            // Posted while watching is still off. Changes the apply makes in the backup folder are not
            // reported as file events.
            notifyRestored(backup);
        }
        finally
        {
            watching.set(true);
        }
    }

    private String newBackupFileName()
    {
        return dateFormat.format(new Date()) + ".nmb";
    }

    private boolean isExternalStorageMounted()
    {
        // A read-only mount does not count, since it reports a different state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

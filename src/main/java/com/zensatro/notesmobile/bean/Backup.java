/*
 * Holds the metadata of one backup (date, names, optional password, version, preview size, title,
 * file and a list of notebook entries) and carries it between Android components as a Parcelable.
 * The nested notebook entry is immutable and parcels its name, page count and date as epoch
 * milliseconds. Each Parcelable type rebuilds itself by reading fields in exactly the order its
 * writeToParcel writes them, so the two sides must change together. equals and hashCode cover the
 * same fields, which keeps them consistent. BackupComparator orders backups through hasPassword,
 * isSystemBackup and getDate.
 */
package com.zensatro.notesmobile.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Represents a backup: a list of notebooks along with a {@link Date}, a version number and a title.
 * <ul>
 * <li>The {@link Date} is used for sorting.
 * <li>A {@link Backup} refers to a list of notebooks.
 * </ul>
 */
public class Backup implements Parcelable {

    /**
     * Represents a backed up notebook with a {@link Date}, a page count and a title.
     */
    public static class BackedUpNotebook implements Parcelable {
        /**
         * Each field is final and set once, either from the constructor arguments or from a
         * parcel.
         */
        private final String notebookName;
        private final int pageCount;
        private final Date date;

        public BackedUpNotebook(String name, int count, Date date) {
            super();
            notebookName = name;
            pageCount = count;
            this.date = date;
        }

        /**
         * The parcel framework finds this creator by its field name and uses the package-private
         * parcel constructor to rebuild entries.
         */
        public static final Creator CREATOR = new Creator() {

            @Override
            public BackedUpNotebook createFromParcel(Parcel source) {
                return new BackedUpNotebook(source);
            }

            @Override
            public BackedUpNotebook[] newArray(int size) {
                return new BackedUpNotebook[size];
            }
        };

        /**
         * Reads name, page count and then the date as milliseconds, the same order writeToParcel
         * uses.
         */
        BackedUpNotebook(Parcel source) {
            super();
            notebookName = source.readString();
            pageCount = source.readInt();
            date = new Date(source.readLong());
        }

        public String getNotebookName() {
            return notebookName;
        }

        public int getPageCount() {
            return pageCount;
        }

        public Date getDate() {
            return date;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(notebookName);
            dest.writeInt(pageCount);
            // The date must be non-null here, because getTime is called on it; it is rebuilt on
            // the other side with new Date(long).
            dest.writeLong(date.getTime());
        }

    }

    /**
     * Rebuilds a Backup from the values written by writeToParcel, through the package-private
     * parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Backup createFromParcel(Parcel source) {
            return new Backup(source);
        }

        @Override
        public Backup[] newArray(int size) {
            return new Backup[size];
        }
    };

    /**
     * The {@link Date}, used for sorting comparisons.
     */
    private Date date;
    private String backupName;
    private String deviceName;
    /**
     * The backup password, if any.
     */
    private String password;
    private int version;
    /**
     * Only the width and height of this rect survive parceling; its position is dropped.
     */
    private Rect previewRect;
    private String title;
    /**
     * The notebooks contained in the backup.
     */
    private List notebooks;
    /**
     * The backup file; the system backup is recognized by its name.
     */
    private File file;

    /**
     * Leaves every field null or zero, so date, previewRect, file and notebooks must be set before
     * writeToParcel or toString, which dereference them.
     */
    public Backup() {
    }

    /**
     * An internal constructor that should be used by the parcel creator only.
     */
    Backup(Parcel source) {
        super();
        date = new Date(source.readLong());
        backupName = source.readString();
        deviceName = source.readString();
        password = source.readString();
        version = source.readInt();
        // Arguments are evaluated left to right, so width is read before height, and the rect is
        // rebuilt at the origin: left 10, top 20, right 110, bottom 70 comes back as (0, 0, 100,
        // 50).
        previewRect = new Rect(0, 0, source.readInt(), source.readInt());
        title = source.readString();
        // The file is rebuilt from the absolute path that writeToParcel stored.
        file = new File(source.readString());
        // The nested class's loader lets the framework find BackedUpNotebook's CREATOR for each
        // element; the list read back is an ArrayList.
        notebooks = source.readArrayList(BackedUpNotebook.class.getClassLoader());
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public void setPreviewRect(Rect previewRect) {
        this.previewRect = previewRect;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List getNotebooks() {
        return notebooks;
    }

    public void setNotebooks(List notebooks) {
        this.notebooks = notebooks;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Any non-null password counts as set; BackupComparator uses this to put such backups first.
     */
    public boolean hasPassword() {
        return password != null;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only the file name is compared, so a file named .system in any directory qualifies; file
     * must be set before this is called.
     */
    public boolean isSystemBackup() {
        return file.getName().equals(".system");
    }

    /**
     * Combines the fields with the usual multiply-by-31 scheme, using 0 for each null field, over
     * the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + version;
        result = prime * result + ((date == null) ? 0 : date.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((deviceName == null) ? 0 : deviceName.hashCode());
        result = prime * result + ((backupName == null) ? 0 : backupName.hashCode());
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        result = prime * result + ((notebooks == null) ? 0 : notebooks.hashCode());
        result = prime * result + ((previewRect == null) ? 0 : previewRect.hashCode());
        result = prime * result + ((password != null ? password.hashCode() : 0));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof also accepts subclasses, and any two objects whose compared fields all match
        // are equal.
        if (!(obj instanceof Backup))
            return false;
        Backup other = (Backup) obj;
        if (version != other.version)
            return false;
        if (date == null) {
            if (other.date != null)
                return false;
        } else if (!date.equals(other.date))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (deviceName == null) {
            if (other.deviceName != null)
                return false;
        } else if (!deviceName.equals(other.deviceName))
            return false;
        if (backupName == null) {
            if (other.backupName != null)
                return false;
        } else if (!backupName.equals(other.backupName))
            return false;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        if (notebooks == null) {
            if (other.notebooks != null)
                return false;
        } else if (!notebooks.equals(other.notebooks))
            return false;
        if (previewRect == null) {
            if (other.previewRect != null)
                return false;
        } else if (!previewRect.equals(other.previewRect))
            return false;

        if (password == null) {
            if (other.password != null)
                return false;
        } else if (!password.equals(other.password))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "[" + date.toString() + ";" + title + ";" + file.getName() + ";" + notebooks.size()
                + " notebooks]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order in Backup(Parcel): date, backup name, device name,
        // password, version, width, height, title, path, notebooks.
        dest.writeLong(date.getTime());
        dest.writeString(backupName);
        dest.writeString(deviceName);
        dest.writeString(password);
        dest.writeInt(version);
        // Only the size of previewRect is written, as two ints.
        dest.writeInt(previewRect.width());
        dest.writeInt(previewRect.height());
        dest.writeString(title);
        dest.writeString(file.getAbsolutePath());
        // writeList parcels each BackedUpNotebook through its own writeToParcel.
        dest.writeList(notebooks);
    }

}

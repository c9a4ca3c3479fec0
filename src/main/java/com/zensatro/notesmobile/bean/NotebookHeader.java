/*
 * Describes one notebook (id, name, page count, background, date as epoch milliseconds, and locked
 * and favorite flags) and passes it between Android components as a Parcelable. The parcel
 * constructor delegates to readFromParcel, which reads fields in the same order writeToParcel
 * writes them, with both booleans sent as ints. The page-count helpers change the stored count by
 * plain addition and subtraction.
 */
package com.zensatro.notesmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Locale;

public class NotebookHeader implements Parcelable {
    private long id;
    private String name;
    private int pageCount;
    private int background;
    private long date;
    private boolean locked;
    private boolean favorite;

    /**
     * Delegates to readFromParcel, whose order must mirror writeToParcel.
     */
    NotebookHeader(Parcel source) {
        super();
        readFromParcel(source);
    }

    public NotebookHeader() {
        super();
    }

    /**
     * Id starts at 0 and favorite at false; the caller supplies every other field.
     */
    public NotebookHeader(String name, int background, boolean locked, int pageCount, long date) {
        super();
        this.id = 0;
        this.date = date;
        this.name = name;
        this.pageCount = pageCount;
        this.background = background;
        this.locked = locked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(pageCount);
        dest.writeInt(background);
        dest.writeLong(date);
        // Booleans travel as ints, 1 for true and 0 for false; readFromParcel treats only 1 as
        // true.
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
    }

    private void readFromParcel(Parcel source) {
        id = source.readLong();
        name = source.readString();
        pageCount = source.readInt();
        background = source.readInt();
        date = source.readLong();
        locked = 1 == source.readInt();
        favorite = 1 == source.readInt();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public NotebookHeader createFromParcel(Parcel source) {
            return new NotebookHeader(source);
        }

        @Override
        public NotebookHeader[] newArray(int size) {
            return new NotebookHeader[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void addPage() {
        this.pageCount++;
    }

    public void addPages(int count) {
        pageCount += count;
    }

    public void removePages(int count) {
        // Subtracts with no floor: a count of 3 minus 5 becomes -2.
        pageCount -= count;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the number formatting independent of the device locale. The
        // trailing hex value is Object's hashCode, because this class does not override it, so it
        // tells apart instances with equal fields.
        return String.format(Locale.ENGLISH, "[%d, %s, %d pages, background %d, %s, %s]", id, name, pageCount,
                background, new Date(date).toString(), Integer.toHexString(hashCode()));
    }
}

/*
 * Image item that records a creation time, a source path and a media id. setBitmap keeps the
 * bitmap and sizes the extent to its pixel dimensions, which the base class then maps through its
 * transforms. Only timestamp, path and media id are serialized here; the bitmap is not written and
 * has to be attached again after reading.
 */
package com.zensatro.appFramework.model.item;

import android.graphics.Bitmap;

import com.zensatro.appFramework.InkSegments;
import com.zensatro.appFramework.api.model.item.MediaItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class MediaItemAndroid extends ItemAndroid implements
        MediaItem {

    protected long   mTimestamp;
    protected String mBitmapFilePath;
    protected long   mMediaId;
    protected Bitmap mBitmap;

    public MediaItemAndroid(long id) {
        super(id);
        // Creation time is taken once at construction and later replaced only by a read.
        this.mTimestamp = InkSegments.currentMillis();
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        float l = mBitmap.getWidth();
        float t = mBitmap.getHeight();
        // The extent starts at the origin with the bitmap size, so a 640x480 bitmap gives
        // (0,0,640,480) before any transform.
        mLocation.set(0, 0, l, t);
    }

    private static final long serialVersionUID = 7929340864051180214L;

    @Override
    public long getCreatedTime() {
        return mTimestamp;
    }

    @Override
    public boolean isMedia() {
        return true;
    }

    @Override
    public MediaItem asMedia() {
        return this;
    }

    @Override
    public String getSource() {
        return mBitmapFilePath;
    }

    @Override
    public void setSource(String path) {
        this.mBitmapFilePath = path;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        s.writeLong(mTimestamp);
        // writeUTF needs a non-null string, so the source path has to be set before the item is
        // serialized.
        s.writeUTF(mBitmapFilePath);
        s.writeLong(mMediaId);
    }

    private void readObject(ObjectInputStream s) throws IOException {
        // Reads in the same order writeObject writes: timestamp, path, media id.
        mTimestamp = s.readLong();
        mBitmapFilePath = s.readUTF();
        mMediaId = s.readLong();
    }

    @Override
    public String toString() {
        String result = "";
        result += "*** MediaItemAndroid\n";
        result += super.toString();
        // The millisecond timestamp is shown as a Date for readability.
        result += "Timestamp: " + new Date(mTimestamp) + "\n";
        result += "BitmapLocation: " + mBitmapFilePath + "\n";
        result += "MediaId: " + mMediaId + "\n";
        return result;
    }

}

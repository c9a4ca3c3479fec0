/*
 * Rewrites every stored page blob in the pages table into a new layout. Each row is deserialized
 * into items and a uuid-to-index map, then every item is moved by a device matrix that maps screen
 * pixels to tenths of a millimetre. The row is then serialized again with the page bounds and
 * media sources in front and written back. The fields pageWidth, pageHeight and transform are
 * shared by upgrade() and the helpers, so upgrade() must set them before serializePage or
 * transformItems run. The static FormatVersion.version and SharedRegistry.store are set around the
 * per-row work.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zensatro.appFramework.FontScaler;
import com.zensatro.appFramework.SharedRegistry;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.appFramework.model.item.ItemFactoryAndroid;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.widget.page.paper.CoverPage;
import com.zensatro.notesmobile.widget.page.paper.GridPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUpgraderV3toV4 implements Upgrader {
    /**
     * Page size in pixels, set at the start of upgrade() and written as the first two floats of
     * every serialized page.
     */
    private float pageWidth;
    private float pageHeight;
    /**
     * Scratch matrix reused for each media item in transformItems, so no new Matrix is made per
     * item.
     */
    private Matrix transform;
    
    @Override
    public void upgrade(final Context context, final SQLiteDatabase db) {
        // Page size computed from the display configuration.
        final Rect pageBounds = LegacyWindowLayout.computeBounds(context);
        // The Rect from computeBounds starts at 0,0, so right and bottom are the width and height.
        pageWidth = pageBounds.right;
        pageHeight = pageBounds.bottom;
        transform = new Matrix();

        @SuppressWarnings("deprecation")
        final Map<String, Integer> pageIdentifiers = new HashMap<String, Integer>();
        final List<Item> content = new ArrayList<Item>();
        
        // Old sizes and metrics.
        final FontScaler fontScaler = new FontScaler(context);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 25.4 millimetres per inch turns dpi into pixels per millimetre, for example xdpi 254
        // gives 10.
        final float pixelsPerMillimeterX = metrics.xdpi / 25.4f;
        final float pixelsPerMillimeterY = metrics.ydpi / 25.4f;

        final Matrix deviceTransform = new Matrix();
        deviceTransform.setScale(1.0f, 0.8f);                                                    // flatten vertically
        deviceTransform.postScale(1.0f / pixelsPerMillimeterX, 1.00f / pixelsPerMillimeterY);     // pixels -> millimetres
        deviceTransform.postTranslate(0.0f, 4.0f);                                               // shift down
        // Traced with 10 px/mm: the pixel point (100,100) becomes (100,80), then (10,8) mm, then
        // (10,12) mm, then (100,120), that is tenths of a millimetre.
        deviceTransform.postScale(10.0f, 10.0f);
        
        final ItemFactoryAndroid factory = new ItemFactoryAndroid(context);

        // Built once and reused for measuring text on every row: the cover view for page index 0
        // and the grid view for all others.
        final GridPage gridPageView = new GridPage(context, 1, 0, pageWidth, pageHeight);
        final CoverPage coverPageView = new CoverPage(context, 0, pageWidth, pageHeight);
        
        final Cursor cursor = queryPages(db);
        // A null cursor means the query failed; then no row is touched and FormatVersion.version
        // is left unchanged.
        if (cursor != null) {
            FormatVersion.version = 4;
            while (cursor.moveToNext()) {
                // Column indexes 0, 1 and 2 follow the projection order in queryPages.
                final long notebookId = cursor.getLong(0);
                final int pageIndex = cursor.getInt(1);

                final byte[] data = cursor.getBlob(2);
                if (data == null) {
                    continue;
                }
                deserializePage(factory, data, pageIdentifiers, content);
                final ViewTransform pageView = (pageIndex == 0) ? coverPageView : gridPageView;
                transformItems(context, fontScaler, pageView, content, deviceTransform);

                // The current page's map is exposed through SharedRegistry.store only while
                // serializing, and reset to null before the next row.
                SharedRegistry.store = pageIdentifiers;
                final byte[] updatedData = serializePage(pageIdentifiers, content);
                SharedRegistry.store = null;
                // If serialization failed, updatedData is null and that null is what gets stored.
                updatePageData(db, notebookId, pageIndex, updatedData);
                
                pageIdentifiers.clear();
                content.clear();
            }
            cursor.close();
            // Set only after every row has been processed.
            FormatVersion.version = 5;
        }
    }

    private void updatePageData(final SQLiteDatabase db, final long notebookId, final int pageIndex,
            final byte[] data) {
        final ContentValues values = new ContentValues();
        values.put("data", data);
        try {
            // The where clause is built from the two numeric keys, so exactly the row just read is
            // matched. On SQLException the error is logged and the row keeps its old data.
            db.update(
                    "pages",
                    values,
                    "notebookId=" + notebookId + " AND pageIndex=" + pageIndex, null);
        } catch (final SQLException e) {
            Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
        }
        values.clear();
    }

    private void transformItems(final Context context, final FontScaler fontScaler, final ViewTransform pageView,
            final List<Item> content, final Matrix deviceTransform) {

        for (final Item item : content) {
            if (item.isTextBlock()) {
                final TextBlockItem media = item.asTextBlock();
                // Text width is measured on the untransformed text before transform() moves it.
                // The measured width is then divided by 10 and passed to initFromSegment together
                // with the item's own segment, font, indices, label and time.
                for (final TextItem textItem : (List<TextItem>) media.getTextItems()) {
                    final Typeface typeface = DataBaseUpgraderV2toV3.loadTypeface(context, textItem.getFontName());
                    final float width = DataBaseUpgraderV2toV3
                            .measureText(pageView, fontScaler, textItem.getText(), textItem.getFontName());
                    textItem.transform(deviceTransform);
                    textItem.initFromSegment(textItem.getSegment(), null, textItem.getFontName(), typeface, textItem.getStartIndex(), textItem.getLabel(),
                            width / 10.0f, textItem.getEndIndex(), textItem.getUpdatedTime());
                }
                media.clearText();
            } else if (item.isMedia()) {
                // setConcat gives deviceTransform × item matrix, so the item's own matrix applies
                // first and the device mapping after it; the combined matrix is what the item is
                // transformed by.
                transform.setConcat(deviceTransform, item.getTransform());
                item.transform(transform);
            } else {
                // Items that are neither text blocks nor media get the device matrix alone.
                item.transform(deviceTransform);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private byte[] serializePage(final Map<String, Integer> pageIdentifiers, final List<Item> content) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        ObjectOutputStream objectOutput = null;

        byte[] data;
        try {
            objectOutput = new ObjectOutputStream(output);
            // Writing page bounds:
            objectOutput.writeFloat(pageWidth);
            objectOutput.writeFloat(pageHeight);
            // Writing Media item uuids:
            int mediaUuidCount = 0;
            // The media count is written before the sources, so this first pass counts the media
            // items and the second pass writes each item's source.
            for (final Item item : content) {
                if (item.isMedia()) {
                    mediaUuidCount++;
                }
            }
            objectOutput.writeInt(mediaUuidCount);
            for (final Item item : content) {
                if (item.isMedia()) {
                    objectOutput.writeUTF(item.asMedia().getSource());
                }
            }
            // Writing page items:
            objectOutput.writeInt(content.size());
            // Layout after the bounds: media count and sources, then item count and items, then
            // map size and key/int pairs. deserializePage reads the older layout, which has no
            // bounds.
            for (final Item item : content) {
                objectOutput.writeObject(item);
            }
            // Writing uuid mapping:
            objectOutput.writeInt(pageIdentifiers.size());
            for (final Map.Entry<String, Integer> entry : pageIdentifiers.entrySet()) {
                objectOutput.writeUTF(entry.getKey());
                objectOutput.writeInt(entry.getValue());
            }
            // Closing flushes the ObjectOutputStream buffer into output, so toByteArray must come
            // after it.
            objectOutput.close();
            data = output.toByteArray();
        } catch (final IOException e) {
            Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
            // Returns null on any IOException, after a best-effort close.
            data = null;
            if (objectOutput != null) {
                try {
                    objectOutput.close();
                } catch (final IOException e1) {
                    Log.e("DataBaseUpgraderV3toV4", e1.getMessage(), e1);
                }
            }
        }

        return data;
    }

    @SuppressWarnings("deprecation")
    private static void deserializePage(final ItemFactory factory, final byte[] data,
            final Map<String, Integer> pageIdentifiers, final List<Item> content) {
        final ByteArrayInputStream input = new ByteArrayInputStream(data);
        ObjectInputStream objectInput = null;
        try {
            objectInput = new ObjectInputStream(input);
            // Reading media records:
            int n = objectInput.readInt();
            // The stored media strings are read only to advance the stream and are then discarded;
            // serializePage rebuilds them from the items.
            while (n-- > 0) {
                objectInput.readUTF();
            }
            // Reading page items:
            n = objectInput.readInt();
            while (n-- > 0) {
                content.add((Item) objectInput.readObject());
            }
            // Reading uuid mapping:
            n = objectInput.readInt();
            while (n-- > 0) {
                final String uuid = objectInput.readUTF();
                final int index = objectInput.readInt();
                pageIdentifiers.put(uuid, index);
            }
            // Each item is linked through the factory once the mapping is known, which names the
            // languages of its text.
            factory.restore(pageIdentifiers);
            for (final Item item : content) {
                factory.link(item, null);
            }
            factory.restore(null);
            objectInput.close();
        } catch (final ClassNotFoundException e) {
            // Exceptions are logged, and content and pageIdentifiers keep whatever was read before
            // the failure.
            Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
        } catch (final IOException e) {
            Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
        }
        // This close also runs when reading threw after the stream was opened; on success the
        // stream is closed a second time here.
        if (objectInput != null) {
            try {
                objectInput.close();
            } catch (final IOException e) {
                Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null when the query throws, and the caller treats that as nothing to upgrade.
     */
    protected static Cursor queryPages(final SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(false, "pages", new String[] { "notebookId", "pageIndex",
                    "data" }, null, null, null, null, null, null);
        } catch (final SQLException e) {
            Log.e("DataBaseUpgraderV3toV4", e.getMessage(), e);
        }
        return cursor;
    }
}

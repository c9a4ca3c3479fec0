/*
 * Rebuilds the search table from page contents and rewrites every page blob from one item format
 * version to another. upgrade makes sure all tables, views and indexes exist, empties search, then
 * for each page with data reads its items with FormatVersion.version at 5, writes them back with
 * it at 6, and adds one pending search row per distinct text label found. The static
 * FormatVersion.version is set to 9 between those steps and after the loop, even when an exception
 * ends the loop.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;

import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.appFramework.model.item.ItemFactoryAndroid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchIndexMigration implements Upgrader {

    @Override
    public void upgrade(Context context, SQLiteDatabase db) throws IOException, ClassNotFoundException {
        db.execSQL("CREATE TABLE IF NOT EXISTS allnotebooks(_id INTEGER PRIMARY KEY AUTOINCREMENT, notebookName TEXT NOT NULL, backgroundId INTEGER NOT NULL, backgroundMargin INTEGER NOT NULL, pageCount INTEGER NOT NULL, notebookModificationdate INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pages(_id_page INTEGER PRIMARY KEY AUTOINCREMENT, pageModificationdate INTEGER, pagePosition INTEGER, notebookId INTEGER REFERENCES allnotebooks ON DELETE CASCADE, data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS media(_id_media INTEGER PRIMARY KEY AUTOINCREMENT, media_page_id INTEGER REFERENCES pages ON DELETE CASCADE, media_id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS search(searchPageId INTEGER REFERENCES pages ON DELETE CASCADE, searchLang TEXT NOT NULL, searchPending INTEGER NOT NULL, searchIndex BLOB)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(notebookId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(pagePosition)");
        db.execSQL("CREATE VIEW IF NOT EXISTS pagesView AS SELECT _id_page,notebookId,notebookName,backgroundId,backgroundMargin,pageCount,notebookModificationdate,pagePosition,pageModificationdate,data FROM allnotebooks,pages WHERE notebookId=_id");
        db.execSQL("CREATE VIEW IF NOT EXISTS searchView AS SELECT notebookId, _id_page, searchPageId, pagePosition, pageModificationdate, searchPending, searchLang, searchIndex FROM pages, search WHERE _id_page = searchPageId");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(notebookId)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(pagePosition)");

        //Clear and fill table search
        db.execSQL("DELETE FROM search");
        // Filled with the page size read from each blob and reused at once for its rewrite.
        PointF pageSize = new PointF();
        ItemFactoryAndroid itemFactory = new ItemFactoryAndroid(context);
        List<String> locales = new ArrayList<String>();
        List<Item> items = new ArrayList<Item>();
        Cursor cursor = queryPages(db);
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                long pageId = cursor.getLong(0);
                byte[] data = cursor.getBlob(1);
                // A page with no data is left untouched and gets no search row.
                if (data != null) {
                    deserializeItems(itemFactory, data, locales, items, pageSize);
                    data = serializeItems(pageSize.x, pageSize.y, items);
                    updatePageData(db, pageId, data);
                    for (String locale : locales) {
                        insertSearchEntry(db, pageId, locale);
                    }
                    // Clearing sits inside the check because only pages with data fill these
                    // lists.
                    locales.clear();
                    items.clear();
                }
            }
            } finally {
                // The cursor is closed and the version reset to 9 even when reading or writing a
                // page throws.
                cursor.close();
                FormatVersion.version = 9;
            }
        }
    }

    /**
     * Column 0 is _id_page and column 1 is data.
     */
    protected static Cursor queryPages(SQLiteDatabase db) {
        return db.query(false, "pages", new String[]{"_id_page", "data"}, null, null, null, null, null, null);
    }

    /**
     * Only the blob changes; pageModificationdate is left unchanged.
     */
    private static void updatePageData(SQLiteDatabase db, long pageId, byte[] data) {
        ContentValues content = new ContentValues();
        content.put("data", data);
        db.update("pages", content, "_id_page=" + pageId, null);
        content.clear();
    }

    private static void insertSearchEntry(SQLiteDatabase db, long pageId, String locale) {
        ContentValues content = new ContentValues();
        content.put("searchPageId", Long.valueOf(pageId));
        content.put("searchLang", locale);
        content.put("searchPending", Integer.valueOf(1));
        content.putNull("searchIndex");
        db.insert("search", null, content);
        content.clear();
    }

    /**
     * The blob is written with the version at 6: width, height, item count, then each item.
     */
    private static byte[] serializeItems(float width, float height, List<Item> items) throws IOException {
        //Format version reset
        FormatVersion.version = 6;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeFloat(width);
        oos.writeFloat(height);
        oos.writeInt(items.size());
        for (Item item : items) {
            oos.writeObject(item);
        }
        oos.close();
        //Format version reset
        FormatVersion.version = 9;
        return baos.toByteArray();
    }

    /**
     * Unlike the older format there is no skipped string list and no translation table: width,
     * height and then the counted items.
     */
    private static void deserializeItems(ItemFactory imf, byte[] buffer, List<String> locales, List<Item> items, PointF pageSize) throws IOException, ClassNotFoundException {
        //Format version reset
        FormatVersion.version = 5;
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        pageSize.x = ois.readFloat();
        pageSize.y = ois.readFloat();

        for (int n = ois.readInt(); n > 0; n--) {
            Item item = (Item) ois.readObject();
            imf.link(item, null);
            items.add(item);

            if (item.isTextBlock()) {
                for (TextItem ri : (List<TextItem>) item.asTextBlock().getTextItems()) {
                    String locale = ri.getLabel();
                    // Labels become search languages once each, skipping null and "Alien": labels
                    // "en_US", "en_US", "Alien" and null give just "en_US".
                    if (locale != null && !locale.equals("Alien") && !locales.contains(locale)) {
                        locales.add(locale);
                    }
                }
            }
        }
        ois.close();
        //Format version reset
        FormatVersion.version = 9;
    }
}

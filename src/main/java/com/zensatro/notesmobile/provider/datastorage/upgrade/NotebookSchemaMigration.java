/*
 * Migrates the notebook database to a set of allnotebooks, pages, media and search tables and
 * rewrites every page's stored items into a new blob format. upgrade first deletes old non-PNG
 * files, copies the renamed old tables into the new ones, then walks each page: it reads items
 * under format version 4, scales their geometry by 10, turns text on each notebook's first page
 * into the notebook name, lays out text blocks, writes the blob back under version 5, and records
 * media and pending search rows. Later passes shift page positions, fill page gaps and give blank
 * or duplicate notebook names numbered suffixes.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.zensatro.appFramework.api.model.VOPoint;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.layout.LayoutStrategy;
import com.zensatro.appFramework.layout.PageLayouter;
import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.appFramework.model.item.ItemFactoryAndroid;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.util.InClauseBuilder;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.page.paper.GridPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Upgrades <code>allnotebooks</code> and <code>pages</code> tables.
 */
public class NotebookSchemaMigration implements Upgrader {

    /**
     * The order matters: the old tables are renamed before new tables take the same names, their
     * rows are copied, and only then are they dropped; the per-page pass that follows reads the
     * copied rows, and the clean-up passes read the result of that pass.
     */
    @Override
    public void upgrade(Context context, SQLiteDatabase db) throws IOException, ClassNotFoundException {
        //Delete all the files of the previous storage structure except images.
        clearNonImageFiles(context);

        db.execSQL("ALTER TABLE allnotebooks RENAME TO allnotebooks_backup");
        db.execSQL("ALTER TABLE pages RENAME TO pages_backup");
        // Renaming the table keeps its index, so the old idx_pages is dropped to free that name
        // for the new pages table.
        db.execSQL("DROP INDEX IF EXISTS idx_pages");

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

        long timestamp = System.currentTimeMillis();
        // pageCount comes from lastReadPage+1, so lastReadPage 4 gives 5 pages. Every notebook
        // gets the migration time as its modification date; the read-only flag comes with version 7.
        db.execSQL("INSERT INTO allnotebooks(_id,notebookName,notebookModificationdate,backgroundId,backgroundMargin,pageCount) SELECT _id,notebookName," + timestamp + ",backgroundId,backgroundMargin,lastReadPage+1 FROM allnotebooks_backup");

        // Because the notebook copy above keeps each old _id, the copied notebookId values still
        // point at the right notebooks; _id_page values are assigned fresh, and
        // pageModificationdate stays null until the page is rewritten below.
        db.execSQL("INSERT INTO pages(notebookId,pagePosition,data) SELECT notebookId,pageIndex,data FROM pages_backup");

        db.execSQL("DROP TABLE allnotebooks_backup");
        db.execSQL("DROP TABLE pages_backup");

        //Rearrange items in new format.
        RectF rect = PageSizer.getPageRectF(context);
        ItemFactoryAndroid itemFactory = new ItemFactoryAndroid(context);
        // The grid page is sized from PageSizer's page rect, and the same width and height are
        // written into every rewritten blob.
        GridPage gridPage = new GridPage(context, 1, 0, rect.width(), rect.height());
        LayoutStrategy pageLayouter = new PageLayouter();
        pageLayouter.setBlock(itemFactory);
        pageLayouter.setConfig(gridPage);
        // Both collections are reused for every page and filled by deserializeItems, which
        // appends, so they are cleared at the end of each iteration.
        Map<String, Integer> translation = new HashMap<String, Integer>();
        List<Item> items = new ArrayList<Item>();
        Cursor cursor = queryPages(db);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long notebookId = cursor.getLong(0);
                long pageId = cursor.getLong(1);
                int position = cursor.getInt(2);

                byte[] data = cursor.getBlob(3);
                // FormatVersion.version is shared static state: the old blob is read with it at 4,
                // and everything after, including serializeItems, runs with it at 5.
                FormatVersion.version = 4;
                if (data != null)
                    deserializeItems(itemFactory, data, translation, items);
                FormatVersion.version = 5;

                // Every text block on a notebook's first page is removed and used as its name, and
                // each rename overwrites the last, so blocks "Trip" then "Plan" leave the notebook
                // named "Plan".
                if (position == 0) {
                    //Scan the first page for notebook name
                    for (Iterator<Item> iter = items.iterator(); iter.hasNext(); ) {
                        Item item = iter.next();
                        if (item.isTextBlock()) {
                            iter.remove();
                            renameNotebook(db, notebookId, item.asTextBlock().getText());
                        }
                    }
                }

                // A page left with no items, such as a first page that held only title text, is
                // deleted instead of being stored empty.
                if (items.isEmpty()) {
                    deletePage(db, pageId);
                } else {
                    submitItems(pageLayouter, items);
                    data = serializeItems(rect.width(), rect.height(), translation, items);
                    updatePageData(db, notebookId, pageId, data);

                    //Update media IDs
                    for (Item item : items) {
                        if (item.isMedia()) {
                            insertMedia(db, pageId, item.asMedia().getSource());
                        }
                    }

                    // The first page is kept out of search; each language key read into
                    // translation from the old blob becomes one pending search row for this page.
                    if (position != 0) {
                        //Mark the page as pending for search indexing
                        for (String language : translation.keySet()) {
                            insertSearchEntry(db, pageId, language);
                        }
                    }
                }

                translation.clear();
                items.clear();
            }
            cursor.close();
        }

        //Decrement page counts and page positions of notebooks that have a page at position 0
        shiftPagePositions(db);

        //Fill possible gaps in page sequences
        addMissingPages(db);

        //Find notebooks without a name and give them a default name
        cursor = queryUntitledNotebooks(db);
        // The rank counts across all untitled notebooks in cursor order, so three untitled
        // notebooks get the localized name followed by 1, 2 and 3.
        if (cursor != null) {
            String name = context.getString(R.string.Notebook);
            int rank = 1;
            while (cursor.moveToNext()) {
                renameNotebook(db, cursor.getLong(0), name + " " + rank);
                rank++;
            }
            cursor.close();
        }

        // This runs last, so names set in every earlier step, the default ones included, take part
        // in the duplicate check.
        renameDuplicateNotebooks(db);
    }

    /**
     * Only the top level of the app's files directory is scanned, so a PNG is kept only there; a
     * directory is deleted with everything in it, PNGs included.
     */
    private static void clearNonImageFiles(Context context) {
        context.getExternalFilesDir(null);
        for (File file : context.getFilesDir().listFiles()) {
            if (!file.exists()) {
                continue;
            }
            //Keep the image files.
            if (file.getName().endsWith(".png")){
                continue;
            }
            //Deletes all other files and folders recursively
            if (!file.isDirectory()) {
                file.delete();
            } else {
                deleteRecursively(file);
            }
        }
    }

    /**
     * The result is dir.delete() of the top directory; failures on children are not checked, and
     * if listFiles returns null it returns true without deleting dir.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }

    /**
     * Only the text blocks go to the layouter; strokes and media keep the positions they got from
     * scaleItem.
     */
    private void submitItems(LayoutStrategy pageLayouter, List<Item> items) {
        List mediaItems = new ArrayList(items.size());
        for (Item item : items) {
            if (item.isTextBlock()) {
                mediaItems.add(item.asTextBlock());
            }
        }
        pageLayouter.layout(mediaItems);
    }

    /**
     * This runs after the per-page pass, so a first page deleted there because it held only text
     * is no longer at position 0, and its notebook is not shifted.
     */
    private static void shiftPagePositions(SQLiteDatabase db) {
        Cursor cursor = db.query(false, "pages", new String[]{"notebookId"}, "pagePosition=0", null, null, null, null, null);
        List<Long> notebookIds = new ArrayList<Long>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                notebookIds.add(cursor.getLong(0));
            }
            cursor.close();
        }
        String whereClause;

        whereClause = InClauseBuilder.build("_id", notebookIds);
        // The same id list filters both updates, so a notebook whose first page survived loses one
        // from pageCount and its pages move down one place, e.g. positions 1 and 2 become 0 and 1.
        db.execSQL("UPDATE allnotebooks SET pageCount=pageCount-1" + (whereClause != null && whereClause.length() > 0 ? " WHERE " + whereClause : whereClause));

        whereClause = InClauseBuilder.build("notebookId", notebookIds);
        db.execSQL("UPDATE pages SET pagePosition=pagePosition-1" + (whereClause != null && whereClause.length() > 0 ? " WHERE " + whereClause : whereClause));
    }

    @SuppressLint("UseSparseArrays")
    private void addMissingPages(SQLiteDatabase db) {
        Map<Long, List<Integer>> pages = new HashMap<Long, List<Integer>>();
        List<Integer> positions;
        Cursor cursor = queryPages(db);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long notebookId = cursor.getLong(0);
                int position = cursor.getInt(2);
                positions = pages.get(notebookId);
                if (positions == null) {
                    positions = new ArrayList<Integer>();
                    pages.put(notebookId, positions);
                }
                positions.add(position);
            }
            cursor.close();
        }

        cursor = queryNotebookPageCounts(db);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long notebookId = cursor.getLong(0);
                int pageCount = cursor.getInt(1);
                positions = pages.get(notebookId);
                for (int i = 0; i < pageCount; i++) {
                    if (positions == null || !positions.contains(i)) {
                        insertPage(db, notebookId, i, null);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Callers read columns by index: 0 notebookId, 1 _id_page, 2 pagePosition, 3 data.
     */
    protected static Cursor queryPages(SQLiteDatabase db) {
        return db.query(false, "pages", new String[]{"notebookId", "_id_page", "pagePosition", "data"}, null, null, null, null, null, null);
    }

    protected static Cursor queryNotebookPageCounts(SQLiteDatabase db) {
        return db.query(false, "allnotebooks", new String[]{"_id", "pageCount"}, null, null, null, null, null, null);
    }

    /**
     * Both empty and null names count as untitled.
     */
    protected static Cursor queryUntitledNotebooks(SQLiteDatabase db) {
        return db.query(false, "allnotebooks", new String[]{"_id"}, "notebookName='' OR notebookName IS NULL", null, null, null, null, null);
    }

    /**
     * Every notebook in a group sharing a name gets a suffix, the first one too, so two notebooks
     * named "Ideas" become "Ideas 1" and "Ideas 2". The suffix order follows cursor order within
     * each group.
     */
    private static void renameDuplicateNotebooks(SQLiteDatabase db) {
        Cursor cursor = db.query(false, "allnotebooks", new String[]{"_id", "notebookName"}, null, null, null, null, null, null);
        Map<String, List<Long>> table = new HashMap<String, List<Long>>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long notebookId = cursor.getLong(0);
                String notebookName = cursor.getString(1);
                List<Long> list = table.get(notebookName);
                if (list == null) {
                    list = new ArrayList<Long>(1);
                    table.put(notebookName, list);
                }
                list.add(notebookId);
            }
            cursor.close();
        }
        for (Map.Entry<String, List<Long>> entry : table.entrySet()) {
            String notebookName = entry.getKey();
            List<Long> notebookIds = entry.getValue();
            if (notebookIds.size() > 1) {
                int rank = 1;
                for (long notebookId : notebookIds) {
                    renameNotebook(db, notebookId, notebookName + " " + rank);
                    rank++;
                }
            }
        }
    }

    /**
     * The page is matched only by pageId, and its modification date is set to the current time.
     */
    private static void updatePageData(SQLiteDatabase db, long notebookId, long pageId, byte[] data) {
        ContentValues content = new ContentValues();
        content.put("data", data);
        content.put("pageModificationdate", Long.valueOf(System.currentTimeMillis()));
        db.update("pages", content, "_id_page=" + pageId, null);
        content.clear();
    }


    /**
     * Called with null data by addMissingPages, so filled-in pages carry no blob.
     */
    private static void insertPage(SQLiteDatabase db, long notebookId, int position, byte[] data) {
        ContentValues content = new ContentValues();
        content.put("data", data);
        content.put("pagePosition", Integer.valueOf(position));
        content.put("notebookId", Long.valueOf(notebookId));
        content.put("pageModificationdate", Long.valueOf(System.currentTimeMillis()));
        db.insert("pages", null, content);
        content.clear();
    }

    private static void deletePage(SQLiteDatabase db, long pageId) {
        db.delete("pages", "_id_page=" + pageId, null);
    }

    private static void renameNotebook(SQLiteDatabase db, long notebookId, String name) {
        ContentValues content = new ContentValues();
        content.put("notebookName", name);
        db.update("allnotebooks", content, "_id=" + notebookId, null);
        content.clear();
    }

    /**
     * The row is marked pending with a null index for the given language.
     */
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
     * One row is added per media item, so a page with the same source twice gets two rows.
     */
    private static void insertMedia(SQLiteDatabase db, long mediaPageId, String mediaId) {

        ContentValues content = new ContentValues();
        content.put("media_page_id", Long.valueOf(mediaPageId));
        content.put("media_id", mediaId);
        db.insert("media", null, content);

    }

    /**
     * The blob holds width, height, the item count and then each item as a serialized object, in
     * that order.
     */
    private static byte[] serializeItems(float width, float height, Map<String, Integer> translation, List<Item> items) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeFloat(width);
        oos.writeFloat(height);

        oos.writeInt(items.size());
        for (Item item : items) {
            oos.writeObject(item);
        }
        oos.close();
        return baos.toByteArray();
    }

    /**
     * The old blob is read in order: width and height (read past), a count of strings (read past),
     * a count of items, then a count of language-to-integer pairs that fill translation.
     */
    private static void deserializeItems(ItemFactory imf, byte[] buffer, Map<String, Integer> translation, List<Item> items) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = new ObjectInputStream(bais);
        ois.readFloat(); // skip: width
        ois.readFloat(); // skip: height

        for (int n = ois.readInt(); n > 0; n--) {
            ois.readUTF(); // skip
        }


        for (int n = ois.readInt(); n > 0; n--) {
            items.add((Item) ois.readObject());
        }
        for (int n = ois.readInt(); n > 0; n--) {
            translation.put(ois.readUTF(), Integer.valueOf(ois.readInt()));
        }

        // The factory gets the translation map while the items are linked and scaled, and loses it
        // afterwards.
        imf.restore(translation);

        for (Item item : items) {
            imf.link(item, null);
            scaleItem(item);
        }

        imf.restore(null);
        ois.close();
    }

    /**
     * Geometry is multiplied by 10 in place: bounds 12,30 to 40,50 become 120,300 to 400,500.
     */
    private static void scaleItem(Item item) {
        if (item.isMedia()) {
            // Media items are scaled through their transform rather than their bounds.
            item.getTransform().postScale(10.0f, 10.0f);
        } else {
            RectF rectF = item.getBounds();
            rectF.left *= 10;
            rectF.top *= 10;
            rectF.right *= 10;
            rectF.bottom *= 10;
            if (item.isStroke()) {
                StrokeItem strokeItem = item.asStroke();
                for (VOPoint p : (List<VOPoint>) strokeItem.getPoints()) {
                    p.x *= 10;
                    p.y *= 10;
                }
                // The stroke width is scaled too, so the line keeps its thickness relative to the
                // enlarged points.
                strokeItem.setWidth(strokeItem.getWidth() * 10);  //The thickness of the stroke
            } else if (item.isTextBlock()) {
                // Each text item is scaled as an item in its own right, and its baseline and font
                // size are multiplied by 10 as well, e.g. size 8 becomes 80.
                for (TextItem ri : (List<TextItem>) item.asTextBlock().getTextItems()) {
                    scaleItem(ri);

                    ri.getSegment().setBaseline(ri.getSegment().baseline() * 10);
                    ri.setTextWithWidth(ri.getFontName(), ri.getFontSize() * 10);
                }
            }
        }
    }
}

/*
 * Migrates a version 6 database to version 7 by adding a readOnly column to allnotebooks, emptying
 * the search table, creating any missing tables, indexes and views, and then rewriting every
 * page's data blob. Each blob is read as a Java-serialized item list under FormatVersion 6 and
 * turned into wrappers. The wrappers are applied to one shared SimpleDocumentModel and laid out by
 * an EditRecorder attached to a GridPage, then written back under FormatVersion 7. The model,
 * page, recorder, factory, item list and locale list are built once and reused across pages, so
 * they are cleared after each page. Each distinct text language on a page gets a pending search
 * row.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.zensatro.appFramework.api.model.VOPoint;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.MediaItem;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.appFramework.model.item.ItemFactoryAndroid;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.ParagraphObserver;
import com.zensatro.notesmobile.util.FontLoader;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.notesmobile.widget.page.paper.GridPage;
import com.zensatro.snt.IStroke;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade database version 6 to version 7.
 * The upgrade adds the read only flag to the notebooks, re-encodes the page data
 * and queues a search indexing entry for each language found in the pages.
 */
public class DatabaseUpgraderV6toV7 implements Upgrader {

    /**
     * The schema steps run before the page loop. The ALTER is what puts readOnly on the existing
     * allnotebooks table, because createTables skips tables that already exist. The DELETE empties
     * search so that the rows inserted in the loop are the whole new index. IOException and
     * ClassNotFoundException from reading a page are not caught and end the upgrade.
     */
    @Override
    public void upgrade(Context context, SQLiteDatabase db) throws IOException, ClassNotFoundException {
        addReadOnlyColumn(db);
        deleteSearchIndex(db);
        createTables(db);
        createIndexes(db);

        SimpleDocumentModel model = new SimpleDocumentModel(context, false);
        RectF pageRectF = PageSizer.getPageRectF(context);
        // The casts drop the fraction, so a width of 1080.6 becomes 1080 for the model, while the
        // GridPage keeps the float size.
        model.setSize((int) pageRectF.width(), (int) pageRectF.height());
        // The GridPage is the ViewTransform that serializePage uses for the large text size and
        // for snapping word advances.
        GridPage page = new GridPage(context, 0, pageRectF.width(), pageRectF.height());
        // The recorder is attached once; serializePage calls its layout after each page's changes
        // are applied.
        EditRecorder recorder = new EditRecorder(
                context,
                model,
                ParagraphObserver.createObserver(context));
        recorder.attach(page);
        // Receives the two leading floats of each page blob and is overwritten by every page.
        PointF prevScroll = new PointF();
        ItemFactoryAndroid factory = new ItemFactoryAndroid(context);
        // loadPage fills these lists, and they are cleared at the end of each page so they only
        // ever describe the current page.
        List<String> locales = new ArrayList<String>();
        List<Item> items = new ArrayList<Item>();

        // Column 0 is _id_page and column 1 is data, matching the getLong(0) and getBlob(1) below.
        Cursor cpage = queryPages(db);
        if (cpage != null) {
            Log.i("DataBaseUpgraderV6toV7", "page count " + cpage.getCount());
            try {
            while (cpage.moveToNext()) {
                long id = cpage.getLong(0);
                byte[] data = cpage.getBlob(1);
                // Rows with a null blob are left as they are and get no search rows.
                if (data != null) {
                    loadPage(factory, data, locales, items, prevScroll);
                    data = serializePage(context, model, page, recorder, items);
                    updatePageData(db, id, data);
                    // Clearing empties the shared model; without it, the next page's bytes would
                    // also hold this page's items.
                    model.clear();
                    // One row is inserted per distinct language. For example, a page whose text
                    // items are labelled en_US, en_US and fr_FR gets two rows.
                    for (String lang : locales) {
                        insertSearchEntry(db, id, lang);
                    }
                    locales.clear();
                    items.clear();
                }
            }
            } finally {
                // Runs even when reading a page throws, so the cursor is closed on every path.
                cpage.close();
            }
        }
    }

    private void deleteSearchIndex(SQLiteDatabase db) {
        db.execSQL("DELETE FROM search");
    }

    private void addReadOnlyColumn(SQLiteDatabase db) {
        // SQLite requires a non-null default for an added NOT NULL column; every existing notebook
        // row gets 0.
        db.execSQL("ALTER TABLE allnotebooks ADD COLUMN readOnly INTEGER NOT NULL DEFAULT 0");
    }

    private void createIndexes(SQLiteDatabase db) {

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(notebookId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(pagePosition)");
    }

    private void createTables(SQLiteDatabase db) {

        // IF NOT EXISTS only creates tables that are missing; columns of tables that already exist
        // are not changed by these statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS allnotebooks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " notebookName TEXT NOT NULL," +
                " backgroundId INTEGER NOT NULL," +
                " backgroundMargin INTEGER NOT NULL," +
                " pageCount INTEGER NOT NULL," +
                " readOnly INTEGER NOT NULL," +
                " notebookModificationdate INTEGER NOT NULL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS pages(" +
                "_id_page INTEGER PRIMARY KEY AUTOINCREMENT," +
                " pageModificationdate INTEGER," +
                " pagePosition INTEGER," +
                " notebookId INTEGER REFERENCES allnotebooks ON DELETE CASCADE," +
                " data BLOB)");

        db.execSQL("CREATE TABLE IF NOT EXISTS media(" +
                "_id_media INTEGER PRIMARY KEY AUTOINCREMENT," +
                " media_page_id INTEGER REFERENCES pages ON DELETE CASCADE," +
                " media_id TEXT NOT NULL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS search(" +
                "searchPageId INTEGER REFERENCES pages ON DELETE CASCADE," +
                " searchLang TEXT NOT NULL," +
                " searchPending INTEGER NOT NULL," +
                " searchIndex BLOB)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(notebookId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_pages ON pages(pagePosition)");

        // Joins each page to its notebook through notebookId=_id.
        db.execSQL("CREATE VIEW IF NOT EXISTS pagesView AS" +
                " SELECT _id_page,notebookId,notebookName,backgroundId,backgroundMargin,pageCount," +
                "notebookModificationdate,pagePosition,pageModificationdate,data FROM allnotebooks," +
                "pages WHERE notebookId=_id");

        // Joins each search row to its page through searchPageId, which exposes the page position
        // and modification date alongside the search state.
        db.execSQL("CREATE VIEW IF NOT EXISTS searchView AS" +
                " SELECT notebookId, _id_page, searchPageId, pagePosition, pageModificationdate, searchPending," +
                " searchLang, searchIndex FROM pages, search WHERE _id_page = searchPageId");
    }

    private static void updatePageData(SQLiteDatabase db, long page, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        // The id is concatenated into the where clause, so at most one row is updated because
        // _id_page is the primary key.
        db.update("pages", values, "_id_page=" + page, null);
        values.clear();
    }

    private static void insertSearchEntry(SQLiteDatabase db, long page, String locale) {
        ContentValues values = new ContentValues();
        values.put("searchPageId", page);
        values.put("searchLang", locale);
        // A pending flag of 1 with a null searchIndex leaves the index to be built later.
        values.put("searchPending", 1);
        values.putNull("searchIndex");
        db.insert("search", null, values);
        values.clear();
    }

    /**
     * Converts each old item to a wrapper by kind: media, stroke or text block. Items of any other
     * kind produce no wrapper and are left out of the written page. The wrappers are applied to
     * the model, laid out, and returned as the model's bytes.
     */
    private static byte[] serializePage(Context context, InkController model, ViewTransform transform, EditRecorder recorder, List<Item> items) {
        // FormatVersion is static state read during writing; it is 7 only for this conversion and
        // is set back to 9 before returning.
        FormatVersion.version = 7;
        com.zensatro.msat.factory.ItemFactory factory = model.getItemFactory();
        List<AbstractItemWrapper> wrappers = new ArrayList<AbstractItemWrapper>(items.size());
        for (Item item : items) {
            AbstractItemWrapper wrapper = null;
            if (item.isMedia()) {
                MediaItem media = item.asMedia();
                // The long sequence is narrowed to int, and every media item is written with the
                // IMAGE type.
                MediaUserParams params = new MediaUserParams(
                        (int) media.getSequence(),
                        media.getCreatedTime(),
                        media.getSource(),
                        media.getExtent(),
                        media.getTransform(),
                        MediaUserParams.MediaType.IMAGE);
                wrapper = new MediaWrapper(params);
            } else if (item.isStroke()) {
                StrokeItem stroke = item.asStroke();
                StrokeData points = toPointArray(stroke.getPoints());
                DrawingUserParams params = new DrawingUserParams(
                        (int) stroke.getSequence(),
                        factory.getSettings(),
                        points,
                        stroke.getColor(),
                        stroke.getWidth(),
                        null);
                // Start and end times come from the first and last timestamps, for example 100 and
                // 160 for a stroke sampled from 100 to 160. The stroke must therefore have at
                // least one point.
                IStroke s = factory.getRecognizer().createStroke(
                        points.xs,
                        points.ys,
                        points.timestamps[0],
                        points.timestamps[points.size() - 1],
                        params,
                        IStroke.StrokeType.DRAWING_STROKE);
                wrapper = new DrawingWrapper(s, params);
            } else if (item.isTextBlock()) {
                // Font and language are set on the shared factory before each word is created, so
                // each word is typeset with its own text item's settings.
                ParagraphUserParams params = new ParagraphUserParams(factory.createParagraph());
                List<TextItem> textItems = item.asTextBlock().getTextItems();
                for (TextItem textItem : textItems) {
                    Typeface tf = FontLoader.loadTypeface(context, textItem.getFontName());
                    factory.setFont(textItem.getFontName(), tf, transform.getLargeTextSize());
                    factory.setLanguage(textItem.getLabel());
                    // The stored advance is passed through the transform's snapX before it becomes
                    // the word's advance.
                    float advance = transform.snapX(textItem.getAdvance());
                    params.appendWord(factory.createTypesetFromText(
                            (int) textItem.getSequence(),
                            textItem.getSymbols(),
                            textItem.getCharCount(),
                            textItem.getSegment().leftBound(),
                            advance,
                            textItem.getStartIndex(),
                            textItem.getEndIndex() != 0));
                }
                wrapper = new ParagraphWrapper(params);
            }
            if (wrapper != null) {
                wrappers.add(wrapper);
            }
        }
        // The model already holds whatever earlier pages left only if it was not cleared, which is
        // why upgrade clears it after each call.
        model.applyChanges(ItemPartitioner.partitionWrappers(wrappers, null));
        // Layout runs after the changes are applied and before toBytes, so the written bytes
        // reflect the laid-out page.
        recorder.layout(model.getEditor().getController());
        byte[] ret = model.toBytes();
        FormatVersion.version = 9;
        return ret;
    }

    /**
     * Copies x, y, radius and time of each point into a StrokeData of the same size; an empty list
     * gives an empty StrokeData.
     */
    private static StrokeData toPointArray(List<VOPoint> points) {
        final int count = points.size();
        final StrokeData data = new StrokeData(count);
        for (int i = 0; i < count; ++i) {
            final VOPoint pt = points.get(i);
            data.setPoint(i, pt.x, pt.y, pt.radius, pt.time);
        }
        return data;
    }

    /**
     * The version 6 layout is two scroll floats, an int count, and then that many serialized
     * Items. Each item is linked through the factory and appended to items. Text labels go into
     * locales in first-seen order, skipping null, "Alien" and duplicates.
     */
    private static void loadPage(ItemFactory factory, byte[] data, List<String> locales, List<Item> items, PointF prevScroll)
            throws IOException, ClassNotFoundException {
        // If a read throws, the exception leaves before the line that sets FormatVersion back to
        // 9.
        FormatVersion.version = 6;
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(in);
        prevScroll.x = ois.readFloat();
        prevScroll.y = ois.readFloat();
        int count = ois.readInt();
        // Runs exactly count times, and reads nothing when count is 0 or negative.
        while (count-- > 0) {
            Item item = (Item) ois.readObject();
            factory.link(item, null);
            items.add(item);
            if (item.isTextBlock()) {
                List<TextItem> textItems = item.asTextBlock().getTextItems();
                for (TextItem textItem : textItems) {
                    String locale = textItem.getLabel();
                    if (locale != null && !locale.equals("Alien") && !locales.contains(locale)) {
                        locales.add(locale);
                    }
                }
            }
        }
        ois.close();
        FormatVersion.version = 9;
    }

    // Get query for pages content
    protected static Cursor queryPages(SQLiteDatabase db) {
        // Reads every page row with no filter and no ordering.
        return db.query(false, "pages", new String[]{"_id_page", "data"}, null, null, null, null, null, null);
    }
}

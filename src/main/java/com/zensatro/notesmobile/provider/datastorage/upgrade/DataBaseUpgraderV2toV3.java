/*
 * Migrates a version 2 notes database to version 3. Legacy notebooks are copied into allnotebooks,
 * then each legacy page's strokes, recognized text lines and images are rebuilt as item objects
 * and serialized into a BLOB row of a new pages table. upgrade builds the page geometry, layouts
 * and factories, then calls migrateNotebooks before migratePages, because the notebook ids
 * collected by the first drive the second. While a page is built, the items and imagePaths fields
 * collect its content and are cleared after each insert, and the language table loaded from langs
 * is embedded in every page. Text that does not fit a page moves onto an extra page inserted right
 * after it, which shifts the later page indexes, and legacy tables are dropped once they have been
 * read.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.zensatro.appFramework.FontScaler;
import com.zensatro.appFramework.SharedRegistry;
import com.zensatro.appFramework.ink.StrokeRenderer;
import com.zensatro.appFramework.ink.SmoothStrokeRenderer;
import com.zensatro.appFramework.api.model.VOPoint;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.MediaItem;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.layout.LayoutController;
import com.zensatro.appFramework.layout.LayoutStrategy;
import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.appFramework.model.item.ItemFactoryAndroid;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.widget.page.paper.AbstractPage;
import com.zensatro.notesmobile.widget.page.paper.CoverPage;
import com.zensatro.notesmobile.widget.page.paper.GridPage;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds all run state in fields, so an instance serves one upgrade call; the items, imagePaths and
 * pageIdsByIndex collections are created once and reused for every page.
 */
public class DataBaseUpgraderV2toV3 implements Upgrader {

    private Context context;
    private SQLiteDatabase database;

    /**
     * Computes the text scale stored in each TextItem, through measureText.
     */
    private FontScaler textMeasurer;

    /**
     * Resource value written as the backgroundId of every copied notebook.
     */
    private int defaultBackgroundId;

    /**
     * Ids of the copied notebooks in legacy cursor order; migratePages walks this list, so no page
     * is migrated when it stays empty.
     */
    private List notebookIds;
    /**
     * Items of the page being built: strokes, then text blocks, then images are appended,
     * serialized, and the list is cleared before the next page.
     */
    private final List items = new ArrayList();
    /**
     * Image file paths of the page being built, written ahead of the items in the BLOB; a path is
     * added even when its file cannot be decoded.
     */
    private final List imagePaths = new ArrayList();
    /**
     * The legacy langs table as pageIndex text mapped to _id; filled by loadPageIndexes, embedded
     * in each page BLOB and published through SharedRegistry.store while pages are migrated.
     */
    private final Map pageIdsByIndex = new HashMap();

    /**
     * Grid layout used for the text of every page except index 0, and for every overflow page.
     */
    private AbstractPage linedLayout;
    /**
     * Cover layout used for the text of page index 0.
     */
    private AbstractPage marginLayout;

    private ItemFactory itemFactory;
    /**
     * Reconfigured before each block is laid out, since page 0 and the other pages differ in
     * layout and page mode.
     */
    private LayoutController textLayouter;

    /**
     * Page size taken from the window bounds in upgrade and passed to both layouts.
     */
    private float pageWidth;
    private float pageHeight;

    /* (non-Javadoc)
     * @see com.zensatro.notesmobile.provider.datastorage.upgrade.Upgrader#upgrade(android.content.Context, android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void upgrade(Context ctx, SQLiteDatabase db) {

        // Only the right and bottom edges are used, so width and height equal those coordinates;
        // bounds 0,0,1080,1920 give a 1080 by 1920 page.
        final Rect bounds = WindowLayout.computeBounds(ctx);

        pageWidth = bounds.right;
        pageHeight = bounds.bottom;

        this.database = db;
        this.notebookIds = new ArrayList();
        this.context = ctx;

        itemFactory = new ItemFactoryAndroid(ctx);
        textMeasurer = new FontScaler(ctx);

        linedLayout = new GridPage(ctx, 1, 0, pageWidth, pageHeight);
        marginLayout = new CoverPage(ctx, 0, pageWidth, pageHeight);

        textLayouter = new LayoutController();

        // Every copied notebook gets this background, since no background column is read from the
        // legacy table.
        defaultBackgroundId = this.context.getResources().getInteger(R.integer.paper_line);

        // Must run first: it fills notebookIds and creates allnotebooks, which the pages table
        // references.
        migrateNotebooks();
        // Pages are written in the item layout the next upgrader reads, each language coded through
        // the page's language table
        FormatVersion.version = 4;
        // The map is published before loadPageIndexes fills it; as the registry holds the same
        // object, the entries added later are visible through it during migratePages.
        SharedRegistry.store = pageIdsByIndex;
        migratePages();
        // The registry is released and the version set to 9 only after every page has been
        // serialized with version 4.
        SharedRegistry.store = null;
        FormatVersion.version = 9;
    }

    /**
     * Implements the migration of the notebooks.
     */
    public void migrateNotebooks() {

        // queryNotebooks returns null for an empty or unreadable table; then no allnotebooks table
        // is created here and no id is collected.
        final Cursor cursor = queryNotebooks();

        if (cursor != null) {
            // Create table in database.
            database.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "allnotebooks(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "notebookName" + " TEXT NOT NULL, "
                    + "backgroundId" + " INTEGER NOT NULL, "
                    + "backgroundMargin" + " INTEGER NOT NULL, "
                    + "coverColor, lastReadPage, lastWritePage, lastSearchPage, desktopTab, desktopPos)");

            // The table must exist before copyNotebooks inserts into it.
            copyNotebooks(cursor);
        }
    }

    /**
     * Load page indexes from 'langs' table into local memory.
     */
    private void loadPageIndexes(){
        // Each row maps its pageIndex text to its _id; a repeated pageIndex keeps the _id of the
        // last such row.
        final Cursor cursor = queryLangs();
        if (cursor != null) {

            final int count = cursor.getCount();
            if (count > 0) {
                final int _id = cursor.getColumnIndex("_id");
                int page = cursor.getColumnIndex("pageIndex");

                // The cursor arrives on its first row, so each row is read before moveToNext
                // advances it.
                for (int n = 0; n < count; n++) {
                    pageIdsByIndex.put(cursor.getString(page), cursor.getInt(_id));
                    if (!cursor.moveToNext()) break;
                }
            }
            cursor.close();
        }
        // langs is dropped whether or not it could be read; from here on its content lives only in
        // pageIdsByIndex.
        database.execSQL("DROP table IF EXISTS 'langs'");
    }

    /**
     * Queries the legacy 'langs' table.
     * @return a cursor on the first row, or null if the table is empty or cannot be read.
     */
    private Cursor queryLangs() {

        // An SQLException, such as one raised for a missing table, yields null instead of
        // propagating.
        Cursor cursor = null;

        try {
            cursor = database.query(false,
                    "langs",
                    new String[]{
                            "_id",
                            "pageIndex"
                    },
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                } else {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (SQLException e) {
            cursor = null;
        }
        return cursor;
    }

    /**
     * Retrieves the page index mapped to the given id.
     * @param id The id to find
     * @return The found page index or null if the id is not found.
     */
    private String findPageIndex(int id){
        // Reverse lookup by linear scan; if several keys share the id, whichever the HashMap
        // iterates first is returned.
        for(Map.Entry entry : (Set<Map.Entry>) pageIdsByIndex.entrySet()){
            if(((Integer)entry.getValue()).intValue() == id){
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * Implements the migration of the notes.
     */
    public void migratePages() {

        // Loaded before any page is serialized, because every page BLOB embeds this map.
        loadPageIndexes();

        // notebookId references allnotebooks, whose rows keep the legacy notebook ids.
        database.execSQL("CREATE TABLE IF NOT EXISTS "
            + "pages(_id_page INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "pageModificationdate" + " INTEGER, "
            + "pageIndex" + " INTEGER, notebookId INTEGER REFERENCES "
            + "allnotebooks" + " ON DELETE CASCADE, "
            + "data" + " BLOB)");

        for (Integer id : (List<Integer>) notebookIds) {
            migrateNotebookPages(id);
        }

        // Dropped only after all notebooks are processed, since getLineHeight and the page queries
        // still read these tables.
        dropLegacyTables();
    }

    /**
     * Removes the legacy tables read during page migration; IF EXISTS lets each drop succeed when
     * a table is absent.
     */
    private void dropLegacyTables() {
        database.execSQL("DROP table IF EXISTS 'notebooks'");
        database.execSQL("DROP table IF EXISTS 'exportImage_data'");
        database.execSQL("DROP table IF EXISTS 'exportImage_param'");
        database.execSQL("DROP table IF EXISTS 'notes'");
        database.execSQL("DROP table IF EXISTS 'strokes'");
        database.execSQL("DROP table IF EXISTS 'recognizedText'");
        database.execSQL("DROP table IF EXISTS 'images'");
        database.execSQL("DROP table IF EXISTS 'candidates'");
    }

    /**
     * Implements the migration of notebook pages.
     * @param notebookId the id of the notebook.
     */
    private void migrateNotebookPages(Integer notebookId) {
        final int id_book = notebookId.intValue();
        // maxPageIndex gives -1 when its query fails, which makes the loop below run zero times.
        final int maxPageIndex = maxPageIndex(id_book);
        // Number of overflow pages inserted so far; each later legacy page is written this many
        // slots after its own index.
        int pageOffset = 0;

        int lineHeight = 0;

        List textBlocks = null;

        Cursor stkCursor;
        Cursor imgCursor;
        Cursor txtCursor;

        lineHeight = getLineHeight(notebookId);

        // The bound grows with pageOffset, so extra iterations run whose legacy indexes lie past
        // maxPageIndex and find no note. Example: legacy pages 0 to 2 with page 0 overflowing are
        // written as rows 0, 1 (overflow), 2 and 3.
        for (int i = 0; i <= maxPageIndex + pageOffset; i++) {
            // Legacy notes are looked up by the unshifted index i.
            int id_note = findNoteIndex(i, id_book);

            if (id_note >= 0) {
                stkCursor = queryStrokes(id_note);

                readStrokes(stkCursor);

                if (stkCursor != null) stkCursor.close();

                txtCursor = queryRecognizedText(id_note);
                // Blocks that fit are appended to items; the returned list holds the text that
                // overflows this page.
                textBlocks = buildTextItems(txtCursor, i, lineHeight);

                if (txtCursor != null) txtCursor.close();

                imgCursor = queryImages(id_note);

                readImages(imgCursor);

                if (imgCursor != null) imgCursor.close();

                final ContentValues values = new ContentValues();

                values.put("pageIndex", i + pageOffset);
                values.put("notebookId", notebookId);
                values.put("data", serializePageData());

                database.insert("pages", null, values);

                // Both lists are cleared so the next page starts empty; the overflow page below
                // therefore carries no image paths.
                items.clear();
                imagePaths.clear();
            }
            // Runs after the legacy page is inserted, so the overflow page takes the next index.
            if (textBlocks != null && textBlocks.size() > 0) {
                pageOffset++;

                // Lays the overflow blocks out on a grid page and appends them to items.
                placeTextBlocks(textBlocks);

                final ContentValues values = new ContentValues();

                values.put("pageIndex", i + pageOffset);
                values.put("notebookId", notebookId);
                values.put("data", serializePageData());

                database.insert("pages", null, values);

                items.clear();
                // The overflow page is written once.
                textBlocks = null;
            }
        }
    }

    /**
     * Implements the retrieval of line height.
     * @param notebookId the id of the notebook.
     * @return the line height.
     */
    private int getLineHeight(Integer notebookId) {
        // Stays 0 when the notebook row or table is missing; with a value under 3, lineHeight / 3
        // is 0 and the tests in readTextLines and alignLines never pass, so no lines are merged.
        int lineHeight = 0;
        try {
            final Cursor cursor = database.query(
                    "notebooks",
                    new String[]{"lineHeight"},
                    "_id=" + notebookId,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                lineHeight = cursor.moveToFirst() ? cursor.getInt(0) : 0;

                cursor.close();
            }
        } catch (SQLException e) {
        }
        return lineHeight;
    }

    /**
     * Implements the conversion of page data into byte array.
     * @return the data of the items in a byte array.
     */
    private byte[] serializePageData() {
        // BLOB layout: image path count and UTF paths, item count and serialized items, then the
        // language table as a count and key/value pairs.
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream objectStream = null;
        byte[] bytes;

            try {

                objectStream = new ObjectOutputStream(byteStream);

                objectStream.writeInt(imagePaths.size());

                for (String src : (List<String>) imagePaths)
                    objectStream.writeUTF(src);

                objectStream.writeInt(items.size());

                for (Item item : (List<Item>) items)
                    objectStream.writeObject(item);

                objectStream.writeInt(pageIdsByIndex.size());
                for(Map.Entry entry : (Set<Map.Entry>) pageIdsByIndex.entrySet()) {
                    objectStream.writeUTF((String) entry.getKey());
                    objectStream.writeInt(((Integer)entry.getValue()).intValue());
                }

                // Closing flushes the object stream's buffered data into byteStream before the
                // bytes are taken.
                objectStream.close();

                bytes = byteStream.toByteArray();

            } catch (IOException e) {
                Log.e("DataBaseUpgraderV2toV3", e.getMessage(), e);
                // On a write failure null is returned, and the caller inserts the page with that
                // value.
                bytes = null;
                if (objectStream != null)
                    try {
                        objectStream.close();
                    } catch (IOException closeError) {
                        Log.e("DataBaseUpgraderV2toV3", closeError.getMessage(), closeError);
                    }
                return bytes;
            }

        return bytes;
    }

    /**
     * Implements the reading of strokes.
     * @param stkCursor the cursor of the strokes.
     */
    private void readStrokes(Cursor stkCursor) {

        if (stkCursor != null) {
            final int count = stkCursor.getCount();

            if (count > 0) {
                // Column indexes are resolved once, as the projection in queryStrokes is fixed.
                final int pts = stkCursor.getColumnIndex("points");
                final int rgb = stkCursor.getColumnIndex("color");
                final int wth = stkCursor.getColumnIndex("width");
                final int ofx = stkCursor.getColumnIndex("offset_x");
                final int ofy = stkCursor.getColumnIndex("offset_y");

                for (int n = 0; n < count; n++) {
                    // A fresh renderer per row, given that row's color, width and decoded points
                    // before the stroke item is created from it.
                    final StrokeRenderer renderer = new SmoothStrokeRenderer();

                    renderer.setColor(stkCursor.getInt(rgb));
                    renderer.setWidth(stkCursor.getInt(wth));
                    // The points blob holds x, y and force triples; see toVOPoints.
                    renderer.render(toVOPoints(decodeFloats(stkCursor.getBlob(pts))));

                    final StrokeItem stroke = itemFactory.createStroke(renderer);

                    final Matrix transform = new Matrix();

                    // The row's integer offsets are applied to the stroke as a translation.
                    transform.setTranslate(stkCursor.getInt(ofx), stkCursor.getInt(ofy));

                    stroke.transform(transform);

                    items.add(stroke);

                    // The loop ends after count rows or as soon as moveToNext fails.
                    if (!stkCursor.moveToNext())
                        break;
                }
            }
        }
    }

    /**
     * Implements the reading of text lines.
     * @param textCursor the cursor of text lines
     * @param lineHeight the line height.
     * @return the list of text lines.
     */
    private List readTextLines(Cursor textCursor, int lineHeight) {

        final List lines = new ArrayList();

        if (textCursor != null) {
            final int count = textCursor.getCount();

            if (count > 0) {
                final int rct = textCursor.getColumnIndex("rect");
                final int txt = textCursor.getColumnIndex("text");
                final int nlp = textCursor.getColumnIndex("newparagraph");
                final int rgb = textCursor.getColumnIndex("color");
                final int lng = textCursor.getColumnIndex("lang");
                final int fnt = textCursor.getColumnIndex("font");
                final int ctt = textCursor.getColumnIndex("timestamp");

                for (int n = 0; n < count; n++) {

                    // rect holds four big-endian floats in left, top, right, bottom order.
                    final float[] _bnds = decodeFloats(textCursor.getBlob(rct));
                    final RectF bounds = new RectF(_bnds[0], _bnds[1], _bnds[2], _bnds[3]);

                    final String text = textCursor.getString(txt);
                    final boolean newParagraph = textCursor.getInt(nlp) != 0;
                    final int color = textCursor.getInt(rgb);
                    final int language = textCursor.getInt(lng);
                    final String font = textCursor.getString(fnt);
                    final long timeRef = textCursor.getLong(ctt);

                    lines.add(new TextLine(this, bounds, text, newParagraph, color, language, font, timeRef));

                    // The return value is not checked, as the loop is bounded by count.
                    textCursor.moveToNext();
                }
            }
        }

        // Alignment snaps the lines of one row to a common top, so the sort below then orders each
        // row left to right.
        alignLines(lines, lineHeight);
        Collections.sort(lines, new Comparator<TextLine>() {
            @Override
            public int compare(TextLine left, TextLine right) {
                if (left.bounds.top > right.bounds.top) return 1;
                else if (left.bounds.top < right.bounds.top) return -1;
                else if (left.bounds.left > right.bounds.left) return 1;
                else if (left.bounds.left < right.bounds.left) return -1;
                else return 0;
            }
        });
        float oldTop = Float.MIN_VALUE;
        for (TextLine textLine : (List<TextLine>) lines) {
            // A line on the same row as the previous one cannot start a paragraph; after alignment
            // such lines share the exact top, e.g. lineHeight 30 gives a limit of 10 and a
            // difference of 0.
            if (Math.abs(textLine.bounds.top - oldTop) < lineHeight / 3)
                textLine.newParagraph = false;

            oldTop = textLine.bounds.top;
        }
        return lines;
    }

    /**
     * Implements the alignment of lines.
     * @param textLines the lines to align.
     * @param lineHeight the line height  used for the ordonate of lines.
     */
    private void alignLines(List textLines, int lineHeight) {
        // The comparator truncates the top difference to int, so tops less than 1 apart, such as
        // 10.2 and 10.8, compare equal.
        Collections.sort(textLines, new Comparator<TextLine>() {
            @Override
            public int compare(TextLine left, TextLine right) {
                return (int) (left.bounds.top - right.bounds.top);
            }
        });

        float oldTop = Float.MIN_VALUE;

        for (TextLine textLine : (List<TextLine>) textLines) {
            // oldTop stays on the first line of the current row, so each line is compared with it
            // and not with its predecessor: with lineHeight 30 (limit 10), tops 100, 106 and 112
            // become 100, 100 and 112, the last starting a new row.
            if (Math.abs(textLine.bounds.top - oldTop) < lineHeight / 3)
                textLine.bounds.offsetTo(textLine.bounds.left, oldTop);
            else
                oldTop = textLine.bounds.top;
        }
    }

    /**
     * Implements the build of text items
     * @param textCursor the cursor of the text.
     * @param index the page number.
     * @param lineHeight the line height.
     * @return the list of text items.
     */
    private List buildTextItems(Cursor textCursor, int index, int lineHeight) {

        float blockBottom = 0;

        RectF blockBounds = new RectF();

        final List textLines = readTextLines(textCursor, lineHeight);
        final List textItems = new ArrayList();
        final List textBlocks = new ArrayList();

        // Page 0 uses the cover layout, every other page the grid layout.
        final AbstractPage layout = index == 0 ? marginLayout : linedLayout;

        boolean fromSpace = false;
        int i = 0;

        for (TextLine textLine : (List<TextLine>) textLines) {
            // A line holding only a space or newline produces no item but marks the next one.
            if (textLine.text.equals(" ") || textLine.text.equals("\n"))
            {
                fromSpace = true;
            } else {

                final TextItem textItem = itemFactory.createText();

                final List words = new ArrayList(1);
                words.add(textLine.text);
                Typeface typeface = loadTypeface(this.context, textLine.font);

                // The value after the bounds is 1 only when this line follows a space or newline
                // line and is not a new paragraph, else 0; the language id is turned back into its
                // pageIndex key through findPageIndex, which may give null.
                textItem.initialize(textLine.timestamp,
                                    words,
                             0,
                                    textLine.font,
                                    typeface,
                                    textLine.color,
                                    findPageIndex(textLine.lang),
                                    measureText(layout, textMeasurer, textLine.text, textLine.font),
                                    textLine.bounds,
                                    textLine.newParagraph || !fromSpace ? 0 : 1,
                             0L);

                fromSpace = false;

                // Page 0 keeps all its lines in one block; elsewhere a new-paragraph line after
                // the first text item closes the open block before starting the next.
                if (index == 0 || i == 0 || !textLine.newParagraph || textItems.isEmpty()) {
                    blockBounds.union(textLine.bounds);

                    textItems.add(textItem);
                } else {
                    // blockBottom carries the laid-out bottom of the previous block, so the next
                    // block is placed below it.
                    blockBottom = flushTextBlock(blockBounds, textItems, index, blockBottom, textBlocks);

                    blockBounds.union(textLine.bounds);

                    textItems.add(textItem);
                }
                i++;
            }
        }
        if (!textItems.isEmpty()) {
            blockBottom = flushTextBlock(blockBounds, textItems, index, blockBottom, textBlocks);
        }

        // Overflowing blocks, or their overflowing parts, are taken out of textBlocks here; what
        // remains stays on this page.
        final List ret = splitOverflowBlocks(index == 0 ? marginLayout : linedLayout, textBlocks);

        items.addAll(textBlocks);

        return ret;
    }

    /**
     * Implements the flush of the given the text block.
     * @param blockBounds the bounds of the block.
     * @param textItems the items in the text block.
     * @param index the position in pages
     * @param blockBottom the bottom of the block
     * @param blocks the list of block in page
     */
    private float flushTextBlock(RectF blockBounds, List textItems, int index, float blockBottom, List blocks) {

        TextBlockItem textBlock;

        final ViewTransform layout = index == 0 ? marginLayout : linedLayout;

        textBlock = itemFactory.createEmptyTextBlock(blockBounds);

        for (TextItem textItem : (List<TextItem>) textItems) {
            textItem.setParent(textBlock);
            textBlock.addTextItem(textItem);
        }

        // The block is placed at the larger of two positions, both less its line spacing: just
        // below the previous block's bottom past the major offset, or its own top passed through
        // snapUpToMajor.
        textBlock.applyViewTransform(layout,
                Math.max(layout.getMajorOffset() + blockBottom - textBlock.getLineSpacing(),
                        layout.snapUpToMajor(blockBounds.top) - textBlock.getLineSpacing()));

        textBlock.clearText();

        textLayouter.setConfig(layout);
        // Page mode is on only for page index 0.
        textLayouter.setPageMode(index == 0);

        LayoutStrategy strategy = textLayouter.getStrategy();

        strategy.setBlock(itemFactory);

        final List temp = new ArrayList(1);
        temp.add(textBlock);

        // blockBottom advances only when the strategy reports success; otherwise the previous
        // value is returned.
        if (strategy.layout(temp))
            blockBottom = textBlock.getMargin();

        blocks.add(textBlock);
        // textItems and blockBounds belong to the caller and are reused; an empty RectF makes the
        // next union start from the next line's bounds instead of growing the old box.
        textItems.clear();
        blockBounds.setEmpty();

        return blockBottom;
    }

    /**
     * Implements the placement of text blocks.
     * @param textBlocks the list of text block to place.
     */
    private void placeTextBlocks(List textBlocks) {
        // Overflow blocks are stacked from the top of a fresh grid page, each placed under the
        // previous block's margin.
        float blockBottom = 0;

        for (TextBlockItem textBlock : (List<TextBlockItem>) textBlocks) {
                textBlock.applyViewTransform(linedLayout, blockBottom + linedLayout.getMajorOffset() - textBlock.getLineSpacing());

                textBlock.clearText();

                    textLayouter.setConfig(linedLayout);
                    textLayouter.setPageMode(false);

            final LayoutStrategy strategy = textLayouter.getStrategy();

            final List temp = new ArrayList(1);
            temp.add(textBlock);

            strategy.layout(temp);

            // Unlike flushTextBlock, the layout result is not checked and the margin always
            // becomes the next bottom.
            blockBottom = textBlock.getMargin();

            items.add(textBlock);
        }
    }

    /**
     * Implements the splitting of text blocks.
     * @param layout the last text layout.
     * @param blocks the list of block to split.
     * @return A list  containing the split blocks.
     */
    private List splitOverflowBlocks(ViewTransform layout, List blocks) {
        final List ret = new ArrayList();
        // The page height is the overflow limit; bottom is the snapped cut line handed to
        // applyRecognition.
        final float threshold = layout.getHeight();
        final float bottom = layout.snapUpToMajor(layout.getMajorOffset() + threshold);

        for (Iterator i = blocks.iterator(); i.hasNext();) {
            final TextBlockItem block = (TextBlockItem) i.next();

            // A block whose getLineSpacing exceeds the page height moves whole to the overflow
            // list.
            if (block.getLineSpacing() > threshold) {
                i.remove();
                ret.add(block);
            } else if (block.getMargin() > threshold) {
                // A block whose margin passes the page height is split: applyRecognition returns
                // the part for the next page, and the block itself is removed once isCollapsed
                // reports nothing left.
                final TextBlockItem overflow = block.applyRecognition(itemFactory, bottom);

                block.clearText();
                ret.add(overflow);

                if (block.isCollapsed()) {
                    i.remove();
                }
            }
        }

        // Each returned block is transformed with minus the page height before placeTextBlocks
        // lays it out on the overflow page.
        for (TextBlockItem block : (List<TextBlockItem>) ret) {
            block.applyViewTransform(layout, -threshold);
        }

        return ret;
    }

    /**
     * Loads a font from the assets.
     * @param ctx the app context
     * @param src the asset path of the font
     * @return the typeface, or null if src is not a .ttf file
     */
    public static Typeface loadTypeface(Context ctx, String src) {
        // A null or non-.ttf font name gives a null typeface, which is passed on to the text item
        // as is.
        Typeface ret = null;
        if (src != null && src.endsWith(".ttf"))
            ret = Typeface.createFromAsset(ctx.getAssets(), src);

        return ret;
    }

    /**
     * Implements the reading of images
     * @param imgCursor the cursor of the images.
     */
    private void readImages(Cursor imgCursor) {
        if (imgCursor != null) {
            final int count = imgCursor.getCount();

            if (count > 0) {
                final int rta = imgCursor.getColumnIndex("rotation");
                final int rct = imgCursor.getColumnIndex("rect");
                final int src = imgCursor.getColumnIndex("path");

                for (int n = 0; n < count; n++) {
                    final MediaItem image = itemFactory.createMedia();

                    final String imgClmnSrc = imgCursor.getString(src);
                    // Recorded before decoding, so the path stays in the BLOB even when its file
                    // is missing or undecodable and no image item is made.
                    imagePaths.add(imgClmnSrc);
                    Bitmap bitmap = null;
                    InputStream imgStream = null;
                    try {
                        imgStream = context.openFileInput(imgClmnSrc);
                        bitmap = BitmapFactory.decodeStream(imgStream);
                    } catch (FileNotFoundException e) {
                        Log.e("DataBaseUpgraderV2toV3", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(imgStream);
                    }
                    // An undecodable row is skipped after the cursor advances.
                    if (bitmap == null) {
                        if (!imgCursor.moveToNext()) break;
                        continue;
                    }
                    image.setBitmap(bitmap);
                    image.setSource(imgClmnSrc);

                    final float[] _bnds = decodeFloats(imgCursor.getBlob(rct));
                    final RectF from = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    final RectF to = new RectF(_bnds[0], _bnds[1], _bnds[2], _bnds[3]);
                    final Matrix transform = new Matrix();
                    // rotation counts quarter turns.
                    final int angle = imgCursor.getInt(rta);

                    // The stored rect bounds the rotated image; rotating it back about its center
                    // gives the unrotated box, which the bitmap is scaled to fill before being
                    // rotated into place. Example: rect 0,0,200,100 with rotation 1 unrotates to
                    // 50,-50,150,150, a 100 by 200 box.
                    transform.setRotate(-angle * 90, to.centerX(), to.centerY());
                    final RectF temp = new RectF();
                    transform.mapRect(temp, to);

                    transform.reset();
                    transform.setRectToRect(from, temp, Matrix.ScaleToFit.FILL);
                    transform.postRotate(angle * 90, temp.centerX(), temp.centerY());

                    image.transform(transform);

                    items.add(image);

                    if (!imgCursor.moveToNext()) break;
                }
            }
        }
    }

    /**
     * Implements the copy of notebooks.
     * @param cursor the cursor on the legacy notebooks
     */
    private void copyNotebooks(Cursor cursor) {
        if (cursor != null) {
            // A do-while fits because queryNotebooks leaves the cursor on its first row and never
            // returns an empty cursor.
            do {
                final ContentValues values = new ContentValues();
                // Column positions follow the projection of queryNotebooks; position 2,
                // lineHeight, is not copied here but read later by getLineHeight from the legacy
                // table.
                final Integer id = cursor.getInt(0);

                // Legacy ids are kept, so pages can reference their notebook by the same id.
                values.put("_id", id);
                notebookIds.add(id);
                values.put("notebookName", cursor.getString(1));
                values.put("coverColor", cursor.getInt(3));
                values.put("lastReadPage", cursor.getInt(4));
                values.put("lastWritePage", cursor.getInt(5));
                values.put("lastSearchPage", cursor.getInt(6));
                values.put("desktopTab", cursor.getInt(7));
                values.put("desktopPos", cursor.getInt(8));
                values.put("backgroundId", defaultBackgroundId);
                values.put("backgroundMargin",0);

                database.insert("allnotebooks", null, values);

            } while (cursor.moveToNext());

            cursor.close();
        }
    }

    /**
     * Returns a cursor on the first row, or null when the table is empty or the query throws.
     */
    private Cursor queryNotebooks() {

        Cursor cursor = null;

        try {
            cursor = database.query("notebooks",
                    new String[]{"_id", "notebookName", "lineHeight", "coverColor", "lastReadPage", "lastWritePage", "lastSearchPage", "desktopTab", "desktopPos"},
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                } else {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (SQLException e) {
            cursor = null;
        }

        return cursor;
    }

    /**
     * Highest legacy pageIndex among the notebook's notes, or -1 when the query throws or yields
     * no row.
     */
    private int maxPageIndex(long _id) {
        int ret = -1;

        try {
            final String query = "SELECT MAX(pageIndex) FROM notes WHERE notebookId=" + _id;
            final Cursor cursor = database.rawQuery(query, null);

            ret = cursor.moveToFirst() ? cursor.getInt(0) : -1;

            cursor.close();

        } catch (SQLException e) {
        }

        return ret;
    }

    /**
     * Returns the _id of the first note at that page index in that notebook, or -1 when none is
     * found or the query throws.
     */
    private int findNoteIndex(long page, long id_book) {
        int ret = -1;
        try {
            final Cursor cursor = database.query(
                     false,
                    "notes",
                    new String[]{
                            "_id",
                            "pageIndex",
                            "notebookId",
                            "midLineShift"
                    },
                    "(pageIndex=" + page + " AND notebookId=" + id_book + ")",
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    ret = cursor.getInt(0);

                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        } catch (SQLException e) {
        }

        return ret;
    }

    /**
     * Rows come in timestamp order, which sets the order of the stroke items; null when the note
     * has no strokes.
     */
    private Cursor queryStrokes(long id) {
        Cursor cursor = null;

        try {
            final String condition =
               "notebookPageId=" + id;

            cursor = database.query(
                    false,
                    "strokes",
                    new String[]{
                            "_id",
                            "points",
                            "color",
                            "width",
                            "offset_x",
                            "offset_y",
                            "timestamp",
                            "notebookPageId"
                    },
                    condition,
                    null,
                    null,
                    null,
                    "timestamp ASC",
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0)
                    cursor.moveToFirst();
                else {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (SQLException e) {
            cursor = null;
        }

        return cursor;
    }

    /**
     * Same contract as queryStrokes, without ordering.
     */
    private Cursor queryImages(long id) {
        Cursor cursor = null;
        try {
            final String condition = "notebookPageId" + "=" + id;

            cursor = database.query(
                    false,
                    "images",
                    new String[]{
                            "_id",
                            "path",
                            "rect",
                            "rotation",
                            "notebookPageId",
                             },
                    condition,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0)
                    cursor.moveToFirst();
                else {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (SQLException e) {
            cursor = null;
        }

        return cursor;
    }

    /**
     * Same contract as queryStrokes, without ordering; readTextLines sorts the lines by position
     * afterwards.
     */
    private Cursor queryRecognizedText(long id) {
        Cursor cursor = null;
        try {
            final String condition =
                        "notebookPageId" + "=" + id;

            cursor = database.query(
                    false,
                    "recognizedText",
                    new String[]{
                            "_id",
                            "text",
                            "rect",
                            "charBoxes",
                            "newparagraph",
                            "color",
                            "lang",
                            "font",
                            "fontSize",
                            "timestamp",
                            "notebookPageId",
                    },
                    condition,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0)
                    cursor.moveToFirst();
                else {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (SQLException e) {
            cursor = null;
        }

        return cursor;
    }

    /**
     * Integer.SIZE / Byte.SIZE is 4, so the result holds length / 4 floats and trailing bytes are
     * ignored; e.g. bytes 3F 80 00 00 decode to 1.0f.
     */
    private static float[] decodeFloats(byte[] byteArray) {
        final float[] ret = new float[byteArray.length / (Integer.SIZE / Byte.SIZE)];

        // Each float is stored as 4 big-endian bytes.
        final byte[] bytes = new byte[4];

        for (int i = 0; i < ret.length; i++) {
            for (int j = 0; j < bytes.length; j++)
                bytes[j] = byteArray[i * 4 + j];

            ret[i] = Float.intBitsToFloat(((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
        }

        return ret;
    }

    /**
     * Reads consecutive x, y, force triples; an incomplete trailing triple is dropped and every
     * point's timestamp is 0.
     */
    private static List toVOPoints(float[] ptsArray) {
        final List points = new ArrayList(ptsArray.length / 3);

        for (int n = 0; n < ptsArray.length / 3; n++) {
            final float x = ptsArray[n * 3];
            final float y = ptsArray[n * 3 + 1];
            final float frc = ptsArray[n * 3 + 2];
            final long tms = 0;

            points.add(new VOPoint(x, y, frc, tms));
        }
        return points;
    }

    /**
     * Asks FontScaler for the scale of the text in that font, given the layout's small and large
     * text sizes, or 10 for both when no transform is given.
     */
    public static float measureText(ViewTransform xform, FontScaler textMeasurer, String text, String font) {
        return textMeasurer.computeTextScale(
                text,
                font,
                xform != null ? xform.getSmallTextSize() : 10.0F,
                xform != null ? xform.getLargeTextSize() : 10.0F);
    }
}

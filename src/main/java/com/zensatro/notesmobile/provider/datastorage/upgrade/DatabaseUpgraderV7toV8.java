/*
 * Rewrites each page blob from the version 7 binary layout to version 8. upgrade walks the page
 * ids and reads each blob into a fresh PageModel through loadPage and readDocument. When the read
 * succeeds, it repartitions the model's items and stores the model's bytes, written under
 * FormatVersion 8. A page whose read fails with an IOException keeps its stored blob.
 * FormatVersion is static state: it is set to 7 while reading, 8 while writing, and 9 when each
 * step returns.
 */
package com.zensatro.notesmobile.provider.datastorage.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zensatro.appFramework.model.item.FormatVersion;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.provider.datastorage.model.PageModel;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageStrokes;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade database version 7 to version 8.
 * The upgrade deals with the page data stored in the cells of the database.
 */
public class DatabaseUpgraderV7toV8 implements Upgrader {

    /**
     * Each page is re-read from its version 7 blob and, when read whole, rewritten in the version 8
     * layout, with a new PageModel for every row.
     */
    @Override
    public void upgrade(Context context, SQLiteDatabase db) {

        // The distinct ids are read first, and then each id is queried again for its blob; that
        // second query matches one row because _id_page is the primary key.
        Cursor pageCursor = queryPageIds(db);
        if (pageCursor != null) {
            while (pageCursor.moveToNext()) {
                long id = pageCursor.getLong(0);
                Cursor cPage = queryPage(db, id);
                if (cPage != null) {
                    while (cPage.moveToNext()) {
                        byte[] data = cPage.getBlob(1);

                        if (data != null) {
                            // A new model per page means no items or id counter carry over from
                            // the previous page.
                            SimpleDocumentModel model = new PageModel(context, false);
                            if (loadPage(model, data)) {
                                data = serializePage(model);
                                updatePageData(db, id, data);
                            }
                            model.clear();
                        }

                    }
                    cPage.close();
                }
            }
            pageCursor.close();
        }
    }

    private static byte[] serializePage(InkController model) {
        FormatVersion.version = 8;

        // The model's items are passed as both arguments, and the resulting changes are applied to
        // the same model before toBytes.
        model.applyChanges(ItemPartitioner.partitionWrappers(model.getItems(), model.getItems()));
        byte[] ret = model.toBytes();
        FormatVersion.version = 9;
        return ret;
    }

    private static void updatePageData(SQLiteDatabase db, long page, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.update("pages", values, "_id_page=" + page, null);
        values.clear();
    }


    /**
     * A read error is only logged, and false returned, so that the caller keeps the page's data
     * as it is stored.
     */
    private static boolean loadPage(SimpleDocumentModel model, byte[] data) {
        // FormatVersion is set to 7 for the read and back to 9 once the read has ended, whether it
        // succeeded or failed with an IOException.
        FormatVersion.version = 7;
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        DataInputStream dataInputStream = null;
        boolean read = false;
        try {
            dataInputStream = new DataInputStream(in);
            readDocument(model, dataInputStream);
            read = true;

        } catch (IOException e) {
            // The failure is only logged, so read stays false and the caller skips the update.
            Log.e("UpgraderV7toV8", e.getMessage(), e);
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e1) {
                    Log.e("UpgraderV7toV8", e1.getMessage(), e1);
                }
            }
        }

        FormatVersion.version = 9;
        return read;
    }

    /**
     * Version 7 layout: width and height ints, the stroke data, then media, strokes and
     * paragraphs, each as an int count followed by wrappers. The reads must stay in this order.
     */
    private static void readDocument(SimpleDocumentModel model,
                                     DataInputStream stream) throws IOException {
        // Java evaluates the arguments left to right, so the first int is the width and the second
        // is the height.
        model.setSize(stream.readInt(), stream.readInt());

        // The page manager's stroke container has its page store set to null, is filled from the
        // stream, and then installed as the model's document.
        PageStrokes document = model.getPageManager().getStrokes();
        model.getPageManager().setPageStore(null);
        document.readFrom(stream);
        model.setDocument(document);

        // The model's media, stroke and paragraph lists are cleared and filled in place by the
        // three read methods below.
        List<Media> medias = model.getMedia();
        List<IStroke> drawings = model.getToBeRecognizedStrokes();
        List<Paragraph> alineas = model.getParagraphs();

        List<IWord> existingWords = document.getWords();

        List<IStroke> paragraphs = document.getDrawingStrokes();
        List<IStroke> mergedParagraphs = new ArrayList<IStroke>(paragraphs);
        mergedParagraphs.addAll(document.getRecognitionStrokes());

        // Words are attached and indexed before the wrappers are read, because the attach loop
        // below looks each word up through InkWords.getWord.
        for (IWord word : existingWords) {
            InkWords.attachWord(word);
        }
        InkWords.setWordIndices(existingWords);

        // read media, strokes and paragraphs
        readMedia(model, stream, medias);
        // The reads must stay in the order media, strokes, paragraphs to match the stream.
        readStrokes(model, stream, drawings);
        readParagraphs(model, stream, alineas);

        // attach words to their paragraphs
        for (IWord w : existingWords) {
            Word word = InkWords.getWord(w);
            Paragraph p = ParagraphUtils.findById(alineas,
                    word.getParagraphId());
            if (p != null) {
                p.appendWord(w);
            }
        }
        // set next item id
        model.getItemFactory().setIdCounter(maxIndex(medias, drawings, existingWords) + 1);

        // Listeners are notified only when the model has an events object.
        if (model.getEvents() != null) {
            model.getEvents().notifyCleared(true);
            model.getEvents().notifyReloaded(true);
        }
    }

    private static void readParagraphs(InkController model, DataInputStream stream,
                                       List<Paragraph> paragraphs) throws IOException {
        // The list is cleared first, then an int count is read, followed by that many wrappers
        // read with the type value given here.
        paragraphs.clear();
        int count = stream.readInt();
        for (int i = count; i > 0; --i) {
            AbstractItemWrapper wrapper = model.getItemFactory().readWrapper(
                    32, stream);
            paragraphs.add(wrapper.asParagraphWrapper());
        }
    }

    private static void readStrokes(InkController model, DataInputStream stream,
                                    List<IStroke> strokes) throws IOException {
        strokes.clear();
        int count = stream.readInt();
        for (int i = count; i > 0; --i) {
            AbstractItemWrapper wrapper = model.getItemFactory()
                    .readWrapper(1, stream);
            strokes.add(wrapper.asInkWrapper().getStroke());
        }
    }

    private static void readMedia(InkController model, DataInputStream stream,
                                  List<Media> medias) throws IOException {
        medias.clear();
        int count = stream.readInt();
        for (int i = count; i > 0; --i) {
            AbstractItemWrapper wrapper = model.getItemFactory().readWrapper(
                    8, stream);
            medias.add(wrapper.asMediaWrapper());
        }
    }

    // Get query for the page ids
    protected static Cursor queryPageIds(SQLiteDatabase db) {
        // Distinct ids, unfiltered, in no set order.
        return db.query(true, "pages", new String[]{"_id_page"}, null, null, null, null, null, null);
    }

    // Get query for the content of one page
    protected static Cursor queryPage(SQLiteDatabase db, long id) {
        return db.query(false, "pages", new String[]{"_id_page", "data"}, "_id_page=" + id, null, null, null, null, null);
    }

    /**
     * Returns the largest id over media, strokes and every Word behind each IWord, or 0 when all
     * three lists are empty.
     */
    private static int maxIndex(List<Media> medias, List<IStroke> strokes, List<IWord> words) {
        int next = 0;
        for (Media m : medias) {
            next = Math.max(next, m.getId());
        }
        for (IStroke s : strokes) {
            next = Math.max(next, InkWords.getStrokeParams(s).getId());
        }
        for (IWord w : words) {
            for (Word word : InkWords.getWords(w)) {
                next = Math.max(next, word.getId());
            }
        }
        return next;
    }
}

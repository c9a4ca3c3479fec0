/*
 * Loads and saves one page through a FactoryV7toV8 that the constructor sets up and also registers
 * as the page manager's user-params combiner and transformer. readFrom reads the page size, the
 * stroke store, then count-prefixed lists of medias, strokes and paragraphs, and rebuilds the word
 * and stroke change lists. writeTo writes those sections in the same order, so the two methods
 * must change together. After each read, the factory's id counter is moved past the highest id
 * found.
 */
package com.zensatro.notesmobile.provider.datastorage.model;

import android.content.Context;

import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.msat.editing.EmptyPageModel;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.notesmobile.provider.datastorage.factory.FactoryV7toV8;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.PageStrokes;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.UserParamsTransformer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page model that reads and writes pages through {@link FactoryV7toV8}.
 * 
 */
public class PageModel extends SimpleDocumentModel
{
    final Context context;

    /**
     * Constructor
     * @param context the context
     * @param booting the boot flag
     */
    public PageModel(Context context, boolean booting)
    {
        super(context, booting);
        this.context = context;
        factory = new FactoryV7toV8(context, adapter, pageManager.getStrokeFactory(), pageManager.getWordFactory(), 
                context.getFilesDir().getPath());
        factory.setSettings(SplineStroke.createFixedStroke());
        // Both casts need the factory to implement UserParamsCombiner and UserParamsTransformer,
        // or the constructor throws ClassCastException.
        pageManager.setUserParamsCombiner((UserParamsCombiner) factory);
        pageManager.setUserParamsTransformer((UserParamsTransformer) factory);
    }
    

    /* (non-Javadoc)
     * @see com.zensatro.msat.controller.document.SimpleDocumentModel#readFrom(java.io.DataInputStream)
     */
    @Override
    public void readFrom(DataInputStream dis)
    {
        // read page content 
        try
        {
            width = dis.readInt();
            height = dis.readInt();

            document = pageManager.getStrokes();
            // The page store is detached while the stroke store reads itself and is reattached
            // once it holds the new content.
            pageManager.setPageStore((PageStrokes) null);
            document.readFrom(dis);
            pageManager.setPageStore(document);

            // Recognition mode is on only when the loaded page has at least one recognition
            // stroke.
            recognizing = !document.getRecognitionStrokes().isEmpty();
            // This must run before the loop below, because it replaces words with the loaded
            // document's words.
            rebuildLists(true);
            for (IWord range : (List<IWord>) words)
            {
                InkWords.attachWord(range);
            }
            InkWords.setWordIndices(words);

            // These lists are cleared after rebuildLists, so allStrokes keeps the strokes taken
            // from the document, not these lists.
            medias.clear();
            strokes.clear();

            // Read medias 
            for (int count = dis.readInt(); count > 0; count--)
            {
                // Each loop reads exactly as many entries as its count says; a count of 0 or less
                // reads none. The factory is given a different code for each section (8, 1, 32).
                medias.add(factory.readWrapper(8, dis).asMediaWrapper());
            }

            // Read strokes 
            for (int count = dis.readInt(); count > 0; count--)
            {
                strokes.add(factory.readWrapper(1, dis).asInkWrapper().getStroke());
            }

            //read paragraph 
            paragraphs.clear();
            for (int count = dis.readInt(); count > 0; count--)
            {
                paragraphs.add(factory.readWrapper(32, dis).asParagraphWrapper());
            }
            // Runs only after the paragraph list is filled, so that words can be matched to
            // paragraphs that now exist.
            assignWordsToParagraphs();

            // Continue the id counter after the highest id read
            factory.setIdCounter(getMaxIndex() + 1);

            // Post operations
            if (controller != null)
            {
                controller.notifyReloaded(true);
                controller.setEnabled(true);
            }
        }
        catch (IOException e)
        {
            // The exception is printed and rethrown, so the caller learns the stream could not
            // be read.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /* (non-Javadoc)
     * @see com.zensatro.msat.controller.document.SimpleDocumentModel#writeTo(java.io.DataOutputStream)
     */
    @Override
    public void writeTo(DataOutputStream dos)
    {
        try
        {
            // Same order as readFrom: size, stroke store, medias, strokes, paragraphs.
            dos.writeInt(width);
            dos.writeInt(height);

            document.writeTo(dos);

            // write medias
            dos.writeInt(medias.size());
            for (Media media : (List<Media>) medias)
            {
                media.writeTo(dos);
            }

            // Write strokes 
            dos.writeInt(strokes.size());
            for (IStroke stroke : (List<IStroke>) strokes)
            {
                // A stroke is written through the params InkWords holds for it, matching what
                // readFrom rebuilds with the factory.
                InkWords.getStrokeParams(stroke).writeTo(dos);
            }

            // Write paragraphs 
            dos.writeInt(paragraphs.size());
            for (Paragraph paragraph : (List<Paragraph>) paragraphs)
            {
                paragraph.writeTo(dos);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * Rebuilt array lists to manage word and stroke changes .
     * @param includeWords the includeWords flag
     */
    private void rebuildLists(boolean includeWords)
    {
        if (includeWords)
        {
            // With includeWords false, the current words list is kept and only the stroke lists
            // are rebuilt.
            words = document.getWords();
        }
        // The list is a new copy, drawing strokes first and then recognition strokes, so later
        // edits to it do not change the document's own lists.
        allStrokes = new ArrayList<IStroke>(document.getDrawingStrokes());
        allStrokes.addAll(document.getRecognitionStrokes());

        // The change models wrap the lists built just above, so they must be rebuilt whenever
        // words or allStrokes is replaced.
        wordChanges = new EmptyPageModel(words);
        strokeChanges = new EmptyPageModel(allStrokes);
    }


}

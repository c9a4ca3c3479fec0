/*
 * Runs one conversion of the user's selected items at a time and reports the outcome to
 * ConversionListeners. convert records the input, builds a fresh engine and then picks a path. A
 * path with a new language or mixed languages runs ConfigurationTask; page visibility then starts
 * ConversionTask, and list changes start ConversionLayoutTask. A font-only conversion goes
 * straight to layout. Anything else finishes at once through onLayoutDone. The state field tracks
 * which task is running so saveState can cancel it and restoreState can start convert again. Both
 * onLayoutDone and a hide event call reset, which clears the input and returns the state to NONE.
 */
package com.zensatro.notesmobile.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.FontListener;
import com.zensatro.msat.controller.document.ListChangeListener;
import com.zensatro.msat.controller.document.PageEventDispatcher;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.controller.document.VisibilityListener;
import com.zensatro.msat.editing.ItemPartitioner;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.layout.ScreenTransformListener;
import com.zensatro.notesmobile.manager.view.page.GridParamListener;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controller for converting the text written by the user in either ink or text characters.
 * <p/>
 * For each conversion, it runs an AsyncTask to configure the engine, and AsyncTasks for the conversion and auto-layout itself.
 * It also notifies listeners on these events.
 */
public class ConversionController implements VisibilityListener, ListChangeListener, FontListener, ScreenTransformListener, GridParamListener {

    /** State values */
    ConversionState state;

    // Input
    String language;
    /**
     * A copy of the caller's list, so later changes to that list do not affect the items reported
     * in onConversionDone.
     */
    List itemsToConvert;

    /**
     * Set by onFontChanged; kept together with typeface.
     */
    String fontName;
    Typeface typeface;

    // Type of conversion
    TypeConversion conversionType;

    // InkController engine
    InkController engine;

    /**
     * Used by the tasks for resources and by configureEngine.
     */
    final Context context;
    /**
     * Copy-on-write, so a listener can add listeners while being notified without breaking the
     * loop.
     */
    private final List listeners;
    /**
     * Source of the items and padding used by restoreState to start an interrupted conversion
     * again.
     */
    private InkController settings;

    private ConfigurationTask configTask;
    private ConversionTask conversionTask;
    private ConversionLayoutTask layoutTask;

    /**
     * Largest id among the paragraph items of the current input, or Integer.MIN_VALUE if it has
     * none.
     */
    int maxItemValue;

    /**
     * Set by onLayoutResult and forwarded once in onLayoutDone; reset clears it between
     * conversions.
     */
    private ItemCollections layoutResult;
    /**
     * Must be set by onGridParamChanged before convert, since configureEngine reads its scale and
     * offsets.
     */
    ViewTransform gridParams;
    /**
     * Single screen listener that receives the stored layoutResult, separate from the
     * ConversionListener list.
     */
    private ScreenTransformListener listener;

    public ConversionController(Context context, InkController settings) {
        this.context = context;
        listeners = new CopyOnWriteArrayList();
        maxItemValue = Integer.MIN_VALUE;
        this.settings = settings;
    }

    public void setListener(ScreenTransformListener laidOut) {
        this.listener = laidOut;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // A hidden page ends the conversion: state and input are cleared first, then each listener
        // is told it was cancelled.
        if (!isVisible) {
            reset();

            for (ConversionListener listener : (List<ConversionListener>) listeners) {
                listener.onConversionCancelled();
            }
        } else {
            // A visible page means configuration is done, so recognition starts and the state
            // moves to CONVERSION_ONGOING.
            conversionTask = new ConversionTask(this);
            conversionTask.execute(new Void[0]);
            state = ConversionState.CONVERSION_ONGOING;
        }
    }

    /**
     * Keeps the layout result, passed on to the listener once the conversion is done.
     */
    @Override
    public void onLayoutResult(ItemCollections collections) {
        this.layoutResult = collections;
    }

    @Override
    public void onListChanged(List itemsInvalidated, List itemsAdded) {
        ParagraphPageModel model = engine.getEditor().getController();
        // Caches paragraphs by id, so getParagraphAt runs once per paragraph even when many
        // invalidated words share it.
        SparseArray paragraphs = new SparseArray();
        for (Iterator it = itemsInvalidated.iterator(); it.hasNext(); ) {
            IWord iWord = (IWord) it.next();
            // Attaching comes first so that getWord can find the Word for this IWord.
            InkWords.attachWord(iWord);
            Word word = InkWords.getWord(iWord);

            if (word != null) {
                int paragraphId = word.getParagraphId();
                // Words with a paragraph id of zero or less are not added to any paragraph.
                if (paragraphId > 0) {
                    Paragraph paragraph = (Paragraph) paragraphs.get(paragraphId);
                    if (paragraph == null) {
                        paragraph = model.getParagraphAt(paragraphId);
                        paragraphs.put(paragraphId, paragraph);
                    }
                    model.addWordToParagraph(iWord, paragraph);
                }
            }
        }

        // The model cache is cleared after every regrouping so that the layout task reads the
        // updated paragraphs.
        model.clearCache();

        layoutTask = new ConversionLayoutTask(this);
        layoutTask.execute(new Void[0]);
        state = ConversionState.LAYOUT_ONGOING;
    }

    @Override
    public void onFontChanged(String fontName, Typeface typeface) {
        this.fontName = fontName;
        this.typeface = typeface;
    }

    @Override
    public void onGridParamChanged(ViewTransform screenParams) {
        this.gridParams = screenParams;
    }

    /**
     * Duplicates are ignored, so each listener is notified once per event.
     */
    public void addListener(ConversionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts the conversion of some drawings to characters.
     *
     * @param language language to use for the conversion
     * @param type type of conversion to apply
     * @param itemsIn the list of drawing items to convert
     */
    public void convert(String language, TypeConversion type, List itemsIn, int padding) {
        Log.i("ConversionController", "> convert - " + language + " - " + type);
        this.language = language;
        this.conversionType = type;
        this.itemsToConvert = new ArrayList(itemsIn);
        // The original itemsIn list is scanned here and below; the copy is used only for the final
        // report.
        this.maxItemValue = getMaxItemValue(itemsIn);

        // A new configuration is needed unless every item already uses the requested language.
        // getCommonWordText returns null for drawings, for mixed languages and for an empty list,
        // and equals(null) is false. Example: two strokes in "fr" with language "fr" give false;
        // one "fr" and one "en" stroke give null, so the result is true.
        boolean fullConfig = !language.equals(getCommonWordText(itemsIn));
        // A new engine is built on every path; autoUpdate is on only for the full configuration.
        configureEngine(fullConfig, padding);
        if (fullConfig) {

            PageEventDispatcher dispatcher = new PageEventDispatcher(engine.getPageManager());
            // The engine is added as a list-change listener before this controller, and this
            // controller also receives visibility events that start recognition.
            dispatcher.addListChangeListener((ListChangeListener) engine);
            dispatcher.addVisibilityListener(this);

            dispatcher.addListChangeListener(this);

            configTask = new ConfigurationTask(this);
            configTask.execute();
        } else if (TypeConversion.FONT == type) {
            // Only the font changes, so the items are given back to the engine as they are and
            // laid out again without recognition.
            engine.applyChanges(ItemPartitioner.partitionWrappers(itemsIn, null));
            layoutTask = new ConversionLayoutTask(this);
            layoutTask.execute(new Void[0]);
            state = ConversionState.LAYOUT_ONGOING;
        } else {
            // Nothing needs to be recognized or laid out: each distinct word from the input's word
            // wrappers becomes the result, and listeners are called on this thread.
            List iWords = new ArrayList();
            for (AbstractItemWrapper abstractItemWrapper : (List<AbstractItemWrapper>) itemsIn) {
                if (abstractItemWrapper.asWordWrapper() != null && !iWords.contains(abstractItemWrapper.asWordWrapper().getWord())) {
                    iWords.add(abstractItemWrapper.asWordWrapper().getWord());
                }
            }
            onLayoutDone(iWords);
        }
    }

    /**
     * Makes the engine's paragraphs agree with its current word list. The first pass removes from
     * each paragraph the words the engine no longer has and notes which paragraphs changed. If any
     * were removed, each engine word whose paragraph changed is inserted back at its stored index
     * and alinea if it is missing. Then the bounds of every changed paragraph are updated.
     */
    final void removeStaleWords() {
        List iWords = engine.getWords();
        List paragraphs = engine.getParagraphs();
        SparseArray paragraphsToUpdate = new SparseArray(paragraphs.size());
        boolean removed = false;

        for (Iterator iterP = paragraphs.iterator(); iterP.hasNext(); ) {
            Paragraph paragraph = (Paragraph) iterP.next();
            for (Iterator it = paragraph.getWords().iterator(); it.hasNext(); ) {
                IWord iWord = (IWord) it.next();
                if (!iWords.contains(iWord)) {
                    it.remove();
                    paragraphsToUpdate.put(paragraph.getId(), paragraph);
                    removed = true;
                }
            }
        }

        if (removed) {
            for (Object word : iWords) {
                Word w = InkWords.getWord((IWord) word);
                // Only paragraphs noted in the first pass are touched; words whose paragraph did
                // not change are skipped.
                Paragraph paragraph = (Paragraph) paragraphsToUpdate.get(w.getParagraphId());
                if (paragraph != null) {
                    if (!paragraph.getWords().contains(word)) {
                        paragraph.insertWord(w.getIndexInParagraph(), (IWord) word, w.getAlineaId());
                    }

                    paragraph.updateBounds();
                }
            }

            // Updates bounds once more for every changed paragraph, including any that got no word
            // back in the previous loop.
            for (int i = 0, len = paragraphsToUpdate.size(); i < len; i++) {
                Paragraph paragraph = (Paragraph) paragraphsToUpdate.valueAt(i);
                paragraph.updateBounds();
            }
        }
    }

    private void configureEngine(boolean autoUpdate, int padding) {
        final Resources resources = context.getResources();
        int colorText = resources.getInteger(R.integer.text_color);
        int colorGuides = resources.getColor(R.color.guide_color);
        float lineSpacing = Float.parseFloat(resources.getString(R.string.wordlayout_spacing_tablet)) * colorText;

        // The resulting SimpleDocumentModel replaces any previous engine and is configured with
        // the current grid transform and layout settings.
        engine = new SimpleDocumentModel(context, autoUpdate);

        engine.setTransform(gridParams.getScale(), gridParams.getOffsetX(), gridParams.getOffsetY());
        engine.getLayoutSettings().setPadding(padding);
        engine.getLayoutSettings().setGuideColor(colorGuides);
        engine.getLayoutSettings().setLineSpacing(lineSpacing);

        // The erase, insert, join and selection smart gestures are turned off on this page
        // manager.
        engine.getPageManager().setGestureEnabled(IPageManager.SmartGestureType.ERASE, false);
        engine.getPageManager().setGestureEnabled(IPageManager.SmartGestureType.INSERT, false);
        engine.getPageManager().setGestureEnabled(IPageManager.SmartGestureType.JOIN, false);
        engine.getPageManager().setGestureEnabled(IPageManager.SmartGestureType.SELECTION, false);
    }

    /**
     * Returns the one language shared by every stroke item and every word inside paragraph items,
     * or null. Any drawing item, any difference in language or an empty list gives null. Other
     * item kinds are skipped.
     */
    private static String getCommonWordText(List items) {
        String common = null;

        for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) items) {
            if (wrapper.isDrawing()) {
                common = null;
                break;
            } else if (wrapper.isDrawingStroke() || wrapper.isRecognitionStroke()) {
                String text = wrapper.asWord().getLanguage();

                // The first language seen is kept; any later different one ends the scan with
                // null.
                if ((common != null) && !common.equals(text)) {
                    common = null;
                    break;
                }

                common = text;
            } else if (wrapper.isParagraph()) {
                Iterator it = wrapper.asParagraph().getWords().iterator();

                while (it.hasNext()) {
                    IWord iWord = (IWord) it.next();
                    Word word;
                    for (Iterator itW = InkWords.getWords(iWord).iterator(); itW.hasNext(); ) {
                        word = (Word) itW.next();
                        String text = word.getLanguage();

                        if ((common != null) && !common.equals(text)) {
                            return null;
                        }

                        common = text;
                    }
                }
            }
        }
        return common;
    }

    /**
     * Only paragraph items count. Example: paragraphs with ids 3 and 7 give 7; with no paragraphs
     * the result stays Integer.MIN_VALUE.
     */
    private static int getMaxItemValue(List items) {
        int maxValue = Integer.MIN_VALUE;

        for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) items) {
            if (wrapper.isParagraph()) {
                maxValue = Math.max(maxValue, wrapper.getId());
            }
        }

        return maxValue;
    }

    /**
     * The engine and input are dropped and the state returns to NONE. The listeners, gridParams,
     * font and tasks are kept.
     */
    private void reset() {
        engine = null;
        itemsToConvert = null;
        language = null;
        layoutResult = null;
        state = ConversionState.NONE;
    }

    /**
     * Called with the words that resulted from the conversion. The screen listener gets the stored
     * layout result first, and then each ConversionListener gets the input and the result. reset
     * runs in every case, even when itemsToConvert is null and no listener is called.
     */
    final void onLayoutDone(List itemsResult) {
        Log.i("ConversionController", "> onConversionLayoutDone: call listeners");
        if (itemsToConvert != null) {
            if ((listener != null) && (layoutResult != null)) {
                listener.onLayoutResult(layoutResult);
            }

            for (ConversionListener listener : (List<ConversionListener>) listeners) {
                Log.i("ConversionController", "..... " + listener);
                listener.onConversionDone(itemsToConvert, itemsResult);
            }
        } else {
            Log.e("ConversionController", "THE LIST OF ITEMS TO CONVERT IS NULL");
        }

        reset();
    }

    /***** State Save / Restore ***/

    public void saveState(Bundle outState) {
        Log.i("ConversionController", "> onSaveInstanceState");
        Log.d("ConversionController", "..... layout state: " + state);

        // Nothing is saved when no conversion has started. NONE is saved too, and restoreState
        // then ignores it.
        if (state != null) {
            // State and type are stored by ordinal, so reordering the enum constants would make
            // older saved bundles map to other values.
            outState.putInt("ConversionController:layoutState", state.ordinal());
            outState.putString("ConversionController:language", language);
            outState.putInt("ConversionController:type", conversionType.ordinal());
            // The task for the current state is cancelled, because it would not survive the save;
            // restoreState starts the conversion again from the beginning.
            switch (state) {
                case CONFIGURATION_ONGOING:
                    if (configTask != null) {
                        configTask.cancel(true);
                    }
                    break;

                case CONVERSION_ONGOING:
                    if (conversionTask != null) {
                        conversionTask.cancel(true);
                    }
                    break;

                case LAYOUT_ONGOING:
                    if (layoutTask != null) {
                        layoutTask.cancel(true);
                    }
                    break;
            }
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        Log.i("ConversionController", "> restoreInstanceState");
        Log.d("ConversionController", "..... bundle: " + savedInstanceState);
        if (savedInstanceState != null) {
            Log.d("ConversionController", "..... contains key: " + savedInstanceState.containsKey("ConversionController:layoutState"));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("ConversionController:layoutState")) {
            int state = savedInstanceState.getInt("ConversionController:layoutState");
            String language = savedInstanceState.getString("ConversionController:language");
            int type = savedInstanceState.getInt("ConversionController:type");

            // Any unfinished state runs convert again with the settings' current items and
            // padding, not the saved item list.
            if (ConversionState.values()[state] != ConversionState.NONE) {
                convert(language, TypeConversion.values()[type], settings.getItems(), settings.getLayoutSettings().getPadding());
            }
        }
    }

    /**
     * Each state names the step a running conversion is in; toString gives a spaced label for
     * logs.
     */
    public enum ConversionState {
        NONE("NONE"),
        CONFIGURATION_ONGOING("CONFIGURATION ON GOING"),
        CONVERSION_ONGOING("CONVERSION ON GOING"),
        LAYOUT_ONGOING("LAYOUT ON GOING");

        private final String mDescription;

        private ConversionState(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    /**
     * Kind of conversion requested; only FONT selects its own path in convert.
     */
    public enum TypeConversion {
        DRAWING("DRAWING"),
        HANDWRITING("HANDWRITING"),
        FONT("FONT"),
        MIXED("MIXED");

        private final String mName;

        private TypeConversion(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

}

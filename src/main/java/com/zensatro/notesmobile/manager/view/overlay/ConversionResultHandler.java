/*
 * Builds the style summary shown in the selection popup and routes the popup's edits back to the
 * page. When the selected words or word range change and the popup is not already shown,
 * updateFromItems resets the shared accumulator fields. It then folds every selected item into a
 * common color, width, font family and language, and opens the popup with them in a Bundle. Edits
 * from the popup go either to the SelectionController or, for text conversions, to the
 * TextConversionListener. commit records the result through the UndoRedoManager.
 */
package com.zensatro.notesmobile.manager.view.overlay;

import android.graphics.Typeface;
import android.os.Bundle;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.text.InkWords;
import com.zensatro.notesmobile.controller.ConversionController;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.controller.selection.SelectedWordsListener;
import com.zensatro.notesmobile.conversion.TextConversionListener;
import com.zensatro.notesmobile.manager.view.page.style.StyleListener;
import com.zensatro.notesmobile.pen.PenLauncher;
import com.zensatro.notesmobile.util.BundleHelper;
import com.zensatro.snt.IWord;
import com.zensatro.snt.WordRange;

import java.util.List;

public class ConversionResultHandler implements SelectedWordsListener, StyleListener {

    private final SelectionController conversionController;
    private final UndoRedoManager selectionSink;
    private final TextConversionListener wordSink;
    private final float scale;

    private final InkController recognizer;
    private final PenLauncher pageContext;

    /**
     * Items of the latest selection; each entry is cast to AbstractItemWrapper.
     */
    private List items;

    /**
     * A null common value means either that nothing has set it yet or that the items differ. The
     * matching mixed flag tells the two apart, and once set it keeps the value null for the rest
     * of the pass.
     */
    private Integer commonColor;
    private Float commonWidth;
    private String commonStyle;
    private String commonFontFamily;
    private boolean widthMixed;
    private boolean colorMixed;
    private boolean fontFamilyMixed;

    public ConversionResultHandler(PenLauncher context, InkController recognizer, UndoRedoManager selectionSink,
                                   SelectionController conversionController, TextConversionListener wordSink, float scale) {
        this.pageContext = context;
        this.recognizer = recognizer;
        this.conversionController = conversionController;
        this.wordSink = wordSink;
        this.scale = scale;
        this.selectionSink = selectionSink;
    }

    @Override
    public void onWordListChanged(List words) {
        if (!pageContext.isPopupShownFor(null)) {
            updateFromItems(words);
        }
    }

    @Override
    public void onWordRangeChanged(WordRange range) {
        if (!pageContext.isPopupShownFor(null)) {
            // A word range is first turned into the items it covers, then handled like a word
            // list.
            updateFromItems(SelectionUtils.getSelectedItemsOfWords(recognizer, range));
        }
    }

    @Override
    public void onColorSelected(int cursor) {
        conversionController.setStrokeWidth(cursor);
    }

    @Override
    public void notifyScale(float scale) {
        // The factor is relative to the scale given at construction: with a base of 2 and a factor
        // of 1.5, the items are scaled by 3.
        conversionController.scaleItems(this.scale * scale);
    }

    @Override
    public void onLanguageChanged(String text) {
        if (wordSink != null) {
            wordSink.onConversionRequested(text, ConversionController.TypeConversion.HANDWRITING);
        }
    }

    @Override
    public void onConversionChanged(ConversionController.TypeConversion type, String text) {
        // Drawing conversion happens in place. Handwriting and font conversions need the text and
        // go to the word sink, which may be absent. Mixed does nothing here.
        if (type == ConversionController.TypeConversion.DRAWING) {
            conversionController.convertToDrawings();
        } else if (type == ConversionController.TypeConversion.HANDWRITING || type == ConversionController.TypeConversion.FONT) {
            if (wordSink != null) {
                wordSink.onConversionRequested(text, type);
            }
        }
    }

    @Override
    public void onFontChanged(String family, Typeface typeface) {
        conversionController.applyFont(family, typeface);
    }

    @Override
    public void onStyleCleared() {
        // Nothing to do
    }

    @Override
    public void onBoldChanged(boolean loading) {
        // Nothing to do
    }

    /**
     * Records the recognizer's current state as one undoable change; does nothing when there is no
     * undo manager.
     */
    public void commit() {
        if (selectionSink != null) {
            selectionSink.recordChange(recognizer);
        }
    }

    private void updateFromItems(List items) {
        commonColor = null;
        commonWidth = null;
        commonStyle = null;
        commonFontFamily = null;
        widthMixed = false;
        colorMixed = false;
        fontFamilyMixed = false;
        this.items = items;

        // Kind is a bitwise OR over all items. A paragraph with a marked word adds 2, one without
        // adds 1, and other items add their own kind, so a selection holding both kinds of
        // paragraph gives 3.
        int kind = 0;
        // Follows the last item; stays true for an empty selection
        boolean hasTypeset = true;
        for (Object o : this.items) {
            AbstractItemWrapper item = (AbstractItemWrapper) o;
            if (item.isParagraph()) {
                kind |= item.asParagraph().hasMarkedWord() ? 2 : 1;

                accumulateParagraph(item.asParagraph(), scale);
                hasTypeset = true;
            } else {
                kind |= item.getKind();
                if (item.isDrawingStroke()) {
                    accumulateStrokeStyle(item.asStroke(), scale);
                    hasTypeset = false;
                } else if (item.isRecognitionStroke()) {
                    accumulateStroke(item.asStroke(), scale);
                    hasTypeset = false;
                } else if (item.isDrawing()) {
                    accumulateDrawing(item.asDrawing(), scale);
                    hasTypeset = false;
                } else if (item.isTypeset()) {
                    accumulateTypeset(item.asTypeset());
                    hasTypeset = true;
                }
            }
        }

        Bundle args = BundleHelper.createBundle(kind, commonColor, commonWidth, hasTypeset, null, commonFontFamily, commonStyle);
        // The popup receives the common style.
        pageContext.open(args);
    }

    /**
     * Splits each word into its parts. Parts of a typeset word feed the typeset summary and the
     * rest feed the stroke summary, so a paragraph that mixes both can clear color and language.
     */
    private void accumulateParagraph(Paragraph paragraph, float scale) {
        for (IWord word : (List<IWord>) paragraph.getWords()) {
            boolean typeset = InkWords.isTypeset(word);
            for (Word wordPart : InkWords.getWords(word)) {
                if (typeset) {
                    accumulateTypeset(wordPart.asTypeset());
                } else {
                    accumulateStrokeStyle(wordPart.asStroke(), scale);
                }
            }
        }
    }

    private void accumulateDrawing(Drawing drawing, float scale) {
        // Widths are divided by the scale, so a thickness of 4 at scale 2 reports 2. For widths 2,
        // 2, 3, the common width goes 2, then 2, then null with widthMixed set.
        if (widthMixed || commonWidth != null && !commonWidth.equals(drawing.getThickness() / scale)) {
            commonWidth = null;
            widthMixed = true;
        } else {
            commonWidth = drawing.getThickness() / scale;
        }

        if (colorMixed || commonColor != null && !commonColor.equals(drawing.getColor())) {
            commonColor = null;
            colorMixed = true;
        } else {
            commonColor = drawing.getColor();
        }
    }

    /**
     * Same width and color folding as for drawings, applied to recognition strokes; language is
     * not considered.
     */
    private void accumulateStroke(Stroke drawing, float scale) {
        if (widthMixed || commonWidth != null && !commonWidth.equals(drawing.getThickness() / scale)) {
            commonWidth = null;
            widthMixed = true;
        } else {
            commonWidth = drawing.getThickness() / scale;
        }

        if (colorMixed || commonColor != null && !commonColor.equals(drawing.getColor())) {
            commonColor = null;
            colorMixed = true;
        } else {
            commonColor = drawing.getColor();
        }
    }

    private void accumulateStrokeStyle(Stroke ink, float scale) {
        if (widthMixed || commonWidth != null && !commonWidth.equals(ink.getThickness() / scale)) {
            commonWidth = null;
            widthMixed = true;
        } else {
            commonWidth = ink.getThickness() / scale;
        }

        if (colorMixed || commonColor != null && !commonColor.equals(ink.getColor())) {
            commonColor = null;
            colorMixed = true;
        } else {
            commonColor = ink.getColor();
        }

        // Language has no mixed flag. After a mismatch clears it, the next item sets it again, so
        // languages A, B, B end as B.
        if (commonStyle != null && !commonStyle.equals(ink.getLanguage())) {
            commonStyle = null;
        } else {
            commonStyle = ink.getLanguage();
        }
    }

    /**
     * Typesets contribute color, font family and language but leave the width summary unchanged.
     */
    private void accumulateTypeset(Typeset typeset) {
        if (colorMixed || commonColor != null && !commonColor.equals(typeset.getColor())) {
            commonColor = null;
            colorMixed = true;
        } else {
            commonColor = typeset.getColor();
        }

        if (fontFamilyMixed || commonFontFamily != null && !commonFontFamily.equals(typeset.getFontName())) {
            commonFontFamily = null;
            fontFamilyMixed = true;
        } else {
            commonFontFamily = typeset.getFontName();
        }

        if (commonStyle != null && !commonStyle.equals(typeset.getLanguage())) {
            commonStyle = null;
        } else {
            commonStyle = typeset.getLanguage();
        }
    }

}

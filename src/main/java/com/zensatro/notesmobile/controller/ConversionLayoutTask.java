/*
 * Background step that lays out the page model and returns the engine's words to the controller.
 * doInBackground sets the controller to LAYOUT_ONGOING and builds an EditRecorder over the prior
 * editor's ParagraphPageModel. It applies font layout only for FONT conversions, then rebuilds
 * paragraphs and adds back the prior editor's paragraphs. When the recorder's apply succeeds, it
 * commits the prior editor. It reads and writes the controller's fields directly from the worker
 * thread. onPostExecute runs on the UI thread, passes the words to onLayoutDone and then sets the
 * state back to NONE.
 */
package com.zensatro.notesmobile.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatro.msat.controller.IPenController;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ParagraphPageModel;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.notesmobile.bean.TextStyle;
import com.zensatro.notesmobile.controller.layout.EditRecorder;
import com.zensatro.notesmobile.controller.layout.ParagraphObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Task for laying out the converted.
 *
 */
class ConversionLayoutTask extends AsyncTask {

    /*-----------------*
     *  Fields.        *
     * ----------------*/

    final ConversionController controller;

    /**
     * Constructor which sets the current controller for recognition.
     *
     * @param controller Current controller
     */
    ConversionLayoutTask(ConversionController controller) {
        this.controller = controller;
    }

    /**
     * The class extends raw AsyncTask, so this untyped entry point casts and delegates to the
     * typed overload. execute must be called with no arguments or with Void values, or the cast
     * fails.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    /**
     * Untyped bridge to the List overload; the result of doInBackground is always a List.
     */
    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((List) result);
    }

    /*-----------------*
     *  Methods.        *
     * ----------------*/


    /**
     * Functions before executing the recognition (under another thread).
     */
    protected List doInBackground(Void... args) {
        Log.i("ConversionController", "> ConversionLayoutTask#doInBackground");
        controller.state = ConversionController.ConversionState.LAYOUT_ONGOING;
        controller.removeStaleWords();
        // Tell the engine to do layout in the convert space
        AbstractEditor priorEditor = controller.engine.getEditor();
        // The layout target is the prior editor's controller object. Language setting, layout and
        // paragraph building all act on it, not on the editor itself.
        ParagraphPageModel newEditor = priorEditor.getController();
        newEditor.setLanguage(controller.language);
        ParagraphObserver observer = ParagraphObserver.create(controller.context, controller.maxItemValue);
        // The recorder gets the controller as its listener, so recorder callbacks reach the
        // controller during layout.
        EditRecorder recorder = new EditRecorder(controller.context, controller.engine, observer);
        recorder.setGridParams(controller.gridParams);
        recorder.setListener(controller);
        // Only FONT conversions set the font, a bold style and RECOPEN mode and run the range and
        // forward layout passes; other types go straight to paragraph building.
        if (controller.conversionType == ConversionController.TypeConversion.FONT) {
            recorder.setFont(controller.fontName, controller.typeface);
            TextStyle style = new TextStyle();
            style.setBold(true);
            recorder.setPenMode(IPenController.PenMode.RECOPEN, style);
            recorder.getPageTracker().setPageModel(newEditor);
            recorder.layoutRange(newEditor, newEditor.getFirstParagraph(), newEditor.getLastParagraph());
            recorder.layoutFrom(newEditor, newEditor.getFirstParagraph(), true);
        }
        // Recognised words of no paragraph (converted drawings) are placed in new ones, with their
        // spaces, as the page's recorder places them.
        EditRecorder.setSpacesOfUnplacedWords(newEditor);
        recorder.getWordAssignmentController().buildParagraphs(newEditor);
        // The prior editor's paragraphs are added to the recorder after paragraph building and
        // before apply.
        for (Object alineaObj : priorEditor.getParagraphs()) {
            Paragraph alinea = (Paragraph) alineaObj;
            recorder.addParagraph(alinea);
        }
        // The prior editor is committed only when apply returns true; the words are gathered and
        // returned either way.
        if (recorder.apply(newEditor)) {
            priorEditor.commit();
        }
        // The result is a new list holding every word of the engine, or an empty list when engine
        // is null.
        List actions = new ArrayList();
        if (controller.engine == null) {
            System.out.println("error");
        } else {
            actions.addAll(controller.engine.getWords());
        }
        return actions;
    }

    /**
     * Function At the end of recognition.
     */
    protected void onPostExecute(List list) {
        Log.i("ConversionController", "> ConversionLayoutTask#onPostExecute");
        // onLayoutDone runs before the reset, so during that callback the controller's state still
        // reads LAYOUT_ONGOING.
        controller.onLayoutDone(list);
        controller.state = ConversionController.ConversionState.NONE;
    }
}

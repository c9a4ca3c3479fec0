/*
 * Background step that turns the controller's itemsToConvert into recognition strokes for the
 * engine. Each item's ink is copied as a RECOGNITION_STROKE through the recognizer's StrokeFactory
 * and then wrapped by the ModelFactory. Drawings and the strokes of paragraph words become
 * recognized strokes, and drawing or recognition strokes become word strokes that carry their user
 * params. The whole list replaces the engine's page strokes in one call. The task sets the
 * controller to CONVERSION_ONGOING, and nothing in this class sets it back.
 */
package com.zensatro.notesmobile.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.StrokeFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Task for typeset or text.
 *
 */
class ConversionTask extends AsyncTask {

    /*-----------------*
     *  Fields.        *
     * ----------------*/

    final ConversionController controller;

    /**
     * Constructor which sets the current controller for recognition.
     *
     * @param controller Current controller
     */
    ConversionTask(ConversionController controller) {
        this.controller = controller;
    }

    /**
     * Raw AsyncTask bridge that casts the arguments to Void[] and delegates to the typed overload.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackground((Void[]) params);
    }

    /*-----------------*
     *  Methods.        *
     * ----------------*/


    /**
     * Functions before executing the recognition (under another thread).
     */
    protected Void doInBackground(Void... args) {
        Log.i("ConversionController", "> ConversionTask#doInBackground");
        controller.state = ConversionController.ConversionState.CONVERSION_ONGOING;
        StrokeFactory strokeFactory = controller.engine.getItemFactory().getRecognizer();
        ModelFactory modelFactory = controller.engine.getItemFactory();
        // The capacity equals the item count, but one paragraph can add many strokes, so the list
        // may grow past it.
        List word = new ArrayList(controller.itemsToConvert.size());
        for (Object itemObj : controller.itemsToConvert) {
            AbstractItemWrapper item = (AbstractItemWrapper) itemObj;
            // Items that match none of the three branches are skipped and add nothing.
            if (item.isDrawing()) {
                IStroke strokeCopy = strokeFactory.createStrokeOfType(item.asInkWrapper().getStroke(), IStroke.StrokeType.RECOGNITION_STROKE);
                Object recognizedStroke = modelFactory.createRecognizedStroke(strokeCopy, controller.language);
                word.add(recognizedStroke);
            } else if (item.isDrawingStroke() || item.isRecognitionStroke()) {
                IStroke strokeCopy = strokeFactory.createStrokeOfType(item.asInkWrapper().getStroke(), IStroke.StrokeType.RECOGNITION_STROKE);
                // The copy's user params are cast to StrokeUserParams, so a stroke carrying any
                // other kind fails here.
                Object wordStroke = modelFactory.createWordStroke(strokeCopy, controller.language, (StrokeUserParams) strokeCopy.getUserParams());
                word.add(wordStroke);
            } else if (item.isParagraph()) {
                Iterator iterator = item.asParagraph().getWords().iterator();
                while (iterator.hasNext()) {
                    IWord inputWord = (IWord) iterator.next();
                    Log.i("InkItemFactory", "> word: " + inputWord);
                    // Strokes are added in word order and then child order; a paragraph whose two
                    // words have 3 and 2 strokes adds 5 recognized strokes.
                    for (Object strokeObj : inputWord.getChildren()) {
                        IStroke inputStroke = (IStroke) strokeObj;
                        IStroke strokeCopy = strokeFactory.createStrokeOfType(inputStroke, IStroke.StrokeType.RECOGNITION_STROKE);
                        Object recognizedStroke = modelFactory.createRecognizedStroke(strokeCopy, controller.language);
                        word.add(recognizedStroke);
                    }
                }
            }
        }
        // An empty itemsToConvert still replaces the page strokes, with an empty list.
        controller.engine.getPageStrokes().setStrokes(word);
        return null;
    }
}

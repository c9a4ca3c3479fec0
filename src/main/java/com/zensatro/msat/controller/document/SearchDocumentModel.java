package com.zensatro.msat.controller.document;

import android.content.Context;
import android.util.Log;

import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IWord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class SearchDocumentModel extends SimpleDocumentModel {

    public SearchDocumentModel(Context context) {
        super(context, false);
    }

    @Override
    public void writeTo(DataOutputStream stream) {
    }

    /**
     * The stream holds the width int, the height int, and then the document. On an IOException the
     * error is logged and thrown again, so the caller does not take a half-read page for a whole one.
     */
    @Override
    public void readFrom(DataInputStream stream) {
        try {
            this.width = stream.readInt();
            this.height = stream.readInt();
            this.document = this.pageManager.getStrokes();
            this.document.readFrom(stream);
            this.pageManager.setPageStore(this.document);
            // Every range is cast to IWord, so any other type throws a ClassCastException.
            for (IWord word : (List<IWord>) this.document.getWords()) {
                InkWords.attachWord(word);
            }
            this.strokes.clear();
            this.paragraphs.clear();
        } catch (IOException e) {
            Log.e("SearchDocumentModel", e.getLocalizedMessage(), e);
            throw new IllegalStateException(e);
        }
    }
}

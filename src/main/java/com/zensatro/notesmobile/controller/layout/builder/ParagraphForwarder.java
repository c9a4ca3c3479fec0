/*
 * Passes each LayoutSink call, with its arguments unchanged, to one target sink, so a subclass can
 * choose or swap which sink receives the layout settings. Every method uses the target directly,
 * so setTarget must run before any call.
 */
package com.zensatro.notesmobile.controller.layout.builder;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.notesmobile.controller.layout.LayoutSink;
import com.zensatro.snt.IWord;

/**
 * Implementation of LayoutSink which just forwards all calls to a {@code target}
 */
public class ParagraphForwarder implements LayoutSink {
    /**
     * Receives every forwarded call; while it is null, any forwarded call throws a
     * NullPointerException.
     */
    private LayoutSink target;

    /**
     * Subclasses can call this again to redirect the calls that follow.
     */
    protected void setTarget(final LayoutSink target) {
        this.target = target;
    }
    @Override
    public void ensureLayout(final Paragraph paragraph) {
        target.ensureLayout(paragraph);
    }

    @Override
    public void setLeft(final Paragraph paragraph, final float left) {
        target.setLeft(paragraph, left);
    }

    @Override
    public void setWidth(final Paragraph paragraph, final float width) {
        target.setWidth(paragraph, width);
    }

    @Override
    public void setTop(final Paragraph paragraph, final float above) {
        target.setTop(paragraph, above);
    }

    @Override
    public void setHeight(final Paragraph paragraph, final float height) {
        target.setHeight(paragraph, height);
    }
    @Override
    public void setStartWord(final Paragraph paragraph, final IWord startWord) {
        target.setStartWord(paragraph, startWord);
    }

    @Override
    public void addWord(final Paragraph paragraph, final IWord word) {
        target.addWord(paragraph, word);
    }
}

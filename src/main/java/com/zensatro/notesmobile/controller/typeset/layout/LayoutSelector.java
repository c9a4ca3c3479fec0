/*
 * Builds one left-aligned and one justified layout over the same view transform, and hands out one
 * of them per paragraph by its justified flag. The same two instances, each with its own line
 * state, are reused for every paragraph.
 */
package com.zensatro.notesmobile.controller.typeset.layout;

import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.controller.alignment.JustifiedAlignment;
import com.zensatro.notesmobile.controller.alignment.LeftAlignment;

public class LayoutSelector {

    private final AbstractParagraphLayout defaultLayout;

    private final AbstractParagraphLayout alternateLayout;

    public LayoutSelector(ViewTransform context) {
        this.defaultLayout = new LeftAlignment(context);
        this.alternateLayout = new JustifiedAlignment(context);
    }

    public AbstractParagraphLayout selectLayout(Paragraph paragraph) {
        return paragraph.isJustified() ? alternateLayout : defaultLayout;
    }
}

package com.zensatro.msat.controller;

import com.zensatro.msat.controller.document.ListChangeListener;
import com.zensatro.msat.controller.document.ListPairListener;
import com.zensatro.msat.controller.document.RecognitionEndListener;
import com.zensatro.msat.editing.AbstractEditor;
import com.zensatro.msat.editing.ChangeSet;
import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.BinarySerializable;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.snt.IPageManager;
import com.zensatro.snt.PageStrokes;

import java.util.List;

/**
 * Controller over a page of ink that also serves as its item collection, its change listener and
 * its serializable form.
 */
public interface InkController extends ListPairListener, RecognitionEndListener, ListChangeListener, ItemCollections, BinarySerializable
{
    float getViewWidth();

    float getViewHeight();

    /**
     * Size is set in whole pixels, while getViewWidth and getViewHeight return floats.
     */
    void setSize(int width, int height);

    void scrollBy(int x, int y);

    ControllerEvents getEvents();

    AbstractEditor getEditor();

    PageStrokes getPageStrokes();

    IPageManager getPageManager();

    ItemFactory getItemFactory();

    String getLanguage();

    void clear();

    boolean isEditing();

    void selectAt(float x, float y, int tolerance);

    List getSelectedItems();

    void applyChanges(ChangeSet changeSet);

    void setEnabled(boolean flag);

    void setItems(List items);

    void addToggleListener(ToggleListener listener);
}

/*
 * Controller contract for one ink page. It exposes the page's size, items, editor, stroke store,
 * page manager and item factory, and accepts ChangeSets through applyChanges. Through the
 * interfaces it extends, it receives list changes and recognition-end signals, exposes its item
 * collections and supports binary serialization.
 */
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

public interface InkController extends ListPairListener, RecognitionEndListener, ListChangeListener, ItemCollections, BinarySerializable
{
    float getWidth();

    float getHeight();

    /**
     * Size is set in whole pixels, while getWidth and getHeight return floats.
     */
    void setSize(int width, int height);

    void reset(int width, int height);

    /**
     * ControllerEvents calls getWidth, getHeight and getItems on this controller whenever
     * listeners register or are notified, so those values must be usable by then.
     */
    ControllerEvents getEvents();

    AbstractEditor getEditor();

    PageStrokes getPageStrokes();

    IPageManager getPageManager();

    ItemFactory getItemFactory();

    void clear();

    boolean isEmpty();

    String getText();

    void selectAt(float x, float y, int tolerance);

    List getItems();

    void applyChanges(ChangeSet changeSet);

    void setAutoUpdate(boolean flag);

    void updateWrappers(List items);

    void setListener(ToggleListener listener);

    void setTransform(float scale, float offsetX, float offsetY);

    LayoutSettings getLayoutSettings();
}

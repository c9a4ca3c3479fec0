/*
 * Text block that groups TextItem children and keeps a bounding extent around them. Transforms are
 * forwarded to the children, and normalize folds the pending matrix into the extent. clearText and
 * commitChanges rebuild the extent from child bounds, with commitChanges also including glyph
 * stroke bounds. Width locking compares the first item's advance (line spacing) with the last
 * item's (margin). applyRecognition moves items whose advance reaches a threshold into a new
 * block. Serialization writes the timestamp, width flag and the children as objects.
 */
package com.zensatro.appFramework.model.item;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zensatro.appFramework.InkSegments;
import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.msat.transform.ViewTransform;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TextBlockItemAndroid extends ItemAndroid implements
        TextBlockItem {

    protected long     mTimestamp;
    protected boolean  mUpdated;
    /**
     * Raw list of TextItem objects that is cast on each use; its order is what updateLayout sorts
     * and what getText concatenates.
     */
    protected List     mItems;
    protected boolean  mIsNew;

    /**
     * Width recorded while the block is locked; isLocked and recomputeBounds refresh it from the
     * extent.
     */
    private float   mWidthFixed;
    protected boolean  mIsWidthFixed;

    /**
     * Constructor for a new block: timestamp is now, and the updated flag follows isNew; the
     * STROKE paint style draws the block as an outline.
     */
    public TextBlockItemAndroid(long id, RectF location, boolean isNew) {
        super(id);
        this.mLocation.set(location);
        this.mTimestamp = InkSegments.currentMillis();
        this.mItems = new ArrayList();
        this.mIsNew = isNew;
        this.mUpdated = isNew;

        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Constructor used to rebuild an existing block with a given timestamp and tag; it is never
     * marked new.
     */
    public TextBlockItemAndroid(long id, long timestamp, long tag,
                    RectF location) {
        super(id);
        this.mLocation.set(location);
        this.mTimestamp = timestamp;
        this.mItems = new ArrayList();
        this.mIsNew = false;
        this.mTag = tag;

        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Hands each child to the factory together with this block.
     */
    public void attachItems(ItemFactory factory) {
        for (Object item2 : mItems) {
            factory.attachText((TextItem) item2, this);
        }
    }

    @Override
    public boolean isTextBlock() {
        return true;
    }

    private static final long serialVersionUID = 5249415362640570605L;

    @Override
    public void applyTransform(Matrix M) {
        // Children receive the same matrix so they move together with the block.
        super.applyTransform(M);
        if (mItems != null) {
            for (Object item1 : mItems) {
                TextItem item = (TextItem) item1;
                item.applyTransform(M);
            }
        }
    }

    @Override
    public void normalize() {
        // After the base copies the draw matrix and the children commit theirs, the extent is
        // mapped in place and both matrices are reset. Example: extent (10,10,50,30) under a
        // translate of 5 in x becomes (15,10,55,30).
        super.normalize();
        for (Object item1 : mItems) {
            TextItem item = (TextItem) item1;
            item.normalize();
        }
        //normalize drawn transform
        mDrawTransform.mapRect(mLocation);
        mTransform.reset();
        mDrawTransform.reset();
    }

    @Override
    public TextBlockItem asTextBlock() {
        return this;
    }

    @Override
    public String getText() {
        // Each item contributes getEndIndex spaces followed by its text. Example: end index 2 with
        // "ab", then 0 with "c", gives "  abc".
        StringBuffer str = new StringBuffer();

        //pad each item with spaces before its text
        for (Object item1 : mItems) {
            TextItem item = (TextItem) item1;
            int padding = item.getEndIndex();
            for (int i = 0; i < padding; i++) {
                str.append(" ");
            }
            str.append(item.getText());
        }

        return str.toString();
    }

    @Override
    public void updateLayout() {
        Collections.sort(mItems, MatrixUtils.TEXT_ORDER);
    }

    @Override
    public List getTextItems() {
        return mItems;
    }

    @Override
    public void setItems(List items) {
        // The existing list object is kept and refilled, so lists already returned by getTextItems
        // see the new contents.
        this.mItems.clear();
        this.mItems.addAll(items);
    }

    /**
     * Above version 4 only timestamp, width flag, count and items are written; up to version 4 the
     * updated and new flags come before the width flag.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        if (FormatVersion.version <= 4) {
            writeFields(s);
        } else {
            s.writeLong(mTimestamp);
            s.writeBoolean(mIsWidthFixed);
            s.writeInt(mItems.size());
            for (Object item2 : mItems) {
                TextItem item = (TextItem) item2;
                s.writeObject(item);
            }
        }
    }

    private void writeFields(ObjectOutputStream s) throws IOException {
        s.writeLong(mTimestamp);
        s.writeBoolean(mUpdated);
        s.writeBoolean(mIsNew);
        s.writeBoolean(mIsWidthFixed);
        s.writeInt(mItems.size());
        for (Object item2 : mItems) {
            TextItem item = (TextItem) item2;
            s.writeObject(item);
        }
    }

    private void readObject(ObjectInputStream s) throws IOException,
                    ClassNotFoundException {
        if (FormatVersion.version <= 4) {
            readFields(s);
        } else {
            mTimestamp = s.readLong();
            mIsWidthFixed = s.readBoolean();
            // Default serialization finishes the superclass before the subclass, so mLocation has
            // already been read and its width is valid here.
            mWidthFixed = mLocation.width();
            int size = s.readInt();
            mItems = new ArrayList();
            while (size-- > 0) {
                // Each child comes back through readObject, which is why ClassNotFoundException is
                // declared.
                TextItem item = (TextItem) s.readObject();
                mItems.add(item);
            }
        }
    }

    private void readFields(ObjectInputStream s) throws IOException,
                    ClassNotFoundException {
        mTimestamp = s.readLong();
        // updated and new flags are read but not restored
        s.readBoolean();
        s.readBoolean();
        mIsWidthFixed = s.readBoolean();
        int size = s.readInt();
        mItems = new ArrayList();
        while (size-- > 0) {
            TextItem item = (TextItem) s.readObject();
            mItems.add(item);
        }
    }

    @Override
    public long getCreatedTime() {
        return mTimestamp;
    }

    @Override
    public void clearText() {
        // Rebuilds the extent from text bounds only, without glyph strokes.
        recomputeBounds(true, false);
    }

    @Override
    public void commitChanges() {
        // Rebuilds the extent from both text bounds and glyph stroke bounds.
        recomputeBounds(true, true);
    }

    private void recomputeBounds(boolean text, boolean glyphs) {
        // Android RectF.union on an empty rectangle adopts the other one, so the first child sets
        // the extent and later ones grow it.
        mLocation.setEmpty();
        for (Object item2 : mItems) {
            TextItem item = (TextItem) item2;

            if (text) {
                // Bounds are read before clearSegment; the right edge is then widened by the
                // spacing using bounds read after clearing. Example: right 100 and spacing 8 give
                // a right edge of at least 108.
                RectF bounds = item.getBounds();
                item.clearSegment();
                mLocation.union(bounds);
                mLocation.right = Math.max(mLocation.right,
                                item.getBounds().right + item.getSpacing());
            }

            if (glyphs) {
                List glyphItems = item.getStrokes();

                if (glyphItems != null) {
                    for (Object glyphItem1 : glyphItems) {
                        StrokeItem glyphItem = (StrokeItem) glyphItem1;
                        mLocation.union(glyphItem.getBounds());
                    }
                }
            }
        }

        // Equal first and last advances unlock the width; otherwise a locked block records its new
        // width. Both getters need at least one item.
        if (getLineSpacing() == getMargin()) {
            mIsWidthFixed = false;
        } else if (mIsWidthFixed) {
            mWidthFixed = mLocation.width();
        }

    }

    @Override
    public void removeTextItem(TextItem item) {
        mItems.remove(item);
    }

    @Override
    public void removeItems(List list) {
        mItems.removeAll(list);
    }

    @Override
    public float getFixedWidth() {
        return mWidthFixed;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("*** TextBlockItemAndroid\n");
        result.append(super.toString()).append("\n");
        result.append("Timestamp: ").append(mTimestamp).append("\n");
        result.append("Updated: ").append(mUpdated).append("\n");
        result.append("New: ").append(mIsNew).append("\n");
        result.append("Items: ").append(mItems.size()).append("\n");
        int countItem = 0;
        for (Object item2 : mItems) {
            result.append("**** TextBlockItemAndroid item ").append(countItem).append("\n");
            TextItem item = (TextItem) item2;
            result.append(item.toString());
            countItem++;
        }
        return result.toString();
    }

    @Override
    public void addTextItem(TextItem item) {
        if (!mItems.contains(item)) {
            mItems.add(item);
        }
    }

    @Override
    public float getMargin() {
        // Margin is the last item's advance and line spacing the first's; List.get throws on an
        // empty block, so callers check isCollapsed first.
        return ((TextItem) (mItems.get(mItems.size() - 1))).getAdvance();
    }

    @Override
    public float getLineSpacing() {
        return ((TextItem) (getTextItems().get(0))).getAdvance();
    }

    @Override
    public boolean isCollapsed() {
        return mItems.isEmpty();
    }

    @Override
    public boolean isLocked() {
        // Despite being a query, this locks the width when first and last advances differ, records
        // the current width and then reports the flag.
        if (!mItems.isEmpty() && getLineSpacing() != getMargin()) {
            mIsWidthFixed = true;
        }

        mWidthFixed = mLocation.width();

        return mIsWidthFixed;
    }

    @Override
    public boolean isWidthFixed() {
        return mIsWidthFixed;
    }

    @Override
    public TextBlockItem applyRecognition(ItemFactory itemFactory, float space) {
        // The new block starts empty at this block's extent. Items whose advance is at least space
        // leave through the iterator, which avoids a ConcurrentModificationException, and are
        // given to it with setParent. Example: space 100 and advances 20 and 150 move only the
        // second item.
        TextBlockItem recognized = itemFactory.createEmptyTextBlock(mLocation);

        //move far text to another block
        Iterator iterator = mItems.iterator();
        while (iterator.hasNext()) {
            TextItem textItem = (TextItem) iterator.next();
            float leftMargin = textItem.getAdvance();
            if (leftMargin >= space) {
                iterator.remove();
                textItem.setParent(recognized);
            }
        }

        //update bounds if not empty
        if (!isCollapsed()) {
            clearText();
        }

        //lock if needed
        if (!recognized.isCollapsed()) {
            // A locked source makes the new block evaluate its own lock via isLocked before its
            // bounds are rebuilt.
            if (mIsWidthFixed) {
                recognized.isLocked();
            }
            recognized.clearText();
        }

        return recognized;
    }

    /**
     * Each item keeps its left edge and gets a y from vt.snapY of its advance plus dy. The
     * clearText call that follows needs at least one item.
     */
    @Override
    public void applyViewTransform(ViewTransform vt, float dy) {
        for (Object item2 : mItems) {
            TextItem item = (TextItem) item2;
            item.setOffset(item.getBounds().left,
                            vt.snapY(item.getAdvance() + dy));
        }
        clearText();
    }

}

/*
 * A piece of recognized handwriting text: a Segment holding the candidate labels, the selected
 * one, the baseline and the timestamp, drawn with a Paint set up by applyStyle. initialize and
 * initFromSegment style the paint and build the segment, either laying out glyph boxes from the
 * label or keeping the rectangle of attached strokes. Serialization stores style, labels, size,
 * timestamp and strokes in a layout picked by FormatVersion.version. Reading parks these values in
 * a PendingItemInfo, so restore must run afterwards to rebuild the segment.
 */
package com.zensatro.appFramework.model.item;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.Transform;
import com.zensatro.appFramework.InkSegments;
import com.zensatro.appFramework.MatrixUtils;
import com.zensatro.appFramework.SharedRegistry;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Android implementation of TextItem.
 */
public class TextItemAndroid extends ItemAndroid implements TextItem
{
    private static final long serialVersionUID = 7139430801010002239L;

    private int mIndexInLine;

    protected TextBlockItem mParent;

    /**
     * Width of one space in the current font and size, recomputed whenever applyStyle runs.
     */
    protected float mSpaceWidth;

    protected String mFontName;

    protected int mColor;

    protected int mNbSpace;

    protected String mLang;

    /**
     * Null until initialize or initFromSegment runs; getText, getSymbols, getCreatedTime and
     * toString all dereference it.
     */
    protected Segment mSegment;

    /**
     * True once the text is laid out as font glyphs rather than ink. translateBy then stops moving
     * the stroke items, and clearSegment recomputes the location from paint metrics.
     */
    protected boolean mIsFontified;

    /**
     * Null when an item was read with zero strokes; every use checks for null first.
     */
    protected List mStrokeItemList;

    /**
     * Set only by the read methods and cleared by restore, so it is non-null only between
     * deserialization and restore.
     */
    protected PendingItemInfo mTmpExtraInfo;

    protected Context mContext;

    /**
     * Creates an empty text item.
     * <p>
     * don't forget to call initialize
     */
    public TextItemAndroid(long timeStamp, Context iContext)
    {
        // The id a factory passes in becomes the superclass timestamp. The segment stays null
        // here, so initialize must run before the item is drawn or queried.
        super(timeStamp);
        this.mContext = iContext;
        mIsFontified = false;
    }

    public void restore( Context context, ItemFactory factory, TextBlockItem parent )
    {
        // Only exactly 4 takes the language-code path. Lower versions, also read by readFormatV4,
        // keep the decimal string that the read step set.
        if (FormatVersion.version == 4)
        {
            restoreWithLanguage(context, factory, parent);
        }
        else
        {
            mContext = context;
            Typeface typeface = factory.createTypeface(mFontName);
            // The Typeface is not serialized, so it is rebuilt from the font name before the saved
            // labels, size and timestamp are replayed.
            initialize(mTmpExtraInfo.timeStamp, mTmpExtraInfo.candidateLabels, mTmpExtraInfo.selectedIndex,
                       mFontName, typeface, mColor, mLang, mTmpExtraInfo.textSize,
                       mLocation, mNbSpace, mTag);
            // Dropped after use, so a second call to restore would dereference null.
            mTmpExtraInfo = null;
            if (mStrokeItemList != null)
            {
                for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
                {
                    // Strokes read back from the stream are linked after initialize so the factory
                    // redraws each one.
                    factory.link(item, this);
                }
            }
            mParent = parent;
        }
    }

    private void restoreWithLanguage(Context context, ItemFactory factory, TextBlockItem parent)
    {
        mContext = context;
        Typeface typeface = factory.createTypeface(mFontName);
        initialize(mTmpExtraInfo.timeStamp, mTmpExtraInfo.candidateLabels, mTmpExtraInfo.selectedIndex,
                   mFontName, typeface, mColor, mLang, mTmpExtraInfo.textSize,
                   mLocation, mNbSpace, mTag);
        // Resolve the numeric language code of the v4 format to its name
        mLang = factory.formatColor(mTmpExtraInfo.langCode);
        // No mapping is set, or nothing matches the code: keep the code itself as a decimal
        // string, e.g. code 7 gives "7".
        if (mLang == null)
        {
            mLang = Integer.toString(mTmpExtraInfo.langCode);
        }
        mTmpExtraInfo = null;
        if (mStrokeItemList != null)
        {
            for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
            {
                factory.link(item, this);
            }
        }
        mParent = parent;
    }

    private void applyStyle(String fontName, Typeface typeface, int color, String iLang, float textSize,
                            int spacingPx, long tag)
    {
        mColor = color;
        mNbSpace = spacingPx;
        mLang = iLang;
        mFontName = fontName;
        mTag = tag;
        mPaint.setTypeface(typeface);
        mPaint.setColor(mColor);
        mPaint.setTextSize(textSize);
        // Measured after the typeface and size are set, so the space width follows the new font.
        mSpaceWidth = mPaint.measureText(" ");
    }

    @Override
    public void initFromSegment(Segment segment, List labels, String fontName, Typeface typeface, int color,
                                String iLang, float textSize, int spacingPx, long tag)
    {
        applyStyle(fontName, typeface, color, iLang, textSize, spacingPx, tag);
        if (hasVisibleText(segment.selectedCandidate().label()))
        {
            mSegment = segment;
        }
        else
        {
            InkField field =
                    InkField.fromItemList(segment.items(), "\ufffd", segment.baseline());
            mSegment = field.segments().get(0);
        }
        refreshSegment();
    }

    @Override
    public void initialize(long timeStamp, List labels, int selectedIndex, String fontName, Typeface typeface,
                           int color, String iLang, float textSize, RectF location, int spacingPx, long tag)
    {
        applyStyle(fontName, typeface, color, iLang, textSize, spacingPx, tag);
        // With strokes present, the text keeps the given rectangle and stays ink; without them,
        // glyph boxes are laid out from the selected label.
        if (mStrokeItemList != null && mStrokeItemList.size() > 0)
        {
            fontifyInRect(timeStamp, labels, selectedIndex, location);
        }
        else
        {
            // The baseline is the top minus the ascent; Android ascent is negative, so with top 50
            // and ascent -20 the baseline is 70.
            fontifyAt(timeStamp, labels, selectedIndex, location.left, location.top, location.top - mPaint.ascent(),
                      location.width());
        }
    }

    private void refreshSegment()
    {
        mIsFontified = true;
        if (mStrokeItemList != null)
        {
            // Once the text is fontified the strokes are no longer part of it, so the list is
            // emptied but kept.
            mStrokeItemList.clear();
        }
        // The location is taken from the ink bounds before the glyphs replace the ink, so the
        // glyphs start at the ink's left edge.
        mLocation.set(InkSegments.toRectF(mSegment.inkRange().boundingRect()));
        List glyphs =
                layoutGlyphs(mPaint, mSegment.selectedCandidate().label(), mSegment.inkRange().boundingRect().left(),
                             mSegment.baseline());
        Rect tmpRect = new Rect();
        // The height of "x" is passed as the line's x-height when the segment is fontified.
        mPaint.getTextBounds("x", 0, 1, tmpRect);
        mSegment = InkSegments.fontifyLine(mSegment, glyphs, mSegment.baseline(), tmpRect.height());
    }

    private void fontifyAt(long timeStamp, List labels, int selectedIndex, float xTop, float yTop, float yBaseline,
                           float midlineShift)
    {
        mIsFontified = true;
        if (mStrokeItemList != null)
        {
            mStrokeItemList.clear();
        }
        String label = (String) labels.get(selectedIndex);
        mSegment =
                InkSegments.buildSegment(timeStamp, labels, selectedIndex, layoutGlyphs(mPaint, label, xTop, yBaseline));
        mSegment.setBaseline(yBaseline);
        mSegment.setMidlineShift(midlineShift);
        mLocation.left = xTop;
        mLocation.top = yTop;
        // Width comes from the measured label, and height is descent minus ascent: top 50, ascent
        // -20 and descent 5 give bottom 75.
        mLocation.right = mPaint.measureText(label) + xTop;
        mLocation.bottom = yTop - mPaint.ascent() + mPaint.descent();
    }

    private void fontifyInRect(long timeStamp, List labels, int selectedIndex, RectF location)
    {
        // Builds the segment over the attached strokes and keeps the caller's rectangle as is.
        // mIsFontified is left as it was read or set before.
        mSegment = InkSegments.buildMergedSegment(timeStamp, labels, selectedIndex, InkSegments.emptyList(mStrokeItemList));
        mLocation.set(location);
    }

    @Override
    public List getSymbols()
    {
        // Returns the labels of all candidates in candidate order, so an index into this list
        // matches the segment's selected index.
        List candidates = mSegment.candidates();
        List list = new ArrayList(candidates.size());
        for (Candidate candidate : (List<Candidate>) candidates)
        {
            list.add(candidate.label());
        }
        return list;
    }

    @Override
    public int getCharCount()
    {
        return mSegment.selectedIndex();
    }

    private static List layoutGlyphs(Paint paint, String text, float xTop, float yBaseline)
    {
        int len = text.length();
        Rect tmpRect = new Rect();
        Rect tmpContext = new Rect();
        List glyphs = new ArrayList(len);
        for (int i = 0; i < len; ++i)
        {
            paint.getTextBounds(text, i, i + 1, tmpRect);
            // Bounds of the text up to and including the current character give its right edge
            // with kerning applied. The glyph's box is then shifted so its right side sits there:
            // if "ab" ends at 21 and "b" is 9 wide, "b" starts at 12.
            paint.getTextBounds(text, 0, i + 1, tmpContext);
            // place the glyph at the right edge of the text measured up to and including it
            tmpRect.offsetTo(tmpContext.right - tmpRect.width(), tmpRect.top);
            RectF glyph = new RectF(tmpRect);
            // getTextBounds measures from an origin on the baseline, with the top negative, so
            // shifting by xTop and yBaseline gives page coordinates: xTop 100 puts that "b" at 112
            // to 121.
            glyph.offset(xTop, yBaseline);
            glyphs.add(glyph);
        }
        return glyphs;
    }

    private boolean hasVisibleText(String text)
    {
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds == null || bounds.isEmpty())
        {
            return false;
        }
        return true;
    }

    @Override
    public String getText()
    {
        return mSegment.selectedCandidate().label();
    }

    @Override
    public int getStartIndex()
    {
        return mColor;
    }

    @Override
    public String getLabel()
    {
        return mLang;
    }

    @Override
    public void setTextWithWidth(String fontName, float textSize)
    {
        mFontName = fontName;
        applyStyle(mFontName, ItemFactoryAndroid.loadTypeface(mContext, mFontName), mColor, mLang, textSize, mNbSpace,
                   mTag);
        // Relays out the same labels and selection at the current top-left, baseline and midline
        // shift with the new font. fontifyAt clears the stroke list.
        fontifyAt(getCreatedTime(), getSymbols(), getCharCount(), mLocation.left, mLocation.top, mSegment.baseline(),
                  mSegment.midlineShift());
    }

    @Override
    public String getFontName()
    {
        return mFontName;
    }

    @Override
    public void setOffset(float x, float y)
    {
        // The location terms cancel, so dy is just the new baseline minus the current one; dx
        // moves the left edge to x.
        float dy = mLocation.top + (y - mSegment.baseline()) - mLocation.top;
        translateBy(x - mLocation.left, dy);
        mSegment.setBaseline(y);
    }

    @Override
    public void normalize()
    {
        // Prepare normalization
        Matrix matrix = mDrawTransform;
        Transform transform = new Transform();
        float m[] = new float[9];
        MatrixUtils.decomposeMatrix(matrix, m);
        MatrixUtils.applyTransform(m, transform);
        // Apply it to the segment
        mSegment = mSegment.mapped(transform, new ArrayList<>(0));
        // Apply it to the underlying stroke items
        if (mStrokeItemList != null)
        {
            Matrix normalizedStroke = new Matrix();
            for (StrokeItem si : (List<StrokeItem>) mStrokeItemList)
            {
                // Each stroke's own transform is composed with the draw matrix, the draw matrix
                // applied after it, so strokes end up where they were drawn.
                normalizedStroke.setConcat(matrix, si.getTransform());
                si.transform(normalizedStroke);
            }
        }
        // Apply it to the location
        matrix.mapRect(mLocation);
        // Recomputes right, top and bottom from the paint when fontified, since mapping can have
        // scaled the rectangle away from the font's metrics.
        clearSegment();
        // Both transforms are reset because their effect is now in the segment, strokes and
        // location; keeping them would apply it twice.
        mTransform.reset();
        mDrawTransform.reset();
    }

    private void translateBy(float dx, float dy)
    {
        // Move the segment, the strokes (if not fontified) and the location
        if (dx != 0 || dy != 0)
        {
            Transform transform = new Transform();
            transform.translate(dx, dy);
            mSegment = mSegment.mapped(transform, new ArrayList<>(0));
            // Fontified text has no strokes in its layout, so only ink-based items move their
            // strokes with the text.
            if (!mIsFontified && mStrokeItemList != null)
            {
                Matrix translation = new Matrix();
                translation.setTranslate(dx, dy);
                for (StrokeItem si : (List<StrokeItem>) mStrokeItemList)
                {
                    Matrix strokeMatrix = new Matrix();
                    strokeMatrix.setConcat(translation, si.getTransform());
                    si.transform(strokeMatrix);
                }
            }
            mLocation.offset(dx, dy);
        }
        // Reset even when the offset is zero, so a pending transform is always discarded.
        mTransform.reset();
        mDrawTransform.reset();
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The field order in every branch must match what readObject expects for the same version,
        // or a later field is read from the wrong bytes.
        if (FormatVersion.version <= 3)
        {
            writeFields(out);
        }
        else if (FormatVersion.version <= 4)
        {
            writeFormatV4(out);
        }
        else if (FormatVersion.version <= 5)
        {
            writeFormatV5(out);
        }
        else
        {
            out.writeInt(mColor);
            out.writeUTF(mFontName);
            out.writeInt(mNbSpace);
            // A presence flag comes before the language because writeUTF throws on null;
            // readObject reads the flag to know whether a string follows.
            out.writeBoolean(mLang != null);
            if (mLang != null)
            {
                out.writeUTF(mLang);
            }
            out.writeInt(mSegment.candidates().size());
            out.writeInt(mSegment.selectedIndex());
            for (Candidate candidate : (List<Candidate>) mSegment.candidates())
            {
                out.writeUTF(candidate.label());
            }
            out.writeFloat(mPaint.getTextSize());
            out.writeLong(mSegment.timeStamp().milliseconds());
            out.writeBoolean(mIsFontified);
            // The count is written as 0 for a null list, and reading 0 gives back a null list.
            out.writeInt(mStrokeItemList == null ? 0 : mStrokeItemList.size());
            if (mStrokeItemList != null)
            {
                for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
                {
                    out.writeObject(item);
                }
            }
        }
    }

    private void writeFields(ObjectOutputStream out) throws IOException
    {
        out.writeInt(mColor);
        out.writeUTF(mFontName);
        out.writeInt(mNbSpace);
        // This layout stores the language as an int, so mLang must be a decimal string here or
        // Integer.valueOf throws NumberFormatException.
        out.writeInt(Integer.valueOf(mLang));
        out.writeInt(mSegment.candidates().size());
        out.writeInt(mSegment.selectedIndex());
        for (Candidate candidate : (List<Candidate>) mSegment.candidates())
        {
            out.writeUTF(candidate.label());
        }
        out.writeFloat(mPaint.getTextSize());
        out.writeLong(mSegment.timeStamp().milliseconds());
        out.writeBoolean(mIsFontified);
        out.writeInt(mStrokeItemList == null ? 0 : mStrokeItemList.size());
        if (mStrokeItemList != null)
        {
            for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
            {
                out.writeObject(item);
            }
        }
    }

    private void writeFormatV4(ObjectOutputStream out) throws IOException
    {
        out.writeInt(mColor);
        out.writeUTF(mFontName);
        out.writeInt(mNbSpace);
        // The language name must be a key in SharedRegistry.store; a missing key gives null, and
        // unboxing it throws NullPointerException.
        out.writeInt((Integer) SharedRegistry.store.get(mLang));
        out.writeInt(mSegment.candidates().size());
        out.writeInt(mSegment.selectedIndex());
        for (Candidate candidate : (List<Candidate>) mSegment.candidates())
        {
            out.writeUTF(candidate.label());
        }
        out.writeFloat(mPaint.getTextSize());
        out.writeLong(mSegment.timeStamp().milliseconds());
        out.writeBoolean(mIsFontified);
        out.writeInt(mStrokeItemList == null ? 0 : mStrokeItemList.size());
        if (mStrokeItemList != null)
        {
            for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
            {
                out.writeObject(item);
            }
        }
    }

    private void writeFormatV5(ObjectOutputStream out) throws IOException
    {
        out.writeInt(mColor);
        out.writeUTF(mFontName);
        out.writeInt(mNbSpace);
        // The language must be non-null here, since writeUTF throws on null and this layout has no
        // presence flag.
        out.writeUTF(mLang);
        out.writeInt(mSegment.candidates().size());
        out.writeInt(mSegment.selectedIndex());
        for (Candidate candidate : (List<Candidate>) mSegment.candidates())
        {
            out.writeUTF(candidate.label());
        }
        out.writeFloat(mPaint.getTextSize());
        out.writeLong(mSegment.timeStamp().milliseconds());
        out.writeBoolean(mIsFontified);
        out.writeInt(mStrokeItemList == null ? 0 : mStrokeItemList.size());
        if (mStrokeItemList != null)
        {
            for (StrokeItem item : (List<StrokeItem>) mStrokeItemList)
            {
                out.writeObject(item);
            }
        }
    }

    @Override
    public float getFontSize()
    {
        return mPaint.getTextSize();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Versions up to 4 read an int language code, version 5 a UTF string, and later versions a
        // flag followed by an optional string.
        if (FormatVersion.version <= 4)
        {
            readFormatV4(in);
        }
        else if (FormatVersion.version <= 5)
        {
            readFields(in);
        }
        else
        {
            mColor = in.readInt();
            mFontName = in.readUTF();
            mNbSpace = in.readInt();
            if (in.readBoolean())
            {
                mLang = in.readUTF();
            }
            // Labels, selection, size and timestamp go into the pending info rather than the
            // segment, because building the segment needs the Typeface that restore supplies.
            mTmpExtraInfo = new PendingItemInfo(this);
            int candidateCount = in.readInt();
            // A negative count from a corrupt stream makes the ArrayList constructor throw
            // IllegalArgumentException.
            mTmpExtraInfo.candidateLabels = new ArrayList(candidateCount);
            mTmpExtraInfo.selectedIndex = in.readInt();
            while (candidateCount-- > 0)
            {
                mTmpExtraInfo.candidateLabels.add(in.readUTF());
            }
            mTmpExtraInfo.textSize = in.readFloat();
            mTmpExtraInfo.timeStamp = in.readLong();
            mIsFontified = in.readBoolean();
            int stroCount = in.readInt();
            // A count of zero gives a null list, which makes initialize use the glyph layout path.
            if (stroCount == 0)
            {
                mStrokeItemList = null;
            }
            else
            {
                mStrokeItemList = new ArrayList(stroCount);
                while (stroCount-- > 0)
                {
                    mStrokeItemList.add((StrokeItem) in.readObject());
                }
            }
        }
    }

    private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        mColor = in.readInt();
        mFontName = in.readUTF();
        mNbSpace = in.readInt();
        mLang = in.readUTF();
        mTmpExtraInfo = new PendingItemInfo(this);
        int candidateCount = in.readInt();
        mTmpExtraInfo.candidateLabels = new ArrayList(candidateCount);
        mTmpExtraInfo.selectedIndex = in.readInt();
        while (candidateCount-- > 0)
        {
            mTmpExtraInfo.candidateLabels.add(in.readUTF());
        }
        mTmpExtraInfo.textSize = in.readFloat();
        mTmpExtraInfo.timeStamp = in.readLong();
        mIsFontified = in.readBoolean();
        int stroCount = in.readInt();
        if (stroCount == 0)
        {
            mStrokeItemList = null;
        }
        else
        {
            mStrokeItemList = new ArrayList(stroCount);
            while (stroCount-- > 0)
            {
                mStrokeItemList.add((StrokeItem) in.readObject());
            }
        }
    }

    private void readFormatV4(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        mColor = in.readInt();
        mFontName = in.readUTF();
        mNbSpace = in.readInt();
        mTmpExtraInfo = new PendingItemInfo(this);
        // The v4 format stores the language as a numeric code
        mTmpExtraInfo.langCode = in.readInt();
        // A decimal string is kept for now; restore may replace it with a name found through the
        // factory.
        mLang = Integer.toString(mTmpExtraInfo.langCode);
        int candidateCount = in.readInt();
        mTmpExtraInfo.candidateLabels = new ArrayList(candidateCount);
        mTmpExtraInfo.selectedIndex = in.readInt();
        while (candidateCount-- > 0)
        {
            mTmpExtraInfo.candidateLabels.add(in.readUTF());
        }
        mTmpExtraInfo.textSize = in.readFloat();
        mTmpExtraInfo.timeStamp = in.readLong();
        mIsFontified = in.readBoolean();
        int stroCount = in.readInt();
        if (stroCount == 0)
        {
            mStrokeItemList = null;
        }
        else
        {
            mStrokeItemList = new ArrayList(stroCount);
            while (stroCount-- > 0)
            {
                mStrokeItemList.add((StrokeItem) in.readObject());
            }
        }
    }

    @Override
    public float getSpacing()
    {
        return mSpaceWidth;
    }

    @Override
    public RectF getBounds()
    {
        RectF bounds = super.getBounds();
        if (mParent != null)
        {
            // The item's bounds are mapped through the parent block's transform, so a caller gets
            // them in the space where the block is drawn.
            mParent.getTransform().mapRect(bounds);
        }
        return bounds;
    }

    @Override
    public long getCreatedTime()
    {
        return mSegment.timeStamp().milliseconds();
    }

    @Override
    public Segment getSegment()
    {
        return mSegment;
    }

    @Override
    public void setParent(TextBlockItem p)
    {
        // Detaches from the old parent only when the parent changes or is cleared; the new parent
        // is then told to add this item.
        if (mParent != null && (p == null || p != mParent))
        {
            mParent.removeTextItem(this);
        }
        mParent = p;
        if (p != null)
        {
            p.addTextItem(this);
        }
    }

    @Override
    public float getAdvance()
    {
        return mSegment.baseline();
    }

    @Override
    public int getEndIndex()
    {
        return mNbSpace;
    }

    @Override
    public String toString()
    {
        String str = "*** TextItemAndroid\n" + super.toString();
        str += "Timestamp (segment): " + mSegment.timeStamp().milliseconds() + "\n";
        str += "Text (segment): " + mSegment.selectedCandidate().label() + "\n";
        str += "Baseline: " + mSegment.baseline() + "\n";
        str += "IndexInLine: " + mIndexInLine + "\n";
        str += "Color: " + mColor + "\n";
        str += "FontName: " + mFontName + "\n";
        str += "Lang: " + mLang + "\n";
        str += "SpaceWidth: " + mSpaceWidth + "\n";
        str += "Location (segment): " + mSegment.inkRange().boundingRect().toString() + "\n";
        str += "Ascent: " + mPaint.ascent() + "\n";
        str += "Descent: " + mPaint.descent() + "\n";
        str += "TextSize: " + mPaint.getTextSize() + "\n";
        return str;
    }

    @Override
    public void clearSegment()
    {
        if (mIsFontified)
        {
            mLocation.right = mLocation.left + mPaint.measureText(mSegment.selectedCandidate().label());
            // Ascent is negative, so the top lies above the baseline: baseline 70 and ascent -20
            // give top 50, and descent 5 then gives bottom 75.
            mLocation.top = mSegment.baseline() + mPaint.ascent();
            mLocation.bottom = mLocation.top - mPaint.ascent() + mPaint.descent();
        }

    }

    @Override
    public List getStrokes()
    {
        return mStrokeItemList;
    }

    @Override
    public int getLineIndex()
    {
        return mIndexInLine;
    }
}

/*
 * Adapts a user params object to the Item interface. Each Item method, and the binary and Parcel
 * serialization, calls the abstract getParams() and forwards to the object it returns, so a
 * subclass only names its params instance and overrides the as*Wrapper accessor for its own kind.
 * getParams() is called on every use rather than cached, so a subclass that returns a different
 * params object later changes every answer at once. Equality and hashing also rest on the params,
 * through its equals() and its ID.
 */
package com.zensatro.msat.model.wrapper;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;

import com.zensatro.msat.model.AbstractBinarySerializable;
import com.zensatro.msat.model.Drawing;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.Item;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.Stroke;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.AbstractUserParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base class, implementing a document item on top of USER PARAMS instance.
 */
public abstract class AbstractItemWrapper extends AbstractBinarySerializable implements Item {

	/**
	 * @return Current user params instance.
	 */
	protected abstract AbstractUserParams getParams();

	/*
	 * @see com.zensatro.msat.model.Item#getTimestamp()
	 */
	@Override
	public long getTimestamp() {
		// Each query below is read from the params object on every call. The wrapper keeps no
		// copy, so changes made directly on the params show up here at once.
		return getParams().getTimestamp();
	}

	/*
	 * @see com.zensatro.msat.model.Item#draw(android.graphics.Canvas, android.graphics.Paint, boolean)
	 */
	@Override
	public void draw(Canvas canvas, Paint paint, boolean highlight) {
		// Drawing is done wholly by the params, and the highlight flag is passed on unchanged.
		getParams().draw(canvas, paint, highlight);
	}

	/*
	 * @see com.zensatro.msat.model.Item#getBounds()
	 */
	@Override
	public RectF getBounds() {
		return getParams().getBounds();
	}

	/*
	 * @see com.zensatro.msat.model.Item#getId()
	 */
	@Override
	public int getId() {
		return getParams().getId();
	}

	/**
	 * Not marked as an override. It sets the visibility flag on the same params that isVisible()
	 * below reads back.
	 */
	public void setVisible(boolean enabled) {
		getParams().setVisible(enabled);
	}

	/*
	 * @see com.zensatro.msat.model.Item#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return getParams().isVisible();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isSelected()
	 */
	@Override
	public boolean isSelected() {
		return getParams().isSelected();
	}

	/*
	 * @see com.zensatro.msat.model.Item#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean enabled) {
		getParams().setSelected(enabled);
	}

	/*
	 * @see com.zensatro.msat.model.Item#setAlpha(int)
	 */
	@Override
	public void setAlpha(int alpha) {
		getParams().setAlpha(alpha);
	}

	/*
	 * @see com.zensatro.msat.model.Item#getDecoration()
	 */
	@Override
	public IDecoration getDecoration() {
		return getParams().getDecoration();
	}

	public boolean isGroup() {
		return getParams().isGroup();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isDrawing()
	 */
	@Override
	public boolean isDrawing() {
		return getParams().isDrawing();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isDrawingStroke()
	 */
	@Override
	public boolean isDrawingStroke() {
		return getParams().isDrawingStroke();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isMedia()
	 */
	@Override
	public boolean isMedia() {
		return getParams().isMedia();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isParagraph()
	 */
	@Override
	public boolean isParagraph() {
		return getParams().isParagraph();
	}

	public boolean isLeaf() {
		return getParams().isLeaf();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isRecognitionStroke()
	 */
	@Override
	public boolean isRecognitionStroke() {
		return getParams().isRecognitionStroke();
	}

	/*
	 * @see com.zensatro.msat.model.Item#isTypeset()
	 */
	@Override
	public boolean isTypeset() {
		return getParams().isTypeset();
	}

	/*
	 * @see com.zensatro.msat.model.Item#getKind()
	 */
	@Override
	public int getKind() {
		// The kind code comes from the params class; for example, the typeset params return 2.
		return getParams().getKind();
	}

	/*
	 * @see com.zensatro.msat.model.Item#asWord()
	 */
	@Override
	public Word asWord() {
		return getParams().asWord();
	}

	/*
	 * @see com.zensatro.msat.model.Item#asDrawing()
	 */
	@Override
	public Drawing asDrawing() {
		return getParams().asDrawing();
	}

	/*
	 * @see com.zensatro.msat.model.Item#asStroke()
	 */
	@Override
	public Stroke asStroke() {
		return getParams().asStroke();
	}

	/*
	 * @see com.zensatro.msat.model.Item#asMedia()
	 */
	@Override
	public Media asMedia() {
		return getParams().asMedia();
	}

	/*
	 * @see com.zensatro.msat.model.Item#asParagraph()
	 */
	@Override
	public Paragraph asParagraph() {
		return getParams().asParagraph();
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#asTypeset()
	 */
	@Override
	public Typeset asTypeset() {
		return getParams().asTypeset();
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#getTransform(android.graphics.Matrix)
	 */
	@Override
	public void getTransform(Matrix transform) {
		getParams().getTransform(transform);
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#getAbsoluteBounds(android.graphics.RectF)
	 */
	@Override
	public void getAbsoluteBounds(RectF bounds) {
		getParams().getAbsoluteBounds(bounds);
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#applyTransform(android.graphics.Matrix)
	 */
	@Override
	public void applyTransform(Matrix m) {
		getParams().applyTransform(m);
	}
	
	/*
	 * @see com.zensatro.msat.model.Item#refresh()
	 */
	@Override
	public void refresh() {
		getParams().refresh();
	}
	
	/*
	 * For view.
	 */
	public AbstractWordWrapper asWordWrapper() {
		// Each view accessor returns null here. A subclass overrides only the one that matches its
		// kind to return itself, so a caller can test the result for null instead of using
		// instanceof.
		return null;
	}
	
	/*
	 * For view.
	 */
	public MediaWrapper asMediaWrapper() {
		return null;
	}
	
	/*
	 * For view.
	 */
	public StrokeWrapper asStrokeWrapper() {
		return null;
	}
	
	/*
	 * For view.
	 */
	public DrawingWrapper asDrawingWrapper() {
		return null;
	}
	
	/*
	 * For view.
	 */
	public TypesetWrapper asTypesetWrapper() {
		return null;
	}
	
	/*
	 * For view.
	 */
	public ParagraphWrapper asParagraphWrapper() {
		return null;
	}
	
	/*
	 * For view.
	 */
	public InkWrapper asInkWrapper() {
		return null;
	}
	
	public boolean containsPoint(float x, float y) {
		return getParams().containsPoint(x, y);
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash is the params ID, not an identity hash, so two wrappers over the same params
		// object hash alike, as equals() needs when it defers to the params.
		return getParams().getId();
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Starts true so that the case where both sides hold null params, which assigns nothing
		// below, counts as equal.
		boolean result = true;
		if (this == obj)
			result = true;
		else if (obj == null)
			result = false;
		else {
			// The other object passes this check when it is a wrapper of exactly this class, or an
			// instance of exactly this wrapper's params class. A wrapper of a different subclass
			// is unequal even over the same params.
			boolean sameClass = (getClass() == obj.getClass());
			if (!sameClass &&
				getParams().getClass() != obj.getClass())
				result = false;
			else {
				// Can compare w/ item wrapper or w/ params object instance directly.
				AbstractUserParams mine = getParams();
				// Picks the params to compare: those inside the other wrapper, or the other object
				// itself when it is a bare params instance.
				AbstractUserParams theirs = (sameClass ? ((AbstractItemWrapper)obj).getParams() : (AbstractUserParams)obj);
				if (mine == null) {
					if (theirs != null)
						result = false;
				}
				else
					result = mine.equals(theirs);
			}
		}
		return result;
	}

	@Override
	public void readFrom(DataInputStream in) throws IOException {
		// The wrapper reads and writes no bytes of its own, so the stream layout is exactly the
		// params layout.
		getParams().readFrom(in);
	}

	@Override
	public void writeTo(DataOutputStream out) throws IOException {
		getParams().writeTo(out);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		getParams().writeToParcel(dest, flags);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel content holds no file descriptors.
		return 0;
	}
}

/*
 * Animated view for one text string. setFont stores the text, picks typeface and slant and
 * measures it at size 100; setBounds and setClipBounds record the start and end rectangles;
 * invalidate2 fits the text to the end rectangle and marks an animation as pending. The next
 * onLayout builds a scale, translate and optional alpha AnimationSet from the start rectangle to
 * the end one, and the listener callbacks keep the animating flag in step with it. matchesAny
 * stops a running animation, snaps displayBounds to the rectangle on screen at that moment and can
 * add per-character boxes from computeGlyphBounds. onDraw draws a radical sign, hyphen or dot as
 * shapes and other text through the scale from fitText.
 */
package com.evtatec.atk.maw.uifw.element.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.evtatec.atk.maw.uifw.model.Element;
import com.evtatec.atk.maw.uifw.model.Marker;
import com.evtatec.atk.maw.uifw.formview.impl.Defaults;

import java.util.ArrayList;
import java.util.List;

public class ResultElement extends FormElementView implements Animation.AnimationListener, Element {
	private final Matrix tempMatrix = new Matrix();

	private final RectF pathBounds = new RectF();
	private final RectF glyphBounds = new RectF();
	private final RectF glyphBox = new RectF();
	private final Rect textRect = new Rect();

	private final Path path = new Path();

	private float textScaleX;
	private float textScaleY;
	private float strokeWidth;

	private int color;
	private int selectedColor;

	/**
	 * Where the animation begins, as given to setBounds; endBounds from setClipBounds is where it
	 * finishes and what onDraw waits for before drawing visible text.
	 */
	private RectF startBounds;
	private RectF endBounds;

	private float alphaFrom = 0f;
	private float alphaTo = 1f;
	private AnimationSet animationSet;
	private long alphaDuration = 200;
	private long alphaStartOffset = 0;

	private long timestamp = 0;

	private Matrix elementTransform;
	private Matrix appliedTransform;
	private Marker marker;
	private boolean editable;
	private boolean selected;
	private boolean visible;
	private boolean pinned;
	/**
	 * Set by invalidate2 and taken up by the next onLayout, which starts the animation only while
	 * transform is also set.
	 */
	private boolean pendingAnimation;
	private long duration;

	/**
	 * Static, so the regular typeface last given to any instance's setFont is shared by all
	 * instances.
	 */
	private static Typeface typeface;

	public ResultElement(Context context) {
		super(context);

		// debugPaint is declared final further down and must be assigned here; onDraw uses it to
		// outline character boxes while selected.
		debugPaint = new Paint();
		debugPaint.setAntiAlias(true);	
		debugPaint.setDither(true);
		debugPaint.setColor(Defaults.DEFAULT_VALUE);
		debugPaint.setStrokeWidth(2);
		debugPaint.setStyle(Paint.Style.STROKE);

		pendingAnimation = false;

		duration = 800;

		visible = false;

		pinned = false;
	}

	/**
	 * Scales every edge from the origin; e.g. (10,10,20,30) scaled by 2 gives (20,20,40,60).
	 */
	private static void scaleRect(RectF r, float scaleX, float scaleY) {
		r.set(r.left * scaleX, r.top * scaleY, r.right * scaleX, r.bottom * scaleY);
	}

	/**
	 * Fits the text into a w by h area. A size is chosen from bounds measured at size 100, the
	 * union of each character's outline at that size becomes glyphBounds, and textScaleX and
	 * textScaleY stretch that union onto the area less two pixels in each direction. pathBounds
	 * keeps the whole string's outline so onDraw and computeGlyphBounds can shift it to the
	 * origin; text must be non-null.
	 */
	private void fitText(float w, float h) {
		// display area
		int width = Math.round(w);
		int height = Math.round(h);

		textRect.setEmpty();

		// measure text bounds
		paint.setTextSize(100);
		paint.getTextBounds(text, 0, text.length(), textRect);

		// compute scale
		float scale;
		// Compares aspect ratios to find the limiting side, e.g. text 50 wide and 100 high at size
		// 100 (ratio 2) in a 60x60 area (ratio 1) is bound by height, giving scale 0.6 and size
		// 60.
		if (textRect.height() / (float) textRect.width() > height
				/ (float) width)
			scale = height / (float) textRect.height();
		else
			scale = width / (float) textRect.width();

		// set text size to match display area
		paint.setTextSize(100 * scale);

		// get text path bounds
		path.reset();
		paint.getTextPath(text, 0, text.length(), 0f, 0f, path);
		pathBounds.setEmpty();
		path.computeBounds(pathBounds, true);

		// measure glyph bounds
		glyphBounds.setEmpty();

		float[] widths = new float[text.length()];
		paint.getTextWidths(text, widths);

		// Each outline is placed at the running advance, so the union covers the string laid out
		// character by character.
		float x = 0f;
		for (int i = 0; i < text.length(); ++i) {
			String glyph = text.substring(i, i + 1);
			paint.getTextPath(glyph, 0, 1, 0f, 0f, path);
			path.computeBounds(glyphBox, true);
			glyphBox.set(glyphBox.left + x, glyphBox.top + 0f,
					glyphBox.right + x, glyphBox.bottom + 0f);
			glyphBounds.union(glyphBox);
			x += widths[i];
		}

		// scale glyph bounds to the display area, keeping a margin
		textScaleX = Math.min(0.98f, (width - 2) / glyphBounds.width());
		textScaleY = (height - 2) / glyphBounds.height();

		// A hyphen's stroke follows its height measured at the fitted text size; other text uses
		// height/12 clamped to 3..8, e.g. height 60 gives 5 and height 24 gives 3.
		if ("-".equals(text)) {
			paint.getTextBounds(text, 0, 1, textRect);
			strokeWidth = textRect.height();
		} else
			strokeWidth = Math.max(Math.min(height / 12f, 8), 3);

	}

	/**
	 * Returns one box per character in the same coordinates as displayBounds. Each outline is
	 * shifted so pathBounds' corner sits at (1,1), scaled by textScaleX and textScaleY, moved onto
	 * displayBounds, then the whole set is rescaled so its union fills displayBounds and each box
	 * is clipped to it. fitText must have run first, and empty text leaves the list empty so the
	 * bounds.get(0) below throws.
	 */
	private List computeGlyphBounds() {
		List bounds = new ArrayList();
		RectF r = new RectF();
		Path p = new Path();

		float[] widths = new float[text.length()];
		paint.getTextWidths(text, widths);

		float x = 0f;
		for (int i = 0; i < text.length(); ++i) {
			String s = text.substring(i, i + 1);
			// The same shift onDraw applies to the whole string, so each box matches where its
			// character is drawn.
			paint.getTextPath(s, 0, 1, x - pathBounds.left + 1f, 0
					- pathBounds.top + 1f, p);

			p.computeBounds(r, true);
			RectF glyph = new RectF(r);
			scaleRect(glyph, textScaleX, textScaleY);
			// move to display area
			glyph.offset(displayBounds.left, displayBounds.top);

			bounds.add(glyph);

			x += widths[i];
		}

		RectF union = new RectF();
		for (RectF o : (List<RectF>) bounds)
			if (union.isEmpty())
				union.set(o);
			else
				union.union(o);

		// dx - displayBounds.left reduces to -union.left, so the first offset moves the union's
		// corner to the origin; e.g. a 50x20 union fitted to a 100x40 display gives sx = sy = 2.
		float dx = displayBounds.left - union.left;
		float dy = displayBounds.top - union.top;
		float sx = displayBounds.width() / union.width();
		float sy = displayBounds.height() / union.height();

		// offset and scale to expected bounds; scaleRect scales from the origin, so the rectangles
		// are scaled with displayBounds' corner at the origin and then moved onto it
		for (RectF o : (List<RectF>) bounds)
			o.offset(dx - displayBounds.left, dy - displayBounds.top);

		for (RectF o : (List<RectF>) bounds)
			scaleRect(o, sx, sy);

		for (RectF o : (List<RectF>) bounds) {
			o.offset(displayBounds.left, displayBounds.top);
			if (o.left < displayBounds.left)
				o.left = displayBounds.left;
			if (o.top < displayBounds.top)
				o.top = displayBounds.top;
			if (o.right > displayBounds.right)
				o.right = displayBounds.right;
			if (o.bottom > displayBounds.bottom)
				o.bottom = displayBounds.bottom;
		}

		// stretch first and last glyph to the display bounds
		((RectF) bounds.get(0)).left = displayBounds.left;
		((RectF) bounds.get(0)).top = displayBounds.top;
		((RectF) bounds.get(bounds.size() - 1)).right = displayBounds.right;
		((RectF) bounds.get(bounds.size() - 1)).bottom = displayBounds.bottom;

		return bounds;
	}

	// ---------- public element interface ----------

	@Override
	public final String getText() {
		return text;
	}

	@Override
	public final void setScale(float scale) {
		// Used as the starting opacity of the alpha step built in onLayout.
		alphaFrom = scale;
	}

	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
	}

	@Override
	public final void setStartTime(long startTime) {
		// Becomes the length of the scale and translate steps built in onLayout.
		duration = startTime;
	}

	public final void setElementTransform(Matrix m) {
		elementTransform = m;
	}

	@Override
	public final void setBounds(RectF bounds) {
		// The next lines replace the rectangle this positions, so only its layout request and
		// dirty flag remain; startBounds keeps the caller's own RectF object.
		super.setPosition(bounds.left, bounds.top);
		this.startBounds = bounds;
		displayBounds.set(this.startBounds);
		fitText(startBounds.width(), startBounds.height());
	}

	@Override
	public final void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public final void setFont(String font, Typeface regular, Typeface italic,
			int foreground, int background) {
		// The font argument is kept as the displayed text.
		this.text = font;
		color = foreground;
		selectedColor = background;

		// compute text bounding box and set typeface color
		if (typeface == null || !typeface.equals(regular))
			typeface = regular;

		if (typeface != null)
			paint.setTypeface(typeface);

		// A single letter with optional combining marks, or d followed by one such letter, is
		// slanted: with the italic face if one is given, otherwise by a skew of -0.25.
		if (font.matches("\\p{L}\\p{M}*|^d\\p{L}\\p{M}*$")) {
			if (italic != null) {
				paint.setTypeface(italic);
				paint.setTextSkewX(0f);
			} else
				paint.setTextSkewX(-0.25f);
		}
		paint.setColor(color);
		paint.setTextSize(100);
		// Measured at size 100, the same size fitText starts from; getAscent below returns this
		// box's top.
		paint.getTextBounds(font, 0, font.length(), textBounds);

		if (font.equals("-")) {
			// center the hyphen vertically on the equals sign
			paint.getTextBounds("=", 0, 1, textRect);
			// E.g. an equals sign spanning -40..-20 has its middle at -30, so a hyphen 4 high is
			// moved to span -32..-28.
			int top = textRect.top + textRect.height() / 2
					- textBounds.height() / 2;
			int height = textBounds.height();
			textBounds.top = top;
			textBounds.bottom = top + height;
		}

		// A new object replaces displayBounds, holding the measured box grown by one pixel on each
		// side until setBounds or setClipBounds sets it.
		displayBounds = new RectF(textBounds);
		displayBounds.inset(-1f, -1f);

		if (Build.VERSION.SDK_INT > 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public final boolean matchesAny(List bounds) {
		// Returns true only when a running animation was cut short; then displayBounds becomes the
		// rectangle shown at that moment and the text is refitted to it.
		boolean interrupted = false;
		if (animating && animationSet != null && endBounds != null
				&& startBounds != null && transform != null) {
			Transformation toFilter = new Transformation();
			long currentTime = getDrawingTime();
			// getTransformation returns false once the animation has ended, and the bounds are
			// then left as they are.
			if (!animationSet.getTransformation(currentTime, toFilter)) {
			} else {

				interrupted = true;
				float[] values = new float[9];
				toFilter.getMatrix().getValues(values);
				// Matrix values 0 and 4 are the x and y scale and 2 and 5 the translation, applied
				// to the end rectangle, e.g. an x scale of 1.5 on a 40-wide end rectangle gives
				// width 60.
				float w = endBounds.width() * values[0];
				float h = endBounds.height() * values[4];
				float x = endBounds.left + values[2];
				float y = endBounds.top + values[5];
				RectF rr = new RectF(x, y, x + w, y + h);
				displayBounds = new RectF(rr);
				fitText(displayBounds.width(), displayBounds.height());
				dirty = true;
				requestLayout();
			}
		}
		// These run whether or not anything was animating, so an animation still pending from
		// invalidate2 is dropped as well.
		animating = false;
		pendingAnimation = false;
		clearAnimation();

		if (bounds != null) {
			List bb = computeGlyphBounds();
			bounds.addAll(bb);
		}

		return interrupted;
	}

	@Override
	public final RectF getDisplayBounds() {
		if (!animating) {
			// Returns the live object, so a caller who changes it changes this view.
			return displayBounds;
		}
		// During an animation the same arithmetic as in matchesAny gives the current rectangle
		// without changing any state; animationSet and endBounds must be set.
		Transformation toFilter = new Transformation();
		long currentTime = getDrawingTime();
		animationSet.getTransformation(currentTime, toFilter);
		float[] values = new float[9];
		toFilter.getMatrix().getValues(values);
		float w = endBounds.width() * values[0];
		float h = endBounds.height() * values[4];
		float x = endBounds.left + values[2];
		float y = endBounds.top + values[5];
		return new RectF(x, y, x + w, y + h);
	}

	@Override
	public final void setThickness(float thickness) {
		alphaTo = 1f;
	}

	@Override
	public final void setDuration(long duration) {
		timestamp = duration;
	}

	@Override
	public final void applyTransform(Matrix transform) {
		appliedTransform = transform;
	}

	@Override
	public final void setClipBounds(RectF clipBounds) {
		// Copied, unlike startBounds, and put into displayBounds at once.
		endBounds = new RectF(clipBounds);
		displayBounds.set(endBounds);
	}

	@Override
	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public final void setEndTime(long endTime) {
		alphaDuration = endTime;
	}

	public final void setElementSelected(boolean selected) {
		this.selected = selected;
	}

	public final boolean hasResult() {
		return visible;
	}

	@Override
	public final void setTimestamp(long timestamp) {
		alphaStartOffset = timestamp;
	}

	@Override
	public final boolean isPinned() {
		return editable;
	}

	@Override
	public final void setPinned(boolean pinned) {
		this.pinned = pinned;
	}


	@Override
	public final long getTimestamp() {
		return timestamp;
	}

	@Override
	public final boolean isEditable() {
		return pinned;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final boolean isRoot() {
		return true;
	}

	@Override
	public final RectF getBounds() {
		return getDisplayBounds();
	}

	@Override
	public final void invalidate2() {
		// endBounds must already be set by setClipBounds; the animation itself starts in the
		// onLayout that requestLayout schedules.
		if (displayBounds == null)
			throw new IllegalStateException();
		displayBounds.set(endBounds);
		fitText(displayBounds.width(), displayBounds.height());
		pendingAnimation = true;
		dirty = true;
		requestLayout();
	}

	@Override
	protected final float getAscent() {
		// The top of the size-100 text box, negative above the baseline, is used in place of the
		// paint's ascent; the base onLayout divides it by scaleY.
		return textBounds.top;
	}

	public final boolean isAnimating() {
		return animating;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The redraw runs after animating is cleared below, so onDraw no longer skips visible
		// text.
		if (visible && animating)
			invalidate();

		animating = false;

		if (this.marker != null) {
		}

		// Resizes the view to the end rectangle, truncated to whole pixels, e.g. 40.7 becomes 40;
		// the view must already have layout params.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = (int) endBounds.height();
		params.width = (int) endBounds.width();
		setLayoutParams(params);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	private final Paint debugPaint;

	@Override
	protected void onDraw(Canvas canvas) {
		// While selected, overlays the per-character boxes in a colour chosen by pinned, then the
		// whole view outline, both at alpha 100, and afterwards restores anti-aliasing and full
		// alpha.
		if (selected) {
			debugPaint.setAntiAlias(false);
			if (pinned)
				debugPaint.setColor(-16711936);
			else
				debugPaint.setColor(-65536);
			debugPaint.setAlpha(100);
			List<RectF> l = computeGlyphBounds();
			for (RectF r : l) {
				// computeGlyphBounds works in displayBounds' coordinates, so each box is shifted
				// into the view's own.
				r.offset(-displayBounds.left, -displayBounds.top);
				canvas.drawRect(r, debugPaint);
			}

			debugPaint.setColor(-16776961);
			debugPaint.setAlpha(100);
			canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), debugPaint);

			debugPaint.setAntiAlias(true);
			debugPaint.setAlpha(255);
		}

		// when visible, draw only outside an animation and once the display bounds equal the end bounds
		if ((!animating || !visible)
				&& (animating || !visible
						|| (displayBounds.contains(endBounds) && endBounds.contains(displayBounds)))
				) {

			// Visible text uses selectedColor, the background argument of setFont; otherwise the
			// foreground colour.
			int color = visible ? selectedColor : this.color;

			if ("\u221a".equals(text)) {
				// the radical sign is drawn as a path
				Matrix parentMatrix = canvas.getMatrix();
				float[] values = new float[9];
				parentMatrix.getValues(values);

				float imageScaleX = values[0];
				float imageScaleY = values[4];
				float dx = values[2];
				float dy = values[5];
				canvas.save();

				tempMatrix.setTranslate(dx, dy);
				tempMatrix.preScale(imageScaleY, imageScaleY);
				canvas.setMatrix(tempMatrix);
				tempMatrix.reset();

				path.reset();

				float invRatio = imageScaleY / imageScaleX;

				// Shapes are drawn on a 100 by 100 grid that tempMatrix maps onto the view inset
				// by half the stroke: pinned gives only the top bar, otherwise a tick rising to
				// the bar.
				if (pinned) {
					path.moveTo(0, 0);
					path.lineTo(100, 0);
					tempMatrix.setTranslate(0, strokeWidth / 2f);
				} else {
					path.moveTo(0, 75);
					path.lineTo(50, 100);
					path.lineTo(80, 0);
					path.lineTo(100, 0);

					tempMatrix.setTranslate(strokeWidth / 2f, strokeWidth / 2f);
				}

				tempMatrix.preScale((displayBounds.width() / invRatio - strokeWidth / 2f) / 100f,
						(displayBounds.height() - strokeWidth) / 100f);
				path.transform(tempMatrix);

				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(color);

				canvas.drawPath(path, paint);
				canvas.restore();
			} else if ("-".equals(text) || ".".equals(text)) {
				String s = text;
				path.reset();
				path.moveTo(0, displayBounds.height() / 2f);
				path.lineTo(displayBounds.width(), displayBounds.height() / 2f);

				// The stroke starts as the full height; a hyphen uses the smaller of that and
				// strokeWidth from fitText, and a dot is a filled circle, e.g. 30x10 gives radius
				// 5.
				float sWidth = displayBounds.height();

				paint.setColor(color);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(sWidth);

				if (s.equals(".")) {
					path.reset();
					path.moveTo(displayBounds.width() / 2f - sWidth / 2f, displayBounds.height() / 2f);
					path.lineTo(displayBounds.width() / 2f + sWidth / 2f, displayBounds.height() / 2f);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(displayBounds.width() / 2f, displayBounds.height() / 2f, Math.min(Math.min(displayBounds.width() / 2f,
							displayBounds.height()/2f), sWidth), paint);
				}
				else {
					paint.setStrokeWidth(Math.min(sWidth, strokeWidth));
					canvas.drawPath(path, paint);
				}
			} else {
				paint.setColor(color);
				canvas.save();
				// After scaling, the translate puts the outline's top-left one device pixel in
				// from the view corner, since 1/textScaleX times textScaleX is 1.
				canvas.scale(textScaleX, textScaleY);
				// render text using text bounds
				canvas.translate(-pathBounds.left + 1f / textScaleX, -pathBounds.top + 1f / textScaleY);
				canvas.drawText(text, 0, 0, paint);
				canvas.restore();
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Starts the animation prepared by invalidate2 once layout has run; both rectangles must
		// exist or it throws.
		if (pendingAnimation && transform != null) {

			if (startBounds == null || endBounds == null)
				throw new IllegalStateException();

			// Values are relative to the end rectangle, e.g. a start 80 wide and an end 40 wide
			// scale from 2 to 1, and start left 10 with end left 30 translates from -20 to 0.
			float dxsc = startBounds.width() / endBounds.width();
			float dysc = startBounds.height() / endBounds.height();

			ScaleAnimation scaleInAnimation = new ScaleAnimation(dxsc, 1f, dysc,
					1f);
			scaleInAnimation.setDuration(duration);

			float tx = (startBounds.left) - endBounds.left;
			float ty = (startBounds.top) - endBounds.top;
			Animation translateInAnimation = new TranslateAnimation(tx, 0f, ty,
					0f);
			translateInAnimation.setDuration(duration);

			// animate both transforms
			animationSet = new AnimationSet(true);
			animationSet.setAnimationListener(this);

			animationSet.addAnimation(scaleInAnimation);
			animationSet.addAnimation(translateInAnimation);
			// The alpha step runs from alphaFrom to alphaTo for alphaDuration after
			// alphaStartOffset; a duration of zero or less leaves it out.
			if (alphaDuration > 0) {
				Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
				alphaAnimation.setDuration(alphaDuration);
				alphaAnimation.setStartOffset(alphaStartOffset);
				animationSet.addAnimation(alphaAnimation);
			}

			// Fill-after keeps the last frame applied once the set completes, until matchesAny
			// clears it.
			animationSet.setFillAfter(true);
			animationSet.setStartTime(AnimationUtils.currentAnimationTimeMillis());
			startAnimation(animationSet);

			pendingAnimation = false;
		}
	}

}

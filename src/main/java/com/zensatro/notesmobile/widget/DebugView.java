/*
 * Draws debug layers over the document in page coordinates: a coordinate grid, paragraph and
 * alinea boxes, word and stroke boxes, baselines, recognized text, word-assignment regions and
 * links between paragraphs. Which layers appear is held in a static SparseBooleanArray keyed by
 * the string resource id whose name matches each preference key; setSharedPreferences fills it and
 * the change listener keeps it current. draw applies the page-to-screen matrix from the
 * TransformListener callback, so a transform must be set before the first draw and a document
 * model before any geometry layer. Geometry layers are drawn once after each recognition end, or
 * on every draw when the show-geometry rule is on.
 */
package com.zensatro.notesmobile.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.RecognitionEndListener;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.controller.layout.builder.ParagraphBuilder;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphBounds;
import com.zensatro.notesmobile.controller.layout.paragraph.ParagraphGraphBuilder;
import com.zensatro.snt.IWord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This {@link View} lets the developer visualize information about the
 * geometric structure of the document. The rendered informations are
 * configurable from the debug options.
 * 
 */
public class DebugView extends View implements
		SharedPreferences.OnSharedPreferenceChangeListener, RecognitionEndListener, TransformListener {
	/**
	 * Preference keys with this prefix are display rules; all other keys are ignored.
	 */
	public static final String PREFERENCES_KEY_PREFIX = "pref_debug_view_";
	/**
	 * Static, so all instances share it and it can be read through getDisplayingRules. A rule that
	 * was never stored reads as false.
	 */
	private static final SparseBooleanArray displayingRules = new SparseBooleanArray();
	private Paint gridPaint;
	private Paint paragraphPaint;
	private Paint alineaPaint;
	private Paint assignmentPaint;
	private Paint wordPaint;
	private Paint linkPaint;
	private Rect tmpRect;
	private RectF tmpRectF;
	private Rect textBounds;
	private InkController documentModel;
	private List drawListeners;
	private PageTransform pageTransform;
	private ParagraphBuilder wordAssignmentController;
	/**
	 * Cleared by onRecognitionEnd and set again after the geometry layers are drawn.
	 */
	private boolean overlayDrawn = true;

	public DebugView(Context context) {
		super(context);
		init();
	}

	public DebugView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DebugView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// From here on all sizes, such as text size 200 and the 100 offsets, are in page units.
		canvas.concat(pageTransform.getPageToScreenMatrix());

		if (displayingRules.get(R.string.pref_debug_view_show_grid))
			drawGrid(canvas);
		if (!overlayDrawn
				|| displayingRules
						.get(R.string.pref_debug_view_show_geometry)) {
			if (displayingRules.get(R.string.pref_debug_view_draw_assignments))
				drawAssignments(canvas);
			if (displayingRules
					.get(R.string.pref_debug_view_show_alinea_geometry))
				drawAlineas(canvas);
			if (displayingRules
					.get(R.string.pref_debug_view_show_paragraph_geometry))
				drawParagraphs(canvas);
			if (displayingRules
					.get(R.string.pref_debug_view_show_paragraph_groups))
				drawParagraphGroups(canvas);

			overlayDrawn = true;
		}

		// Listeners draw last and still under the page transform, which restore then removes.
		notifyDrawForDebug(canvas);
		canvas.restore();
	}

	@Override
	public void onRecognitionEnd() {
		overlayDrawn = false;
		invalidate();
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform transform) {
		pageTransform = transform;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		if (!key.startsWith(PREFERENCES_KEY_PREFIX))
			return;

		// A key with no string resource of the same name gets id 0, so all such keys share one
		// rule.
		int displayRuleId = ruleIdFor(key);
		// A removed key reads as false.
		displayingRules.put(displayRuleId, preferences.getBoolean(key, false));
	}

	private void init() {
		createPaints();

		tmpRect = new Rect();
		tmpRectF = new RectF();
		textBounds = new Rect();
		drawListeners = new ArrayList();
	}

	private void createPaints() {
		gridPaint = new Paint();
		gridPaint.setColor(Color.argb(90, 102, 205, 0));
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setTextSize(200);

		paragraphPaint = new Paint();
		paragraphPaint.setColor(Color.BLUE);
		paragraphPaint.setStyle(Paint.Style.STROKE);
		paragraphPaint.setTextSize(200);
		paragraphPaint.setAntiAlias(true);

		alineaPaint = new Paint();
		alineaPaint.setColor(Color.MAGENTA);
		alineaPaint.setStyle(Paint.Style.STROKE);
		alineaPaint.setTextSize(200);
		alineaPaint.setAntiAlias(true);

		assignmentPaint = new Paint();
		assignmentPaint.setColor(Color.GRAY);
		assignmentPaint.setStyle(Paint.Style.STROKE);
		assignmentPaint.setTextSize(200);
		assignmentPaint.setAntiAlias(true);

		wordPaint = new Paint();
		wordPaint.setColor(Color.RED);
		wordPaint.setStyle(Paint.Style.FILL);
		wordPaint.setAlpha(50);
		wordPaint.setTextSize(200);
		wordPaint.setAntiAlias(true);

		linkPaint = new Paint();
		linkPaint.setColor(Color.BLACK);
		linkPaint.setAntiAlias(true);
		linkPaint.setTextSize(200);
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		preferences.registerOnSharedPreferenceChangeListener(this);
		// Registers for changes first, then loads the current values.
		for (Map.Entry entry : preferences.getAll().entrySet()) {
			if (!((String) entry.getKey())
					.startsWith(PREFERENCES_KEY_PREFIX))
				continue;

			int displayRuleId = ruleIdFor((String) entry.getKey());
			// The cast expects every prefixed preference to be a boolean; any other type throws
			// ClassCastException.
			displayingRules.put(displayRuleId, (Boolean) entry.getValue());
		}
	}

	public void setDocumentModel(InkController documentModel) {
		this.documentModel = documentModel;
	}

	public void setWordAssignmentController(
			ParagraphBuilder wordAssignmentController) {
		this.wordAssignmentController = wordAssignmentController;
	}

	private void drawGrid(Canvas canvas) {
		// Draws 30 lines on each axis, from 0 to 29000 in steps of 1000, each 30000 units long,
		// with labels placed at 1000 on the other axis.
		int step = 1000;

		int i = 0;
		while (i < 30000) {
			canvas.drawText(String.valueOf(i), i, step, gridPaint);
			canvas.drawLine(i, 0, i, 30000, gridPaint);
			i += step;
		}

		i = 0;
		while (i < 30000) {
			canvas.drawText(String.valueOf(i), step, i, gridPaint);
			canvas.drawLine(0, i, 30000, i, gridPaint);
			i += step;
		}
	}

	private void drawParagraphs(Canvas canvas) {
		List paragraphs = documentModel.getParagraphs();
		if ((paragraphs == null) || (paragraphs.isEmpty()))
			return;

		// Each box is grown 200 units on every side, and the info text is right-aligned with the
		// box and drawn 400 units above its top.
		int padding = 200;
		for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
			tmpRectF.set(paragraph.getBounds());
			tmpRectF.inset(-padding, -padding);
			canvas.drawRect(tmpRectF, paragraphPaint);

			if (displayingRules
					.get(R.string.pref_debug_view_show_paragraph_coordinates))
				drawRectCoordinates(canvas, tmpRectF, paragraphPaint);

			if (displayingRules
					.get(R.string.pref_debug_view_show_paragraph_info)) {
				String info = paragraph.toString();
				paragraphPaint.getTextBounds(info, 0, info.length(), textBounds);
				canvas.drawText(info, tmpRectF.right - textBounds.width(),
						tmpRectF.top - 2 * padding, paragraphPaint);
			}

			if ((displayingRules
					.get(R.string.pref_debug_view_show_words_geometry))
					&& (paragraph.getWords() != null))
				drawWords(canvas, paragraph.getWords());
		}
	}

	private void drawAlineas(Canvas canvas) {
		List paragraphs = documentModel.getParagraphs();
		if ((paragraphs == null) || (paragraphs.isEmpty()))
			return;

		for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
			for (Alinea alinea : (List<Alinea>) paragraph.getAlineas()) {
				tmpRectF.set(alinea.getBounds());
				canvas.drawRect(tmpRectF, alineaPaint);
			}
		}
	}

	private void drawAssignments(Canvas canvas) {
		if (wordAssignmentController == null)
			return;

		List paragraphs = documentModel.getParagraphs();
		if ((paragraphs == null) || (paragraphs.isEmpty()))
			return;

		// Regions are keyed by paragraph id, and paragraphs without a region are skipped. The
		// label shows the top of the second region.
		SparseArray assignments = wordAssignmentController.getRegions();
		for (Paragraph paragraph : (List<Paragraph>) paragraphs) {
			ParagraphBounds assignment = (ParagraphBounds) assignments
					.get(paragraph.getId());
			if (assignment == null)
				continue;

			tmpRectF.set(assignment.getFirst());
			canvas.drawRect(tmpRectF, assignmentPaint);

			tmpRectF.set(assignment.getSecond());
			canvas.drawRect(tmpRectF, assignmentPaint);

			String value = String.valueOf((int) tmpRectF.top);
			wordPaint.getTextBounds(value, 0, value.length(), textBounds);
			canvas.drawText(value, tmpRectF.right - textBounds.width(),
					tmpRectF.top - 100, assignmentPaint);
		}
	}

	private void drawRectCoordinates(Canvas canvas, RectF rect, Paint paint) {
		// Draws each edge value next to its edge: top above the top-left corner, right beside the
		// bottom-right corner, left to the left of the top-left corner, and bottom below the
		// bottom-right corner.
		String coordinate = String.valueOf((int) rect.top);
		canvas.drawText(coordinate, rect.left, rect.top - 100, paint);

		coordinate = String.valueOf((int) rect.right);
		canvas.drawText(coordinate, rect.right + 100, rect.bottom, paint);

		coordinate = String.valueOf((int) rect.left);
		paint.getTextBounds(coordinate, 0, coordinate.length(), textBounds);
		canvas.drawText(coordinate, rect.left - textBounds.width() - 100,
				rect.top + textBounds.height(), paint);

		coordinate = String.valueOf((int) rect.bottom);
		paint.getTextBounds(coordinate, 0, coordinate.length(), textBounds);
		canvas.drawText(coordinate, rect.right - textBounds.width() - 100,
				rect.bottom + textBounds.height() + 100, paint);
	}

	private void drawWords(Canvas canvas, List words) {
		for (Iterator wordIterator = words.iterator(); wordIterator.hasNext();) {
			IWord word = (IWord) wordIterator.next();
			// Rounded outward to whole units, and the rounded rect also places the baseline and
			// the text.
			word.getBounds().roundOut(tmpRect);
			canvas.drawRect(tmpRect, wordPaint);

			if (displayingRules.get(R.string.pref_debug_view_show_strokes_geometry)) {
				for (Iterator strokeIterator = word.getStrokes().iterator(); strokeIterator.hasNext();) {
					RectF strokeBounds = (RectF) strokeIterator.next();
					canvas.drawRect(strokeBounds, wordPaint);
				}
			}

			// Alpha goes up to 200 for lines and text and is restored after each word, so the
			// filled boxes stay at their translucent alpha of 50.
			int previousAlpha = wordPaint.getAlpha();
			wordPaint.setAlpha(200);
			if (displayingRules
					.get(R.string.pref_debug_view_show_words_baseline)) {
				float baseline = word.getBaseline();
				canvas.drawLine(tmpRect.left, baseline, tmpRect.right, baseline,
						wordPaint);

				if (displayingRules
						.get(R.string.pref_debug_view_show_words_coordinates)) {
					float previousSize = wordPaint.getTextSize();
					// Text size is forced to 200 and restored afterwards, so the label size does
					// not depend on the paint's earlier state.
					wordPaint.setTextSize(200);
					String value = String.valueOf((int) baseline);
					wordPaint.getTextBounds(value, 0, value.length(), textBounds);
					canvas.drawText(value, tmpRect.left - textBounds.width()
							- 100, baseline, wordPaint);
					wordPaint.setTextSize(previousSize);
				}
			}

			if (displayingRules
					.get(R.string.pref_debug_view_show_recognized_words)) {
				String r = word.getText();
				wordPaint.getTextBounds(r, 0, r.length(), textBounds);
				canvas.drawText(r, tmpRect.right - textBounds.width(),
						tmpRect.top - 100, wordPaint);
			}
			wordPaint.setAlpha(previousAlpha);
		}
	}

	private void drawParagraphGroups(Canvas canvas) {
		// The paragraph graph is rebuilt from the model on every draw. Its successor map lists the
		// linked paragraphs for each paragraph.
		Map paragraphLinks = new ParagraphGraphBuilder().buildGraph(
				documentModel.getParagraphs()).getSuccessors();
		for (Iterator iterator = paragraphLinks.keySet().iterator(); iterator.hasNext();) {
			Paragraph paragraph = (Paragraph) iterator.next();
			drawGroupLinks(canvas, paragraph,
					(List) paragraphLinks.get(paragraph));
		}
	}

	private void drawGroupLinks(Canvas canvas, Paragraph rootParagraph,
			List linkedParagraphs) {
		if ((displayingRules
				.get(R.string.pref_debug_view_show_paragraph_linked_paragraphs))
				&& (linkedParagraphs != null)) {
			RectF rootBounds = rootParagraph.getBounds();
			for (Iterator iterator = linkedParagraphs.iterator(); iterator.hasNext();) {
				Paragraph linked = (Paragraph) iterator.next();
				RectF bounds = linked.getBounds();

				// Each link runs from the bottom centre of the root paragraph to the top centre of
				// the linked one.
				float x0 = rootBounds.left + rootBounds.width() / 2.0F;
				float x1 = bounds.left + bounds.width() / 2.0F;
				canvas.drawLine(x0, rootBounds.bottom, x1, bounds.top, linkPaint);
			}
		}

		// The count is drawn even when the links rule is off; a null list counts as 0.
		String linkCount = String.valueOf(linkedParagraphs != null ? linkedParagraphs
				.size() : 0);
		rootParagraph.getBounds().roundOut(tmpRect);
		linkPaint.getTextBounds(linkCount, 0, linkCount.length(), textBounds);
		canvas.drawText(linkCount, tmpRect.left - textBounds.width() - 100,
				tmpRect.bottom, linkPaint);
	}

	private int ruleIdFor(String key) {
		Resources res = getResources();
		int id = res.getIdentifier(key, "string", getContext()
				.getPackageName());
		return id;
	}

	public static SparseBooleanArray getDisplayingRules() {
		// Returns the shared static array itself, not a copy.
		return displayingRules;
	}

	public void addOnDrawForDebugListener(OnDrawForDebugListener listener) {
		// A listener already present, by equals, is not added twice.
		if (!drawListeners.contains(listener))
			drawListeners.add(listener);
	}

	private void notifyDrawForDebug(Canvas canvas) {
		for (Iterator iterator = drawListeners.iterator(); iterator.hasNext();) {
			OnDrawForDebugListener listener = (OnDrawForDebugListener) iterator
					.next();
			listener.onDrawForDebug(canvas);
		}
	}

	/**
	 * This interface is used to listen on DebugView drawing. It provides you the
	 * canvas, in order to enable you to draw more elements.
	 * 
	 */
	public interface OnDrawForDebugListener {
		/**
		 * When overriding this method, keep in mind that it is called right after
		 * the DebugView finishes drawing itself and the calculated transformation
		 * matrix has been applied to the canvas. When using this callback, make
		 * sure to use this canvas only to draw or to measure elements involved in
		 * recognition (such as characters, lines or paragraphs). Always convert the
		 * coordinates you use to the same coordinate system used in the document
		 * model.
		 * 
		 * @param canvas
		 *            The canvas that lets you draw on top of the DebugView.
		 */
		void onDrawForDebug(Canvas canvas);
	}
}

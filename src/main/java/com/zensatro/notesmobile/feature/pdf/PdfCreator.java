package com.zensatro.notesmobile.feature.pdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.msat.controller.document.SimpleDocumentModelMetaData;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.DrawingWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.model.wrapper.TypesetWrapper;
import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.util.FileUtils;
import com.zensatro.notesmobile.widget.page.paper.AbstractPage;
import com.zensatro.notesmobile.widget.page.paper.GridPage;
import com.zensatro.notesmobile.widget.page.paper.LineSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates PDF files from notebook pages, with or without background or page numbers.
 * Allows rendering complete pages as well as only a limited selection of items.
 */
public class PdfCreator {

	/**
	 * Page size in millimetres (hmm × 0.01) and in PDF points, filled by computePageSize() from
	 * the current renderer.
	 */
	private float pageHeightCm;
	private float pageWidthCm;
	private float pageHeightPt;
	private float pageWidthPt;

	private Document document;
	private InkController renderer;
	private Font droidSansFont;
	private Font hanodedFont;
	private Font belleAuroreFont;
	private Font fallbackFont;

	private final Context context;
	private final File tempDir;
	private final int scale;
	private final String[] fontNames;

	private final List itemIds;
	private final List wrappers;
	private final NotebookHeader notebookHeader;
	private final PdfOptions options;
	private final DataManager dataStore;

	private final float[] matrixValues;
	private final Matrix mediaMatrix;
	private final Matrix rotateMatrix;
	private final Matrix pageMatrix;

	/**
	 * Creates a PdfCreator to render the given notebook
	 * @param ctx a context providing access to resources and services
	 * @param dataStore a DataManager instance to access saved pages
	 * @param options the PDF generation options for this export
	 * @param header the notebook to export
	 */
	public PdfCreator(Context ctx, DataManager dataStore, PdfOptions options, NotebookHeader header) {
		this.context = ctx;
		this.dataStore = dataStore;
		this.options = options;
		this.notebookHeader = header;

		this.wrappers = new ArrayList();
		this.itemIds = new ArrayList();
		this.fontNames = ctx.getResources().getStringArray(R.array.fonts_list);
		this.tempDir = new File(context.getFilesDir(), "temp/");

		this.matrixValues = new float[6];
		this.pageMatrix = new Matrix();
		this.mediaMatrix = new Matrix();
		this.rotateMatrix = new Matrix();
		this.scale = context.getResources().getInteger(R.integer.scale);
	}

	/**
	 * Computes page width and height from the internal notebook page size (in hmm),
	 * in mm and points, which is the unit used by the PDF format.
	 */
	private void computePageSize() {
		// from hmm, 1hmm == 1/100 mm
		this.pageWidthCm = renderer.getWidth() * 0.01f;
		this.pageHeightCm = renderer.getHeight() * 0.01f;

		// from mm to pt, 1 mm => 1/25.4 in => 72/25.4 pt
		this.pageWidthPt = pageWidthCm * 72f / 25.4f;
		// Example: 29700 hmm gives 297 mm, and 297 × 72 / 25.4 ≈ 841.9 pt.
		this.pageHeightPt = pageHeightCm * 72f / 25.4f;
	}

	/**
	 * Initializes the PDF document context, preparing it for use after calling this method.
	 * To finalize the document and release it's resources safely, call closeDocument()
	 * @see PdfCreator#closeDocument()
     */
	public void prepareDocument() {
		// Recreating the directory drops fonts and JPEGs left by an earlier export;
		// closeDocument() deletes it again.
		FileUtils.recreateDirectory(tempDir);
		// The fonts must be copied before loadFont(), which reads them from these paths.
		FileOps.copyFontAssets(context, tempDir.getPath());
		this.document = new Document();
		this.document.setCompressionMode(Document.CompressionMode.COMP_ALL);
		this.document.useUTFEncodings();
		this.droidSansFont = document.loadFont(Font.EmbedFont.ANDROID,
				tempDir.getPath() + "/DroidSans.ttf");
		this.hanodedFont = document.loadFont(Font.EmbedFont.HANODED,
				tempDir.getPath() + "/HanodedHand.ttf");
		this.belleAuroreFont = document.loadFont(Font.EmbedFont.BELLE_AURORE,
				tempDir.getPath() + "/LaBelleAurore.ttf");
		this.fallbackFont = document.loadFont(Font.EmbedFont.FALLBACK,
				tempDir.getPath() + "/DroidSansFallback.ttf");

		//Get Items ids
		List<AbstractItemWrapper> selectedItems = options.getSelectedItems();
		if (selectedItems != null) {
			for (AbstractItemWrapper wrapper : selectedItems) {
				this.itemIds.add(wrapper.getId());
			}
		}
	}

	/**
	 * Finalizes and saves the PDF document to a local file owned by the
	 * application context and with a name specified by the user when creating
	 * the PdfOptions for this PdfCreator instance.
	 * @return false when the file could not be written
	 */
	public boolean saveDocument() {
		// The document is closed below whether or not saving failed.
		boolean saved = false;
		try {
			document.saveToFile(context.getFilesDir().getPath() + File.separator
					+ this.options.getFileName());
			saved = true;
		} catch (IOException e) {
			Log.e("PdfCreator", e.getMessage(), e);
		}

		closeDocument();
		return saved;
	}
	
	/**
	 * Releases resources used by the PdfCreator locked when preparing the
	 * document.
	 */
	public void closeDocument() {
		// The selected items list is the same list object the export manager passed in, so
		// clearing it here resets that selection for the next export.
		this.document.free();
		FileUtils.deleteRecursively(tempDir);
		if (this.options.getSelectedItems() != null)
			this.options.getSelectedItems().clear();
	}

	/**
	 * Renders a page of the notebook to the PDF document
	 * @param pageIndex the index of the page to render
	 */
	public void renderPage(int pageIndex) {
		// Every call adds exactly one PDF page, even when nothing is drawn on it.
		Page page = document.addPage();
		PageRecord notebookPage = dataStore.getPageAt(notebookHeader.getId(), pageIndex);

		// A selection takes precedence and is drawn on every rendered page; only the page data set
		// on the renderer changes.
		if (options.getSelectedItems() != null && !options.getSelectedItems().isEmpty()) {
			// Render selected strokes only
			renderer = new SimpleDocumentModelMetaData(context);
			renderer.fromBytes(notebookPage.getData());
			wrappers.addAll(options.getSelectedItems());
		} else if (notebookPage.getData() != null) {
			// Render all strokes
			renderer = new SimpleDocumentModel(context, false);
			renderer.fromBytes(notebookPage.getData());
			wrappers.addAll(renderer.getItems());
		}

		// The size must be computed before the page is sized, and the page sized before
		// setPageTransform(), which reads the page height and width.
		if (renderer != null) {
			computePageSize();

			page.setWidth(pageWidthPt);
			page.setHeight(pageHeightPt);
			setPageTransform(page);

			if (options.isIncludeBackground())
				drawBackground(page, document, notebookHeader.getBackground(), notebookHeader.isLocked());
			if (options.isIncludeNumbers())
				drawPageNumber(page, document, pageIndex, notebookHeader.getPageCount());

			renderItems(page, document);
		}

		// Cleared so items do not accumulate from one page to the next.
		wrappers.clear();
	}

	private void renderItems(Page page, Document document) {
		// Items that match none of the four kinds are skipped, paragraphs among them: their words
		// come as items of their own. isLeaf() holds for strokes and also for drawings, which are
		// tested first.
		for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) wrappers) {
			if (wrapper.isMedia()) {
				drawMedia(wrapper.asMedia(), page, document);
			} else if (wrapper.isDrawing()) {
				drawDrawing(wrapper.asDrawingWrapper(), page);
			} else if (wrapper.isLeaf()) {
				drawStroke(wrapper.asStrokeWrapper(), page);
			} else if (wrapper.isTypeset()) {
				drawText(wrapper.asTypesetWrapper(), page, document);
			}
		}
	}

	private void drawText(TypesetWrapper typesetWrapper, Page page, Document document) {
		// Refreshed first because setTextFont() scales the font size by matrixValues[2].
		GeometryUtils.decomposeMatrix(pageMatrix, matrixValues);
		setTextFont(document, page, typesetWrapper);
		page.beginText();
		page.setRGBFill(Color.red(typesetWrapper.getColor()) / 255f, Color.green(typesetWrapper.getColor()) / 255f,
				Color.blue(typesetWrapper.getColor()) / 255f);

		float[] position = new float[2];
		// Text is anchored at its left bound and baseline, then mapped into page points.
		position[0] = typesetWrapper.getBounds().left;
		position[1] = typesetWrapper.getWord().getTop();
		pageMatrix.mapPoints(position);

		// Set text position and draw text
		page.textOut(position[0], page.getHeight() - position[1], typesetWrapper.getWord().getText());
		page.endText();
	}

	private void drawStroke(StrokeWrapper stroke, Page page) {
		GeometryUtils.decomposeMatrix(pageMatrix, matrixValues);
		// The stroke width is scaled by the same factor as the coordinates.
		StrokeRenderer strokeRenderer = new StrokeRenderer(page, stroke.getColor(),
				stroke.getThickness() * matrixValues[2]);
		strokeRenderer.drawPoints(renderer.getItemFactory().transformWrapper(stroke, pageMatrix)
				.asStrokeWrapper().getPoints().toList());
	}

	private void drawDrawing(DrawingWrapper drawing, Page page) {
		GeometryUtils.decomposeMatrix(pageMatrix, matrixValues);
		StrokeRenderer strokeRenderer = new StrokeRenderer(page, drawing.getColor(),
				drawing.getThickness() * matrixValues[2]);
		strokeRenderer.drawPoints(renderer.getItemFactory().transformWrapper(drawing, pageMatrix)
				.asDrawingWrapper().getPoints().toList());
	}

	private void drawMedia(Media media, Page page, Document document) {
		if (media.getBitmap() != null) {
			// A mutable copy is written as a JPEG under tempDir, so it is deleted in
			// closeDocument().
			String path = FileOps.saveBitmapAsJpeg(
					media.getBitmap().copy(media.getBitmap().getConfig(), true), new File(media.getPath()).getName(), tempDir.getPath());
			Matrix transform = new Matrix();
			media.getTransform(transform);

			mediaMatrix.setConcat(pageMatrix, transform);
			GeometryUtils.decomposeMatrix(mediaMatrix, matrixValues);

			rotateMatrix.setRotate(matrixValues[4]);

			float positionX = matrixValues[0];
			// Flips y for the bottom-left PDF origin before rotating the anchor point.
			float positionY = page.getHeight() - matrixValues[1];
			float[] position = {positionX, positionY};
			rotateMatrix.mapPoints(position);

			// The image is placed by its lower edge, so the scaled bitmap height is subtracted;
			// the y flip reverses the rotation direction, hence 360 minus the angle.
			page.addImage(position[0], position[1] - media.getBitmap().getHeight() * matrixValues[3],
					matrixValues[2], matrixValues[3], 360 - matrixValues[4], path, document);
		}
	}

	/**
	 * Finds the best font for a given TypesetWrapper and sets it up on the page.
	 */
	private void setTextFont(Document document, Page page, TypesetWrapper typeset) {
		// Font sizes are multiplied by matrixValues[2], so the page matrix must be decomposed
		// before this call.
		float fontSize = typeset.getFontSize();

		// Wide characters take precedence over the requested font name.
		if (containsWideChars(typeset.getWord().getText())) {
			page.setFontAndSize(this.fallbackFont, Font.EmbedFont.FALLBACK.ordinal(), fontSize * this.matrixValues[2], document);
		} else if (typeset.getFontName() == null || (typeset.getFontName().equals(fontNames[Font.EmbedFont.ANDROID.ordinal()]))) {
			page.setFontAndSize(this.droidSansFont, Font.EmbedFont.ANDROID.ordinal(), fontSize * this.matrixValues[2], document);
		} else if (typeset.getFontName().equals(fontNames[Font.EmbedFont.HANODED.ordinal()])) {
			page.setFontAndSize(this.hanodedFont, Font.EmbedFont.HANODED.ordinal(), fontSize * this.matrixValues[2], document);
		} else if (typeset.getFontName().equals(fontNames[Font.EmbedFont.BELLE_AURORE.ordinal()])) {
			page.setFontAndSize(this.belleAuroreFont, Font.EmbedFont.BELLE_AURORE.ordinal(), fontSize * this.matrixValues[2], document);
		} else {
			// Unknown font names use built-in Times Roman at a fixed size of 5 before scaling,
			// ignoring the typeset size, with -1 as the font index.
			page.setFontAndSize(document.getBuiltinFont(Font.BuiltinFont.TIMES_ROMAN), -1, 5 * this.matrixValues[2], document);
		}
	}

	private void drawBackground(Page page, Document document, int type, boolean isLocked) {
		// The background is built in the same units as the source rectangle of pageMatrix (page
		// size × scale).
		AbstractPage background = new GridPage(context, type, pageWidthCm * scale, pageHeightCm * scale);
		background.setGuidesVisible(isLocked);
		// A white background is not filled.
		if (background.getBackgroundColor() != Color.WHITE)
			fillBackground(background.getBackgroundColor(), page);
		drawLines(background.getLines(), page);
	}

	private void drawLines(List pages, Page page) {
		float[] start = new float[2];
		float[] end = new float[2];

		for (Object obj : pages) {
			LineSet lineSet = (LineSet) obj;
			page.setRGBStroke(Color.red(lineSet.color) / 255f, Color.green(lineSet.color) / 255f,
					Color.blue(lineSet.color) / 255f);
			GeometryUtils.decomposeMatrix(pageMatrix, matrixValues);
			page.setLineWidth(1 / (matrixValues[2] * scale));

			// Points come in groups of four (x1, y1, x2, y2), so the array length must be a
			// multiple of 4.
			for (int i = 0; i < lineSet.points.length; i = i + 4) {
				start[0] = lineSet.points[i + 0];
				start[1] = lineSet.points[i + 1];
				pageMatrix.mapPoints(start);

				end[0] = lineSet.points[i + 2];
				end[1] = lineSet.points[i + 3];
				pageMatrix.mapPoints(end);

				page.moveTo(start[0], page.getHeight() - start[1]);
				page.lineTo(end[0], page.getHeight() - end[1]);
				page.stroke();
			}
		}
	}

	private void fillBackground(int color, Page page) {
		if (Color.alpha(color) == 255) {
			page.setRGBFill(Color.red(color) / 255f, Color.green(color) / 255f,
					Color.blue(color) / 255f);
		} else {
			// Blend the color with white
			float alpha = Color.alpha(color) / 255f;
			// Example: red 0 at alpha 128 gives (0 × 0.502 + 0.498 × 255) / 255 ≈ 0.498.
			page.setRGBFill((Color.red(color) * alpha + (1 - alpha) * 255) / 255f,
					(Color.green(color) * alpha + (1 - alpha) * 255) / 255f,
					((1 - alpha) * 255 + Color.blue(color) * alpha) / 255f);
		}

		// The path covers the whole page in points.
		page.moveTo(0, 0);
		page.lineTo(page.getWidth(), 0);
		page.lineTo(page.getWidth(), page.getHeight());
		page.lineTo(0, page.getHeight());
		page.lineTo(0, 0);
		page.fill();
	}

	private void drawPageNumber(Page page, Document document, int pageNumber,
			int totalPageCount) {
		GeometryUtils.decomposeMatrix(pageMatrix, matrixValues);
		float textSize = 16 / (matrixValues[2] * scale);

		page.setFontAndSize(droidSansFont, Font.EmbedFont.ANDROID.ordinal(), textSize, document);
		page.beginText();
		page.setRGBFill(Color.red(Color.BLACK) / 255f, Color.green(Color.BLACK) / 255f,
				Color.blue(Color.BLACK) / 255f);
		// Page indexes start at 0, so index 0 prints as "1".
		String text = Integer.toString(pageNumber + 1);
		float xOffset = page.getTextWidth(text);
		float xPadding = page.getWidth() * 0.05f;
		float yPadding = page.getHeight() * 0.02f;

		// The number is right-aligned with a 5% margin, and its y is measured from the bottom of
		// the page.
		page.textOut(page.getWidth() - xOffset - xPadding, textSize + yPadding, text);
		page.endText();
	}

	/**
	 * Sets the page transform used to compute positions of the elements to draw.
	 * This should be called before rendering any stroke.
	 * @param page the current page to apply the transform to
	 */
	private void setPageTransform(Page page) {
		float pageHeight = page.getHeight();
		float pageWidth = page.getWidth();
		// FILL scales x and y independently so the source page exactly covers the PDF page.
		RectF src = new RectF(0, 0, this.pageWidthCm * scale, this.pageHeightCm * scale);
		RectF dst = new RectF(0, 0, pageWidth, pageHeight);
		this.pageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
	}

	/**
	 * Returns false for an empty string. On a surrogate pair, codePointAt() at the high surrogate
	 * yields the full code point, which is above 0xFF.
	 */
	private boolean containsWideChars(String toCheck) {
		boolean containsWideChars = false;
		// Characters beyond Latin-1 need the fallback font
		for (int i = 0; i<toCheck.length(); i++) {
			if (toCheck.codePointAt(i) > 0xff) {
				containsWideChars = true;
				break;
			}
		}
		return containsWideChars;
	}
}

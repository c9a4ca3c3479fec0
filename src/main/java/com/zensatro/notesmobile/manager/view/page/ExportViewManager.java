/*
 * Gathers plain text, a LaTeX document and a rendered PNG of either the whole page or the current
 * selection, then offers them for sharing or PDF export. The listener callbacks record the
 * notebook, page position and grid transform. prepareExport or prepareSelectionExport then
 * rebuilds text, latex, selectedItems and selectionBounds and opens a dialog whose choices depend
 * on which of text and latex are empty. The export methods only read that shared state, so a
 * prepare method has to run before them.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.order.ReadingOrderComparator;
import com.zensatro.msat.transform.ViewTransform;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.analytics.FlurryReporter;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.page.NotebookSelectedListener;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.controller.selection.SelectionUtils;
import com.zensatro.notesmobile.feature.pdf.PdfExportManager;
import com.zensatro.notesmobile.feature.thumbnail.ThumbnailView;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.util.ExternalStorageUtils;
import com.zensatro.notesmobile.util.FileUtils;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.snt.WordRange;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExportViewManager implements NotebookSelectedListener,
		PageLoadingListener, GridParamListener {
	String text;
	private final Context context;
	private NotebookHeader notebookHeader;
	private int pageIndex;
	/**
	 * Set by onGridParamChanged. Its major step is the gap threshold for laying out text, so it
	 * must be set before any text is built.
	 */
	private ViewTransform gridParams;
	private String latex;
	private final InkController controller;
	private final PdfExportManager pdfExporter;
	private final SelectionController selectionState;
	private final RelativeLayout pageLayout;
	/**
	 * Union of the selected items' bounds in page coordinates. It is later mapped to screen space
	 * to crop the exported image.
	 */
	private final RectF selectionBounds;
	private final List selectedItems;
	/**
	 * True after prepareSelectionExport. It switches the dialog title, the PDF selection and the
	 * image crop.
	 */
	private boolean selectionMode;
	
	public ExportViewManager(Context context,
			InkController controller,
			PdfExportManager pdfExporter,
			SelectionController selectionState,
			RelativeLayout pageLayout) {
		this.context = context;
		this.controller = controller;
		this.pdfExporter = pdfExporter;
		this.selectionState = selectionState;
		this.pageLayout = pageLayout;
		this.selectionBounds = new RectF();
		this.selectedItems = new ArrayList<AbstractItemWrapper>();
	}

	@Override
	public void notebookSelected(NotebookHeader notebook) {
		notebookHeader = notebook;
	}

	@Override
	public void pageLoading(PageHeader pageHeader) {
		pageIndex = pageHeader.getPosition();
	}

	@Override
	public void onGridParamChanged(ViewTransform gridParams) {
		this.gridParams = gridParams;
	}

	/**
	 * Builds text and LaTeX for every item on the page in reading order, after resetting any
	 * earlier selection state.
	 */
	public void prepareExport(android.support.v4.app.FragmentManager fragment) {
		clearSelection();
		selectionMode = false;
		
		text = controller.getText();
		text = buildPlainText();
		latex = buildLatexDocument();

		showExportDialog(fragment);
	}

	/**
	 * Joins paragraphs and equations in reading order with one newline between items. An empty
	 * page yields an empty string.
	 */
	private String buildPlainText() {
		String recognizedText = "";
		float spaceEndY = -1;
		float spaceBeginY = -1;

		List<AbstractItemWrapper> sortedWrapperList = collectWrappers(controller.getItems());
		Iterator<AbstractItemWrapper> iterator = sortedWrapperList.iterator();
		while (iterator.hasNext()) {
			AbstractItemWrapper wrapper = iterator.next();
			if (wrapper.isParagraph()) {
				Paragraph paragraph = wrapper.asParagraph();
				// Extra line break between overlapping paragraphs or ones further apart than the paragraph gap
				if (spaceEndY != -1
						&& ((paragraph.getStartValue() - spaceBeginY) <= 0 || (paragraph
								.getStartValue() - spaceBeginY) > gridParams
									.getMajorStep()))
					recognizedText += "\n";
				WordRange range = new WordRange(paragraph.getWords());
				String result = SelectionUtils.getSelectedText(range, gridParams);
				recognizedText += result;
				// spaceEndY only marks that a paragraph has been seen, and spaceBeginY keeps that
				// paragraph's bottom for the gap test. Take a previous bottom of 100 and a major
				// step of 40: a paragraph starting at 150 (gap 50) gets an extra newline, giving a
				// blank line, but one starting at 120 (gap 20) does not.
				spaceEndY = paragraph.getEndValue();
				spaceBeginY = paragraph.getBounds().bottom;
			} else if (wrapper.isMedia()
					&& wrapper.asMedia().isEquation()) {
				// An equation that follows any paragraph gets a blank line before it. Equations
				// never update the gap state.
				if (spaceEndY != -1) {
					recognizedText += "\n";
				}
				String result = wrapper.asMedia().getAltText();
				recognizedText += result;
			}
			// The separator goes only between items, so the result has no trailing newline.
			if (iterator.hasNext()) {
				recognizedText += "\n";
			}
		}

		return recognizedText;
	}
	
	/**
	 * Fills text, latex, selectedItems and selectionBounds according to the selection strategy.
	 * With no strategy, all four stay empty.
	 */
	public void prepareSelectionExport(android.support.v4.app.FragmentManager fragment, List lines) {
		clearSelection();
		selectionMode = true;
		
		text = "";
		latex = "";
		
		// Word-level selection. Text comes from the word range, items come from
		// getSelectedItemsOfWords, and the crop is the union of the passed line rectangles, so
		// lines must hold only RectF. latex stays empty.
		if (selectionState.hasStrategy() && selectionState.isSplittable()) {
			WordRange range = selectionState.getWordRange();
			text = SelectionUtils.getSelectedText(range, gridParams);
			selectedItems.addAll(SelectionUtils.getSelectedItemsOfWords(
					controller, range));
			for (Object obj : lines) {
				RectF rectangle = (RectF) obj;
				// RectF.union on an empty rectangle copies its argument, so the first line sets
				// the bounds after clearSelection has emptied them.
				selectionBounds.union(rectangle);
			}
		} else if (selectionState.hasStrategy() && selectionState.isResizable()) {
			latex += buildLatexHeader();

			float spaceEndY = -1;
			float spaceBeginY = -1;

			Iterator iterator = selectionState.getSelectedItems().iterator();
			while (iterator.hasNext()) {
				AbstractItemWrapper wrapper = (AbstractItemWrapper) iterator.next();
				if (wrapper.isParagraph()) {
					Paragraph paragraph = wrapper.asParagraph();
					if (spaceEndY != -1
							&& ((paragraph.getStartValue() - spaceBeginY) <= 0 || (paragraph.getStartValue() - spaceBeginY) > gridParams.getMajorStep()))
						text += "\n";
					WordRange range = new WordRange(paragraph.getWords());
					text += SelectionUtils.getSelectedText(range, gridParams);
					latex += paragraph.getText();
					latex += "\\newline";
					latex += "\\newline";
					latex += "\n";
					spaceEndY = paragraph.getEndValue();
					spaceBeginY = paragraph.getBounds().bottom;
				} else if (wrapper.isMedia() && wrapper.asMedia().isEquation()) {
					if (spaceEndY != -1) {
						text += "\n";
					}
					text += wrapper.asMedia().getAltText();
					latex += "$$";
					latex += wrapper.asMedia().getLatex();
					latex += "$$";
					latex += "\\newline";
					latex += "\\newline";
					latex += "\n";
				}
				if (iterator.hasNext()) {
					text += "\n";
				}
			}
	
			for (AbstractItemWrapper item : (List<AbstractItemWrapper>) selectionState
					.getSelectedItems()) {
				selectedItems.add(item);
				if (item.isMedia()) {
					// Stroke bounds are written into a fresh rectangle through getAbsoluteBounds, while
					// other items return theirs.
					RectF boundingBox = new RectF();
					item.asMedia().getAbsoluteBounds(boundingBox);
					selectionBounds.union(boundingBox);
				} else {
					selectionBounds.union(item.getBounds());
				}
			}

			latex += buildLatexFooter();
		} else if (selectionState.hasStrategy()) {
			for (AbstractItemWrapper item : (List<AbstractItemWrapper>) selectionState.getSelectedItems()) {
				selectedItems.add(item);
				if (item.isMedia()) {
					RectF boundingBox = new RectF();
					item.asMedia().getAbsoluteBounds(boundingBox);
					selectionBounds.union(boundingBox);
				} else {
					selectionBounds.union(item.getBounds());
				}
			}
		}
		
		showExportDialog(fragment);
	}

	/**
	 * Sorts original in place into reading order, so the caller's list is reordered. It then
	 * returns one wrapper per equation and per paragraph and drops other items. Duplicate
	 * detection uses contains, so it depends on the wrappers' equals.
	 */
	public List collectWrappers(List original) {
		Collections.sort(original, ReadingOrderComparator.getInstance());
		
		List<AbstractItemWrapper> result = new ArrayList<AbstractItemWrapper>();
		
		for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) original) {
			if (wrapper.isMedia() && wrapper.asMedia().isEquation()
					&& !result.contains(wrapper.asMedia())) {
				result.add(wrapper.asMediaWrapper());
			} else if (wrapper.isParagraph()
					&& !result.contains(wrapper.asParagraph())) {
				result.add(wrapper.asParagraphWrapper());
			} else if (wrapper.asWordWrapper() != null && !wrapper.isRecognitionStroke()) {
				Paragraph paragraph = ParagraphUtils.findByWord(
						controller.getParagraphs(), wrapper.asWordWrapper()
								.getWord());
				ParagraphWrapper paragraphWrapper = new ParagraphWrapper(
						new ParagraphUserParams(paragraph));
				if (!result.contains(paragraphWrapper)) {
					result.add(paragraphWrapper);
				}
			}
		}
		return result;
	}
	
	/**
	 * Empties the bounds and item list so a new export does not accumulate the previous selection,
	 * then refreshes every paragraph of the controller.
	 */
	private void clearSelection() {
		selectionBounds.setEmpty();
		selectedItems.clear();
		ParagraphUtils.refreshAll(controller.getParagraphs());
	}

	/**
	 * Empty or null latex gives the text items. Otherwise, empty or null text gives the PDF items,
	 * and anything else gives all items. A word selection therefore always gets the text items.
	 */
	private void showExportDialog(android.support.v4.app.FragmentManager fragment) {
		AlertDialog.Builder exportDialog = new AlertDialog.Builder(context);
		exportDialog
				.setTitle(selectionMode ? R.string.DLG_EXPORT_SELECTION_TITLE
						: R.string.DLG_EXPORT_TITLE);
		exportDialog.setItems(
				(latex == null | "".equals(latex) ? R.array.export_text_items
						: (text == null | "".equals(text) ? R.array.export_pdf_items
								: R.array.export_items)),
				new ExportDialogClickListener(this, fragment));
		exportDialog.create().show();
	}

	/*
	 * Implementation of pdf export
	 */
	public final void exportPdf(android.support.v4.app.FragmentManager fragment) {
		// Reports the export type, then opens the PDF dialog only when the plan is unlocked, or
		// the purchase dialog otherwise. In selection mode, the exporter receives selectedItems
		// first.
		FlurryReporter.reportExportType(context, "Pdf");
		InAppManager inAppManager = InAppManager.getInstance();
		if (inAppManager.getPlan().isUnlocked()) {
			if (selectionMode) {
				pdfExporter.setSelectedPages(selectedItems);
			}
			pdfExporter.showExportDialogForPage(fragment, notebookHeader, pageIndex);
		} else {
			inAppManager.showPurchaseDialog(fragment);
		}
	}

	/*
	 * Implementation of text export
	 */
	final void shareText() {
		// Sends text through a chooser. context must be an Activity; a failed cast or a missing
		// target ends in the catch with a toast.
		try {
			FlurryReporter.reportExportType(context, "Text");

			Intent tempIntent = new Intent(Intent.ACTION_SEND);
			tempIntent.setType("text/plain");
			tempIntent.putExtra(Intent.EXTRA_TEXT, text);
			((Activity) context).startActivity(Intent.createChooser(tempIntent,
					context.getResources().getString(
							R.string.DLG_ACTION_TEXT_SHARE)));
		} catch (Exception e) {
			Toast.makeText(context, "No target application", Toast.LENGTH_LONG)
					.show();
		}
	}

	/*
	 * Implementation of latex export
	 */
	final void exportLatex() {
		// Writes latex to a fixed file name in the external export directory, replacing any
		// earlier export. It then shares the file through FileProvider with a read grant.
		try {
			FlurryReporter.reportExportType(context, "LaTeX");

			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator;
			File externalDirectory = new File(path
					+ context.getString(R.string.DIR_NAME_MEDIA_EXPORT));
			// A write failure is logged and ends the method before any share is attempted; the
			// finally still closes the writer.
			try {

				Writer out = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(externalDirectory.getPath()
								+ File.separator + "SmartNoteExport.tex"),
						"UTF-8"));
				try {
					out.write(latex);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			File myLatexFile = new File(externalDirectory.getPath()
					+ File.separator + "SmartNoteExport.tex");
			Intent tempIntent = new Intent(android.content.Intent.ACTION_SEND);
			tempIntent.setType("text/plain");
			// The authority has to match a provider the app declares. getUriForFile throws
			// IllegalArgumentException for files outside the provider's configured paths, and the
			// outer catch turns that into a toast.
			final Uri yourUri = FileProvider
					.getUriForFile(
							context,
							"com.zensatro.notesmobile.provider.TemporaryFileSharing",
							myLatexFile);
			tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			tempIntent.putExtra(Intent.EXTRA_STREAM, yourUri);
			((Activity) context).startActivityForResult(
					Intent.createChooser(tempIntent, context.getString(R.string.DLG_ACTION_EXPORT_LATEX)), -1);
		} catch (Exception e) {
			Toast.makeText(context, "No target application", Toast.LENGTH_LONG)
					.show();
		}
	}

	/*
	 * Launch share activity with the exported image
	 */
	final void shareImage() {
		// Renders the page and saves it to private storage. It then shares either a copy moved to
		// the external export directory or, when storage is unmounted or short of space, the
		// private file itself.
		try {
			FlurryReporter.reportExportType(context, "Image");

			File generatedImage;
			// saveImageToFile logs an IOException itself, so this method goes on to the share step
			// even if saving failed.
			saveImageToFile();

			boolean isMounted = "mounted".equals(Environment.getExternalStorageState());
			if (isMounted && ExternalStorageUtils.hasSpaceFor(new File(context.getFilesDir(), "export.png"))) {
				FileUtils.clearTempFiles(context);
				copyImageToSdCard();
				String path = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getString(R.string.DIR_NAME_MEDIA_EXPORT);
				generatedImage = new File(path, "export.png");
			} else {
				generatedImage = context.getFileStreamPath("export.png");
			}

			Intent tempIntent = new Intent(android.content.Intent.ACTION_SEND);
			tempIntent.setType("image/png");
			final Uri yourUri = FileProvider.getUriForFile(context, "com.zensatro.notesmobile.provider.TemporaryFileSharing", generatedImage);
			tempIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			tempIntent.putExtra(Intent.EXTRA_STREAM, yourUri);

			((Activity) context).startActivity(Intent.createChooser(tempIntent, context.getString(R.string.DLG_ACTION_IMAGE_SHARE)));
		} catch (Exception e) {
			Log.e("ExportViewManager", "exportImage() failed to start activity.", e);
			Toast.makeText(context, "No target application", Toast.LENGTH_LONG).show();
		}
	}

	private void copyImageToSdCard() {
		// Move the exported image to the external export directory
		File export = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.DIR_NAME_MEDIA_EXPORT));
		FileUtils.moveToDirectory(new File(context.getFilesDir(), "export.png"), export);
	}

	/*
	 * Store the current view in a png file.
	 */
	private void saveImageToFile() {
		try {
			Bitmap container = renderPageBitmap();
			FileOutputStream fos = context.openFileOutput("export.png", Context.MODE_PRIVATE);
			// PNG is lossless, so compress ignores the quality argument of 50.
			container.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.close();
			container.recycle();
		} catch (IOException e) {
			Log.e("ExportViewManager", e.getMessage(), e);
		}
	}

	/**
	 * Draws the page into an offscreen ThumbnailView. In selection mode with non-empty bounds, it
	 * crops the result to the selection.
	 */
	private Bitmap renderPageBitmap() {
		RectF pageRect = PageSizer.getPageRectF(context);
		int width = pageLayout.getWidth();
		// The height keeps the page aspect ratio at the layout width. A 210 by 297 page with a
		// 1080 pixel layout gives 297 / 210 * 1080 = 1527.4, truncated to 1527.
		int height = (int) (pageRect.height() / pageRect.width() * width);
		
		// A layout that has not been measured yet has width 0, and createBitmap throws
		// IllegalArgumentException for a zero size; shareImage catches it.
		Bitmap container = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ThumbnailView thumbnailView = new ThumbnailView(context);
		thumbnailView.reinflate();
		thumbnailView.attachToController(controller);
		// The view is measured and laid out at exactly the bitmap size because it is never
		// attached to a window.
		thumbnailView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.EXACTLY));
		thumbnailView.layout(0, 0, container.getWidth(), container.getHeight());
		
		thumbnailView.updatePage(notebookHeader.getBackground(), notebookHeader.isLocked());
		
		Canvas canvas = new Canvas(container);
		
		if (selectionMode && !selectionBounds.isEmpty()) {
			// Unselected items are hidden so only the selection is drawn. The finally block makes
			// them visible again even if drawing or cropping throws.
			List<AbstractItemWrapper> nonSelectedItems = new ArrayList<AbstractItemWrapper>();
			for (AbstractItemWrapper item : (List<AbstractItemWrapper>) controller.getItems()) {
				if (!selectedItems.contains(item)) {
					nonSelectedItems.add(item);
				}
			}
			for (AbstractItemWrapper item : nonSelectedItems) {
				item.setVisible(false);
			}
			try {
			
			// When no controller item is in selectedItems, the view is reset with selectedItems
			// directly.
			if (nonSelectedItems.size() == controller.getItems().size()) {
				thumbnailView.onItemsReset(selectedItems, true);
			}
			thumbnailView.invalidate();
			thumbnailView.draw(canvas);

			// Crop the rendered page to the selection bounds in screen coordinates
			RectF highlightSelection = new RectF(selectionBounds);
			thumbnailView.getPageToScreenTransform().getPageToScreenMatrix().mapRect(highlightSelection);
			// Clamping keeps the crop inside the bitmap. Mapped bounds of (-10, 50, 300, 200)
			// become (0, 50, 300, 200), a 300 by 150 crop starting at (0, 50).
			highlightSelection.intersect(0, 0, width, height);
			container = Bitmap.createBitmap(container, (int) highlightSelection.left, (int) highlightSelection.top, (int) highlightSelection.width(), (int) highlightSelection.height());
			
			} finally {
			for (AbstractItemWrapper item : nonSelectedItems) {
				item.setVisible(true);
			}
			}
		} else {
			// With no selection, or with empty bounds, the whole page is returned uncropped.
			thumbnailView.invalidate();
			thumbnailView.draw(canvas);
		}
		
		return container;
	}
	
	/**
	 * Preamble for a 10pt A4 article with UTF-8 input, T1 fonts and the AMS math packages for the
	 * $$ equations. buildLatexFooter closes the document.
	 */
	public String buildLatexHeader() {
		String latex = "";
		latex += "\\documentclass[10pt,a4paper]{article}\n";
		latex += "\\usepackage[utf8]{inputenc}\n";
		latex += "\\usepackage[T1]{fontenc}\n";
		latex += "\\usepackage{amsmath}\n";
		latex += "\\usepackage{amsfonts}\n";
		latex += "\\usepackage{amssymb}\n";
		latex += "\\begin{document}\n";
		return latex;
	}

	/**
	 * Unlike buildPlainText, it iterates the controller's items directly after sorting them in
	 * place, so word wrappers are not mapped to paragraphs. Paragraph text is copied as is, each
	 * equation is wrapped in $$, and every entry ends with two \newline and a line break.
	 */
	private String buildLatexDocument() {
		String latex = "";
		latex += buildLatexHeader();
		List sortedWrappers = controller.getItems();
		Collections.sort(sortedWrappers, ReadingOrderComparator.getInstance());
		for (AbstractItemWrapper wrapper : (List<AbstractItemWrapper>) sortedWrappers) {
			if (wrapper.isParagraph()) {
				latex += wrapper.asParagraphWrapper().getText();
				latex += "\\newline";
				latex += "\\newline";
				latex += "\n";
			}
			if (wrapper.isMedia() && wrapper.asMedia().isEquation()) {
				latex += "$$";
				latex += wrapper.asMediaWrapper().getLatex();
				latex += "$$";
				latex += "\\newline";
				latex += "\\newline";
				latex += "\n";
			}
		}
		latex += buildLatexFooter();
		return latex;
	}
	
	public String buildLatexFooter() {
		return "\\end{document}\n";
	}
}

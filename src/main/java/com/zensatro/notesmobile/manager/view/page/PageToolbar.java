/*
 * Controls the bottom bar shown after a layout result is pasted. onLayoutResult wraps the
 * paragraphs, prepends them to the clipboard controller and slides the bar in. Primary undoes and
 * hides, secondary just hides, and insert moves to the next page after the plan and notebook-limit
 * checks. Every button first disables all three through the shared enabled flag, which blocks
 * repeated taps. pagesLoaded keeps the page count for those checks. As a PointFilter it claims
 * points over the visible bar, using the last screen transform saved by
 * onPageToScreenTransformChanged.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.Paragraph;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.page.PageTransform;
import com.zensatro.msat.page.TransformListener;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.ClipboardController;
import com.zensatro.notesmobile.controller.page.PageController;
import com.zensatro.notesmobile.controller.page.PageLoadingListener;
import com.zensatro.notesmobile.controller.page.PagesLoadedListener;
import com.zensatro.notesmobile.controller.page.undo.UndoRedoManager;
import com.zensatro.notesmobile.controller.layout.ScreenTransformListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.inapp.InAppManager;
import com.zensatro.notesmobile.manager.view.notebook.NotebookLimitChecker;
import com.zensatro.notesmobile.widget.page.gesture.PointFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * View controller for the bottom bar shown when pasting items
 */
public class PageToolbar implements TransformListener, ScreenTransformListener,
		PagesLoadedListener, PointFilter {

	private final Button insertButton;
	private final Button primaryButton;
	private final ImageButton secondaryButton;
	/**
	 * Kept alongside the buttons' own enabled state; click handlers read it to ignore taps
	 * arriving after the bar began hiding.
	 */
	boolean enabled = true;

	private final ClipboardController paragraphController;
	private final LinearLayout container;
	/**
	 * Used on insert to scroll the new page to the top; setPageListener must have been called
	 * before the insert button is tapped.
	 */
	PageScreenController pageListener;
	private PageTransform screenTransform;
	final android.support.v4.app.FragmentManager activity;

	/**
	 * Despite its name, holds the number of pages reported by pagesLoaded, and is used for the
	 * plan and limit checks.
	 */
	int paragraphCount;

	public PageToolbar(final LinearLayout toolbarContainer,
			final PageController pageController,
			final SelectionController selectionController,
			final UndoRedoManager undoRedoManager,
			ClipboardController paragraphController, android.support.v4.app.FragmentManager activity) {

		this.paragraphController = paragraphController;
		this.container = toolbarContainer;
		this.activity = activity;

		this.primaryButton = (Button) toolbarContainer
				.findViewById(R.id.btn_paste_revert);

		this.primaryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (enabled) {
					setButtonsEnabled(false);
					undoRedoManager.undo();
					setPanelVisible(false);
				}
			}
		});

		this.secondaryButton = (ImageButton) toolbarContainer
				.findViewById(R.id.btn_paste_cancel);
		this.secondaryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (enabled) {
					setButtonsEnabled(false);
					setPanelVisible(false);
				}
			}
		});

		this.insertButton = (Button) toolbarContainer.findViewById(R.id.btn_paste_editing);
		this.insertButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (enabled) {
					setButtonsEnabled(false);
					setPanelVisible(false);					
					
					InAppManager inApp = InAppManager.getInstance();
					// Plan limit first: failing it opens the purchase dialog. The notebook
					// threshold comes second and opens the limit dialog. Only if both pass does
					// the page change.
					if (inApp.getPlan().canAddPages(paragraphCount))
		            {
						NotebookLimitChecker checker = new NotebookLimitChecker(v.getContext());
			            if (checker.exceedsThreshold(paragraphCount)) {
			            	checker.showLimitDialog(PageToolbar.this.activity, null);
			            }
			            else {
					
							// Registered before selectPage so it sees the load that call starts.
							// It removes itself on the first load, so later page loads do not
							// clear the selection or reset the scroll.
							pageController.addPageLoadingListener(new PageLoadingListener() {
		
								@Override
								public void pageLoading(PageHeader model) {
		
									pageController
											.removePageLoadingListener(this);
		
									/* reset selection controller */
									selectionController.clearSelection();
									/* scroll to the top of the page */
									pageListener.scrollPageY(0);
								}
							});
		
							/* jump to the new page */
							pageController.selectPage(pageController
									.getCurrentPage().getPosition() + 1);
			            }
		            }
		            else {
		                inApp.showPurchaseDialog(PageToolbar.this.activity);
		            }
				}
			}
		});
	}

	@Override
	public void pagesLoaded(List<PageHeader> pages) {
		// Zero when the page list is empty.
		paragraphCount = pages.size();
	}

	@Override
	public void onLayoutResult(ItemCollections toInsert) {

		List<Paragraph> aleneasToInsert = toInsert.getParagraphs();

		List<ParagraphWrapper> paragraphsWrapperList = new ArrayList<ParagraphWrapper>(
				aleneasToInsert.size());
		for (Paragraph paragraph : aleneasToInsert) {

			paragraphsWrapperList.add(new ParagraphWrapper(
					new ParagraphUserParams(paragraph)));
		}

		// The paragraphs go in front of any items already held, in their original order.
		this.paragraphController.prependItems(paragraphsWrapperList);

		setPanelVisible(true);
	}

	public void setPanelVisible(boolean visible) {
		if (visible) {
			Animation animation = AnimationUtils.loadAnimation(this.container.getContext(),
					R.anim.slide_in_bottom);

			this.container.startAnimation(animation);
			this.container.setVisibility(View.VISIBLE);
			// Showing re-enables the buttons and hiding disables them, so the enabled flag follows
			// visibility.
			setButtonsEnabled(true);

		} else {
			Animation animation = AnimationUtils.loadAnimation(this.container.getContext(),
					R.anim.slide_out_bottom);
			this.container.startAnimation(animation);
			// GONE is set right after the slide-out starts, so accepts stops claiming points at
			// once, even while the animation is still running.
			this.container.setVisibility(View.GONE);
			setButtonsEnabled(false);
		}
	}

	@Override
	public void onPageToScreenTransformChanged(PageTransform screenTransform) {
		/* save screen transform */
		this.screenTransform = screenTransform;
	}

	final void setButtonsEnabled(boolean enabled) {
		this.enabled = enabled;
		this.insertButton.setEnabled(enabled);
		this.secondaryButton.setEnabled(enabled);
		this.primaryButton.setEnabled(enabled);
	}

	/**
	 * True only while the bar is visible and the point lies within the bar's bounds in its parent,
	 * which the screen view fills, mapped to page coordinates.
	 * onPageToScreenTransformChanged must have run before the bar is shown.
	 */
	@Override
	public boolean accepts(float x, float y) {
		boolean accepts = false;
		if (this.container.getVisibility() == View.VISIBLE) {
			/* check the bounds and position of the toolbar on the page */
			Rect rect = new Rect();
			this.container.getHitRect(rect);

			/*
			 * map the toolbar bounds with the current screen transform
			 */
			float[] leftTopBounds = this.screenTransform.mapToPage(
					rect.left, rect.top);
			float[] rightBottomBounds = this.screenTransform.mapToPage(
					rect.right, rect.bottom);
			RectF toolbarBounds = new RectF(leftTopBounds[0], leftTopBounds[1],
					rightBottomBounds[0], rightBottomBounds[1]);

			// RectF.contains includes the left and top edges, excludes the right and bottom, and
			// is false for an empty rect.
			accepts = toolbarBounds.contains(x, y);
		}
		return accepts;
	}

	public void setPageListener(PageScreenController pageScreen) {
		this.pageListener = pageScreen;
	}

}

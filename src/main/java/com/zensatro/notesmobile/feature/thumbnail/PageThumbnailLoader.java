package com.zensatro.notesmobile.feature.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zensatro.msat.controller.document.SimpleDocumentModelMetaData;
import com.zensatro.msat.page.PageTransformImpl;
import com.zensatro.notesmobile.bean.NotebookHeader;
import com.zensatro.notesmobile.bean.PageRecord;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.widget.page.BackgroundView;

/**
 * Manager for page thumbnail.
 * 
 */
public class PageThumbnailLoader extends BitmapThumbnailLoader {
	// Context.
	private final Context context;
	// Thumbnail width.
	protected final int bitmapWidth;
	// Thumbnail height
	protected final int bitmapHeight;
	// Page width.
	protected float pageWidth;
	// Page height.
	protected float pageHeight;
	// used for drawing the background.
	protected final PageTransformImpl pageTransform;
	// background view.
	protected final BackgroundView background;

	
	/**
	 * Creates a new instance.
	 * 
	 * @param context
	 *            the context.
	 * @param cache
	 *            the cache manager to use.
	 * @param bitmapWidth
	 *            the bitmap width.
	 * @param bitmapHeight
	 *            the bitmap height.
	 * @param pageWidth
	 *            the page width.
	 * @param pageHeight
	 *            the page height.
	 */
	public PageThumbnailLoader(Context context, CacheManager cache, int bitmapWidth, int bitmapHeight, float pageWidth, float pageHeight) {
		super(cache);
		
		this.context = context;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// create the transform
		pageTransform = new PageTransformImpl();
		// Maps page units to bitmap pixels: a 1000 x 1300 page in a 200 x 260 bitmap gives 0.2 on
		// both axes. renderPage sets it again for every page.
		pageTransform.setScale(bitmapWidth / pageWidth, bitmapHeight / pageHeight);
		// create the background
		background = new BackgroundView(context);
		background.onPageToScreenTransformChanged(pageTransform);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BitmapThumbnailLoader copy() {
		// Copies share the cache but get their own transform and background, which renderPage
		// changes on every call.
		return duplicate();
	}

	@Override
	protected Object render(NotebookHeader notebook, int pageNum, long pageId) {
		return renderPage(notebook, pageNum, pageId);
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	/**
	 * Creates a new loader with the same settings.
	 * 
	 * @return the new loader.
	 */
	public PageThumbnailLoader duplicate() {
		return new PageThumbnailLoader(background.getContext(), cache, bitmapWidth, bitmapHeight, pageWidth, pageHeight);
	}	
	
	@Override
	public void invalidateAll(NotebookHeader notebook) {
		// Removes only the entry under page id -1, the one loadThumbnail reads and writes.
		invalidate(notebook, -1);
	}
	
	protected Bitmap renderPage(NotebookHeader notebook, int pageNum, long pageId) {
		float pageWidth = this.pageWidth;
		float pageHeight = this.pageHeight;

		// -1 keeps the size given at construction. Otherwise the size stored with the page is
		// used, when the record and its data exist.
		if(pageNum != -1){
			// Read the page size from the stored page data
			DataManager dataMgr = new DataManager(context);
			SimpleDocumentModelMetaData modelMetaData = new SimpleDocumentModelMetaData(context);
			PageRecord record = dataMgr.getPageAt(notebook.getId(), pageNum);
			if ((record != null) && (record.getData() != null)) {
				modelMetaData.fromBytes(record.getData());
				pageWidth = modelMetaData.getWidth();
				pageHeight = modelMetaData.getHeight();
			}
		}
		
		// The bitmap size is fixed, so a page of a different ratio is scaled unevenly to fill it.
		Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		
		// set scale
		pageTransform.setScale(bitmapWidth / pageWidth, bitmapHeight / pageHeight);
		// update page size
		background.onPageToScreenTransformChanged(pageTransform);
		// update grid
		background.createGrid(notebook.getBackground(), notebook.isLocked(), pageWidth, pageHeight);
		// draw into bitmap
		Canvas canvas = new Canvas(result);
		background.draw(canvas);
		return result;
	}

	
	/**
	 * Loads a thumbnail for the notebook and its current page index.
	 * 
	 * @param notebook page holder.
	 * @param withPage true to render the thumbnail again even if cached.
	 * @return the thumbnail.
	 */
	public Bitmap loadThumbnail(NotebookHeader notebook, boolean withPage) {
		// Page -1 renders with the size given at construction.
		return loadThumbnail(notebook, -1, withPage);
	}

	/**
	 * Loads a thumbnail for the notebook and the given page.
	 * 
	 * @param notebook
	 *            page holder.
	 * @param pageNum
	 *            page index.
	 * @param withPage true to render the thumbnail again even if cached.
	 * @return the thumbnail.
	 */
	public Bitmap loadThumbnail(NotebookHeader notebook, int pageNum, boolean withPage) {
		// The page id is always -1 here, so every page number of a notebook shares one cache
		// entry; withPage true renders again and replaces it.
		return (Bitmap) load(notebook, pageNum, -1, withPage);
	}
}

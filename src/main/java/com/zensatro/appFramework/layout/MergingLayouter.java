/*
 * Tries to merge all blocks of a list into the first block and fit the result with a centered fit
 * strategy. mergeAndLayout gathers every text item in list order and tests the fit by measuring
 * only. It rewrites the first block and the list only if that test passes. With a single block, it
 * measures again and places the items only if the measurement fits.
 */
package com.zensatro.appFramework.layout;

import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;
import com.zensatro.appFramework.layout.fit.CenteredFitStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MergingLayouter extends AbstractLayouter {
	public MergingLayouter() {
		fitter = new CenteredFitStrategy();
		// The box is unbounded, so only the clamps from the view transform and the cap of two rows
		// limit the fit.
		fitter.setBounds(-Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
		fitter.setMaxColumns(2);
		fitter.setMaxLines(6);
	}
	
	/**
	 * Reflow the text in the list of layout blocks.
	 * @param layoutBlocks a list of layout blocks. The list must contain only instances of {@link TextBlockItem}
	 * @return <code>true</code> if the text fits, <code>false</code> otherwise
	 */
	@Override
	public boolean layout(List layoutBlocks) {
		return layoutBlocks.isEmpty()?true:mergeAndLayout((TextBlockItem)layoutBlocks.get(0), layoutBlocks, 0);
	}
	
	public boolean mergeAndLayout(TextBlockItem firstLine, List layoutBlocks, float scaleFactor) {
		boolean fit;
		
		if (layoutBlocks.size() > 1) {			
			final List joined = new ArrayList();
			for (Iterator iterator = layoutBlocks.iterator(); iterator.hasNext();) {
				TextBlockItem line = (TextBlockItem) iterator.next();
				for (Iterator iterator2 = line.getTextItems().iterator(); iterator2.hasNext();) {
					TextItem textItem = (TextItem) iterator2.next();
					joined.add(textItem);
				}
			}

			if (fitter.fits(true, joined)) {
				firstLine.removeItems(firstLine.getTextItems());
				firstLine.setItems(joined);
				for (Iterator iterator = joined.iterator(); iterator.hasNext();) {
					TextItem textItem = (TextItem) iterator.next();
					textItem.setParent(firstLine);
				}
				firstLine.clearText();

				// The list now holds only the merged block, so the recursive call takes the
				// single-block branch and stops there.
				layoutBlocks.clear();
				layoutBlocks.add(firstLine);
				fit = mergeAndLayout(firstLine, layoutBlocks, 0);
			} else {
				fit = false;
			}
		} else {
			// This is a measuring pass first; placement runs only after it succeeds, so a failing
			// block keeps its item offsets.
			fit = fitter.fits(true, firstLine.getTextItems()) ? fitter.fits(false, firstLine.getTextItems()) : false;
		}
		
		return fit;
	}

}

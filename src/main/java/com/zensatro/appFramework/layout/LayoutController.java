/*
 * Picks a layout strategy from the page mode and keeps it supplied with the stored view transform
 * and item factory. getStrategy returns null until setPageMode has been called.
 */
package com.zensatro.appFramework.layout;

import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.msat.transform.ViewTransform;

public class LayoutController {
	private ViewTransform config;
	private ItemFactory block;
	private LayoutStrategy strategy;

	public void setPageMode(boolean pageMode) {
		// True builds a MergingLayouter and false a PageLayouter; each new instance gets the
		// stored config and block, so setConfig may be called before or after this.
		strategy = (pageMode ? new MergingLayouter() : new PageLayouter());
		strategy.setConfig(config);
		strategy.setBlock(block);
	}
	
	public void setConfig(ViewTransform config) {
		this.config = config;
		if (strategy != null) {
			strategy.setConfig(config);
		}
	}
	
	public LayoutStrategy getStrategy() {
		return strategy;
	}
}

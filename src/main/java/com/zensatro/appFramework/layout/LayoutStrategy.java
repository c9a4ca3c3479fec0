/*
 * Contract for layouters: receive a view transform and an item factory, then lay out a list of
 * blocks and report whether the text fit.
 */
package com.zensatro.appFramework.layout;

import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.msat.transform.ViewTransform;

import java.util.List;

public interface LayoutStrategy {
	public void setConfig(ViewTransform config);
	
	public void setBlock(ItemFactory block);
	
	public boolean layout(List layoutBlocks);
}

/*
 * Holds the view transform, item factory and fit strategy that concrete layouters share. Setting
 * the config also passes it to the fitter as its settings, when a fitter exists.
 */
package com.zensatro.appFramework.layout;

import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.layout.fit.FitStrategy;
import com.zensatro.msat.transform.ViewTransform;

abstract class AbstractLayouter implements LayoutStrategy {
	protected ViewTransform config;
	protected ItemFactory block;
	protected FitStrategy fitter;

	@Override
	public void setConfig(ViewTransform config) {
		this.config = config;
		if (fitter != null) {
			fitter.setSettings(config);
		}
	}
	
	@Override
	public void setBlock(ItemFactory block) {
		this.block = block;
	}
}

package com.zensatro.inkwidget.stroke;

import com.zensatro.inkwidget.width.AdaptiveWidthModel;

public final class TypeTwoSplineStroke extends SplineStroke
{

	/**
	 * Creates a new instance.
	 */
	public TypeTwoSplineStroke()
	{
		super(2, new AdaptiveWidthModel());
	}

	/**
	 * Kept empty: the inherited version would replace mode 2 and the adaptive model with a base or
	 * no-op model.
	 */
	@Override
	public void setTipType(boolean thin)
	{
		// thickness is not modified
	}

}

/*
 * An item that exposes its point list and color and has a settable width.
 */
package com.zensatro.appFramework.api.model.item;

import java.util.List;

public interface StrokeItem extends Item {

	List getPoints();

	float getWidth();

	int getColor();

	void setWidth(float width);

}

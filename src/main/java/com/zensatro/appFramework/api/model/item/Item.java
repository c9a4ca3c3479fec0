/*
 * An item that also has a location, with creation and update times and a sequence value.
 */
package com.zensatro.appFramework.api.model.item;

public interface Item extends ItemLocation {

	long getCreatedTime();

	long getUpdatedTime();

	long getSequence();

}

/*
 * An item whose content has a string source and can be given a Bitmap.
 */
package com.zensatro.appFramework.api.model.item;

import android.graphics.Bitmap;

public interface MediaItem extends Item {

	void setSource(String source);

	String getSource();

	void setBitmap(Bitmap bitmap);

}

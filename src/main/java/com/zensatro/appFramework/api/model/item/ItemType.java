/*
 * Serializable checks and casts for the stroke, text-block and media item kinds.
 */
package com.zensatro.appFramework.api.model.item;

import java.io.Serializable;

public interface ItemType extends Serializable {
	
	boolean isStroke();
	
	boolean isTextBlock();
	
	boolean isMedia();
	
	StrokeItem asStroke();
	
	MediaItem asMedia();
	
	TextBlockItem asTextBlock();

}

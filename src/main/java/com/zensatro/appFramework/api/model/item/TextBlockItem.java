package com.zensatro.appFramework.api.model.item;

import com.zensatro.msat.transform.ViewTransform;

import java.util.List;

/**
 * A block of text items with margin, line spacing and a fixed width; edits go through add, remove and
 * commitChanges.
 */
public interface TextBlockItem extends Item {
	
	float getMargin();
	
	float getLineSpacing();
	
	float getFixedWidth();
	
	String getText();
	
	boolean isLocked();

	void setItems(List items);

	List getTextItems();

	boolean isCollapsed();

	boolean isWidthFixed();

	void addTextItem(TextItem item);

	void clearText();

	void updateLayout();

	void applyViewTransform(ViewTransform viewTransform, float accuracy);
	
	void removeTextItem(TextItem textItem);

	void removeItems(List items);

	void commitChanges();
	
	/**
	 * Returns a TextBlockItem built with the given factory.
	 */
	TextBlockItem applyRecognition(ItemFactory itemFactory, float accuracy);

}

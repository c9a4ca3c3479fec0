package com.zensatro.appFramework.api.model.item;

import com.zensatro.msat.transform.ViewTransform;

import java.util.List;

/**
 * A block of text items with margin, line spacing and font size; edits go through add, remove and
 * commitChanges.
 */
public interface TextBlockItem extends Item {
	
	float getMargin();
	
	float getLineSpacing();
	
	float getFontSize();
	
	String getText();
	
	boolean isLocked();

	void setItems(List items);

	List getTextItems();

	boolean isCollapsed();

	boolean isRecognized();

	void addTextItem(TextItem item);

	void clearText();

	void updateLayout();

	void applyTransform(ViewTransform viewTransform, float accuracy);
	
	void removeTextItem(TextItem textItem);

	void removeItems(List items);

	void commitChanges();
	
	/**
	 * Returns a TextBlockItem built with the given factory.
	 */
	TextBlockItem applyRecognition(ItemFactory itemFactory, float accuracy);

}

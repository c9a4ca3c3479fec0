package com.zensatro.snt.impl.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: text laid out as one box per character, through the engine's segmentation of the text. */
@RunWith(RobolectricTestRunner.class)
public class TextLayoutTest {

	@Test
	public void layoutTextGivesOneBoxPerCharacterLeftToRight() {
		TextLayout layout = new TextLayout();
		layout.setBaseline(50);
		RectF[] boxes = layout.layoutText("ab cd", "en", 10);
		assertEquals(5, boxes.length);
		assertTrue(boxes[0].left >= 10 && boxes[1].left > boxes[0].left);
		assertTrue(boxes[2].isEmpty());
		assertTrue(boxes[3].left > boxes[1].right && boxes[4].left > boxes[3].left);
		assertTrue(boxes[4].bottom <= 50 + 1 && boxes[4].bottom > 40);
	}
}

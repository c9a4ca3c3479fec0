package com.zensatro.notesmobile.manager.view.page;

import static com.evtatec.atk.maw.WidgetDriver.shot;
import static com.zensatro.notesmobile.manager.view.page.PageToolsTest.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zensatro.notesmobile.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The paper's guide lines, asked for in the page background dialog: they stand on the page, the
 * margin's guide in the left part of the page and the last column's in the right part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperGuidesTest {

	final PageToolsTest tools = new PageToolsTest();

	@Before
	public void openPage() throws Exception {
		tools.openPage();
	}

	@After
	public void closePage() {
		tools.closePage();
	}

	/** The page's paper picked in the page background dialog, with or without its guides, as drawn (kept as target/paper-*.png). */
	Bitmap paper(int position, boolean guides) throws Exception {
		assertTrue(shadowOf(tools.page).clickMenuItem(R.id.menuChangeBackground));
		settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.check_box)).setChecked(guides);
		GridView papers = (GridView) dialog.findViewById(android.R.id.list);
		papers.performItemClick(papers.getChildAt(position), position, position);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		return shot(tools.page.findViewById(R.id.background_view), "paper-" + position + (guides ? "-guides" : ""));
	}

	@Test
	public void guidesOfBlankAndSquaredPaperStandOnThePage() throws Exception {
		for (int position : new int[] {0, 4}) {
			Bitmap plain = paper(position, false), guided = paper(position, true);
			int first = -1, last = -1, y = plain.getHeight() / 2, width = plain.getWidth();
			for (int x = 0; x < width; x++) {
				if (plain.getPixel(x, y) != guided.getPixel(x, y)) {
					first = first < 0 ? x : first;
					last = x;
				}
			}
			assertTrue(position + ": margin guide at " + first, first > 0 && first < width / 2);
			assertTrue(position + ": last column's guide at " + last, last > width / 2 && last < width);
		}
	}
}

/*
 * Checks that resource ids written as literal ints, in decimal or hex, still resolve to the
 * resource type and entry they are paired with. If the resource numbering changes, this test
 * fails.
 */
package com.zensatro.notesmobile;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceIdsTest {

	@Test
	public void numbersWrittenInTheCodeNameTheirResources() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Object[][] pinned = {
				{ 2131492871, "plurals/selected_pages" }, { 2131296768, "string/paste_cancelled_title" },
				{ 2131165259, "id/menuMerge" }, { 2130903082, "layout/fragment_backup_detail" },
				{ 2130837734, "drawable/selection_count" }, { 2131755014, "menu/fragment_notebooks_contextual" },
				{ 2131361854, "style/PenToolMenuItem" }, { 2131230799, "dimen/jogdial_height" },
				{ 0x7f010013, "attr/maw_beautificationOption" }, { 0x7f0200d8, "drawable/millimeter_background" } };
		for (Object[] p : pinned) {
			int id = (Integer) p[0];
			// Builds "type/entry" from the resource table. An id the table lacks makes Resources
			// throw NotFoundException rather than fail the comparison.
			assertEquals(p[1], res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
		}
	}
}

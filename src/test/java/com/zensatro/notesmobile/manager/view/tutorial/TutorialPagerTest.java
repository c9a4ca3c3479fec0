/*
 * Opens TutorialActivity through the launcher's menu and checks that its pager moves between pages
 * as two views are clicked, with the view named back shown only past the first page. It also
 * checks that state saved after the tutorial has finished restores a visible pager. openTutorial()
 * first follows any activities the launcher starts while finishing. It then clears pending started
 * activities, so the intent it returns is the one started by the tutorial menu item.
 */
package com.zensatro.notesmobile.manager.view.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The tutorial opened from the launcher's menu pages through its steps' pages, its page
 * indicator telling the tutorial which page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialPagerTest {

	/** The tutorial's intent, from the launcher's menu. */
	static Intent openTutorial() {
		// Rebuilds NotebooksActivity from each intent a finishing launcher starts, until one stays
		// open.
		Activity app = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while (app.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
			app = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		// Drops an activity already started during setup, so the next read returns only the
		// tutorial's intent.
		shadowOf(app).getNextStartedActivity();
		assertTrue(shadowOf(app).clickMenuItem(R.id.GLOBAL_tutorial));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tutorialPagesWithItsIndicator() throws Exception {
		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, openTutorial()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		// forward is the view with id previousButton and back the one with id nextButton; the
		// assertions below fix which of the two moves the pager which way.
		View forward = tutorial.findViewById(R.id.previousButton);
		View back = tutorial.findViewById(R.id.nextButton);
		// More than one page is required, or the forward click would have no page 1 to reach.
		assertTrue(pager.getAdapter().getCount() > 1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, back.getVisibility());

		// Clicking forward moves the pager from page 0 to page 1; the idle lets the page change
		// reach the views.
		forward.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// the indicator handed the page change on: the way back shows
		assertEquals(View.VISIBLE, back.getVisibility());

		// Going back to page 0 hides the back view again.
		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void aTutorialSavedOnceFinishedIsRestored() throws Exception {
		Intent intent = openTutorial();
		ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup();
		// Clicks nextMenuItem until the activity finishes, meaning it has stepped past its last
		// page.
		while (!tutorial.get().isFinishing()) {
			shadowOf(tutorial.get()).clickMenuItem(R.id.nextMenuItem);
		}
		Bundle state = new Bundle();
		// State is saved after the tutorial finished, and a new activity is built from the same
		// intent with that bundle; its pager must still be visible.
		tutorial.saveInstanceState(state);
		Activity restored = Robolectric.buildActivity(TutorialActivity.class, intent).setup(state).get();
		assertEquals(View.VISIBLE, restored.findViewById(R.id.pager).getVisibility());
	}
}

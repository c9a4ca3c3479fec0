package com.zensatro.notesmobile.manager.view.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

/**
 * The tutorial opened from the launcher's menu pages through its steps' pages, its page
 * indicator telling the tutorial which page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialPagerTest {

	@Test
	public void tutorialPagesWithItsIndicator() throws Exception {
		Activity app = Robolectric.buildActivity(NotebooksActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next;
		while (app.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
			app = Robolectric.buildActivity(NotebooksActivity.class, next).setup().get();
		}
		shadowOf(app).getNextStartedActivity();
		assertTrue(shadowOf(app).clickMenuItem(R.id.GLOBAL_tutorial));
		Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		View forward = tutorial.findViewById(R.id.previousButton);
		View back = tutorial.findViewById(R.id.nextButton);
		assertTrue(pager.getAdapter().getCount() > 1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, back.getVisibility());

		forward.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// the indicator handed the page change on: the way back shows
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, back.getVisibility());
	}
}

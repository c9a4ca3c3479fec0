/*
 * Inflates the about layout with the app theme and checks each view the about screen looks up by
 * id. It then checks the custom license row: its text is the row label followed by more text, and
 * its left padding leaves room for an icon drawn inside 12dp of padding.
 */
package com.zensatro.notesmobile.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.widget.TwoLinesTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutLayoutTest {

	@Test
	public void aboutLayoutHoldsTheViewsAboutActivityLooksUp() {
		// The theme wrapper lets theme attributes used in the layout resolve during inflation.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		View root = LayoutInflater.from(context).inflate(R.layout.activity_about, null);

		assertTrue(root.findViewById(R.id.version_text) instanceof TextView);
		int[] rows = { R.id.contact_row, R.id.company_website_text, R.id.company_mail_text,
				R.id.developpers_guides_row, R.id.portal_row, R.id.license_row, R.id.privacy_row };
		for (int id : rows) {
			// The failure message is the id's entry name, so a missing view is named in the
			// failure.
			assertNotNull(root.getResources().getResourceEntryName(id), root.findViewById(id));
		}
		// the custom row reads its styleable by index: a required icon and the second line
		TwoLinesTextView license = (TwoLinesTextView) root.findViewById(R.id.license_row);
		assertTrue(license.getText().toString().startsWith(context.getString(R.string.license_row_text)));
		assertTrue(license.getText().length() > context.getString(R.string.license_row_text).length());
		// the icon sits in the 12dp padding, the text starts past it
		int iconRight = Math.round(12 * root.getResources().getDisplayMetrics().density)
				+ context.getDrawable(R.drawable.ic_status_success).getIntrinsicWidth();
		// For example, at density 2 with a 24-pixel-wide icon, iconRight is 24 + 24 = 48, and the
		// left padding must exceed it.
		assertTrue(license.getPaddingLeft() > iconRight);
	}
}

/*
 * Resets every tutorial step when a language progress broadcast arrives for any language other
 * than "mul" or "lib"; TutorialViewManager registers it for the progress action.
 */
package com.zensatro.notesmobile.manager.view.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensatro.notesmobile.manager.view.pager.BasePagerManager;
import com.zensatro.resourcemanager.ResourceManagerConstants;

import java.util.List;

class ResourceRefreshReceiver extends BroadcastReceiver {

	final TutorialViewManager manager;

	ResourceRefreshReceiver(TutorialViewManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String lang = intent.getExtras().getString(ResourceManagerConstants.EXTRA_LANG);

		// Check if the event comes from resource manager installation
		if (!"mul".equals(lang) && !"lib".equals(lang)) {
			// Every step is reset, not only the current one.
			for (BasePagerManager step : (List<BasePagerManager>) manager.steps) {
				step.onReset();
			}
		}
	}
}

/*
 * Hosts the languages screen. On creation it sets the title and an up arrow, starts the service
 * named by ResourceManagerConstants.SERVICE_CLASS, and adds a LanguagesFragment as the whole
 * content. The options menu opens an about dialog, and the up arrow closes the activity.
 */
package com.zensatro.resourcemanager.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zensatro.resourcemanager.ResourceManagerConstants;
import com.zensatro.resourcemanager.ui.R;
import com.zensatro.resourcemanager.ui.fragment.AboutDialogFragment;
import com.zensatro.resourcemanager.ui.fragment.LanguagesFragment;

/**
 * Languages list activity.
 *
 */
public class LanguagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.vo_rm_ui_title_more_lang);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Start Service
        Intent intent = new Intent();
        // The service class is resolved inside this app's own package, so the intent is explicit
        // and names a single component.
        intent.setClassName(getPackageName(), ResourceManagerConstants.SERVICE_CLASS);
        startService(intent);

        // After a recreation the framework restores the fragment added earlier, so adding one
        // again here would stack a second list.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new LanguagesFragment());
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vo_rm_ui_activity_languages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.vo_rm_ui_about_menu) {
            showAboutDialog();
        } else if (id == android.R.id.home) {
            finish();
        }
        // Both handled items still fall through to the superclass, and its return value is what
        // the menu receives.
        return super.onOptionsItemSelected(item);
    }

    private void showAboutDialog() {
        new AboutDialogFragment().show(getFragmentManager(), "AboutDialogFragment");
    }
}

/*
 * Background task that prepares the recognition engine for a conversion. It marks the controller
 * as configuring, looks up the "text" language resources for the controller's language, and loads
 * a page into the engine's page manager with those codes, the app's engine configuration and the
 * device's average dpi. It reads the controller's context, language and engine fields directly, so
 * convert must set them before it is executed.
 */
package com.zensatro.notesmobile.controller;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatro.notesmobile.NotesMobileApp;
import com.zensatro.notesmobile.util.PageSizer;
import com.zensatro.resourcemanager.ui.data.LanguageProvider;

import java.util.List;

class ConfigurationTask extends AsyncTask<Void, Void, Void> {

    final ConversionController controller;

    ConfigurationTask(ConversionController controller) {
        this.controller = controller;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i("ConversionController", "> ConfigurationTask#doInBackground");
        // The state is set as soon as the work starts, so saveState can cancel this task if the
        // activity is saved during configuration.
        controller.state = ConversionController.ConversionState.CONFIGURATION_ONGOING;

        LanguageProvider rp = new LanguageProvider(controller.context);
        List list = rp.getLanguageResources(controller.language, "text");
        // The raw List is turned into a String array for loadPage; its elements must be Strings or
        // toArray throws ArrayStoreException.
        String[] languageCodes = (String[]) list.toArray(new String[list.size()]);

        controller.engine.getPageManager().loadPage(controller.language, languageCodes, null, NotesMobileApp.engineConfiguration, PageSizer.getAverageDpi(controller.context), 650);
        return null;
    }
}

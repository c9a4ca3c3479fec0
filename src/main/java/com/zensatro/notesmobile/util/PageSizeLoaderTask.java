package com.zensatro.notesmobile.util;

import android.os.AsyncTask;
import android.util.Log;

import com.zensatro.notesmobile.activity.NotebooksActivity;
import com.zensatro.notesmobile.exception.DatabaseUpgradeException;
import com.zensatro.notesmobile.provider.DataStorageProvider;
import com.zensatro.notesmobile.provider.datastorage.DataManager;

/**
 * Rebuilds the data provider and clears search indexes off the UI thread, then reapplies the page
 * size and restarts the notebooks screen.
 */
class PageSizeLoaderTask extends AsyncTask<Void, Void, Boolean> {

    final PageSizeLoader loader;
    
    PageSizeLoaderTask(PageSizeLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        DataStorageProvider.resetProvider(loader.activity);
        DataManager upgradeController = new DataManager(loader.activity);
        try {
            upgradeController.clearSearchIndexes();
        } catch (DatabaseUpgradeException e) {
            Log.e("PageSizer", "Upgrade error", e);
            // FALSE only records the failure; onPostExecute ignores the result.
            return Boolean.FALSE;
        }
        
        return Boolean.TRUE;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        // Runs whatever the background result was. It restores the loader's captured size, writes
        // it back and restarts the activity.
        PageSizer.restorePageSize(loader.savedPageSize);
        PageSizer.savePageSize(loader.activity);
        NotebooksActivity.restart(loader.activity);
    }
    
}

package com.zensatro.notesmobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zensatro.notesmobile.R;
import com.zensatro.resourcemanager.ResourceManagerSettings;
import com.zensatro.resourcemanager.model.RootDirectory;

/**
 * {@link FragmentActivity} that configures the Resource Manager when created.
 * <p>
 * Subclasses might override {@link ResourceActivity#onContentReady()} and
 * {@link ResourceActivity#onSetupDone()}.
 */
public class ResourceActivity extends FragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Resource Manager is configured before any subclass code that follows super.onCreate.
        configureResourceManager(this);
    }
    
    /**
     * Configure Resource Manager. 
     * @param context Current {@link Context}
     */
    public static void configureResourceManager(final Context context) {
        RootDirectory.setPath(context.getString(R.string.vo_rm_server));
        ResourceManagerSettings.setAuthority(context.getString(R.string.vo_rm_authority));
        ResourceManagerSettings.setCustomLocation(context.getString(R.string.vo_rm_preload_path));
    }

    /**
     * Indicates whether Resource Manager functionalities are used or not.
     */
    public boolean isEnabled() {
        // This base class always reports true; subclasses may override it.
        return true;
    }

    /**
     * Empty hook, called when setup completes.
     */
    protected void onSetupDone() {
    }

    /**
     * Empty hook; InAppActivity calls it from onPostCreate.
     */
    protected void onContentReady() {
    }
}

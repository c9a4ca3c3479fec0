package com.zensatro.notesmobile.provider.datastorage.model;

import android.content.Context;

import com.zensatro.inkwidget.stroke.SplineStroke;
import com.zensatro.msat.controller.document.SimpleDocumentModel;
import com.zensatro.notesmobile.provider.datastorage.factory.FactoryV8toV9;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.UserParamsTransformer;

/**
 * Page model used by the upgrade from format version 8 to format version 9.
 * 
 */
public class StorageModel extends SimpleDocumentModel
{
    /**
     * Kept so the format 8 media reader can resolve image files under the app files directory.
     */
    final Context	context;


    /**
     * Constructor
     * @param context the context
     * @param booting the boot flag
     */
    public StorageModel(Context context, boolean booting)
    {
        super(context, booting);
        this.context = context;
        // FactoryV8toV9 reads the wrappers during the upgrade. It also acts as combiner and
        // transformer, so it must implement both interfaces or the casts fail.
        factory = new FactoryV8toV9(context, adapter, pageManager.getStrokeFactory(), pageManager.getWordFactory(),context.getFilesDir().getPath());
        factory.setSettings(SplineStroke.createFixedStroke());
        pageManager.setUserParamsCombiner((UserParamsCombiner) factory);
        pageManager.setUserParamsTransformer((UserParamsTransformer) factory);
    }


    /**
     * Returns the context.
     * @return the context
     */
    public Context getContext()
    {
        return context;
    }
}

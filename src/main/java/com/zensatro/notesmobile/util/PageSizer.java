package com.zensatro.notesmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.provider.datastorage.DatabaseHelper;

/**
 * Holds the page's pixel bounds in one static Rect, stored in preferences as "width;height".
 * initPageSize either restores that string or measures a layout to produce it. The other methods
 * derive the page's logical size, a thumbnail rectangle and an effective dpi from these bounds, so
 * they need the bounds set first.
 */
public final class PageSizer {
    
    /**
     * Empty until setPageSize runs. Readers only ever get copies of it.
     */
    private static final Rect pageBounds = new Rect();
    
    /**
     * Returns a fresh copy, so callers such as computeScaledRect may change it.
     */
    public static Rect getPageBounds() {
        final Rect dest = new Rect();
        fillPageBounds(dest);
        return dest;
    }
    
    public static void fillPageBounds(Rect dest) {
        dest.set(pageBounds);
    }
    
    /**
     * Example: with xdpi 254, dpmm is 10. Bounds of 800x1200 give a device width of 80 mm, so the
     * page is 80L wide, where L is the logical width resource. The height is 80L / (800/1200) =
     * 120L, which keeps the screen's aspect ratio.
     */
    public static void computePageRect(Context context, RectF rect) {
        Resources resources = context.getResources();
        Rect bounds = PageSizer.getPageBounds();
        
        float logicalPageWidth = resources.getInteger(R.integer.logical_page_width_mm);
        
        DisplayMetrics dm = resources.getDisplayMetrics();
        // dpi is pixels by inches, and there are 25.4 mm per inch
        float dpmm = dm.xdpi / 25.4f;

        float devicePageWidth = bounds.width() / dpmm;

        float pageWidth = devicePageWidth * logicalPageWidth;
        float pageHeight = pageWidth / ((float) bounds.width() / bounds.height());
       
        rect.set(0, 0, pageWidth, pageHeight);
    }
    
    /**
     * Scales the page to the thumbnail width while keeping the aspect ratio. Example: bounds of
     * 800x1200 and a target width of 150.4 give right 151 and bottom ceil(225.6) = 226. Left and
     * top stay 0.
     */
    public static Rect computeScaledRect(Context context) {
        float targetWidth = context.getResources().getDimension(R.dimen.notebooks_item_width_inner);
        
        Rect thumbnailRect = getPageBounds();
        float ratio = ((float) thumbnailRect.height()) / thumbnailRect.width();
        thumbnailRect.bottom = (int) Math.ceil(ratio * targetWidth);
        thumbnailRect.right = (int) Math.ceil(targetWidth);
        
        return thumbnailRect;
    }
    
    /**
     * Scales each axis's dpi by logical size over pixel size, then averages the two.
     * computePageRect keeps the aspect ratio, so both ratios match.
     */
    public static float getAverageDpi(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        
        RectF pageBounds = new RectF(getPageBounds());
        RectF logicalPageRect = getPageRectF(context);

        float correctionRatioX = logicalPageRect.width() / pageBounds.width();
        float correctionRatioY = logicalPageRect.height() / pageBounds.height();

        float dpix = correctionRatioX * dm.xdpi;
        float dpiy = correctionRatioY * dm.ydpi;
        
        return (dpix + dpiy) / 2f;
    }
    
    public static RectF getPageRectF(Context context) {
        RectF rect = new RectF();
        computePageRect(context, rect);
        return rect;
    }

    /**
     * Returns true only when a saved size exists and no old database version is present. In every
     * other case, a page-size loader or a layout listener finishes the work and restarts the
     * activity.
     */
    public static boolean initPageSize(Activity activity, boolean clean) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        String savedPageSize = sharedPreferences.getString("PageSizer:pageSize", null);
        if (clean) {
            // Runs before hasOldVersion, so the check sees the database after any cleanup.
            new DatabaseHelper(activity).checkDatabase();
        }
        boolean hasOldVersion = DatabaseHelper.hasOldVersion(activity);
        
        if (savedPageSize == null || hasOldVersion) {
            // Gives the screen a layout that has the progress view, so it can be measured or
            // shown. The view is visible only during an upgrade.
            activity.setContentView(R.layout.activity_notebooks);
            final int visibility = hasOldVersion ? View.VISIBLE : View.INVISIBLE;
            activity.findViewById(R.id.conversion_progress).setVisibility(visibility);
            
            final LayoutInflater inflater = activity.getLayoutInflater();
            
            final View menuActionBar = inflater.inflate(R.layout.menu_action_bar, null);
            activity.getActionBar().setCustomView(menuActionBar);
        }
        
        if (savedPageSize != null) {
            restorePageSize(savedPageSize);
            if (hasOldVersion) {
                final Runnable loader = new PageSizeLoader(activity);
                loader.run();
                return false;
            } else {
                return true;
            }
        } else {
            // The page size is measured once the layout has been done
            final View root = activity.findViewById(R.id.conversion_progress);
            OnGlobalLayoutListener listener = new PageSizerLayoutListener(root, activity, hasOldVersion);
            root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        
        return false;
    }
    
    /**
     * Example: "800;1200" sets the bounds to 800x1200.
     */
    static void restorePageSize(String savedPageSize) {
        String[] dims = savedPageSize.split(";");
        setPageSize(Integer.parseInt(dims[0]), Integer.parseInt(dims[1]));
    }
    
    static void setPageSize(int pageWidth, int pageHeight) {
        pageBounds.set(0, 0, pageWidth, pageHeight);
    }
    
    static void savePageSize(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the same "width;height" format that restorePageSize parses.
        editor.putString("PageSizer:pageSize", pageBounds.width() + ";" + pageBounds.height());
        editor.commit();
    }

}

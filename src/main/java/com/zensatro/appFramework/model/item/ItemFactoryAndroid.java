/*
 * Creates Android item objects, each with an id from one counter, and reconnects items after they
 * are read back. link reloads a media item's bitmap from an app file, redraws a stroke through one
 * shared renderer, and has a text block reattach its children through this factory. attachText
 * gives a text item the context and this factory so it can finish restoring. restore stores the
 * name-to-number map that formatColor searches in reverse.
 */
package com.zensatro.appFramework.model.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.zensatro.appFramework.ink.SmoothStrokeRenderer;
import com.zensatro.appFramework.ink.StrokeRenderer;
import com.zensatro.appFramework.api.model.item.Item;
import com.zensatro.appFramework.api.model.item.ItemFactory;
import com.zensatro.appFramework.api.model.item.MediaItem;
import com.zensatro.appFramework.api.model.item.StrokeItem;
import com.zensatro.appFramework.api.model.item.TextBlockItem;
import com.zensatro.appFramework.api.model.item.TextItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of ItemFactory.
 */
public class ItemFactoryAndroid implements ItemFactory
{
    /**
     * Pre-incremented by every create method, so the first item gets 1, the next 2, and so on. The
     * count is kept per factory instance and is never saved.
     */
    private long lastId;

    private final Context context;

    /**
     * Shared by every stroke that link redraws. createStroke uses the renderer its caller passes,
     * not this one.
     */
    private final StrokeRenderer strokeBuilder;

    /**
     * Null until restore is called; while it is null, formatColor returns null.
     */
    private Map fontMap;

    public ItemFactoryAndroid( Context context )
    {
        this.context = context;
        this.strokeBuilder = new SmoothStrokeRenderer( );
    }

    @Override
    public TextItem createText( )
    {
        TextItemAndroid item = new TextItemAndroid( ++lastId, context );
        return item;
    }

    @Override
    public MediaItem createMedia( )
    {
        // Media items get an id here, but their bitmap is only filled in later by link.
        MediaItemAndroid item = new MediaItemAndroid( ++lastId );
        return item;
    }

    @Override
    public StrokeItem createStroke(StrokeRenderer strokeRenderer )
    {
        StrokeItemAndroid item = new StrokeItemAndroid( ++lastId, strokeRenderer );
        return item;
    }

    @Override
    public Typeface createTypeface( String fontName )
    {
        return loadTypeface( context, fontName );
    }

    @Override
    public void restore( Map fontMap )
    {
        this.fontMap = fontMap;
    }

    @Override
    public String formatColor(int value)
    {
        // Reverse lookup: returns the first key, in the map's iteration order, whose Integer value
        // equals the argument. It returns null when no map is set or nothing matches; a value that
        // is not an Integer throws ClassCastException.
        String retValue = null;
        if (fontMap != null)
        {
            Iterator iter = fontMap.entrySet().iterator();
            Map.Entry entry;
            while (iter.hasNext())
            {
                entry = (Map.Entry) iter.next();
                if (((Integer)entry.getValue()).intValue() == value)
                {
                    retValue = (String) entry.getKey();
                    break;
                }
            }
        }
        return retValue;
    }

    public static Typeface loadTypeface( Context context, String fontName )
    {
        Typeface ret = null;
        // Only names ending in ".ttf" are loaded from the app assets. Any other name, or null,
        // gives a null Typeface, which the caller then passes on to its Paint.
        if (fontName != null && fontName.endsWith(".ttf"))
        {
            ret = Typeface.createFromAsset( context.getAssets( ), fontName );
        }
        return ret;
    }

    @Override
    public TextBlockItem createEmptyTextBlock( RectF location )
    {
        TextBlockItemAndroid item = new TextBlockItemAndroid( ++lastId, location, false );
        return item;
    }

    @Override
    public TextBlockItem createTextBlock( long timeStampStart, long timeStampEnd, RectF location )
    {
        TextBlockItemAndroid item = new TextBlockItemAndroid( ++lastId, timeStampStart, timeStampEnd, location );
        return item;
    }

    @Override
    public void attachText(TextItem item, Item parent)
    {
        ((TextItemAndroid) item).restore(context, this, parent.asTextBlock());
    }

    @Override
    public void link(Item item, Item rootItem)
    {
        ItemAndroid ia = (ItemAndroid) item;
        if (ia.isMedia())
        {
            MediaItemAndroid mia = (MediaItemAndroid) ia;
            // The source name is opened as a file in the app's private storage; try-with-resources
            // closes the stream even if decoding fails.
            try (FileInputStream in = context.openFileInput(mia.getSource()))
            {
                mia.setBitmap(BitmapFactory.decodeStream( in ));
            }
            catch (IOException e)
            {
                // A missing or unreadable file is only logged, so the media item is left without a
                // bitmap.
                Log.e("ItemFactoryAndroid", "init", e);
            }
        }
        else if (ia.isStroke())
        {
            StrokeItemAndroid sia = (StrokeItemAndroid) item;
            sia.draw( strokeBuilder );
            // One builder serves every stroke, so it is cleared after each load to start empty
            // for the next.
            strokeBuilder.clear( );
        }
        else if (ia.isTextBlock())
        {
            TextBlockItemAndroid tba = (TextBlockItemAndroid) ia;
            // Passing this factory lets the block attach its children with attachText and link.
            tba.attachItems(this);
        }
    }
}

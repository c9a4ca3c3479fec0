/*
 * Decodes stroke and typeset parameter bytes from a save file into TypesetUserParams and
 * StrokeUserParams, overriding two ItemFactory hooks. Both methods read a byte array through a
 * DataInputStream in a fixed field order. They log and return null when the bytes run short or the
 * point count is out of range, and close the stream in finally. combineWithData passes the raw
 * bytes of drawing strokes to DrawingUserParams and decodes all other stroke types. Construction
 * and the context, settings and decoration fields come from ItemFactory.
 */
package com.zensatro.notesmobile.provider.datastorage.factory;

import android.content.Context;
import android.util.Log;

import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.userparams.TypesetUserParams;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.PaintTextMeasurer;
import com.zensatro.snt.StrokeFactory;
import com.zensatro.snt.WordFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The ItemFactory class overloaded to handle v8 a save file.
 */
public class FactoryV8toV9 extends ItemFactory
{   
    // TAGS

    /** Tag for logs */
    private static final String TAG = "FactoryV8toV9";

    /**
     * Instantiates a new factory.
     * 
     * @param context The current application context
     * @param paintTextMeasurer The text measurer
     * @param strokeFactory The stroke factory
     * @param wordFactory The word factory
     * @param basePath The path where the loaded file lies
     */
    public FactoryV8toV9(Context context, PaintTextMeasurer paintTextMeasurer, StrokeFactory strokeFactory, WordFactory wordFactory, String basePath)
    {
        // Adds no state; all configuration stays in ItemFactory.
        super(context, paintTextMeasurer, strokeFactory, wordFactory, basePath);
    }

    /**
     * Reads the same field order as FactoryV7toV8.parseParams but returns a TypesetUserParams.
     */
    @Override
    public IUserParams parseParams(byte[] params)
    {        
        ByteArrayInputStream bais = new ByteArrayInputStream(params);
        DataInputStream dis = null;
        try
        {
            dis = new DataInputStream(bais);
            
            int strokeColor = dis.readInt();
            // Discarded so the following fields stay aligned with the stored layout.
            dis.readInt();
            int startTypeId = dis.readInt();
            boolean startCapActive = dis.readBoolean();
            float startCapWidth = dis.readFloat();
            
            boolean startStampInfoReadFromSaveFile = dis.readBoolean();
            String startStampSvgPath = null;
            
            // This flag decides whether a UTF string follows; reading the string without checking
            // it would shift every later field.
            if (startStampInfoReadFromSaveFile)
            {
                startStampSvgPath = dis.readUTF();
            }
            
            int endTypeId = dis.readInt();
            boolean endStampInfoReadFromSaveFile = dis.readBoolean();
            String endStampSvgPath = null;
            
            if (endStampInfoReadFromSaveFile)
            {
                endStampSvgPath = dis.readUTF();
            }
            
            float endStampWidth = dis.readFloat();
            float endStampHeight = dis.readFloat();

            return new TypesetUserParams(context, strokeColor, startTypeId, startCapActive, startCapWidth, startStampInfoReadFromSaveFile, startStampSvgPath,
                    endTypeId, endStampInfoReadFromSaveFile, endStampSvgPath, endStampWidth, endStampHeight);
        }
        catch (IOException ex)
        {
            // An EOFException from short input ends here, and the caller gets null.
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
        finally
        {
            if (dis != null)
            {
                try
                {
                    dis.close();
                }
                catch (IOException ex)
                {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * <P>
     * Drawing strokes keep their raw data; other strokes are read from the stored stroke format. </P>
     */
    @Override
    public IUserParams combineWithData(IStroke stroke, byte[] params)
    {
        // Drawing strokes are not decoded; their bytes go straight to DrawingUserParams.
        if (stroke.getType() == StrokeType.DRAWING_STROKE)
        {
            return new DrawingUserParams(settings, stroke, params, decoration);
        }
        else
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(params);
            DataInputStream dis = null;
            try
            {
                dis = new DataInputStream(bais);
                
                int strokeColor = dis.readInt();
                dis.readInt();
                int startTypeId = dis.readInt();
                boolean startCapActive = dis.readBoolean();
                float startCapWidth = dis.readFloat();
                
                boolean startStampInfoReadFromSaveFile = dis.readBoolean();
                String startStampSvgPath = null;
                
                if (startStampInfoReadFromSaveFile)
                {
                    startStampSvgPath = dis.readUTF();
                }
                
                int endTypeId = dis.readInt();
                // After the end type, this layout holds a stamp offset, the drawing-info flag, one
                // ignored boolean, then the point count.
                float startStampOffset = dis.readFloat();
                boolean isUseDrawingInfo = dis.readBoolean();
                dis.readBoolean();
                int nbPoints = dis.readInt();
                // A point is a 4-byte int pressure plus an 8-byte long timestamp, and with drawing
                // info also two 4-byte floats: 12 or 20 bytes.
                int bytesPerPoint = isUseDrawingInfo ? 20 : 12;
                // Checks the count against the bytes left before allocating. For example, with 30
                // bytes left and no drawing info, 30 / 12 = 2 by integer division, so a stored
                // count of 3 throws.
                if (nbPoints < 0 || nbPoints > dis.available() / bytesPerPoint)
                {
                    throw new IOException("Invalid point count: " + nbPoints);
                }
                
                StrokeData points = new StrokeData(nbPoints);
                
                for (int i = 0; i < nbPoints; i++)
                {
                    // The integer is in hundredths of pressure, so a stored 100 becomes 1.0f.
                    points.pressures[i] = (float)dis.readInt() / 100.0F;
                    points.timestamps[i] = dis.readLong();
                    // Coordinates are read only when the flag is set; otherwise xs and ys keep
                    // StrokeData's initial values.
                    if (isUseDrawingInfo)
                    {
                        points.xs[i] = dis.readFloat();
                        points.ys[i] = dis.readFloat();
                    }
                }
                
                // The decoded points and the inherited decoration go to StrokeUserParams.
                return new StrokeUserParams(strokeColor, startTypeId, startCapActive, startCapWidth,
                        startStampSvgPath, endTypeId, startStampOffset, isUseDrawingInfo, points, decoration);
            }
            catch (IOException ex)
            {
                Log.e(TAG, ex.getMessage(), ex);
                return null;
            }
            finally
            {
                if (dis != null)
                {
                    try
                    {
                        dis.close();
                    }
                    catch (IOException ex)
                    {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            }
        }
    }
}

/*
 * Reads stroke, typeset, paragraph and media data from a save file and builds the V7toV8 model
 * classes, overriding three ItemFactory hooks. parseParams and combineWithData each read a params
 * byte array through a DataInputStream in a fixed field order, and return null after logging if
 * the bytes run short. combineWithData keeps the raw bytes of drawing strokes and decodes every
 * other stroke, including per-point pressure and timestamps. readWrapper reads from the caller's
 * stream and picks a paragraph, stroke or media wrapper by class type, loading media images
 * relative to the inherited basePath. All three methods use the inherited context, settings and
 * decoration.
 */
package com.zensatro.notesmobile.provider.datastorage.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zensatro.msat.factory.ItemFactory;
import com.zensatro.msat.model.userparams.DrawingUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.ParagraphUserParams;
import com.zensatro.msat.model.userparams.StrokeUserParams;
import com.zensatro.msat.model.wrapper.AbstractItemWrapper;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.model.wrapper.ParagraphWrapper;
import com.zensatro.msat.model.wrapper.StrokeWrapper;
import com.zensatro.msat.pen.StrokeData;
import com.zensatro.notesmobile.provider.datastorage.model.MediaUserParamsV7toV8;
import com.zensatro.notesmobile.provider.datastorage.model.ParagraphUserParamsV7toV8;
import com.zensatro.notesmobile.provider.datastorage.model.StrokeUserParamsV7toV8;
import com.zensatro.notesmobile.provider.datastorage.model.TypesetUserParamsV7toV8;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IStroke.StrokeType;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.PaintTextMeasurer;
import com.zensatro.snt.StrokeFactory;
import com.zensatro.snt.WordFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * The ItemFactory class overloaded to handle v7 a save file.
 */
public class FactoryV7toV8 extends ItemFactory
{   
    // TAGS

    /** Tag for logs */
    private static final String TAG = "FactoryV7toV8";

    /**
     * Instantiates a new factory.
     * 
     * @param context The current application context
     * @param paintTextMeasurer The text measurer
     * @param strokeFactory The stroke factory
     * @param wordFactory The word factory
     * @param basePath The path where the loaded file lies
     */
    public FactoryV7toV8(Context context, PaintTextMeasurer paintTextMeasurer, StrokeFactory strokeFactory, WordFactory wordFactory, String basePath)
    {
        // All state is kept by ItemFactory; this subclass adds only its parsing overrides.
        super(context, paintTextMeasurer, strokeFactory, wordFactory, basePath);
    }

    /**
     * Decodes typeset params in stored order: colour, one ignored int, start type, cap flag and
     * width, an optional start stamp path, end type, an optional end stamp path, then end stamp
     * width and height. Each path is present only when the boolean before it is true, so each flag
     * must be read before its string.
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
            // Read and discarded so the fields after it stay aligned with the stored layout.
            dis.readInt();
            int startTypeId = dis.readInt();
            boolean startCapActive = dis.readBoolean();
            float startCapWidth = dis.readFloat();
            
            boolean startStampInfoReadFromSaveFile = dis.readBoolean();
            String startStampSvgPath = null;
            
            if (startStampInfoReadFromSaveFile)
            {
                // readUTF expects a two-byte length prefix followed by modified UTF-8, the form
                // DataOutputStream.writeUTF produces.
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

            return new TypesetUserParamsV7toV8(context, strokeColor, startTypeId, startCapActive, startCapWidth, startStampInfoReadFromSaveFile, startStampSvgPath,
                    endTypeId, endStampInfoReadFromSaveFile, endStampSvgPath, endStampWidth, endStampHeight);
        }
        catch (IOException ex)
        {
            // Truncated input arrives here as an EOFException, so the caller gets null instead of
            // partly filled params.
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
        finally
        {
            // Closing a ByteArrayInputStream has no effect, so a failure here is only logged and
            // does not change the value already returned.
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
        // Drawing strokes skip decoding: the whole byte array goes to DrawingUserParams together
        // with the inherited settings and decoration.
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
                // From here the layout differs from parseParams: a start stamp offset, the
                // drawing-info flag, one ignored boolean, then the point count and the points.
                float startStampOffset = dis.readFloat();
                boolean isUseDrawingInfo = dis.readBoolean();
                dis.readBoolean();
                int nbPoints = dis.readInt();
                // Each point holds an int pressure (4 bytes) and a long timestamp (8). With
                // drawing info it also holds float x and y (4 each), so a point takes 12 or 20
                // bytes.
                int bytesPerPoint = isUseDrawingInfo ? 20 : 12;
                // Rejects counts that the remaining bytes cannot hold before any array is
                // allocated. For example, with 100 bytes left and drawing info, 100 / 20 = 5, so a
                // stored count of 6 throws and ends in the logged null return.
                if (nbPoints < 0 || nbPoints > dis.available() / bytesPerPoint)
                {
                    throw new IOException("Invalid point count: " + nbPoints);
                }
                
                StrokeData points = new StrokeData(nbPoints);
                
                for (int i = 0; i < nbPoints; i++)
                {
                    // Pressure is stored as an integer in hundredths, so a stored 75 becomes
                    // 0.75f.
                    points.pressures[i] = (float)dis.readInt() / 100.0F;
                    points.timestamps[i] = dis.readLong();
                    // Without drawing info, xs and ys are left as StrokeData created them.
                    if (isUseDrawingInfo)
                    {
                        points.xs[i] = dis.readFloat();
                        points.ys[i] = dis.readFloat();
                    }
                }
                
                return new StrokeUserParamsV7toV8(strokeColor, startTypeId, startCapActive, startCapWidth,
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

    /**
     * Unlike the other two methods, this one reads from the caller's stream and lets IOException
     * propagate to the caller. A class type other than 32, 1 or 8 reads nothing.
     */
    @Override
    public AbstractItemWrapper readWrapper(int classType, DataInputStream dis) throws IOException
    {
        AbstractItemWrapper wrapper = null;
        
        if (classType == 32)
        {
            // readFrom fills the paragraph params from the stream before they are wrapped.
            ParagraphUserParams params = new ParagraphUserParamsV7toV8(decoration);
            params.readFrom(dis);            
            wrapper = new ParagraphWrapper(params);
        }
        else if (classType == 1)
        {
            StrokeUserParams params = new StrokeUserParams(dis, settings, decoration);
            
            // Needs at least one stored point, because the first and last timestamps are taken by
            // index. With a single point, both timestamps are the same value.
            StrokeData points = params.getPoints();
            long startTimestamp = points.timestamps[0];
            long endTimestamp = points.timestamps[points.size() - 1];
            
            // The stroke is rebuilt through the inherited recognizer as a recognition stroke, and
            // the decoded params are passed along as its user data.
            IStroke stroke = getRecognizer().createStroke(
                    points.xs, points.ys, startTimestamp, endTimestamp,
                    params, StrokeType.RECOGNITION_STROKE);
            
            wrapper = new StrokeWrapper(null, stroke, params);
        }
        else if (classType == 8)
        {
            MediaUserParams mediaUserParams = new MediaUserParamsV7toV8(decoration);
            mediaUserParams.readFrom(dis);
            
            //configure options for the image loading
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            //reading from file
            Bitmap bitmap = BitmapFactory.decodeFile(basePath + File.separator + mediaUserParams.getPath(), options);
            // decodeFile returns null when the file is missing or cannot be decoded. The media
            // wrapper is still created in that case, just without a bitmap.
            if (bitmap != null)
            {
                mediaUserParams.setBitmap(bitmap);
            }
            
            wrapper = new MediaWrapper(mediaUserParams);
        }
        
        // Null for any class type not handled above.
        return wrapper;
    }
}

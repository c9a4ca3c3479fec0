package com.zensatro.notesmobile.provider.datastorage.model;

import com.zensatro.msat.pen.StrokeData;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.userparams.StrokeUserParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used to ensure backward compatibility with format version 7.
 * 
 */
public class StrokeUserParamsV7toV8 extends StrokeUserParams
{
    /** Fields of the version 7 format that only this reader and writer use. */
    int layer;
    boolean locked;
    float scale;
    String label;

    /**
     * Constructor
     * @param id the id
     * @param layer the layer
     * @param locked the locked state
     * @param scale the scale
     * @param label the label
     * @param color the color
     * @param thickness the thickness
     * @param toBeRecognized to be recognized
     * @param data the data
     * @param controller the controller
     */
    public StrokeUserParamsV7toV8(int id, int layer, boolean locked, float scale, 
            String label, int color, float thickness, boolean toBeRecognized,
            StrokeData data, IDecoration controller)
    {
        this.id = id;
        this.layer = layer;
        this.locked = locked;
        this.scale = scale;
        this.label = label;
        this.color = color;
        this.thickness = thickness;
        this.toBeRecognized = toBeRecognized;
        points = data;
        decoration = controller;
    }


    /**
     * Field order must match readFrom. A flag precedes the optional label. Pressure is stored as
     * truncated hundredths, so 0.737 becomes 73. Coordinates are written only when toBeRecognized
     * is set, so the reader needs that flag before it reaches the points.
     */
    @Override
	public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeInt(id);
        dos.writeInt(0);
        dos.writeInt(layer);
        dos.writeBoolean(locked);
        dos.writeFloat(scale);
        dos.writeBoolean(label != null);
        if (label != null)
            dos.writeUTF(label);

        dos.writeInt(color);
        dos.writeFloat(thickness);
        dos.writeBoolean(toBeRecognized);

        // The reader skips this flag.
        dos.writeBoolean(hasIStroke);
        int numPoints = points.size();
        dos.writeInt(numPoints);
        for (int i = 0; i < numPoints; i++)
        {
            dos.writeInt((int) (100 * points.pressures[i]));
            dos.writeLong(points.timestamps[i]);
            if (toBeRecognized)
            {
                dos.writeFloat(points.xs[i]);
                dos.writeFloat(points.ys[i]);
            }
        }
    }


    /**
     * Pressure comes back divided by 100, so 73 becomes 0.73. When toBeRecognized is false, xs and
     * ys keep whatever StrokeData holds for them.
     */
    @Override
	public void readFrom(DataInputStream dis) throws IOException
    {
        id = dis.readInt();
        dis.readInt();
        layer = dis.readInt();
        locked = dis.readBoolean();
        scale = dis.readFloat();
        if (dis.readBoolean())
            label = dis.readUTF();
        color = dis.readInt();
        thickness = dis.readFloat();
        toBeRecognized = dis.readBoolean();

        dis.readBoolean(); // hasIStroke
        int numPoints = dis.readInt();
        points = new StrokeData(numPoints);
        for (int i = 0; i < numPoints; i++)
        {
            points.pressures[i] = dis.readInt() / 100.0f;
            points.timestamps[i] = dis.readLong();
            if (toBeRecognized)
            {
                points.xs[i] = dis.readFloat();
                points.ys[i] = dis.readFloat();
            }
        }
    }

}

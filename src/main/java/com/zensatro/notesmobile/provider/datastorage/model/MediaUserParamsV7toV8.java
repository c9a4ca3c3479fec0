/*
 * Reads and writes a media item's parameters in the version 7 layout: an id, an unused int, a
 * timestamp, a path, a second timestamp, two matrices and a location rectangle. readFrom and
 * writeTo use the same field order, so bytes written by one can be read back by the other.
 */
package com.zensatro.notesmobile.provider.datastorage.model;

import com.zensatro.msat.text.GeometryUtils;
import com.zensatro.msat.model.IDecoration;
import com.zensatro.msat.model.userparams.MediaUserParams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Used to ensure backward compatibility with format version 7.
 * 
 */
public class MediaUserParamsV7toV8 extends MediaUserParams
{

    /**
     * Constructor
     * @param decoration the decoration
     */
    public MediaUserParamsV7toV8(IDecoration decoration)
    {
        super(decoration);
    }


    @Override
	public void readFrom(DataInputStream dis) throws IOException
    {
        id = dis.readInt();
        // The int after the id is read and thrown away; writeTo always puts 0 in that slot.
        dis.readInt();
        timestamp = dis.readLong();
        path = dis.readUTF();
        timestamp2 = dis.readLong();
        GeometryUtils.readMatrix(dis, matrix);
        GeometryUtils.readMatrix(dis, transform);
        // The transform is applied as soon as it is read, before the location rectangle is filled
        // in.
        applyTransform(transform);
        GeometryUtils.readRectF(dis, location);
    }


    @Override
	public void writeTo(DataOutputStream dos) throws IOException
    {
        dos.writeInt(id);
        dos.writeInt(0);
        dos.writeLong(timestamp);
        dos.writeUTF(path);
        dos.writeLong(timestamp2);
        GeometryUtils.writeMatrix(dos, matrix);
        GeometryUtils.writeMatrix(dos, transform);
        GeometryUtils.writeRectF(dos, location);
    }

}

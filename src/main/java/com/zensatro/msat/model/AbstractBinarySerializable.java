/*
 * Implements toBytes and fromBytes on top of the subclass's writeTo and readFrom, wrapping an
 * in-memory byte array in Data streams. An IOException is logged rather than thrown. After a
 * failed write, toBytes returns null. After a failed read, fromBytes returns normally, with
 * whatever readFrom had already read.
 */
package com.zensatro.msat.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AbstractBinarySerializable
  implements BinarySerializable
{
  public byte[] toBytes()
  {
    byte[] bytes = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    DataOutputStream dos = null;
    try
    {
      dos = new DataOutputStream(baos);
      writeTo(dos);
      // Reached only after writeTo returns, so a failed write leaves bytes null.
      bytes = baos.toByteArray();
    } catch (IOException e) {
      Log.e("SerializationHelper", e.getMessage(), e);
    } finally {
      if (dos != null)
        try {
          dos.close();
        } catch (IOException e) {
          Log.e("SerializationHelper", e.getMessage(), e);
        }
    }
    return bytes;
  }

  public void fromBytes(byte[] bytes) {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    DataInputStream dis = null;
    try {
      dis = new DataInputStream(bais);
      readFrom(dis);
    } catch (IOException e) {
      Log.e("SerializationHelper", e.getMessage(), e);
    } finally {
      if (dis != null)
        try {
          dis.close();
        } catch (IOException e) {
          Log.e("SerializationHelper", e.getMessage(), e);
        }
    }
  }
}

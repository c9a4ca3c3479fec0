/*
 * Contract for writing an object to Data streams and reading it back from them, and for converting
 * it to and from byte arrays.
 */
package com.zensatro.msat.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract interface BinarySerializable
{
  public abstract void writeTo(DataOutputStream out)
    throws IOException;

  public abstract void readFrom(DataInputStream in)
    throws IOException;

  public abstract byte[] toBytes();

  public abstract void fromBytes(byte[] bytes);
}

package com.zensatro.snt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An object implementing this interface provides its own serialization/deserialization mechanism.
 */
public interface BinarySerializable {

	/**
	 * Must write a form that readFrom can read back.
	 */
	public void writeTo (OutputStream output) throws IOException;

	public void readFrom (InputStream input) throws IOException;

}

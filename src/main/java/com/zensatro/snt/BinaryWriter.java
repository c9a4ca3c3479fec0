/*
 * Writes big-endian ints and longs, and raw byte blocks, through a DataOutputStream in the layout
 * BinaryReader reads back.
 */
package com.zensatro.snt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Write primitive types (int, long, byte[...]).
 */
public final class BinaryWriter {

	private DataOutputStream output;

	public BinaryWriter (OutputStream output) {
		
		this.output = new DataOutputStream(output);
	}

	public void flush() throws IOException {
		
		// Flushing pushes buffered bytes to the wrapped stream.
		if (output != null) output.flush();
	}

	public final void writeInt(final int value) throws IOException {

		output.writeInt(value);
	}

	public final void writeLong(final long value) throws IOException {
		
		output.writeLong(value);
	}

    public final void writeBytes(byte[] data) throws IOException {

		// No length prefix is written, so the reader must size its array to match beforehand.
		output.write(data);
	}
}

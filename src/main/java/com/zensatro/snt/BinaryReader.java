/*
 * Reads big-endian ints and longs, and fixed-size byte blocks, from a stream wrapped in
 * DataInputStream.
 */
package com.zensatro.snt;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Read primitive types (int, long, byte[...]).
 */
public final class BinaryReader {

	private DataInputStream input;

	public BinaryReader (InputStream input) {
		
		this.input = new DataInputStream(input);
	}

	public final int readInt() throws IOException {
		
		return input.readInt();
	}

	public final long readLong() throws IOException {

		return input.readLong();
	}

	public final byte[] readBytes(byte[] data) throws IOException {
		
		// Blocks until the caller's array is completely filled, or throws EOFException, and
		// returns the same array.
		input.readFully(data);
		return data;
	}
}

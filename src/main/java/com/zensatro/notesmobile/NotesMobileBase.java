package com.zensatro.notesmobile;

/**
 * The application with the engine's activation data: the math widget's certificate and the
 * configuration handed to the recognition engine. All three are the key bytes of ByteTable.
 */
public class NotesMobileBase extends NotesMobileApplication {
	public static final byte[] certificate = ByteTable.table;
	public static final byte[] engineConfiguration = ByteTable.table;
	public static final byte[] recognitionConfig = ByteTable.table;
}

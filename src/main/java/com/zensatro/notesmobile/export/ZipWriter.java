package com.zensatro.notesmobile.export;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The class <code>ZipWriter</code> allows to easily archive files in a zip file
 */
public class ZipWriter implements Closeable
{
	/** The zip output stream **/
	private final ZipOutputStream zip;

	/**
	 * Constructs a new zip writer
	 * 
	 * @param dest
	 *            the destination of the zip writer
	 * @throws FileNotFoundException
	 *             if the destination can't be created or accessed
	 */
	public ZipWriter(File dest) throws FileNotFoundException
	{
		// Chain: zip, then buffer, then Adler-32 checksum, then file. The checksum therefore sees
		// the finished archive bytes, and closing zip closes the file too.
		FileOutputStream out = new FileOutputStream(dest);
		CheckedOutputStream checksum = new CheckedOutputStream(out, new Adler32());
		this.zip = new ZipOutputStream(new BufferedOutputStream(checksum));
	}
	
	/**
	 * Sets the comment for the zip file
	 * 
	 * @param comment
	 *            a comment
	 */
	public void setComment(String comment)
	{
		this.zip.setComment(comment);
	}
	
	/**
	 * Sets the compression of the zip file
	 * 
	 * @param method
	 *            a compression method
	 */
	public void setCompressionMethod(int method)
	{
		// Applies to entries added after this call.
		this.zip.setMethod(method);
	}

	/**
	 * Adds a file to the archive.
	 * 
	 * @param entryDest
	 *            the path of the new file in the archive
	 * @param source
	 *            the source from which data will be read
	 * @throws IOException
	 *             if an I/O errors occurred
	 */
	public void addFile(String entryDest, File source) throws IOException
	{
		// The source stream is closed here once its entry is written; addStream() never closes its
		// input.
		FileInputStream stream = new FileInputStream(source);
		try
		{
			this.addStream(entryDest, stream);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Adds a file to the archive.
	 * <p>
	 * The file name of the new entry is the same that the file name of the
	 * source.
	 * </p>
	 * 
	 * @param source
	 *            the source from which the file name will be read and data will
	 *            be read too.
	 * @throws IOException
	 *             if an I/O errors occurred
	 */
	public void addFile(File source) throws IOException
	{
		FileInputStream stream = new FileInputStream(source);
		try
		{
			this.addStream(source.getName(), stream);
		}
		finally
		{
			stream.close();
		}
	}

	/**
	 * Adds a string to the archive.
	 * 
	 * @param name
	 *            the name of the file in the archive
	 * @param data
	 *            the content of the string
	 * @throws IOException if an I/O error occurred
	 */
	public void addText(String name, String data) throws IOException
	{
		ZipEntry entry = new ZipEntry(name);
		this.zip.putNextEntry(entry);
		// getBytes() uses the platform default charset, so the stored bytes of non-ASCII text
		// depend on it.
		this.zip.write(data.getBytes());
		this.zip.closeEntry();
	}

	/**
	 * Adds a file to the archive.
	 * 
	 * @param entryDest
	 *            the path of the new file in the archive
	 * @param stream
	 *            the stream from which data will be read
	 * @throws IOException
	 *             if an I/O errors occurred
	 */
	public void addStream(String entryDest, InputStream stream) throws IOException
	{
		// Copies in 1024-byte chunks until read() returns -1. An empty stream still yields an
		// empty entry, and a duplicate entry name makes putNextEntry() throw.
		byte data[] = new byte[1024];
		ZipEntry entry = new ZipEntry(entryDest);
		this.zip.putNextEntry(entry);
		int count;
		while ((count = stream.read(data, 0, data.length)) > 0)
		{
			zip.write(data, 0, count);
		}
		zip.closeEntry();
	}

	/**
	 * Closes the zip writer
	 */
	@Override
	public void close() throws IOException
	{
		// Writes the archive's central directory and closes the whole stream chain. Adding entries
		// afterwards fails.
		this.zip.close();
	}
}

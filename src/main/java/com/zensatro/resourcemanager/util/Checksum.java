/*
 * Computes the MD5 digest of a file or a stream and returns it as a 32-character lowercase hex
 * string.
 */
package com.zensatro.resourcemanager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Checksum {
	
	public static String hashFile(String fileName) throws IOException, NoSuchAlgorithmException {
		File f = new File(fileName);
		InputStream is = new FileInputStream(f);
		try {
			return hashStream(is);
		} finally {
			// Closes the stream even when hashing throws.
			is.close();
		}
	}
	
	public static String hashStream(InputStream stream) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		int len = 0;
		byte[] buffer = new byte[8192];
		len = stream.read(buffer);
		// read returns -1 at end of stream, and each chunk read before that is fed to the digest.
		while (len >= 0) {
			md.update(buffer, 0, len);
			len = stream.read(buffer);
		}
		byte[] hash = md.digest();
		
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// The mask maps the signed byte into 0–255, so -1 becomes 255 ("ff") rather than a
			// sign-extended value. A one-digit value such as 10 ("a") is padded to "0a".
			int x = (int) hash[i] & 0xFF;
			String b = null;
			b = Integer.toHexString(x);
			if (b.length() == 1)
				b = "0"+b;
			hex.append(b);
		}
		// The caller's stream is closed here once it has been read to the end.
		stream.close();
		return hex.toString();
	}
}

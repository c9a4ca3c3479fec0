/*
 * Checks Encryptor.encryptFile on files in the app's files directory. The output must be bare
 * Blowfish ciphertext that a plain JCA cipher keyed with the same string decrypts. A second call
 * with identical content must write nothing. A write that fails must not stop a later call from
 * writing.
 */
package com.zensatro.notesmobile.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

	@Test
	public void encryptsOnceAndTheKeyDecrypts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File plain = new File(context.getFilesDir(), "strokes.itf");
		byte[] text = "strokes of a page".getBytes("UTF-8");
		Files.write(plain.toPath(), text);
		File encrypted = new File(context.getFilesDir(), "enc.itf");

		new Encryptor(context).encryptFile("app key", plain.getPath(), encrypted.getPath());
		byte[] stored = Files.readAllBytes(encrypted.toPath());
		// ISO-8859-1 turns each byte into one char, so the search runs over the raw stored bytes.
		assertFalse(new String(stored, "ISO-8859-1").contains("strokes"));
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("app key".getBytes("ISO-8859-2"), "Blowfish"));
		// The whole file goes to doFinal, so the stored bytes must be the cipher output alone,
		// with nothing before or after it.
		assertArrayEquals(text, cipher.doFinal(stored));

		// the same content is registered by its md5 and not written again
		File again = new File(context.getFilesDir(), "again.itf");
		new Encryptor(context).encryptFile("app key", plain.getPath(), again.getPath());
		assertFalse(again.exists());
		assertTrue(encrypted.delete());
	}

	@Test
	public void failedWriteIsWrittenOnRetry() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File plain = new File(context.getFilesDir(), "strokes.itf");
		Files.write(plain.toPath(), "strokes of a page".getBytes("UTF-8"));
		File encrypted = new File(context.getFilesDir(), "enc.itf");

		// The missing folder makes this write fail, and the test expects the call not to throw.
		new Encryptor(context).encryptFile("app key", plain.getPath(), new File(context.getFilesDir(), "missing/enc.itf").getPath());
		// This is the same content as the failed call, so it is written only if that failure left
		// no md5 registered.
		new Encryptor(context).encryptFile("app key", plain.getPath(), encrypted.getPath());
		assertTrue(encrypted.exists());
	}
}

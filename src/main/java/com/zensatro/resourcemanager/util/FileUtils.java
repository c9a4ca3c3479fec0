/*
 * Copies files into place and checks each copy against the MD5 checksum held by a FileEntry, which
 * is the path verifyAll → verifyEntry → copyFile → Checksum.hashFile. It also deletes directory
 * trees, generates unique temporary names and copies the application's asset tree into storage.
 * The shared static state is a copy buffer, a name counter and the diskFull flag, which
 * verifyEntry sets and verifyAll aggregates.
 */
package com.zensatro.resourcemanager.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zensatro.resourcemanager.model.FileEntry;
import com.zensatro.resourcemanager.model.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class FileUtils {
	/**
	 * Incremented on each createTempName call, so names made in the same millisecond still differ.
	 */
	private static int counter = 0;
	/**
	 * This 64 KiB buffer is shared by every copyFile call. copyFile is synchronized on the class
	 * so that calls do not use it at the same time.
	 */
	private static byte[] buffer = new byte[1<<16];
	
	public static boolean diskFull = false;
	
	/**
	 * Appended to the source path when the plain path does not exist.
	 */
	public static String key = "rkljEFDS";
	
	public static boolean isKnownType(String type) {
		// Exact, case-sensitive match. A null type throws NullPointerException.
		return (type.equals("mul") || type.equals("lib") || type.equals("equation"));
	}
	
	/**
	 * "a/b" becomes "a/b/", and "a/b/" is returned unchanged.
	 */
	public static String ensureTrailingSeparator (String path) {
		StringBuilder pathBuild = new StringBuilder();
		pathBuild.append(path);
		if (!path.endsWith(File.separator))
			pathBuild.append(File.separator);
		return pathBuild.toString();
	}
	
	/**
	 * Returns false when neither src nor src+key exists. Returns true only if every byte was
	 * written without an IOException. A failing close returns false even after the bytes were
	 * written.
	 */
	public static synchronized boolean copyFile (String src, String dst) {
		FileInputStream sourceStream = null;
		FileOutputStream targetStream = null;
		boolean result = false;
		
		File srcFile = new File(src);
		boolean exist = srcFile.exists();
		if(!exist){
			// fall back to the source name carrying the key suffix
			srcFile = new File(src + key);
			exist = srcFile.exists();
		}
		if (exist) {
			File dstFile = new File(dst);
			for (int i = 0; i < buffer.length; i++) {
				buffer[i]=0;
			}
			try {
				sourceStream = new FileInputStream(srcFile);
				// createNewFile does nothing if the file exists; the output stream then truncates
				// it.
				dstFile.createNewFile();
				targetStream = new FileOutputStream(dstFile);
				
				int nbByte = 0;
				nbByte = sourceStream.read(buffer);
				while (0 < nbByte) {
					targetStream.write(buffer,0,nbByte);
					nbByte = sourceStream.read(buffer);
				}
				// A dst shorter than three characters makes substring throw
				// StringIndexOutOfBoundsException. Files ending in ".so" become executable for all
				// users, and every copied file becomes readable by all.
				if (dst.substring(dst.length()-3, dst.length()).equals(".so"))
					dstFile.setExecutable(true, false);
				dstFile.setReadable(true, false);

				result = true;
			} catch (IOException e) {
				Log.e("Utils", "..... error during copy - file src:" + src + " in dst:" + dst);
				Log.e("Utils", "..... error1: " + e);
				Log.d("TAG", "File exists "+ srcFile.exists() + " existed at the beginning of the copy ? " + exist);
			} finally {
				try {
					if (sourceStream != null) {
						sourceStream.close();
					}
					if (targetStream != null) {
						targetStream.close();
					}
				} catch (IOException e) {
					Log.e("Utils", "..... error during copy - file src:" + src + " in dst:" + dst);
					Log.e("Utils", "..... error2: " + e);
					return false;
				}
			}
		}
		return result;
	}
	
	/**
	 * An empty list returns true and leaves diskFull untouched. Otherwise &= still calls
	 * verifyEntry on every entry after a failure. diskFull ends true if any entry reported a full
	 * disk.
	 */
	public static boolean verifyAll(List l) {
		boolean success = true;
		if (!l.isEmpty()) {
			Iterator it = l.iterator();
			boolean full = false;
			while (it.hasNext()) {
				FileEntry fe = (FileEntry)it.next();
				success &= verifyEntry(fe);
				full |= diskFull;
			}
			diskFull = full;
		}
		return success;
	}
	
	// copies the entry, then checks the copy against its MD5 checksum
	public static boolean verifyEntry(FileEntry fe) {

		boolean success = copyFile(fe.getName(), fe.getDestination());

		if (success) {
			try {
				// Reset before hashing, so that after a successful copy the flag reflects only
				// this entry's read.
				diskFull = false;
				String hash = Checksum.hashFile(fe.getDestination());
				success &= hash.equals(fe.getChecksum());
			} catch (IOException e) {
				success = false;
				String msg = e.getMessage();
				diskFull = msg.contains("No space left");
			} catch (NoSuchAlgorithmException e) {	
				success = false;
			}
		}
		return success;
	}
	
	public static String createTempName() {
		// Built from 20 UUID characters, the current time in milliseconds and the counter.
		return "tempoVoFiles" + UUID.randomUUID().toString().substring(0,20) + System.currentTimeMillis() + (++counter);
	}
	
	public static boolean deletePath(String path) {
		File target = new File(path);
		return deleteRecursive(target);
	}
	
	public static boolean deleteRecursive(File dir) {
		boolean success = true;
		// Inside a directory, a "checked" entry is removed first. The children are then deleted,
		// stopping at the first failure.
		if (dir.isDirectory()) {
			File checked = new File(dir + File.separator + "checked");
			if (checked.exists())
				checked.delete();
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				success = deleteRecursive(new File(dir, children[i]));
				if (!success)
					break;
			}
		}
		// The directory itself is deleted only if every child was removed; for a plain file this
		// is just delete.
		return success && dir.delete();
	}

    /**
     * destDir is used as the asset path to copy, and the base directory from StoragePaths is the
     * target. An IOException is logged rather than thrown.
     */
    public static void copyDefaultLangPack(Context context, String destDir) {
        String xmlDir = StoragePaths.getBaseDirectory(context);

        try {
            copyAssetTree(destDir, xmlDir, context);
        } catch (IOException e) {
            Log.e("Utils", "> impossible to copy the default langPack");
            Log.e("Utils", "> error: " + e);
        }
    }

    public static void copyAsset(String srcName, String destDir, Context context) throws IOException {

        // No separator is inserted, so for srcName "fonts/a.ttf" destDir must already end with
        // one.
        String pathFile = destDir + srcName;

        AssetManager assetManager = context.getAssets();

        InputStream in;
        int read;

        byte[] buffer = new byte[1024];

        in = assetManager.open(srcName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(pathFile);

            read = in.read(buffer);
            while(read != -1){

                out.write(buffer, 0, read);
                read = in.read(buffer);
            }
            out.flush();
        } finally {
            in.close();
            if (out != null)
                out.close();
        }
    }

    //copie les assets
    public static void copyAssetTree (String srcName, String destDir, Context context) throws IOException {

        // A file asset lists no children, so an empty array is taken to mean a single file to
        // copy.
        String[] assets = context.getAssets().list(srcName);

        if(assets.length == 0){
            copyAsset(srcName, destDir, context);
        }
        else{

            // The directory mirrors the asset path under destDir.
            String dst = destDir + File.separator + srcName;
            File fDir = new File(dst);
            if(!fDir.exists()) {

                fDir.setReadable(true);
                fDir.setWritable(true);
                fDir.setExecutable(true);
                fDir.mkdirs();
            }

            for(int i = 0; i < assets.length; i++){
                // Child paths keep the full asset prefix, so nested files land under the matching
                // directories.
                copyAssetTree(srcName + File.separator + assets[i], destDir, context);
            }
        }
    }
}

/*
 * Packs a directory tree into a zip file and unpacks a zip file into a directory, logging failures
 * through TestLogs instead of throwing. zipDirectory walks the tree with the recursive addToZip.
 * unzipFile checks each entry with isInsideDirectory before writing it.
 */
package com.zensatro.test.util;

import com.zensatro.test.bean.TestLogs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public void zipDirectory(String sourceFolder, String zipFilename) {
        try {
            TestLogs.debug("Launch zip pack, directory : " + sourceFolder +
                    " to file : " + zipFilename);

            try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFilename))) {
                // The empty prefix makes every entry start with the source folder's own name. For
                // example, packing /sdcard/logs holding a.txt and sub/b.txt gives the entries
                // logs/a.txt and logs/sub/b.txt.
                addToZip("", zipOutputStream, new File(sourceFolder));
            }
        } catch (IOException e) {
            TestLogs.error("Error during zip pack, directory : " + sourceFolder +
                    " to file : " + zipFilename);
            TestLogs.exception(e);
        }
    }

    /**
     * Returns true only when every entry was written. On the first failure it returns false and
     * leaves any files already extracted in place.
     */
    public boolean unzipFile(String targetFolder, String sourceFile) {
       boolean result = false;
       TestLogs.debug("Launch zip unpack, directory : " + targetFolder +
               " from file : " + sourceFile);

        try (ZipInputStream zipInputStream =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFile)))) {
            byte[] unzipBuffer = new byte[1024];

            File targetDirectory = new File(targetFolder + "/");

            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File unzippedEntry = new File(targetFolder + "/" + zipEntry.getName());
                // An entry name such as ../x would resolve outside the target, so this IOException
                // stops extraction and makes the method return false.
                if (!isInsideDirectory(targetDirectory, unzippedEntry)) {
                    throw new IOException("Zip entry outside target directory : "
                            + zipEntry.getName());
                }

                if (zipEntry.isDirectory()) {
                    unzippedEntry.mkdirs();
                } else {
                    File parent = new File(unzippedEntry.getParent());
                    parent.mkdirs();

                    try (FileOutputStream fileOutputStream = new FileOutputStream(unzippedEntry)) {
                        int length = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one file.
                        while ((length = zipInputStream.read(unzipBuffer)) != -1) {
                            fileOutputStream.write(unzipBuffer, 0, length);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            }

            result = true;
        } catch (IOException e) {
            TestLogs.error("Error during zip unpack, directory : " + targetFolder +
                    " from file : " + sourceFile);
            TestLogs.exception(e);
        }

        return result;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before comparing. Appending the
     * separator keeps a sibling such as /data/out2 from matching the base /data/out, while
     * /data/out/a/b.txt passes.
     */
    private static boolean isInsideDirectory(File directory, File candidate) throws IOException {
        String basePath = directory.getCanonicalPath();
        String candidatePath = candidate.getCanonicalPath();
        if (candidatePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return candidatePath.startsWith(prefix);
    }

    private void addToZip(String path, ZipOutputStream zipOutputStream, File source) {
        File[] fileList = source.listFiles();
        // listFiles gives null when source is not a readable directory, which leaves that subtree
        // out of the archive.
        if (fileList == null) {
            TestLogs.error("Error during zip pack, cannot list directory : " + source);
            return;
        }

        // Empty directories add no entries, since entries are only created for files.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                addToZip(path + source.getName() + "/",
                        zipOutputStream, fileList[i]);
            } else {
                try (FileInputStream fileInputStream = new FileInputStream(fileList[i])) {
                    byte[] buf = new byte[1024];
                    int len;
                    zipOutputStream.putNextEntry(new ZipEntry(path + source.getName() + "/"
                            + fileList[i].getName()));
                    while ((len = fileInputStream.read(buf)) > 0) {
                        zipOutputStream.write(buf, 0, len);
                    }
                    zipOutputStream.closeEntry();
                } catch (IOException e) {
                    TestLogs.error("Error during zip pack file : " + source);
                    TestLogs.exception(e);
                }
            }
        }
    }
}

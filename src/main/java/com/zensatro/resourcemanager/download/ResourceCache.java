/*
 * Builds, at construction, an in-memory map of resource folders and library folders already on
 * disk under the base storage directory and, when StoragePaths.overrideEnabled, an override
 * directory. A root holds version folders; each has a resources.txt index naming resources whose
 * subfolders count only when they contain a "checked" flag file. The first complete folder found
 * for a name is kept, and of the library folders found, only the one for the highest version
 * survives pruning. Static helpers walk the base directory to find or delete folders lacking the
 * flag, clear leftover temp downloads and build the standard paths.
 */
package com.zensatro.resourcemanager.download;

import android.content.Context;
import android.os.Environment;

import com.zensatro.resourcemanager.util.FileUtils;
import com.zensatro.resourcemanager.util.Version;
import com.zensatro.resourcemanager.model.ExpiringIndex;
import com.zensatro.resourcemanager.model.ResourceEntry;
import com.zensatro.resourcemanager.model.ResourceIndex;
import com.zensatro.resourcemanager.model.ResourceRecord;
import com.zensatro.resourcemanager.model.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class tracks the resource and library folders that exist on the file system.
 */
public class ResourceCache {

    private static final String LOG_TAG = ResourceCache.class.getSimpleName();
    private final Context context;
    /**
     * Version to library folder path; after construction it holds at most one entry.
     */
    private final HashMap libraryPaths;
    /**
     * Resource name to ResourceRecord; the first folder registered for a name wins.
     */
    private final HashMap resourceEntries;

    public ResourceCache(final Context context) {
        this.context = context;
        this.libraryPaths = new HashMap();
        this.resourceEntries = new HashMap();
        // The base root comes before the override root, and listVersions puts newer versions
        // first, so on a name clash the base root and the newer version are kept.
        List roots = getResourceRoots(this.context);
        if (roots.size() > 0) {
            loadResourcesFromRoots(roots);
            registerLibraries(roots);
        }
        // The override directory is also read as a single version folder after the roots, so it
        // only adds names not yet registered.
        if (StoragePaths.overrideEnabled) {
            this.scanExternalResources();
        }
        // Pruning runs last so libraries from every scan compete for the single kept slot.
        pruneOldVersions();
    }

    // Removes all library versions but the latest one.
    private void pruneOldVersions() {
        List versions = new ArrayList();
        versions.addAll(libraryPaths.keySet());
        // After sorting by Version's natural ordering, the last (highest) version is dropped from
        // the removal list and every other key is removed.
        if (versions.size() > 1) {
            Collections.sort(versions);
            versions.remove(versions.size() - 1);
            Iterator iter = versions.iterator();
            while (iter.hasNext()) {
                Version version = (Version) iter.next();
                libraryPaths.remove(version);
            }
        }
    }

    /**
     * Treats the override directory itself as one version folder whose version comes from its own
     * resources.txt; a missing or unset directory adds nothing.
     */
    private void scanExternalResources() {
        String dir = StoragePaths.getOverrideDirectory();
        if (dir == null || !new File(dir).exists()) {
            return;
        }
        String indexPath = dir + File.separator + "resources.txt";
        ExpiringIndex index = new ExpiringIndex(indexPath);
        File folder = new File(dir);
        Version version = index.getVersion();
        String searchDir = folder + File.separator;
        registerEntries(indexPath, folder, version, searchDir);
        registerLibrary(version, searchDir);
    }

    /**
     * Only existing folders are returned, each ending in a separator; an empty list makes the
     * constructor skip the root scans.
     */
    static private List getResourceRoots(Context context) {
        List roots = new ArrayList();
        String defaultRoot = FileUtils.ensureTrailingSeparator(StoragePaths.getBaseDirectory(context));
        if (new File(defaultRoot).exists()) {
            roots.add(defaultRoot);
        }
        if (StoragePaths.overrideEnabled) {
            defaultRoot = FileUtils.ensureTrailingSeparator(StoragePaths.getOverrideDirectory());
            if (new File(defaultRoot).exists()) {
                roots.add(defaultRoot);
            }
        }
        return roots;
    }

    /**
     * If the folder has a resources.txt, its version is taken from that index alone, giving one
     * element, or none when the file cannot be opened. Otherwise every subdirectory name becomes a
     * Version, sorted newest first, so element 0 is the latest, as findLatestResourceFile relies
     * on.
     */
    private static List listVersions(File folder) {
        List versions;
        String[] files = folder.list();
        boolean hasIndex = false;
        for (String file : files) {
            if (file.equals("resources.txt")) {
                hasIndex = true;
                break; // break out of 'for'
            }
        }
        if (hasIndex) {
            FileInputStream fis = null;
            versions = new ArrayList();
            try {
                fis = new FileInputStream(folder.getAbsolutePath() + "/resources.txt");
                ExpiringIndex index = new ExpiringIndex(fis);
                versions.add(index.getVersion());
            } catch (FileNotFoundException e) {
                // If the index file is not found,
                // we store an empty list of version.
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        // Nothing special to do
                    }
                }
            }
        } else {
            versions = new ArrayList();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (new File(folder + File.separator + files[i]).isDirectory()) {
                        versions.add(new Version(files[i]));
                    }
                }
                Collections.sort(versions);
                Collections.reverse(versions);
            }
        }
        return versions;
    }

    /**
     * folder already ends in a separator, so the library is the "lib" subfolder, and it counts
     * only when it carries the "checked" flag file.
     */
    private void registerLibrary(Version version, String folder) {
        String libPath = folder + "lib";
        File lib = new File(libPath);
        if (!lib.exists()) {
            return;
        }
        File check = new File(lib.getAbsoluteFile() + File.separator + "checked");
        if (check.exists()) {
            // A folder with more than two entries holds content besides its flag file;
            // otherwise it is incomplete and the flag file is removed.
            if (lib.list().length > 2) {
                libraryPaths.put(version, libPath);
            } else {
                check.delete();
            }
        }
    }

    private void registerLibraries(List roots) {
        Iterator iter = roots.iterator();
        while (iter.hasNext()) {
            String root = (String) iter.next();
            File folder = new File(root);
            List versions = listVersions(folder);
            Iterator iter2 = versions.iterator();
            while (iter2.hasNext()) {
                Version version = (Version) iter2.next();
                String searchDir = folder + File.separator + version + File.separator;
                registerLibrary(version, searchDir);
            }
        }
    }

    /**
     * Only subfolders named in the index are considered, and folders without the flag are left
     * alone here; deleteUncheckedDirs handles those.
     */
    private void registerEntries(String indexPath, File folder, Version version, String searchDir) {
        ExpiringIndex index = new ExpiringIndex(indexPath);
        Set resourceNames = index.getNames();
        File searchFolder = new File(searchDir);
        String[] folders = searchFolder.list();
        if (folders != null) {
            for (String name : folders) {
                if (resourceNames.contains(name)) {
                    String resourcePath = searchDir + name;
                    File resourceFolder = new File(resourcePath);
                    if (resourceFolder.exists()) {
                        File resourceFlag =
                            new File(resourcePath + File.separator + "checked");
                        if (resourceFlag.exists()) {
                            // A folder with more than two entries holds content besides its
                            // flag file; otherwise it is incomplete and gets deleted.
                            if (resourceFolder.list().length > 2) {
                                if (!resourceEntries.containsKey(name)) {
                                    ResourceRecord entry =
                                        new ResourceRecord(name, index.getPath(name), resourcePath, version);
                                    resourceEntries.put(name, entry);
                                }
                            } else {
                                FileUtils.deleteRecursive(resourceFolder);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each version, the index is read from <root>/<version>/resources.txt and resources are
     * looked for beside it.
     */
    private void loadResourcesFromRoots(List roots) {
        Iterator iter = roots.iterator();
        while (iter.hasNext()) {
            String root = (String) iter.next();
            File folder = new File(root);
            List versions = listVersions(folder);
            Iterator iter2 = versions.iterator();
            while (iter2.hasNext()) {
                Version version = (Version) iter2.next();
                String indexPath = folder + File.separator + version + File.separator + "resources.txt";
                String searchDir = folder + File.separator + version + File.separator;
                registerEntries(indexPath, folder, version, searchDir);
            }
        }
    }

    /**
     * Returns a set of all resource names registered in this cache.
     */
    public Set getResourceNames() {
        // The live key set of the internal map, not a copy.
        return this.resourceEntries.keySet();
    }

    /**
     * @param name of resource to check
     * @return local path of the resource or null if not found
     */
    public String getResourcePath(String name) {
        ResourceRecord entry = (ResourceRecord) resourceEntries.get(name);
        return (entry == null) ? null : entry.getLocalPath();
    }

    /**
     * @param name for the resource
     * @return version of the resource
     */
    public Version getResourceVersion(String name) {
        ResourceRecord entry = (ResourceRecord) resourceEntries.get(name);
        return (entry == null) ? null : entry.getVersion();
    }

    /**
     * @param name for the resource
     * @return a map of resource filenames to ResourceEntries for the resource
     */
    public HashMap getResourceFiles(String name) {
        // files.txt in the resource folder is re-read on every call; an unknown name gives null,
        // and a corrupt index gives an empty map.
        ResourceRecord resourceEntry = (ResourceRecord) resourceEntries.get(name);
        if (resourceEntry == null) {
            return null;
        } else {
            HashMap entries = new HashMap();
            String path = resourceEntry.getLocalPath();
            ResourceIndex index = new ResourceIndex(path + File.separator + "files.txt");
            if (!index.isCorrupt()) {
                for (String filename : (Set<String>) index.getNames()) {
                    entries.put(filename, new ResourceEntry(
                        filename, index.getPath(filename), index.getSize(filename)));
                }
            }
            return entries;
        }
    }

    /**
     * Returns the destination of a resource.
     *
     * @param name for the resource
     * @return the destination of the resource, or null if no such resource
     */
    public String getResourceDescriptor(String name) {
        ResourceRecord entry = (ResourceRecord) resourceEntries.get(name);
        return (entry == null) ? null : entry.getDestination();
    }

    /**
     * Returns the internal map itself, so changes by callers affect this cache.
     */
    public HashMap getLibraryPaths() {
        return libraryPaths;
    }

    /**
     * Prefix of temp download files in the public Downloads folder that deleteTempFiles removes.
     */
    private static final String FILE_PATH_PREFIX = "tempoVoFiles";

    /**
     * Walks two levels under the base directory, version folders and then resource folders,
     * mapping each resource folder without a "checked" flag to its version; a name in several
     * versions keeps the last one visited. When nothing is unchecked, temp downloads are cleared
     * as a side effect.
     */
    public static HashMap findUncheckedDirs(Context context) {
        HashMap unchecked = new HashMap();
        File folder = new File(StoragePaths.getBaseDirectory(context));
        File[] versions = folder.listFiles();
        if (versions != null) {
            for (File version : versions) {
                if (version.isDirectory()) {
                    File[] items = version.listFiles();
                    Version v = new Version(version.getName());
                    if (items != null) {
                        for (File f : items) {
                            if (f.isDirectory()) {
                                File checkedFlag = new File(f.getPath() + File.separator + "checked");
                                if (!checkedFlag.exists()) {
                                    unchecked.put(f.getName(), v);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (unchecked.entrySet().size() == 0) {
            deleteTempFiles();
        }
        return unchecked;
    }

    /**
     * Same walk as findUncheckedDirs, but each resource folder lacking the flag is deleted with
     * its contents.
     */
    public static void deleteUncheckedDirs(Context context) {
        File folder = new File(StoragePaths.getBaseDirectory(context));
        File[] versions = folder.listFiles();
        if (versions != null) {
            for (File version : versions) {
                if (version.isDirectory()) {
                    File[] items = version.listFiles();
                    if (items != null) {
                        for (File f : items) {
                            if (f.isDirectory()) {
                                File checkedFlag = new File(f.getPath() + File.separator + "checked");
                                if (!checkedFlag.exists()) {
                                    FileUtils.deleteRecursive(f);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only files in the public Downloads folder whose names start with FILE_PATH_PREFIX are
     * deleted; an unreadable folder is skipped.
     */
    public static void deleteTempFiles() {
        File publicDownloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String[] tempFiles = publicDownloadFolder.list();
        if (tempFiles != null) {
            for (String fileName : tempFiles) {
                if (fileName.startsWith(ResourceCache.FILE_PATH_PREFIX)) {
                    File f = new File(publicDownloadFolder.getAbsolutePath() + "/" + fileName);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Compares the newest version of each root and keeps a root only if it is strictly newer, so
     * with 2.0 in the base root and 3.0 in the override root the override's index wins. The path
     * prefers <root>/<version>/resources.txt, then <root>/resources.txt, and otherwise returns the
     * missing version path; with no roots or versions it is null.
     */
    public static String findLatestResourceFile(Context context) {
        String latestPath = null;
        Version latestVersion = null;
        List roots = getResourceRoots(context);
        Iterator iter = roots.iterator();
        while (iter.hasNext()) {
            String root = (String) iter.next();
            File folder = new File(root);
            List versions = listVersions(folder);
            if (!versions.isEmpty()) {
                Version version = (Version) versions.get(0);
                if (latestVersion == null || latestVersion.compareVersions(version) < 0) {
                    String testPath = folder + File.separator + version + File.separator + "resources.txt";
                    if (new File(testPath).exists()) {
                        latestPath = testPath;
                    } else { // fall back to the index in the root folder
                        latestPath = folder + File.separator + "resources.txt";
                        if (!new File(latestPath).exists()) {
                            latestPath = testPath;
                        }
                    }
                    latestVersion = version;
                }
            }
        }
        return latestPath;
    }

    /**
     * The base directory and version are joined directly, without adding a separator.
     */
    public static String getResourceDir(Context context, Version version) {
        return StoragePaths.getBaseDirectory(context) + version;
    }

    public static String getIndexPath(Context context, Version version) {
        return StoragePaths.getBaseDirectory(context) + version + File.separator + "resources.txt";
    }

    public static String getFilesListPath(String versionDir, String resourceName) {
        return versionDir + File.separator + resourceName + File.separator + "files.txt";
    }

    /**
     * A plain prefix match on the override directory; false whenever no override directory is set.
     */
    public static boolean isExternalPath(String path) {
        String external = StoragePaths.getOverrideDirectory();
        return (external != null && path.startsWith(external));
    }
}

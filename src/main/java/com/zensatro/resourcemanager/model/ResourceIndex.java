package com.zensatro.resourcemanager.model;

import com.zensatro.resourcemanager.util.Version;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A files list ("files.txt"): one line per file, "name md5 size".
 * <p>
 * isCorrupt() answers true when nothing could be read: a missing, unreadable or malformed list.
 */
public class ResourceIndex {

    private final Map<String, String> paths = new LinkedHashMap<String, String>();
    private final Map<String, Integer> sizes = new HashMap<String, Integer>();
    protected Version version;
    private boolean corrupt = true;

    public ResourceIndex(String path) {
        this(path, false);
    }

    public ResourceIndex(InputStream in) {
        this(in, false);
    }

    protected ResourceIndex(String path, boolean withVersion) {
        if (path != null) {
            try {
                InputStream in = new FileInputStream(path);
                try {
                    load(in, withVersion);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                corrupt = true;
            }
        }
    }

    protected ResourceIndex(InputStream in, boolean withVersion) {
        try {
            load(in, withVersion);
        } catch (IOException e) {
            corrupt = true;
        }
    }

    /**
     * Reads the optional version line, then one entry a line: a name, its path or checksum and,
     * optionally, a size in bytes.
     */
    private void load(InputStream in, boolean withVersion) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (withVersion && version == null) {
                Version read = new Version(line);
                if (read.toString().length() == 0) {
                    return;
                }
                version = read;
                continue;
            }
            String[] parts = line.split("\\s+");
            if (parts.length < 2 || parts.length > 3) {
                return;
            }
            try {
                sizes.put(parts[0], parts.length == 3 ? Integer.parseInt(parts[2]) : 0);
            } catch (NumberFormatException e) {
                return;
            }
            paths.put(parts[0], parts[1]);
        }
        corrupt = withVersion ? version == null : paths.isEmpty();
    }

    /** True when nothing was read, or the index was marked corrupt. */
    public boolean isCorrupt() {
        return corrupt;
    }

    public void markCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }

    public Set getNames() {
        return paths.keySet();
    }

    /** The entry's second field: a path in a resources index, an MD5 checksum in a files list. */
    public String getPath(String name) {
        return paths.get(name);
    }

    public int getSize(String name) {
        Integer size = sizes.get(name);
        return size == null ? 0 : size;
    }
}

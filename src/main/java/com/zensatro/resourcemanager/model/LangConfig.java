package com.zensatro.resourcemanager.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A language file, "&lt;lang&gt;.lang" in the language's folder. Its lines:
 * <pre>
 * ResourceDir &lt;name&gt;            a resource folder to search, in order (e.g. the language, "mul")
 * Mode &lt;name&gt; [&lt;compromise&gt;]   starts a mode, with its speed/quality compromise
 * Resource &lt;file&gt;              a file the current mode needs
 * </pre>
 */
public class LangConfig {

    private final List<LangSection> sections = new ArrayList<LangSection>();
    private final List<HasDestination> resourceDirs = new ArrayList<HasDestination>();

    public LangConfig(String langDirPath, String lang) throws IOException {
        File file = new File(langDirPath, lang + ".lang");
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            LangSection section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\s+");
                if (parts[0].equals("ResourceDir") && parts.length == 2) {
                    resourceDirs.add(new Name(parts[1]));
                } else if (parts[0].equals("Mode") && (parts.length == 2 || parts.length == 3)) {
                    section = new LangSection(parts[1], parts.length == 3 ? Integer.valueOf(parts[2]) : null);
                    sections.add(section);
                } else if (parts[0].equals("Resource") && parts.length == 2 && section != null) {
                    section.addResource(new Name(parts[1]));
                } else {
                    throw new IOException(file + ": unexpected line \"" + line + "\"");
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException(file + ": " + e.getMessage());
        } finally {
            reader.close();
        }
    }

    public List getSections() {
        return sections;
    }

    /** Names of the resource folders to search, in order. */
    public List getResourceDirs() {
        return resourceDirs;
    }

    private static class Name implements HasDestination {
        private final String name;

        Name(String name) {
            this.name = name;
        }

        @Override
        public String getDestination() {
            return name;
        }
    }
}

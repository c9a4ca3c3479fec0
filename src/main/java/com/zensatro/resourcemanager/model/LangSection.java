package com.zensatro.resourcemanager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One recognition mode of a language file (e.g. "text"): its speed/quality compromise and the
 * resource files it needs.
 */
public class LangSection {

    private final String name;
    private final Integer qualityCompromise;
    private final List<HasDestination> resources = new ArrayList<HasDestination>();

    LangSection(String name, Integer qualityCompromise) {
        this.name = name;
        this.qualityCompromise = qualityCompromise;
    }

    void addResource(HasDestination resource) {
        resources.add(resource);
    }

    public String getName() {
        return name;
    }

    public Integer getQualityCompromise() {
        return qualityCompromise;
    }

    /** File names, relative to a resource folder. */
    public List getResources() {
        return resources;
    }
}

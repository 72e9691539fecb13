package com.landedor.ui.model;

/**
 * One entry of the publish panel: its name and its icon's drawable id.
 */
public class PublishFunction {
    private String name;
    private int resource;

    public PublishFunction(String name, int resource) {
        this.name = name;
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public int getResource() {
        return resource;
    }
}

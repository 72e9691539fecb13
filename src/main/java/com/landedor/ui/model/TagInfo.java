package com.landedor.ui.model;

/**
 * One tag of a tag list with whether the user has it selected.
 */
public class TagInfo {
    private String name;
    private boolean isSelected;

    public TagInfo(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

package com.telsavan.view.adapter.itemviews;

/**
 * One row of the navigation drawer menu: its title and the drawable shown as its icon.
 */
public class MenuItemView {

    private String title;
    private int iconResource;

    public MenuItemView(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}

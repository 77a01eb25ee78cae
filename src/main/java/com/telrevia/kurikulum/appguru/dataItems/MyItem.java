package com.telrevia.kurikulum.appguru.dataItems;

/**
 * One cell of the main menu grid. itemType picks its row layout in MenuAdapter.
 */
public class MyItem {
    private String itemName;
    private int itemType;
    private String menuPrefix;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMenuPrefix() {
        return menuPrefix;
    }

    public void setMenuPrefix(String menuPrefix) {
        this.menuPrefix = menuPrefix;
    }
}

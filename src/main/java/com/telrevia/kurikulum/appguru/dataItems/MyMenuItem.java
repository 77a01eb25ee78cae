package com.telrevia.kurikulum.appguru.dataItems;

/**
 * One row of the menu list: its group, its shown name and its menu type.
 */
public class MyMenuItem {
    public String sGroup;
    public String sMenuName;
    public String sType;
}

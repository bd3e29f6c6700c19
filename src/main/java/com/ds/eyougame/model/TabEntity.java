package com.ds.eyougame.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * getTabTitle(), getTabSelectedIcon() and getTabUnselectedIcon() return title, selectedIcon and unselectedIcon unchanged, in the same order as
 * the constructor arguments.
 */
public class TabEntity implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }


    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}

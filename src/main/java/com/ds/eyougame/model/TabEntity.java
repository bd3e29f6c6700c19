package com.ds.eyougame.model;

import com.flyco.tablayout.a.a_2;

/**
 * a(), b() and c() return title, selectedIcon and unselectedIcon unchanged, in the same order as
 * the constructor arguments.
 */
public class TabEntity implements a_2 {
    public String title;
    public int selectedIcon;
    public int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }


    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return selectedIcon;
    }

    @Override
    public int c() {
        return unselectedIcon;
    }
}

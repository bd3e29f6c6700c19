// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout), not served: the tab entity interface.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout), not served: the tab select listener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

package com.ds.eyougame.utils;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * After a load: hides the first layout (loading / error) and shows the second (content).
 */
public class LayoutSwitchUtils {

    public static void switchLayout(RelativeLayout hide, RelativeLayout show) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }

    public static void switchLayouts(RelativeLayout hide, RelativeLayout show) { switchLayout(hide, show); }
}

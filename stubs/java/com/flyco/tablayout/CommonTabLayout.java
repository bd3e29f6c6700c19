// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout), not served: CommonTabLayout with only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of text tabs with an underline under the current one. Colours come from the theme:
 * colorAccent for the current tab and its underline, textColorSecondary for the others.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> tabEntitys = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final int selectColor;
    private final int unselectColor;
    private final float density;
    private int currentTab;
    private boolean tabSpaceEqual = true;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent, android.R.attr.textColorSecondary});
        selectColor = ta.getColor(0, 0xFFFF4081);
        unselectColor = ta.getColor(1, 0xFF808080);
        ta.recycle();
        indicatorPaint.setColor(selectColor);
    }

    /**
     * Package-private here, unlike the library's public setter, and it affects only the tabs built
     * by a later setTabData.
     */
    void setTabSpaceEqual(boolean equal) {
        tabSpaceEqual = equal;
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        this.tabEntitys.clear();
        this.tabEntitys.addAll(tabEntitys);
        removeAllViews();
        int pad = (int) (12 * density);
        for (int i = 0; i < this.tabEntitys.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(this.tabEntitys.get(i).getTabTitle());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTag(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, tabSpaceEqual ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabSelection();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? selectColor : unselectColor);
            CustomTabEntity entity = tabEntitys.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab == null) return;
        canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
    }
}

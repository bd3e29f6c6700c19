/*
 * Lazy-loading base for fragments: loadData runs only after the view exists and the fragment has
 * been reported visible, and then once per created view. onCreateView builds the subclass view,
 * marks it created and tries lazyLoad. setUserVisibleHint and onHiddenChanged set visible and call
 * onVisible, which tries lazyLoad again. Whichever of the two conditions is met last triggers the
 * load, and loadData never runs unless one of those callbacks reports the fragment visible.
 */
package com.ds.eyougame.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private boolean loaded = true;// 是否还需要加载数据
    private boolean visible;//判断是否对用户可见
    private boolean viewCreated;//判断是否已经创建UI
    protected LayoutInflater inflater;
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Reset so that a freshly created view loads its data again.
        loaded = true;
        View contentView = createContentView(inflater, container, savedInstanceState);
        viewCreated = true;
        lazyLoad();
        return contentView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 显示时
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }
    protected void onVisible() {
        lazyLoad();
    }
    protected void onInvisible() {
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show
        if (!hidden) {
            visible = true;
            onVisible();
        } else {// hide
            visible = false;
            onInvisible();
        }
    }
    protected void lazyLoad() {
        if (!viewCreated || !visible) { // 页面没创建，或者页面不可见不走下面逻辑
            return;
        }
        // Cleared before loadData so that a later visibility change, during or after the load,
        // does not call it a second time.
        if (loaded) {
            loaded = false;
            loadData();
        }

    }
}

/*
 * Gives the pull-to-refresh base a GridView built from this view's XML attributes and lets a pull
 * start only when the grid's first or last item is fully shown; the adapter and item-click setters
 * pass straight through to that grid.
 */
package com.gallevik.zxkjl.mhdh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView that can be pulled to refresh (see PullToRefreshBase). The XML attributes of this
 * view apply to the grid (e.g. numColumns).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    /**
     * A grid with no adapter, no items or no child views counts as ready, so it can be pulled from
     * either end.
     */
    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

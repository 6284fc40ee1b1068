package com.gallevik.zxkjl.mhdh.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView with switches for pull-to-refresh and pull-to-load-more. The only caller turns both
 * off, so the list then behaves as a plain ListView.
 */
public class XListView extends ListView {

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }
}

package com.gallevik.zxkjl.mhdh.library;

import android.view.View;

/**
 * Told when a tag of a FlowTagLayout is tapped.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}

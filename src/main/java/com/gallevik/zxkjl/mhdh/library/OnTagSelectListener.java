package com.gallevik.zxkjl.mhdh.library;

import java.util.List;

/**
 * Told when a tag of a FlowTagLayout in single or multi mode is switched on or off.
 */
public interface OnTagSelectListener {
    /**
     * @param selectedList all positions selected now
     * @param position     the tapped tag
     * @param marked       whether that tag is now selected
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList, int position, boolean marked);
}

// A replacement for RollViewPager's hint view contract (com.jude.rollviewpager), written for this app:
// the view under the pages that shows how many there are and which one is on screen.
package com.jude.rollviewpager;

public interface HintView {

    /** Called when the adapter (or its data) changes, with the number of pages. */
    void initView(int length);

    /** Called when the page on screen changes. */
    void setCurrent(int current);
}

/*
 * Tags come from a ListAdapter: setAdapter registers a DataSetObserver, and every data change,
 * invalidation or new adapter runs reloadTags, which drops all children, asks the adapter for one
 * fresh view per position and routes each view's click to onTagTapped. Selection is kept only in
 * the children's selected flags, so a reload loses it. onMeasure and onLayout walk the children
 * with the same wrapping rule, the first to size the layout and the second to place them, and the
 * layout-params overrides give every child MarginLayoutParams so both can read margins.
 */
package com.gallevik.zxkjl.mhdh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the views of its adapter as tags, left to right, wrapping onto new lines. It rebuilds
 * them whenever the adapter's data changes (which also clears the selection). In single mode (1)
 * tapping a tag selects it alone, in multi mode (2) it toggles; a tapped selected tag is
 * unselected. Selected tags have setSelected(true).
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * Any mode other than SINGLE or MULTI acts as none: taps are still reported, but nothing gets
     * selected.
     */
    private static final int FLOW_TAG_CHECKED_NONE = 0;
    private static final int FLOW_TAG_CHECKED_SINGLE = 1;
    private static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener onTagSelectListener;
    private OnTagClickListener onTagClickListener;

    /**
     * One instance serves every adapter, so setAdapter can unregister exactly what it registered.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this
        // layout; passing null leaves the layout empty.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadTags();
    }

    /** 0 none, 1 single, 2 multi. */
    public void setTagCheckedMode(int mode) {
        // The current selection is kept, so after a switch to single mode several tags can stay
        // selected until a tap selects one.
        this.tagCheckMode = mode;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    private void reloadTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means no view is reused, so every reload builds each tag anew;
            // the click listener set below replaces any the adapter put on the view.
            final View tag = adapter.getView(i, null, this);
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
        }
    }

    private void onTagTapped(View tag, int position) {
        // The click listener runs in every mode, before the selection changes.
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, tag, position);
        }
        if (tagCheckMode != FLOW_TAG_CHECKED_SINGLE && tagCheckMode != FLOW_TAG_CHECKED_MULTI) {
            return;
        }
        // Example, single mode with tag 1 selected: tapping tag 2 clears all, selects 2 and
        // reports [2], 2, true; tapping 2 again reports [], 2, false. In multi mode the same taps
        // report [1, 2] and then [1].
        boolean marked = !tag.isSelected();
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE && marked) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
        tag.setSelected(marked);
        // Child indexes stand for adapter positions because reloadTags adds one child per
        // position, in order.
        List<Integer> selectedList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selectedList.add(i);
            }
        }
        if (onTagSelectListener != null) {
            onTagSelectListener.onItemSelect(this, selectedList, position, marked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole width, not the room left on the current
            // line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check gives a tag wider than the line a line of its own instead of
            // an empty line before it. Example: room 300, tags 120, 120, 100: the third would
            // reach 340, so it starts line two, usedWidth becomes 240 and the height is both line
            // heights added.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrapping of onMeasure is repeated against the width actually given; x >
        // getPaddingLeft() plays the part of lineWidth > 0.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When a child is added, ViewGroup passes params that fail checkLayoutParams through here,
     * which keeps the MarginLayoutParams casts in onMeasure and onLayout valid.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

/*
 * Keeps one shared listener on every RadioButton in the subtree of each added child. checkedButton
 * holds the single checked button: checking another one unchecks the previous button, and
 * unchecking the current one clears the field.
 */
package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking any descendant
 * RadioButton unchecks the one checked before.
 */
public class MyRadioGroup extends LinearLayout {

    private RadioButton checkedButton;

    private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (!isChecked) {
                if (button == checkedButton) {
                    checkedButton = null;
                }
                return;
            }
            RadioButton previous = checkedButton;
            // checkedButton changes before the previous button is unchecked, so the nested
            // callback from setChecked(false) does not find it equal to checkedButton and does not
            // clear the new one.
            checkedButton = (RadioButton) button;
            if (previous != null && previous != button) {
                previous.setChecked(false);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Walks the child's subtree as it stands at this moment, so RadioButtons nested in the
        // inflated layout are found.
        watchRadioButtons(child);
    }

    private void watchRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // When several buttons start checked, the last one found stays checked and the earlier
            // ones are unchecked.
            if (button.isChecked()) {
                if (checkedButton != null) {
                    checkedButton.setChecked(false);
                }
                checkedButton = button;
            }
            // This replaces any checked-change listener the button already had.
            button.setOnCheckedChangeListener(checkListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchRadioButtons(group.getChildAt(i));
            }
        }
    }
}

package com.gallevik.zxkjl.mhdh.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.gallevik.zxkjl.mhdh.R;

/**
 * The bottom sheet shared by the pickers: a bar with 取消 and 确定 above a row of wheels
 * (NumberPickers). 确定 closes the sheet and calls onSubmit.
 */
abstract class BasePickerView {

    private final Dialog dialog;
    private final LinearLayout wheelRow;
    private float textSize;

    BasePickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pickerview_dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.picker_background)));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelRow = (LinearLayout) dialog.findViewById(R.id.ll_picker_wheels);
        dialog.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
    }

    /** Called when 确定 is pressed, after the sheet closed. */
    abstract void onSubmit();

    /** Adds a wheel at the end of the row. */
    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(dialog.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        applyTextSize(wheel);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    void removeWheels() {
        wheelRow.removeAllViews();
    }

    /** Text size of the wheels, in sp. */
    void setWheelTextSize(float size) {
        textSize = size;
        for (int i = 0; i < wheelRow.getChildCount(); i++) {
            applyTextSize((NumberPicker) wheelRow.getChildAt(i));
        }
    }

    private void applyTextSize(NumberPicker wheel) {
        // NumberPicker takes a text size only from API 29 on; older systems keep their default.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    dialog.getContext().getResources().getDisplayMetrics()));
        }
    }

    public void show() {
        dialog.show();
    }
}

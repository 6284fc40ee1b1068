package com.gallevik.zxkjl.mhdh.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with up to three option wheels, e.g. province / city / district. Each wheel shows
 * its items' getPickerViewText() (or their text when they have no such method). With linkage, the
 * second wheel shows the entries of the first wheel's item and the third those of the second's.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;

    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;
    private final boolean[] cyclic = new boolean[3];
    private final int[] selected = new int[3];
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    /**
     * The items of the wheels; a null list leaves its wheel out. Without linkage the second and
     * third wheels show the first entry of their lists.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        removeWheels();
        wheel1 = addWheel();
        wheel2 = options2Items != null ? addWheel() : null;
        wheel3 = options3Items != null ? addWheel() : null;
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (OptionsPickerView.this.linkage) {
                    fillWheel2(0);
                    fillWheel3(0);
                }
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (OptionsPickerView.this.linkage) {
                        fillWheel3(0);
                    }
                }
            });
        }
        applySelection();
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        if (wheel1 != null) {
            applySelection();
        }
    }

    /** The positions selected when the sheet opens; positions past a wheel's end pick its last item. */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        if (wheel1 != null) {
            applySelection();
        }
    }

    /** Text size of the wheels, in sp. */
    public void setTextSize(float size) {
        setWheelTextSize(size);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.optionsSelectListener = listener;
    }

    @Override
    void onSubmit() {
        // With nothing to choose from there is no position to report.
        if (optionsSelectListener == null || options1Items == null || options1Items.isEmpty()) {
            return;
        }
        optionsSelectListener.onOptionsSelect(wheel1.getValue(),
                wheel2 != null ? wheel2.getValue() : 0, wheel3 != null ? wheel3.getValue() : 0);
    }

    private void applySelection() {
        fill(wheel1, options1Items, 0, selected[0]);
        fillWheel2(selected[1]);
        fillWheel3(selected[2]);
    }

    private void fillWheel2(int position) {
        if (wheel2 != null) {
            fill(wheel2, itemAt(options2Items, linkage ? wheel1.getValue() : 0), 1, position);
        }
    }

    private void fillWheel3(int position) {
        if (wheel3 != null) {
            List<ArrayList<T>> lists = itemAt(options3Items, linkage ? wheel1.getValue() : 0);
            fill(wheel3, itemAt(lists, wheel2 != null && linkage ? wheel2.getValue() : 0), 2, position);
        }
    }

    private static <E> E itemAt(List<E> list, int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    private void fill(NumberPicker wheel, List<T> items, int column, int position) {
        String[] labels = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items == null || items.isEmpty() ? "" : label(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(position, labels.length - 1)));
        wheel.setWrapSelectorWheel(cyclic[column]);
    }

    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}

/*
 * Shows five number wheels for year, month, day, hour and minute, each added through addWheel and
 * labelled by a format pattern, and turns them into a Date. A change on the year or month wheel
 * re-runs updateDays, which caps the day wheel at that month's length. setTime fills the wheels
 * from a Date, first with the current time from the constructor. onSubmit builds a Date from the
 * wheel values in the default time zone, with seconds at zero, and hands it to the listener if one
 * is set.
 */
package com.gallevik.zxkjl.mhdh.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom sheet with date and time wheels; 确定 reports the picked moment.
 */
public class TimePickerView extends BasePickerView {

    /** Which wheels to show. ALL: year, month, day, hour and minute. */
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        // Each pattern labels the raw value; for example "%02d月" shows 3 as "03月" while getValue
        // still returns 3.
        year = wheel(START_YEAR, END_YEAR, "%d年");
        month = wheel(1, 12, "%02d月");
        day = wheel(1, 31, "%02d日");
        hour = wheel(0, 23, "%02d时");
        minute = wheel(0, 59, "%02d分");
        // Only year and month listen, because only they change how many days the month has.
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        setTime(new Date());
    }

    private NumberPicker wheel(int min, int max, final String format) {
        NumberPicker wheel = addWheel();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Locale.US keeps the digits ASCII whatever the device locale is.
                return String.format(Locale.US, format, value);
            }
        });
        return wheel;
    }

    /** The moment the wheels show when the sheet opens. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January (0) becomes wheel value 1.
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day cap must match the new month before the day is set; otherwise the 31st, set
        // while the cap was still 28 from February, would not fit.
        updateDays();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    /** Keeps the day wheel within the length of the picked month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time-of-day fields, so only year, month and day 1 count;
        // February 2024 gives 29 and February 2023 gives 28.
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        // Lowering the max pulls a larger current day down to it, so the 31st becomes the 30th
        // when April is picked.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    void onSubmit() {
        if (timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves seconds and milliseconds at 0; the month goes back to 0-based with
        // the minus one.
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        timeSelectListener.onTimeSelect(calendar.getTime());
    }
}

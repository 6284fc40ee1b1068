package com.gallevik.zxkjl.mhdh.utils;

import android.content.Context;
import android.view.View;

import com.gallevik.zxkjl.mhdh.bean.BankInfoDataBean;
import com.gallevik.zxkjl.mhdh.bean.LogisticsCompany;
import com.gallevik.zxkjl.mhdh.bean.TypeBean;
import com.gallevik.zxkjl.mhdh.pickerview.OptionsPickerView;
import com.gallevik.zxkjl.mhdh.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Bottom pickers: a one-wheel list and a date/time picker.
 */
public class Util {

    public interface OnWheelViewClick {
        /** postion indexes the list the wheel was built from; view is not used (null). */
        void onClick(View view, int postion);
    }

    public interface TimerPickerCallBack {
        /** date is the picked moment in the format given to alertTimerPicker. */
        void onTimeSelect(String date);
    }

    /**
     * Shows the list in a bottom wheel and reports the position picked with 确定. The wheel shows a
     * system's name, a bank account as number(bank), a logistics company's name.
     */
    public static void alertBottomWheelOption(Context context, ArrayList<?> list, final OnWheelViewClick click) {
        ArrayList<String> labels = new ArrayList<>();
        for (Object item : list) {
            labels.add(wheelLabel(item));
        }
        OptionsPickerView<String> picker = new OptionsPickerView<>(context);
        picker.setPicker(labels, null, null, false);
        picker.setCyclic(false, false, false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                click.onClick(null, options1);
            }
        });
        picker.show();
    }

    private static String wheelLabel(Object item) {
        if (item instanceof TypeBean) {
            return ((TypeBean) item).getName();
        }
        if (item instanceof BankInfoDataBean) {
            BankInfoDataBean bank = (BankInfoDataBean) item;
            return bank.getNumber() + "(" + bank.getBank() + ")";
        }
        if (item instanceof LogisticsCompany) {
            return ((LogisticsCompany) item).getName();
        }
        return String.valueOf(item);
    }

    /**
     * Shows a bottom date/time picker starting at now; 确定 delivers the picked moment formatted
     * with format (a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm").
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        TimePickerView picker = new TimePickerView(context, type);
        picker.setTime(new Date());
        picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                callBack.onTimeSelect(new SimpleDateFormat(format).format(date));
            }
        });
        picker.show();
    }
}

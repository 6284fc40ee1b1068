package com.gallevik.zxkjl.mhdh.usefulutils;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A CountDownTimer that can split the time left into clock parts.
 */
public abstract class Couterdown extends CountDownTimer {

    public Couterdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * The time left as [hours, minutes, seconds, tenths]; hours, minutes and seconds have two
     * digits, e.g. 90000 ms gives "00", "01", "30", "0".
     */
    public List<String> toClock(long millisUntilFinished) {
        long totalSeconds = millisUntilFinished / 1000;
        List<String> clock = new ArrayList<>();
        clock.add(String.format(Locale.US, "%02d", totalSeconds / 3600));
        clock.add(String.format(Locale.US, "%02d", totalSeconds % 3600 / 60));
        clock.add(String.format(Locale.US, "%02d", totalSeconds % 60));
        clock.add(String.valueOf(millisUntilFinished % 1000 / 100));
        return clock;
    }
}

/*
 * Countdown timer that locks a TextView while showing the remaining seconds, then restores its
 * text and makes it clickable again.
 */
package com.gallevik.zxkjl.mhdh.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 计时器
 */
public class TimerCountUtil extends CountDownTimer{

    private TextView mTextView;

    //millisInFuture表示总时间，countDownInterval代表时间间隔

    public TimerCountUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);//设置不能被点击
        // Integer division floors the value, so 59999 ms shows as "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s" + "后重发");//设置倒计时
        //设置字体颜色
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);

        //包含开始，但不包含结尾

        spannableString.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //将倒计时设置到TextView中
        mTextView.setText(spannableString);

    }

    @Override
    public void onFinish() {
        mTextView.setText("重获验证码");
        mTextView.setClickable(true);
    }
}

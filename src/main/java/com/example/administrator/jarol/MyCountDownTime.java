package com.example.administrator.jarol;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button: while it runs the button is disabled and shows the seconds left;
 * when it ends (or onFinish is called) the button is enabled again with the given text.
 */
public class MyCountDownTime extends CountDownTimer {
    private final Button mButton;
    private final String mFinishText;

    public MyCountDownTime(long millisInFuture, long countDownInterval, Button button, String finishText) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mFinishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(Math.round(millisUntilFinished / 1000.0) + "秒");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mFinishText);
    }
}

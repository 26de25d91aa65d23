/*
 * Hosts a DeviceControlFragment added into R.id.content of the frequencycontrol layout; back
 * finishes the screen, and its View parameter fits a layout onClick handler.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class FrequencyControl extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frequencycontrol);
        getSupportFragmentManager().beginTransaction().add(R.id.content, new DeviceControlFragment()).commit();
    }

    public void back(View v) {
        finish();
    }
}

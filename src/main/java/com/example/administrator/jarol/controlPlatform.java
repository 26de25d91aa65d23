/*
 * Shows the controlplatform layout with a ContolFragment added into R.id.content on creation; back
 * finishes the screen and fits a layout onClick handler.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class controlPlatform extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controlplatform);
        getSupportFragmentManager().beginTransaction().add(R.id.content, new ContolFragment()).commit();
    }

    public void back(View v) {
        finish();
    }
}

/*
 * Shows the sims layout; back finishes the activity and returns to the screen below it.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SIMs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sims);
    }

    public void back(View v) {
        finish();
    }
}

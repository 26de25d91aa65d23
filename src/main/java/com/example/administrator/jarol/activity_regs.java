/*
 * Shown after registration succeeds. login opens Login with FLAG_ACTIVITY_CLEAR_TOP, so a Login
 * already in the task comes forward and the screens above it close, and this screen finishes.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class activity_regs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regs);
    }

    public void login(View v) {
        Intent i = new Intent(activity_regs.this, Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}

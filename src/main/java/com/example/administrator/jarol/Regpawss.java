/*
 * Static screen where back returns to Regpaws and find goes to Login, each clearing activities
 * above the target and finishing this screen.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Regpawss extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_pawss);
    }

    public void back(View v)
    {
        Intent i= new Intent(Regpawss.this,Regpaws.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    public void find(View v) {
        Intent i= new Intent(Regpawss.this,Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}

/*
 * Base for activities that are tracked on the shared ActiivtyStack: each one is pushed when it is
 * created and popped when it is destroyed, so the stack follows the live screens.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public abstract class Base extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("jone","base onCreate");

        ActiivtyStack.getScreenManager().pushActivity(this);

    }
    @Override
    protected void onDestroy() {
        Log.i("jone","base Destory");
        ActiivtyStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}

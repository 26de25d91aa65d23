/*
 * Hosts two fragments in R.id.content, switched by the bottom navigation: the data page, shown
 * first, and the module page. Each page is created the first time it is selected, tagged "data" or
 * "module", and from then on only hidden or shown, so its state survives switching. The add
 * button, visible only on the data page, opens DTU_Data_Creat, and back finishes the activity.
 */
package com.example.administrator.jarol;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class DTU_Data extends AppCompatActivity {

    private DTU_DataFragment dtu_dataFragment;
    private DTU_ModuleFragment dtu_moduleFragment;
    Button add;
    ImageButton back;
    FragmentManager content;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // One transaction hides both pages and shows the chosen one, so each switch takes
            // effect in a single commit.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragments(transaction);
            switch (item.getItemId()) {

                case R.id.navigation_data:
                    // The add button belongs to the data page only and is hidden again on the
                    // module page.
                    add.setVisibility(View.VISIBLE);
                    hideFragments(transaction);
                    if(dtu_dataFragment == null){
                        dtu_dataFragment = new DTU_DataFragment();
                        // onCreate uses this tag to find the fragment again after the activity is
                        // recreated.
                        transaction.add(R.id.content, dtu_dataFragment, "data");

                    }else{
                        transaction.show(dtu_dataFragment);
                    }
                    transaction.commit();

                    return true;

                case R.id.navigation_module:
                    add.setVisibility(View.GONE);
                    hideFragments(transaction);
                    if (dtu_moduleFragment== null) {
                        // 如果Fragment为空，则创建一个并添加到界面上
                        dtu_moduleFragment = new DTU_ModuleFragment();
                        transaction.add(R.id.content, dtu_moduleFragment, "module");
                    } else {
                        // 如果Fragment不为空，则直接将它显示出来
                        transaction.show(dtu_moduleFragment);
                    }
                    transaction.commit();
                    return true;

            }
            // Any other item is not handled: its transaction is never committed, and false tells
            // the view not to mark the item as selected.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtu_data);
        back = (ImageButton)findViewById(R.id.back);
        add = (Button)findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent creator = getIntent();
                Intent i = new Intent(DTU_Data.this, DTU_Data_Creat.class);
                // CLEAR_TOP reuses an existing DTU_Data_Creat in the task instead of stacking
                // another.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // a recreated screen gets its fragments back from the manager
        dtu_dataFragment = (DTU_DataFragment) getSupportFragmentManager().findFragmentByTag("data");
        dtu_moduleFragment = (DTU_ModuleFragment) getSupportFragmentManager().findFragmentByTag("module");
        // On a fresh launch neither tag is found, so only the data page is added here; the module
        // page waits until its tab is picked.
        if (dtu_dataFragment == null) {
            dtu_dataFragment = new DTU_DataFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content, dtu_dataFragment, "data").commit();
        }

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Hides whichever pages exist; the null checks cover a page that has not been created yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (dtu_dataFragment != null) {
            transaction.hide(dtu_dataFragment);
        }
        if(dtu_moduleFragment != null){
            transaction.hide(dtu_moduleFragment);
        }
    }
}

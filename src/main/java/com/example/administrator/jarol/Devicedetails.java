/*
 * Hosts the device detail screen: three fragments share the R.id.content container, and the bottom
 * navigation switches between them by hiding all and showing one in a single transaction. Each
 * fragment is created and added under a tag on its first selection, except the data one, which is
 * added at start. The tags let the existing instances be found again after the activity is
 * recreated. The add button is shown only while the control tab is selected, since
 * DeviceControlsFragment attaches the command editor to it.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class Devicedetails extends AppCompatActivity {

    ImageButton back;
    private DeviceControlsFragment deviceControlFragment;
    private DeviceLocationFragment deviceLocationFragment;
    private devicedata deviceDataFragment;
    AlertDialog myDialog;
    Button add;
    FragmentManager content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicedetails);

        add = (Button) findViewById(R.id.add);
        // Starts hidden because the data tab is shown first.
        add.setVisibility(View.GONE);
        back = (ImageButton) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Devicedetails.this.finish();
            }
        });
        // After recreation the FragmentManager restores the added fragments itself; finding them
        // by tag puts them back in these fields, so hide and show act on the restored instances
        // and none is added a second time.
        FragmentManager fm = getSupportFragmentManager();
        //重建时取回恢复的页面，不再重复添加
        deviceDataFragment = (devicedata) fm.findFragmentByTag("data");
        deviceControlFragment = (DeviceControlsFragment) fm.findFragmentByTag("control");
        deviceLocationFragment = (DeviceLocationFragment) fm.findFragmentByTag("location");
        // Restores the add button when the control tab was the visible one.
        if (deviceControlFragment != null && !deviceControlFragment.isHidden()) {
            add.setVisibility(View.VISIBLE);
        }
        // Runs only on a fresh start; the "data" tag matches the one the navigation listener uses.
        if (deviceDataFragment == null) {
            deviceDataFragment = new devicedata();
            FragmentTransaction transaction = fm.beginTransaction();

            transaction.add(R.id.content, deviceDataFragment, "data");
            transaction.commit();
        }

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // All switching happens in one transaction, so hiding the old fragment and showing the
            // new one are committed together.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideFragments(transaction);
            switch (item.getItemId()) {
                case R.id.navigation_data:
                    add.setVisibility(View.GONE);
                    hideFragments(transaction);
                    if (deviceDataFragment == null) {
                        deviceDataFragment = new devicedata();
                        transaction.add(R.id.content, deviceDataFragment, "data");
                    } else {
                        transaction.show(deviceDataFragment);
                    }

                    transaction.commit();

                    // Returning true marks the item as selected in the navigation bar.
                    return true;
                case R.id.navigation_control:
                    add.setVisibility(View.VISIBLE);
                    hideFragments(transaction);
                    if (deviceControlFragment == null) {
                        deviceControlFragment = new DeviceControlsFragment();
                        transaction.add(R.id.content, deviceControlFragment, "control");
                    } else {
                        transaction.show(deviceControlFragment);
                    }
                    transaction.commit();
                    return true;
                case R.id.navigation_location:
                    add.setVisibility(View.GONE);
                    hideFragments(transaction);
                    if (deviceLocationFragment == null) {
                        deviceLocationFragment = new DeviceLocationFragment();
                        transaction.add(R.id.content, deviceLocationFragment, "location");
                    } else {
                        transaction.show(deviceLocationFragment);
                    }
                    transaction.commit();
                    return true;
            }
            // Item ids not handled above return false, leaving the selection unchanged.
            return false;
        }
    };

    /**
     * Fragments not yet created are null and skipped; hiding rather than removing keeps each
     * fragment's state, such as the map and picker, between switches.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (deviceDataFragment != null) {
            transaction.hide(deviceDataFragment);
        }
        if (deviceControlFragment != null) {
            transaction.hide(deviceControlFragment);
        }
        if (deviceLocationFragment != null) {
            transaction.hide(deviceLocationFragment);
        }
    }
}

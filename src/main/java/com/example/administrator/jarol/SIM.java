/*
 * Shows a SIM screen whose more button opens a popup list of actions and whose create button opens
 * SIMcreat. The popup's list is filled from datas with a plain one-line row layout, and a tap on a
 * row is matched to a screen by its position.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SIM extends Activity{

    Button more;
    Button creat;
    AlertDialog myDialog;
    /**
     * Row labels for the popup list, in the order that gives them positions 0, 1 and 2 in
     * onItemClick.
     */
    private String[] datas = new String[]{
            "详情", "编辑", "删除"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim);
        creat = (Button)findViewById(R.id.creat);
        more=(Button)findViewById(R.id.c1);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup view, adapter and window are built on every tap, so nothing carries
                // over from one opening to the next.
                View popupView=getLayoutInflater().inflate(R.layout.popwin,null);
                ListView lsvMore=(ListView)popupView.findViewById(R.id.lsvMore);
                ArrayAdapter adapter = new ArrayAdapter(
                        SIM.this, android.R.layout.simple_list_item_1, datas);
                lsvMore.setAdapter(adapter);
                lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position 0 opens SIMs and position 1 opens SIMcreat. This activity stays
                        // in the back stack in both cases, while the create button finishes it.
                        switch (position) {
                            case 0:
                                Intent i= new Intent(SIM.this,SIMs.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                break;
                            case 1:
                                Intent n= new Intent(SIM.this,SIMcreat.class);
                                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(n);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Fixed size of 400 by 800 pixels, whatever the screen density.
                PopupWindow popupWindow = new PopupWindow(popupView,400,800);
                // The background drawable, together with focusable and outside-touchable, lets a
                // touch outside the popup or the back key close it.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
                // Anchored to the tapped button and shown 20 pixels below its bottom-left corner.
                popupWindow.showAsDropDown(view,0,20);
            }

        });
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(SIM.this,SIMcreat.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

        });
    }
    public void back(View view)
    {
        finish();
    }
}

/*
 * Shows the equipment screen: tiles that open device screens, and a create button that registers a
 * new device with the server. onActivityCreated finds the views through the host activity, reads
 * the saved token once and wires the create dialog. Confirming the dialog posts the entered serial
 * number, name, type and password through APIClient on the calling thread, then reacts to the JSON
 * "success" flag in the reply. The chosen type lives in leixing_id, which the radio listener
 * writes and the confirm handler reads.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class ContolFragment extends Fragment {
    LinearLayout PLC;
    LinearLayout dtu;
    LinearLayout bianpinqi;
    LinearLayout shuibeng;
    AlertDialog myDialog;
    LinearLayout mugong;
    LinearLayout liangshi;
    LinearLayout fangji;
    LinearLayout chouyouji;
    LinearLayout kongyaji;
    Button creat;
    /**
     * Device type that the create dialog sends as "type"; the radio listener writes it.
     */
    String leixing_id = "DTU";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views are later looked up through the activity, which can
        // find them once this view is attached.
        View rootView = inflater.inflate(R.layout.equipment,null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lifts the thread policy for this thread, so the create dialog can run its network
        // request from a click handler on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        dtu = (LinearLayout)getActivity().findViewById(R.id.dtu);
        bianpinqi = (LinearLayout)getActivity().findViewById(R.id.bianpinqi);
        PLC = (LinearLayout)getActivity().findViewById(R.id.PLC);
        shuibeng = (LinearLayout)getActivity().findViewById(R.id.shuibeng);
        mugong = (LinearLayout)getActivity().findViewById(R.id.mugong);
        creat = (Button)getActivity().findViewById(R.id.creat);
        liangshi = (LinearLayout)getActivity().findViewById(R.id.liangshi);
        fangji = (LinearLayout)getActivity().findViewById(R.id.fangji);
        chouyouji = (LinearLayout)getActivity().findViewById(R.id.chouyouji);
        kongyaji = (LinearLayout)getActivity().findViewById(R.id.kongyaji);
        PLC.setOnClickListener(onClickListener);
        shuibeng.setOnClickListener(onClickListener);
        mugong.setOnClickListener(onClickListener);
        liangshi.setOnClickListener(onClickListener);
        fangji.setOnClickListener(onClickListener);
        chouyouji.setOnClickListener(onClickListener);
        kongyaji.setOnClickListener(onClickListener);
        dtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(),DTUcontrol.class);
                // CLEAR_TOP brings back an existing DTUcontrol instance in the task and drops the
                // screens above it, instead of stacking a second one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        bianpinqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(),Frequencyconverters.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The token is read once here, so a token saved later reaches the dialog only when the
        // fragment is set up again; an empty string is sent when none was saved.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("token", "");


        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The window content is replaced only after show, because showing an AlertDialog
                // first installs its own default content.
                myDialog = new AlertDialog.Builder(getActivity()).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.creatdialog);
                // Clearing this flag lets the EditTexts in the custom layout raise the soft
                // keyboard.
                myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                RadioGroup jiqi = (RadioGroup)myDialog.getWindow().findViewById(R.id.sex);
                // This local dtu is the radio button in the dialog, and inside this listener it
                // hides the tile field of the same name.
                final RadioButton dtu = (RadioButton)myDialog.getWindow().findViewById(R.id.dtu);
                RadioButton button = (RadioButton)myDialog.getWindow().findViewById(R.id.transducer);
                // each new dialog starts with DTU checked, so the type starts there too
                leixing_id = dtu.getText().toString();
                jiqi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                        switch (checkedId){
                            case R.id.dtu:
                                leixing_id =  dtu.getText().toString();
                                Toast.makeText(getActivity(),"选择了" + leixing_id,Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.transducer:
                                // The transducer choice sends a fixed string rather than the
                                // button's label.
                                leixing_id = "transducer";
                                Toast.makeText(getActivity(),"选择了" + leixing_id,Toast.LENGTH_SHORT).show();
                                break;
                                default:
                                    break;
                        }
                    }
                });
                myDialog.getWindow().findViewById(R.id.creatclose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.creatsuc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText mingcheng = (EditText)myDialog.getWindow().findViewById(R.id.mingcheng);
                        EditText sn = (EditText)myDialog.getWindow().findViewById(R.id.SN);
                        EditText paw = (EditText)myDialog.getWindow().findViewById(R.id.paw);
                        final String sn_id = sn.getText().toString();
                        String mingcheng_id = mingcheng.getText().toString();
                        String paw_txt = paw.getText().toString();
                        Toast.makeText(getActivity(),sn_id,Toast.LENGTH_SHORT).show();

                        String url = "http://203.0.113.10:3000/v1/dtu";
                        APIClient client = new APIClient(url);
                        client.addParam("sn",sn_id);
                        client.addParam("name",mingcheng_id);
                        client.addParam("type",leixing_id);
                        client.addParam("password",paw_txt);
                        // The token goes out unchanged as the Authorization header value, with no
                        // scheme prefix.
                        client.addHeader("Authorization",token);
                        try{
                            // The request runs on the main thread, so the screen waits until the
                            // server answers or the request fails.
                            Map response = client.executePost();
                            System.out.println(response);
                            // If the request failed, the map is empty and body is null, so
                            // building the JSONObject throws and the catch below shows the failure
                            // toast.
                            String body = (String)response.get("body");
                            JSONObject json_test = new JSONObject(body);
                            // getString also returns a JSON boolean as text, so {"success":true}
                            // yields "true" and matches the first branch; a missing key throws
                            // into the catch.
                            String success = json_test.getString("success");
                            if ("true".equals(String.valueOf(success))){
                                Toast.makeText(getActivity(),"添加成功",Toast.LENGTH_SHORT).show();
                                myDialog.dismiss();
                            }else if ("false".equals(String.valueOf(success))){
                                String errmsg = json_test.getString("errmsg");
                                // When the server reports an invalid token, the login screen opens
                                // and the error toast still shows, while the dialog stays open
                                // behind it.
                                if (errmsg.equals("token无效")){
                                    Intent n = new Intent(getActivity(),Login.class);
                                    n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(n);

                                }
                                Toast.makeText(getActivity(),errmsg,Toast.LENGTH_SHORT).show();
                            }




                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(getActivity(),"添加失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Shared by the seven tiles registered above; it tells them apart by comparing the clicked
     * view with each field.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == PLC){

            }else if (view == shuibeng){

            }else if (view == mugong){

            }else if (view == liangshi){

            }else if (view == fangji){

            }else if (view == chouyouji){

            }else if (view == kongyaji){

            }
        }
    };
}

/*
 * First step of resetting a password: the user requests an SMS code for a phone number, then
 * submits phone and code for verification. On success the pair is handed to Regpaws in the launch
 * extras. The code request and countdown follow the same pattern as the registration screen, with
 * a different SMS endpoint and with the progress dialog shown before the request is sent. onCreate
 * sets the main thread's StrictMode policy to permitAll, so the network calls that getCode and
 * find make from click handlers are not rejected.
 */
package com.example.administrator.jarol;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class Regpaw extends BaseActivity implements View.OnClickListener{
    Button btn_send_smscode, btn_reset;
    /**
     * Created on first startTimer and reused, shared by every countdown start and cancel on this
     * screen.
     */
    private MyCountDownTime myCountDownTime;
    private EditText phone;
    private EditText yanzheng;
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_paw);
        btn_send_smscode = (Button) findViewById(R.id.btn_send_smscode);
        setListener();
        // The policy change is skipped on API levels up to and including Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

    }
    private void setListener() {
        btn_send_smscode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_smscode:
                // Starting first makes the button react at once. getCode cancels the countdown on
                // an empty phone, a phone-format error or an exception.
                startTimer();
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * The phone is read from R.id.phone. The progress dialog is built before the request is sent,
     * and the "false" branch and the catch both dismiss it.
     */
    private void getCode() {
        EditText txt_Phone = (EditText) findViewById(R.id.phone);
        String phone = txt_Phone.getText().toString();
        EditText txt_code = (EditText) findViewById(R.id.sms_code);
        String sms_code = txt_code.getText().toString();
        if(phone.isEmpty()){
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            cancelTimer();
            btn_send_smscode.setText("获取验证码");
        }else{
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/sms");
            client.addParam("phone", phone);
            client.addHeader("content-type","application/json");
            buildProgressDialog("获取验证码中，请稍等");
            try {
                Map response = client.executePost();
                System.out.println(response);
                String body = (String)response.get("body");
                JSONObject json_test = new JSONObject(body);
                String success = json_test.getString("success");
                if(String.valueOf(success).equals("true")){
                           // Built a second time after the one built before the request; the
                           // delayed task below dismisses it 2000 ms later and then starts the
                           // countdown again.
                           buildProgressDialog("获取验证码中，请稍等");
                    mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            cancelProgressDialog();
                            Toasters("获取验证码成功，稍后请查看手机信息");
                            startTimer();
                        }
                    }, 2000);
                } else if(String.valueOf(success).equals("false")){
                    String errmsg = json_test.getString("errmsg");
                    // Only the phone-format error resets the countdown; any other error text is
                    // shown while the countdown keeps running.
                    if(errmsg.equals("手机号格式有误")){
                        cancelTimer();
                        btn_send_smscode.setText("获取验证码");
                    }
                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelTimer();
                btn_send_smscode.setText("获取验证码");
                cancelProgressDialog();
            }
        }
    }

    private void startTimer() {
        if(myCountDownTime == null){
            myCountDownTime = new MyCountDownTime(60000, 1000, btn_send_smscode, "重新发送");
        }
        myCountDownTime.start();
    }

    private void cancelTimer(){
        if(myCountDownTime != null){
            myCountDownTime.cancel();
            myCountDownTime.onFinish();
        }
    }
    public void back(View v)
    {
        Intent i= new Intent(Regpaw.this,Login.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    /**
     * Only the code must be non-empty before phone and code are posted for verification. A "true"
     * reply puts both values in the extras under "username" and "code", which Regpaws reads, and
     * finishes this screen. A success value that is neither "true" nor "false" shows the response
     * map's "code" entry instead.
     */
    public void find(View v) {
        EditText txt_Phone = (EditText) findViewById(R.id.phone);
        String phone = txt_Phone.getText().toString();
        EditText txt_code = (EditText) findViewById(R.id.sms_code);
        String sms_code = txt_code.getText().toString();
        if (sms_code.isEmpty()) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/user/inspect");
            client.addParam("phone",phone);
            client.addParam("code",sms_code);
            client.addHeader("content-type","application/json");
            try {
                Map response = client.executePost();
                System.out.println(response);
                // Read before the body is parsed so it is ready for the fallback toast; the cast
                // expects a String in the map.
                String statusCode = (String) response.get("code");
                String body = (String) response.get("body");
                JSONObject json = new JSONObject(body);
                String success = json.getString("success");
                if (String.valueOf(success).equals("true")) {
                    Intent intent = new Intent(Regpaw.this,Regpaws.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", phone);
                    bundle.putString("code", sms_code);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else if(String.valueOf(success).equals("false")){
                    String errmsg = json.getString("errmsg");
                    Toast.makeText(getApplicationContext(),errmsg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(), statusCode, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Registers a new account by phone number: the user requests an SMS code, then submits phone, code
 * and a password typed twice. The activity posts these as JSON through APIClient and reads the
 * "success" field of the reply body. The send button drives one countdown instance. onClick starts
 * it before getCode runs, and getCode cancels it and relabels the button whenever the request
 * can't go ahead or fails. A successful code request starts it again 2000 ms later. A successful
 * registration opens activity_regs and finishes this screen, and back returns to Login.
 */
package com.example.administrator.jarol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class RegUserActivity extends BaseActivity implements View.OnClickListener{

    EditText sms_code;
    Button btn_send_smscode, btn_reset;
    CheckBox xieyibox;

    /**
     * Created by startTimer on first use and reused after that, so every countdown on this screen
     * runs on one instance bound to btn_send_smscode.
     */
    private MyCountDownTime myCountDownTime;

    /**
     * Replaced with a new Handler on each successful code request; its only job is the delayed
     * dismissal of the progress dialog.
     */
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_user);
        btn_send_smscode = (Button) findViewById(R.id.btn_send_smscode);

        xieyibox = (CheckBox)findViewById(R.id.xieyibox);


        final EditText txt_Phone = (EditText) findViewById(R.id.editTextphone);
        txt_Phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText txt_Phone = (EditText) findViewById(R.id.editTextphone);
                String phone = txt_Phone.getText().toString();
            }
        });
        setListener();
    }

    public void back(View v)
    {
        Intent i= new Intent(RegUserActivity.this,Login.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Login in the task
        // instead of stacking a second Login on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    /**
     * Checks run in a fixed order and stop at the first failure: empty code, empty password, then
     * an exact match of the two password fields (compareTo returning 0), and only then the
     * agreement box. The phone number is not checked here. Example: code "1234" with passwords
     * "abc" and "abd" shows the mismatch message and sends nothing.
     */
    public void RegUser(View v) {
        EditText txt_Phone = (EditText) findViewById(R.id.editTextphone);
        String phone = txt_Phone.getText().toString();
        EditText txt_code = (EditText) findViewById(R.id.sms_code);
        String sms_code = txt_code.getText().toString();
        EditText txt_paw = (EditText) findViewById(R.id.sms_paw);
        EditText txt_paws = (EditText) findViewById(R.id.sms_paws);
        String password = txt_paw.getText().toString();
        String passwords = txt_paws.getText().toString();
        if (sms_code.isEmpty()) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(password.isEmpty()){
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        }else if(password.compareTo(passwords)!=0){
            Toast.makeText(getApplicationContext(), "密码必须相同", Toast.LENGTH_SHORT).show();
        }else {
            if (xieyibox.isChecked()){
                APIClient client = new APIClient("http://203.0.113.10:3000/v1/user/register");
                client.addParam("username", phone);
                client.addParam("code", sms_code);
                client.addParam("password", password);
                client.addHeader("content-type","application/json");
                try {
                    // The reply comes back as a map whose "body" entry is parsed as JSON. A failed
                    // request, a missing key or bad JSON all land in the catch below.
                    Map response = client.executePost();
                    System.out.println(response);
                    String body = (String)response.get("body");
                    JSONObject json_test = new JSONObject(body);
                    String success = json_test.getString("success");
                    // success is compared as text, so only "true" and "false" lead anywhere; any
                    // other value leaves the screen as it is and shows no message.
                    if (String.valueOf(success).equals("true")) {
                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        Intent i= new Intent(RegUserActivity.this,activity_regs.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else if(String.valueOf(success).equals("false")){
                        String errmsg = json_test.getString("errmsg");
                        Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(), "请同意协议内容后再注册", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setListener() {
        btn_send_smscode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the SMS button is registered with this listener, so every other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.btn_send_smscode:
                // The countdown starts before the request so the button reacts at once. getCode
                // undoes it on an empty phone, a phone-format error reply or an exception.
                startTimer();
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone number to the signup SMS endpoint. On success it shows a progress dialog,
     * and 2000 ms later it dismisses the dialog, shows a confirmation toast and calls startTimer
     * again on the same instance. On a "false" reply the error text is always shown, but the
     * countdown is reset only when that text equals the phone-format error message.
     */
    private void getCode() {
        EditText txt_Phone = (EditText) findViewById(R.id.editTextphone);
        String phone = txt_Phone.getText().toString();
        EditText txt_code = (EditText) findViewById(R.id.sms_code);
        String sms_code = txt_code.getText().toString();
        EditText text = (EditText)findViewById(R.id.editTextphone);

        if(phone.isEmpty()){
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            cancelTimer();
            btn_send_smscode.setText("获取验证码");
        }else{
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/sms/signup");
            client.addParam("phone", phone);
            client.addHeader("content-type","application/json");
            try {
                Map response = client.executePost();
                System.out.println(response);
                String body = (String)response.get("body");
                JSONObject json_test = new JSONObject(body);
                String success = json_test.getString("success");
                if(String.valueOf(success).equals("true")){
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
            }
        }
    }

    private void startTimer() {
        if(myCountDownTime == null){
            // 60000 ms in total with a 1000 ms step, which gives 60 steps. The resend label is
            // passed in for the button.
            myCountDownTime = new MyCountDownTime(60000, 1000, btn_send_smscode, "重新发送");
        }
        myCountDownTime.start();
    }

    /**
     * Does nothing when no countdown exists yet. Otherwise it cancels the countdown and then calls
     * onFinish itself, so the finish handling runs straight after the cancel.
     */
    private void cancelTimer(){
        if(myCountDownTime != null){
            myCountDownTime.cancel();
            myCountDownTime.onFinish();
        }
    }

}

/*
 * Lets the user send a free-text command for the stored device to the server and reports the
 * result in a toast. The device serial and token come from the "data" preferences; the serial is
 * also shown on screen. On click an empty command is rejected; otherwise a POST with token, sn and
 * command parameters is sent and its reply decides the toast.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class gaojimingling extends Activity {

    ImageButton back;
    String token;
    String sn;
    Button zhixing;
    TextView shebei;
    EditText mingling;
    String lingming_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaojimingling);

        // Permits all thread-policy actions so the POST made directly in the click handler runs on
        // the main thread without StrictMode stopping it.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        sn = sharedPreferences.getString("sn", "");
        token =sharedPreferences.getString("token","");

        shebei= (TextView)findViewById(R.id.shebei);
        shebei.setText(sn);
        back = (ImageButton)findViewById(R.id.back);
        zhixing =(Button)findViewById(R.id.zhixing);
        mingling=(EditText)findViewById(R.id.mingling);

        zhixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lingming_txt = mingling.getText().toString();//命令
                // An empty command only shows a warning; nothing is sent.
                if (lingming_txt.isEmpty()) {
                    Toast.makeText(gaojimingling.this, "命令不能为空", Toast.LENGTH_SHORT).show();

                } else {
                    String url = "http://203.0.113.10:3000/v1/cmd";
                    APIClient client = new APIClient(url);
                    client.addParam("token", token);
                    client.addParam("sn", sn);
                    client.addParam("command", lingming_txt);
                    client.addHeader("content-type", "application/json");
                    //调用高级命令接口
                    try {
                        // Any failure here, such as a network error or a body that is not JSON or
                        // lacks success, lands in the catch and shows the failure toast.
                        Map<String, String> response = client.executePost();

                        System.out.println(response);
                        //解析json数据
                        String body = response.get("body");
                        JSONObject json_test = new JSONObject(body);
                        String success = json_test.getString("success");
                        // The reply's success field decides the outcome: "true" confirms with the
                        // command text, "false" shows the server's errmsg.
                        if (String.valueOf(success).equals("true")){
                            Toast.makeText(gaojimingling.this, "成功提交" +lingming_txt, Toast.LENGTH_SHORT).show();

                        }
                        else if (String.valueOf(success).equals("false")){
                            String errmsg = json_test.getString("errmsg");
                            Toast.makeText(gaojimingling.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(gaojimingling.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}

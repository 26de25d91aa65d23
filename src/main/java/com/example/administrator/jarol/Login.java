/*
 * Checks the two fields, then posts the phone and password as a login request on the calling UI
 * thread; this is why onCreate relaxes StrictMode. When the response's success field reads "true",
 * the token is stored under "token" in the private "data" preferences and MainActivity is opened,
 * and this screen finishes. When it reads "false", the server's errmsg is shown. reg and forget
 * open the registration and password-reset screens.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class Login extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // permitAll allows network work on the main thread; without it, executePost in denglu
        // would fail there on newer platform versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public void denglu(View v) {
        EditText txt_Phone = (EditText) findViewById(R.id.login_phone);
        EditText txt_paw = (EditText) findViewById(R.id.login_paw);
        String phone = txt_Phone.getText().toString();
        String password = txt_paw.getText().toString();
        if (phone.isEmpty()) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/user/login");
            client.addParam("username", phone);
            client.addParam("password", password);
            client.addHeader("content-type", "application/json");
            try {
                Map response = client.executePost();
                System.out.println(response);
                // The response map's "body" entry holds the raw JSON text. A missing "success" key
                // makes getString throw, and the catch below handles it.
                String body = (String) response.get("body");
                JSONObject json_test = new JSONObject(body);
                String success = json_test.getString("success");
                // getString turns a JSON boolean into "true" or "false", so a boolean and a string
                // value both match.
                if (String.valueOf(success).equals("true")) {
                    SharedPreferences.Editor editor = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                    editor.putString("token", json_test.getString("token"));
                    // commit writes the token before MainActivity starts, so that screen can read
                    // it.
                    editor.commit();
                    Intent i = new Intent(Login.this, MainActivity.class);
                    // An existing MainActivity in the task comes forward and the screens above it
                    // are closed.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else if (String.valueOf(success).equals("false")) {
                    String errmsg = json_test.getString("errmsg");
                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reg(View v) {
        startActivity(new Intent(Login.this, RegUserActivity.class));
    }

    public void forget(View v) {
        startActivity(new Intent(Login.this, Regpaw.class));
    }
}

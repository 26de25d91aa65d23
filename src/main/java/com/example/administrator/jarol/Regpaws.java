/*
 * Last step of resetting a password. It takes the phone and SMS code that Regpaw.find put in the
 * launch extras and checks the two new password entries. It then sends all four values as form
 * data in a PUT request. A "true" reply opens MainActivity, and a "false" reply shows the server's
 * error text.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class Regpaws extends Activity{

    private TextInputLayout et_password,et_passwords;
    TextView tokens;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_paws);
        et_password = (TextInputLayout)findViewById(R.id.pawd);
        et_passwords = (TextInputLayout)findViewById(R.id.pawds);
    }

    public void back(View v)
    {
        Intent i= new Intent(Regpaws.this,Regpaw.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    /**
     * Expects launch extras holding "username" and "code"; getExtras is used without a null check.
     * Validation runs in order: empty password first, then an exact match with the confirmation
     * (compareTo == 0). Example: "pass1" and "pass1" pass both checks, while an empty first field
     * stops at the first check.
     */
    public void find(View v) {
        String password = et_password.getEditText().getText().toString();
        String passwords = et_passwords.getEditText().getText().toString();
        Bundle bundle = getIntent().getExtras();
        String phone = bundle.getString("username");
        String code = bundle.getString("code");
        // tokens is never bound to a view
        if (tokens != null) {
            tokens.setText(phone);
        }
        if (password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(password.compareTo(passwords)!=0){
            Toast.makeText(getApplicationContext(), "密码必须相同", Toast.LENGTH_SHORT).show();
        }else {
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/user/password");
            // Unlike the JSON posts on the earlier screens, these values go out as form fields,
            // with the confirmation sent as repassword next to the password.
            client.addFormData("username", phone);
            client.addFormData("password", password);
            client.addFormData("repassword", passwords);
            client.addFormData("code",code);
            try {
                Map response = client.executePutForm();
                System.out.println(response);
                String body = (String)response.get("body");
                JSONObject json_test = new JSONObject(body);
                String success = json_test.getString("success");
                // Any success text other than "true" or "false" is ignored and shows no message.
                if (String.valueOf(success).equals("true")) {
                    Intent i= new Intent(Regpaws.this,MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else if(String.valueOf(success).equals("false")){
                    String errmsg = json_test.getString("errmsg");
                    Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

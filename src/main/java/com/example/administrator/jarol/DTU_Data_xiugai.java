/*
 * Form screen that edits one display-data entry, opened by DTU_DataFragment's edit button with the
 * entry's current fields in the Intent bundle. onCreate shows the current values as bracketed
 * labels and pre-fills only addr, which it locks. The submit handler builds the same JSON object
 * string as the add screen and sends it with executePuts to the device's display-data endpoint, so
 * addr is what ties the update to the existing entry. The server's success flag picks the toast.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public class DTU_Data_xiugai extends Activity {
    EditText name ,digits,unit,addr;
    TextView sn,name_t,addr_t,digits_t,unit_t;
    Button btn;
    TextView title;
    String value;
    String name_txt;
    String unit_txt;
    String digits_txt;
    String addr_txt;
    String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtudataxiugai);
        sn = (TextView) findViewById(R.id.sn);
        name = (EditText) findViewById(R.id.name);
        unit = (EditText) findViewById(R.id.unit);
        digits = (EditText) findViewById(R.id.digits);
        addr = (EditText) findViewById(R.id.addr);
        btn = (Button) findViewById(R.id.Submit);
        title = (TextView) findViewById(R.id.aaa);
        name_t = (TextView) findViewById(R.id.name_txt);
        addr_t = (TextView) findViewById(R.id.addr_txt);
        digits_t = (TextView) findViewById(R.id.digits_txt);
        unit_t = (TextView) findViewById(R.id.unit_txt);
        btn = (Button) findViewById(R.id.Submit);

        // Requires the extras set by the fragment; started without them, getExtras returns null
        // and the next line throws.
        Bundle bundle = getIntent().getExtras();
        String currentName=bundle.getString("name");
        String id=bundle.getString("id");
        String data = bundle.getString("data");
        String danwei = bundle.getString("danwei");

        // Shows each current value in brackets next to its field, for example a name of Temp as
        // "(Temp)"; a missing key shows as "(null)".
        name_t.setText("("+currentName+")");
        addr_t.setText("("+id+")");
        unit_t.setText("("+danwei+")");
        digits_t.setText("("+data+")");
        // addr is the only field pre-filled, and it is disabled so the edited entry keeps the key
        // that identifies it on the server.
        addr.setText(id);
        addr.setEnabled(false);
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        value = sharedPreferences.getString("sn", "");
        sn.setText(value);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // name, unit and digits start empty, so any field left blank is sent as an empty
                // string rather than keeping its old value.
                name_txt = name.getText().toString();
                unit_txt = unit.getText().toString();
                digits_txt = digits.getText().toString();
                addr_txt = addr.getText().toString();
                // Because addr can't be edited, addr_txt always equals the id from the bundle;
                // each value is escaped by JSONObject.quote as on the add screen.
                String  displayData ="{\"name\": " + JSONObject.quote(name_txt) + ", \"addr\": " + JSONObject.quote(addr_txt) + ", \"unit\": " + JSONObject.quote(unit_txt) + ", \"digits\": " + JSONObject.quote(digits_txt) + "}";
                //实例化APIClient

                String root = "http://203.0.113.10:3000/v1/dtu/displaydata/" +value;

                APIClient apiClient = new APIClient(root);
                apiClient.addHeader("Authorization",token);
                apiClient.addParam("display_data",displayData);
                Map<String, String> result =null;
                try {
                    result = apiClient.executePuts();
                    System.out.println(result);
                    String body=result.get("body");

                    JSONObject json_test = new JSONObject(body);
                    String  success = json_test.getString("success");

                    // On success the screen stays open and the bracketed labels keep showing the
                    // old values.
                    if("true".equals(String.valueOf(success))){
                        Toast.makeText(DTU_Data_xiugai.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }else if("false".equals(String.valueOf(success))){
                        String errmsg = json_test.getString("errmsg");
                        Toast.makeText(DTU_Data_xiugai.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception in the request or in parsing the reply shows the edit-failed
                    // toast and leaves the inputs as typed.
                    e.printStackTrace();
                    Toast.makeText(DTU_Data_xiugai.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public void back(View v) {
        // Returns to an existing DTU_Data by clearing the activities above it, then finishes this
        // screen.
        Intent i = new Intent(this, DTU_Data.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}

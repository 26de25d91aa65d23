package com.example.administrator.jarol;

import android.content.Context;

import com.example.administrator.jarol.host.Stands;
import com.example.administrator.jarol.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Test support: the stand-ins, and a user or device made through the server stand-in as the app makes them. */
final class Platform {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000000L);

    private Platform() {
    }

    static StubServer server() throws Exception {
        return Stands.up();
    }

    /** A fresh 11-digit phone number. */
    static String phone() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000L);
    }

    /** A fresh device serial number. */
    static String sn() {
        return "SN" + NEXT.incrementAndGet();
    }

    /** POSTs a JSON body through the app's APIClient and returns the answer. */
    static JSONObject post(String path, String token, String... pairs) throws Exception {
        APIClient client = new APIClient("http://203.0.113.10:3000" + path);
        client.addHeader("Authorization", token);
        for (int i = 0; i < pairs.length; i += 2) {
            client.addParam(pairs[i], pairs[i + 1]);
        }
        Map<String, String> answer = client.executePost();
        return new JSONObject(answer.get("body"));
    }

    /** Registers and logs in a new user; its token is saved under prefs "data" / "token" as Login does. */
    static String login() throws Exception {
        server();
        String phone = phone();
        String code = post("/v1/sms/signup", "", "phone", phone).getString("code");
        post("/v1/user/register", "", "username", phone, "code", code, "password", "secret");
        String token = post("/v1/user/login", "", "username", phone, "password", "secret").getString("token");
        prefs().edit().putString("token", token).commit();
        return token;
    }

    /** Adds a device of the logged-in user with the given extra fields and returns its sn. */
    static String device(String token, String... fields) throws Exception {
        String sn = sn();
        String[] pairs = new String[fields.length + 4];
        pairs[0] = "sn";
        pairs[1] = sn;
        pairs[2] = "name";
        pairs[3] = "设备" + sn;
        System.arraycopy(fields, 0, pairs, 4, fields.length);
        JSONObject answer = post("/v1/dtu", token, pairs);
        if (!answer.getBoolean("success")) {
            throw new AssertionError(answer.toString());
        }
        return sn;
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }
}

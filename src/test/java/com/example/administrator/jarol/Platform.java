package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.jarol.host.Stands;
import com.example.administrator.jarol.stub.StubServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Test support: the stand-ins, a user or device made as the app makes them, and common screen steps. */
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

    /** Registers a fresh phone with password "secret" through the server stand-in. */
    static String user() throws Exception {
        String phone = phone();
        post("/v1/sms/signup", "", "phone", phone);
        String code = server().sms(phone);
        post("/v1/user/register", "", "username", phone, "code", code, "password", "secret");
        return phone;
    }

    /** Registers and logs in a new user; its token is saved under prefs "data" / "token" as Login does. */
    static String login() throws Exception {
        server();
        String token = post("/v1/user/login", "", "username", user(), "password", "secret").getString("token");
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

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the activity's window out at 1080x1920. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Opens a row's `caozuo` ("更多") popup menu and taps the item at pos. */
    static void menu(View row, int pos) {
        row.findViewById(R.id.caozuo).performClick();
        menuItem(pos);
    }

    /** Taps the item at pos of the latest popup's `lsvMore` list, then idles. */
    static void menuItem(int pos) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lsvMore);
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        idle();
    }

    /** Types text into the EditText with this id. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the TextView with this id. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of these views, joined by "|". */
    static String texts(View parent, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown.length() > 0 ? "|" : "").append(((TextView) parent.findViewById(id)).getText());
        }
        return shown.toString();
    }

    /** Opens a picker panel from its button, scrolls to entry, confirms; returns the button's text. */
    static String pick(Activity screen, int button, int panel, int picker, int entry, int yes) {
        screen.findViewById(button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(panel).getVisibility());
        PickerScrollView p = (PickerScrollView) screen.findViewById(picker);
        int from = p.getValue();
        p.setValue(entry);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, from, entry);
        screen.findViewById(yes).performClick();
        assertEquals(View.GONE, screen.findViewById(panel).getVisibility());
        return text(screen, button);
    }

    /** Runs the steps with the server unreachable (nothing listens on the address), then points back. */
    static void unreachable(Runnable steps) {
        String host = System.getProperty("jarol.server");
        System.setProperty("jarol.server", "127.0.0.254");
        try {
            steps.run();
        } finally {
            System.setProperty("jarol.server", host);
        }
    }

    /** Opens a picker panel from its button and confirms without scrolling; returns the button's text. */
    static String confirm(Activity screen, int button, int yes) {
        screen.findViewById(button).performClick();
        screen.findViewById(yes).performClick();
        return text(screen, button);
    }
}

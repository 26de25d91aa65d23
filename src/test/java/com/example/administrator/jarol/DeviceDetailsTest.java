/*
 * Drives the device details screen end to end under Robolectric. Each test registers devices
 * through Platform, opens DTUcontrol and picks a row's menu to reach Devicedetails, then checks
 * the live data, control or location tab. Live values arrive over MQTT from a client this class
 * connects to the host named by the jarol.server system property. Commands the screen sends are
 * read back from the server's command list, filtered by serial number. Only one details screen is
 * held at a time in the opened field: details() closes the previous one before opening another,
 * and close() tears it down after each test.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Jobs 14-17: device details (live data, quick and advanced commands, location). */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    /**
     * Display point shared by the tests: register 40001 with one digit, so a raw value of 235 is
     * expected to show as 23.5 with unit ℃.
     */
    private static final String TEMPERATURE = "{\"name\":\"温度\",\"addr\":\"40001\",\"unit\":\"℃\",\"digits\":\"1\"}";
    /**
     * Details screen currently open, or null; only one is kept at a time because of the shared
     * MQTT clientId described below.
     */
    private ActivityController<Devicedetails> opened;

    @BeforeClass
    public static void stands() throws Exception {
        // Called once before any test so the server object the tests rely on is in place;
        // commands() later reads its command list.
        Platform.server();
    }

    // devicedata reconnects every 10 s with the fixed clientId "sss", taking the broker's session from
    // any other screen: keep one screen open at a time and close it when done.
    @After
    public void close() {
        if (opened != null) {
            // Clearing the field after destroy keeps details() and this method from tearing the
            // same controller down twice.
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    /**
     * Polls at most 200 times with a 50 ms sleep, about 10 s, idling between checks so posted UI
     * work runs; on timeout it returns silently and leaves the caller's assertion to fail.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            Platform.idle();
        }
    }

    /** A device with a location, the quick commands 启动,停止,复位 and the point 温度. */
    private static String full(String token) throws Exception {
        // Every device built here carries all three settings the details tabs read: location,
        // quick commands and display points.
        return Platform.device(token, "location", "120.5,30.1", "commands", "启动,停止,复位",
                "display_data", "[" + TEMPERATURE + "]");
    }

    /** DTUcontrol, row's 更多 → "设备详情", then the details screen, its data tab connected to MQTT. */
    private Devicedetails details(int row) throws Exception {
        DTUcontrol list = Robolectric.buildActivity(DTUcontrol.class).setup().get();
        Platform.idle();
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expendlist);
        // Guards against a row index past the group views drawn in the list.
        assertTrue(groups.getChildCount() > row);
        // Menu item 0 is the 设备详情 entry; the intent it starts is replayed below to build the
        // details screen.
        Platform.menu(groups.getChildAt(row), 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Devicedetails.class.getName(), intent.getComponent().getClassName());
        // The previous screen is closed first so two screens never share the fixed MQTT clientId.
        close();
        // Reset so the wait below matches only this screen's 连接成功 toast, not one left by an
        // earlier screen.
        ShadowToast.reset();
        opened = Robolectric.buildActivity(Devicedetails.class, intent).setup();
        // Tests publish only after the screen reports its connection, so their messages are not
        // sent before it is listening.
        until(() -> ShadowToast.showedToast("连接成功"));
        assertTrue(ShadowToast.showedToast("连接成功"));
        return opened.get();
    }

    private static void tab(Devicedetails screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(item);
        Platform.idle();
    }

    /**
     * Server commands are recorded as "sn:command"; keeps those for sn in recorded order with the
     * prefix stripped, so "SN1:启动" becomes "启动".
     */
    private static List<String> commands(String sn) throws Exception {
        List<String> mine = new ArrayList<>();
        for (String c : Platform.server().commands()) {
            if (c.startsWith(sn + ":")) {
                mine.add(c.substring(sn.length() + 1));
            }
        }
        return mine;
    }

    private static MqttClient mqtt() throws Exception {
        // A nanoTime-based clientId keeps this test client from clashing with the screen's fixed
        // one; MemoryPersistence keeps session state off disk.
        MqttClient client = new MqttClient("tcp://" + System.getProperty("jarol.server") + ":1883",
                "tdet" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        return client;
    }

    /** Publishes a formatted-data message for sn and returns the data list's rows once they are redrawn. */
    private static List<View> publish(MqttClient mqtt, Devicedetails screen, String sn, String json) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The screen is expected to set a new adapter for each message, so a changed adapter
        // reference signals that the new values are drawn.
        Object before = list.getAdapter();
        // QoS 1 and not retained, so a later screen does not receive this message on connect.
        mqtt.publish("new/data/formatted/" + sn, json.getBytes("UTF-8"), 1, false);
        until(() -> list.getAdapter() != before);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with a null convertView, so they reflect the current adapter
            // data even when the list has not been laid out.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    @Test
    public void liveDataShowsValuesPublishesAndDeletesPoints() throws Exception {
        String sn = full(Platform.login());
        Devicedetails screen = details(0);
        MqttClient mqtt = mqtt();
        // Raw 235 for register 40001 with one digit is expected as 23.5, beside the point's name,
        // address and unit.
        View row = publish(mqtt, screen, sn, "{\"40001\":\"235\"}").get(0);
        assertEquals("温度", Platform.texts(row, R.id.list1));
        assertEquals("40001", Platform.texts(row, R.id.list2));
        assertEquals("23.5", Platform.texts(row, R.id.list3));
        assertEquals("℃", Platform.texts(row, R.id.list4));

        List<MqttMessage> got = new CopyOnWriteArrayList<>();
        // Subscribing at QoS 2 lets the message keep the QoS the screen published with, since MQTT
        // delivers at the lower of the two.
        mqtt.subscribe("tdet/" + sn, 2, (topic, message) -> got.add(message));
        Platform.type(screen, R.id.send_topic, "tdet/" + sn);
        Platform.type(screen, R.id.et_message, "hello");
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        Platform.idle();
        screen.findViewById(R.id.btn_send_message).performClick();
        until(() -> !got.isEmpty());
        assertEquals("published", 1, got.size());
        assertEquals("hello", new String(got.get(0).getPayload(), "UTF-8"));
        assertEquals(2, got.get(0).getQos());
        mqtt.disconnect();

        // Deleting the only point empties the list at once, without waiting for another message.
        row.findViewById(R.id.btn_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void eachPointKeepsItsLastValueAndWithoutDigitsShowsTheRawValue() throws Exception {
        String token = Platform.login();
        StringBuilder more = new StringBuilder();
        // Adds 13 points, 40003 to 40015, so with 温度 and 压力 there are 15 rows and index 14 is
        // register 40015.
        for (int addr = 40003; addr <= 40015; addr++) {
            more.append(",{\"name\":\"P\",\"addr\":\"").append(addr).append("\",\"unit\":\"\",\"digits\":\"0\"}");
        }
        // 压力 has empty digits, so its value is expected to be shown raw.
        String sn = Platform.device(token, "display_data", "[" + TEMPERATURE
                + ",{\"name\":\"压力\",\"addr\":\"40002\",\"unit\":\"kPa\",\"digits\":\"\"}" + more + "]");
        Devicedetails screen = details(0);
        MqttClient mqtt = mqtt();
        // a first message that is no JSON leaves every point empty
        List<View> rows = publish(mqtt, screen, sn, "hello");
        assertEquals(15, rows.size());
        assertEquals("", Platform.texts(rows.get(14), R.id.list3));
        rows = publish(mqtt, screen, sn, "{\"40001\":\"235\",\"40015\":\"9\"}");
        // With digits 0 the value may be shown as a whole or decimal number, so it is compared
        // numerically.
        assertEquals(9.0, Double.parseDouble(Platform.texts(rows.get(14), R.id.list3)), 0);
        assertEquals("23.5", Platform.texts(rows.get(0), R.id.list3));
        // 40002 is absent here and had no earlier value, so its row stays empty.
        assertEquals("", Platform.texts(rows.get(1), R.id.list3));
        rows = publish(mqtt, screen, sn, "{\"40002\":\"7\"}");
        mqtt.disconnect();
        // 23.5 survives a message without 40001: each point keeps its last value.
        assertEquals("23.5", Platform.texts(rows.get(0), R.id.list3));
        assertEquals(7.0, Double.parseDouble(Platform.texts(rows.get(1), R.id.list3)), 0);
    }

    @Test
    public void quickCommandsSendTheStoredCommandsAndThePickerSetsTheFrequency() throws Exception {
        String sn = full(Platform.login());
        Devicedetails screen = details(0);
        tab(screen, R.id.navigation_control);
        // The control tab shows the device's serial number.
        assertEquals(sn, Platform.text(screen, R.id.shebei));
        screen.findViewById(R.id.qidong).performClick();
        screen.findViewById(R.id.tingzhi).performClick();
        screen.findViewById(R.id.fuwei).performClick();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // Each click sends its stored command, recorded in click order.
        assertEquals(Arrays.asList("启动", "停止", "复位"), commands(sn));

        screen.findViewById(R.id.devicepinlv).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.picker_rel1).getVisibility());
        PickerScrollView picker = (PickerScrollView) screen.findViewById(R.id.pickerscrlllview1);
        // Simulates scrolling the picker from index 0 to 3; confirming is expected to hide the
        // picker and label the button 20Hz.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 3);
        screen.findViewById(R.id.picker_yes1).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.picker_rel1).getVisibility());
        assertEquals("20Hz", Platform.text(screen, R.id.devicepinlv));
    }

    @Test
    public void missingQuickCommandsAreAskedForAndSaved() throws Exception {
        String token = Platform.login();
        // Registered without quick commands, so the first click must ask for them.
        String none = Platform.device(token);
        Devicedetails screen = details(0);
        tab(screen, R.id.navigation_control);
        screen.findViewById(R.id.qidong).performClick();
        assertEquals("请先设置快捷命令", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.qidong)).setText("开");
        ((EditText) dialog.findViewById(R.id.tingzhi)).setText("关");
        dialog.findViewById(R.id.creatsuc).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The empty 复位 is still stored as a third field, hence the trailing comma.
        assertEquals("开,关,", stored(token, none).getString("commands"));
        screen.findViewById(R.id.qidong).performClick();
        // Only 开 is sent, because the click came after saving.
        assertEquals(Arrays.asList("开"), commands(none));

        // reopened, the empty 复位 reads back empty and the others still send theirs
        screen = details(0);
        tab(screen, R.id.navigation_control);
        screen.findViewById(R.id.add).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Texts of the three fields are joined with "|": 开, 关 and an empty 复位.
        assertEquals("开|关|", Platform.texts(dialog.findViewById(R.id.creatsuc).getRootView(),
                R.id.qidong, R.id.tingzhi, R.id.fuwei));
        screen.findViewById(R.id.qidong).performClick();
        assertEquals(Arrays.asList("开", "开"), commands(none));

        // a device given only its start command (no commas) sends it and asks for the others
        String one = Platform.device(token, "commands", "启动");
        // Second row of the list, which this test takes to be the device just registered.
        screen = details(1);
        tab(screen, R.id.navigation_control);
        screen.findViewById(R.id.qidong).performClick();
        screen.findViewById(R.id.tingzhi).performClick();
        assertEquals("请先设置快捷命令", ShadowToast.getTextOfLatestToast());
        // 停止 has no stored command, so only 启动 reaches the server.
        assertEquals(Arrays.asList("启动"), commands(one));
    }

    @Test
    public void recreatedScreenKeepsOnePageOfEachTab() throws Exception {
        full(Platform.login());
        // The control tab is selected before recreating so the restored screen must bring it back.
        tab(details(0), R.id.navigation_control);
        opened.recreate();
        Platform.idle();
        Devicedetails screen = opened.get();
        // The add button being visible shows the control tab came back after recreation.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add).getVisibility());
        tab(screen, R.id.navigation_location);
        StringBuilder shown = new StringBuilder();
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            shown.append(page.isHidden() ? "" : page.getClass().getSimpleName());
        }
        // Exactly three pages: recreation must reuse the restored fragments instead of adding a
        // second set, and only the location page is shown.
        assertEquals(3, pages.size());
        assertEquals("DeviceLocationFragment", shown.toString());
    }

    /**
     * Reads the device back from the REST API with the login token; the body's data field is
     * itself a JSON string, hence the second parse.
     */
    private static JSONObject stored(String token, String sn) throws Exception {
        APIClient client = new APIClient("http://203.0.113.10:3000/v1/dtu/" + sn);
        client.addHeader("Authorization", token);
        return new JSONObject(new JSONObject((String) client.executeGet().get("body")).getString("data"));
    }

    @Test
    public void advancedCommandIsSubmittedUnlessEmpty() throws Exception {
        String sn = full(Platform.login());
        Devicedetails screen = details(0);
        tab(screen, R.id.navigation_control);
        // The advanced command button starts gaojimingling for the same device.
        screen.findViewById(R.id.gaojimingling).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(gaojimingling.class.getName(), intent.getComponent().getClassName());
        gaojimingling advanced = Robolectric.buildActivity(gaojimingling.class, intent).setup().get();
        assertEquals(sn, Platform.text(advanced, R.id.shebei));

        // An empty command is refused with a toast and nothing is sent.
        advanced.findViewById(R.id.zhixing).performClick();
        assertEquals("命令不能为空", ShadowToast.getTextOfLatestToast());
        Platform.type(advanced, R.id.mingling, "READ 40001");
        advanced.findViewById(R.id.zhixing).performClick();
        assertEquals("成功提交READ 40001", ShadowToast.getTextOfLatestToast());
        // The submitted text reaches the server unchanged as the device's only command.
        assertEquals(Arrays.asList("READ 40001"), commands(sn));
    }

    private static LatLng marker(Devicedetails screen) {
        tab(screen, R.id.navigation_location);
        MapView map = (MapView) screen.findViewById(R.id.bmapView);
        // The first map overlay is expected to be the device marker, and the map is expected to be
        // centred on it.
        LatLng at = ((MarkerOptions) map.getMap().getOverlays().get(0)).getPosition();
        assertEquals(at.toString(), map.getMap().getMapStatus().target.toString());
        return at;
    }

    @Test
    public void locationTabMarksTheChosenDevice() throws Exception {
        String token = Platform.login();
        full(token);
        // A second device at a different location, so a wrong row would show up as wrong
        // coordinates.
        Platform.device(token, "location", "121.25,31.75");
        // both rows are drawn: the first row's menu must still give the first device's location
        LatLng at = marker(details(0));
        // Location is stored as longitude,latitude: 120.5,30.1 gives latitude 30.1 and longitude
        // 120.5.
        assertEquals(30.1, at.latitude, 1e-9);
        assertEquals(120.5, at.longitude, 1e-9);
    }

    @Test
    public void withoutALocationTheMarkerIsAtTheDefaultPoint() throws Exception {
        Platform.device(Platform.login());
        LatLng at = marker(details(0));
        // A device stored without a location is expected to be marked at this fixed default point.
        assertEquals(30.504664, at.latitude, 1e-9);
        assertEquals(120.861843, at.longitude, 1e-9);
    }
}

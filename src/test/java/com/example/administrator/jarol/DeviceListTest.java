/*
 * Robolectric tests for adding, listing and deleting devices. Each test logs in through Platform,
 * drives the dialogs of controlPlatform or DTUcontrol, and compares what the lists draw with what
 * was entered or stored on the server. The helpers chain: open() follows a category click to the
 * screen it starts, fill() types into dialog fields, row() finds a drawn row by serial number for
 * Platform.menu(), and devices() flattens each expandable group and its first child into one
 * string per device.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13: adding devices (short and full form), the DTU list, deleting a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @BeforeClass
    public static void stands() throws Exception {
        // Called once before any test so the server the tests use is in place.
        Platform.server();
    }

    static controlPlatform platform() {
        // Runs the category screen through its full start-up lifecycle; idling afterwards lets its
        // pending work finish.
        controlPlatform activity = Robolectric.buildActivity(controlPlatform.class).setup().get();
        Platform.idle();
        return activity;
    }

    /** Taps a category of ContolFragment and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, int category, Class<T> screen) {
        from.findViewById(category).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the click started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Platform.idle();
        return activity;
    }

    /** Fills the dialog's fields: id, text, id, text... */
    static void fill(Dialog dialog, Object... fields) {
        // Steps by two over id and text pairs; an odd count throws on the missing text, and each
        // id must name an EditText.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    /** Lays the screen out and returns the shown row whose `mingcheng` is sn, or null. */
    static View row(Activity activity, int list, String sn) {
        // Layout comes first because a list has child views only for rows it has laid out; a row
        // not laid out is not found and null is returned.
        Platform.layout(activity);
        ViewGroup rows = (ViewGroup) activity.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without a mingcheng view are skipped.
            View name = rows.getChildAt(i).findViewById(R.id.mingcheng);
            if (name != null && sn.equals(((TextView) name).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Each group with its child row as shown: "sn|name|status|type ID|位置|网络|IP". */
    private static List<String> devices(DTUcontrol activity) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expendlist);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getGroupCount(); i++) {
            // Group and first child views are built fresh; the space joins the last group text to
            // the first child text, so type "transducer" runs into the child's "ID: sn".
            shown.add(Platform.texts(rows.getGroupView(i, false, null, list), R.id.mingcheng, R.id.beizhu,
                    R.id.zhaungtai, R.id.leixing) + " " + Platform.texts(rows.getChildView(i, 0, true, null, list),
                    R.id.id, R.id.weizhi, R.id.wangluo, R.id.ip));
        }
        return shown;
    }

    @Test
    public void shortFormAddsATransducer() throws Exception {
        Platform.login();
        controlPlatform platform = platform();
        platform.findViewById(R.id.creat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String sn = Platform.sn();
        fill(dialog, R.id.SN, sn, R.id.mingcheng, "一号泵", R.id.paw, "123456");
        // Choosing transducer is confirmed by a toast before submitting.
        dialog.findViewById(R.id.transducer).performClick();
        assertEquals("选择了transducer", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.creatsuc).performClick();
        Platform.idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // the next dialog shows DTU checked, and adds a DTU
        platform.findViewById(R.id.creat).performClick();
        dialog = ShadowDialog.getLatestDialog();
        String next = Platform.sn();
        // Only the SN is filled, so the second device has an empty name and the default DTU type.
        fill(dialog, R.id.SN, next);
        dialog.findViewById(R.id.creatsuc).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        DTUcontrol list = open(platform, R.id.dtu, DTUcontrol.class);
        // Both are offline with null location, network and IP, since the short form sets none of
        // these.
        assertEquals(Arrays.asList(sn + "|一号泵|offline|transducer ID: " + sn + "|位置:null|网络:null|IP:null",
                next + "||offline|DTU ID: " + next + "|位置:null|网络:null|IP:null"), devices(list));
    }

    @Test
    public void dtuListShowsDetailsAndTheFabLoadsTheNextPage() throws Exception {
        String token = Platform.login();
        String first = Platform.device(token, "protocol", "TCP", "address", "10.0.0.7", "location", "120.1,30.2");
        String last = null;
        // Ten more devices make eleven, one beyond a first page of ten.
        for (int i = 0; i < 10; i++) {
            last = Platform.device(token);
        }
        DTUcontrol list = open(platform(), R.id.dtu, DTUcontrol.class);
        List<String> shown = devices(list);
        assertEquals(10, shown.size());
        assertEquals(first + "|设备" + first + "|offline|DTU ID: " + first + "|位置:120.1,30.2|网络:TCP|IP:10.0.0.7",
                shown.get(0));

        // The fab appends the next page; the last registered device ends up at index 10.
        list.findViewById(R.id.fab).performClick();
        shown = devices(list);
        assertEquals(11, shown.size());
        // a device stored without location, protocol and address shows "null" for each
        assertEquals(last + "|设备" + last + "|offline|DTU ID: " + last + "|位置:null|网络:null|IP:null", shown.get(10));
    }

    @Test
    public void fullFormAddsADeviceAndTheListReloads() throws Exception {
        Platform.login();
        DTUcontrol list = open(platform(), R.id.dtu, DTUcontrol.class);
        list.findViewById(R.id.creat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String sn = Platform.sn();
        // The full form sets every field that the list rows display, plus command, station number
        // and display data.
        fill(dialog, R.id.SN, sn, R.id.mingcheng, "二号机", R.id.dizhi, "192.168.1.9", R.id.zuobiao, "116.4,39.9",
                R.id.wangluoxieyi, "MODBUS", R.id.mingling, "start", R.id.zhanhao, "3", R.id.leixing, "DTU",
                R.id.shuju, "[{\"name\":\"温度\",\"addr\":\"1\",\"unit\":\"C\",\"digits\":\"1\"}]");
        dialog.findViewById(R.id.creatsuc).performClick();
        Platform.idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // The list is reloaded after adding and shows the new device with the entered details.
        assertEquals(Arrays.asList(sn + "|二号机|offline|DTU ID: " + sn + "|位置:116.4,39.9|网络:MODBUS|IP:192.168.1.9"),
                devices(list));
    }

    @Test
    public void fullFormShowsTheServersRefusal() throws Exception {
        String token = Platform.login();
        String taken = Platform.device(token);
        DTUcontrol list = open(platform(), R.id.dtu, DTUcontrol.class);
        list.findViewById(R.id.creat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no SN is refused with a toast.
        dialog.findViewById(R.id.creatsuc).performClick();
        assertEquals("设备SN不能为空", ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.SN, taken);
        dialog.findViewById(R.id.creatsuc).performClick();
        // The server's refusal of a taken SN leaves the dialog open and the list at its one
        // device.
        assertEquals("设备已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, devices(list).size());
    }

    @Test
    public void anInvalidTokenLeadsToLogin() {
        // An unknown token stored in preferences makes the add request come back refused.
        Platform.prefs().edit().putString("token", "no-such-token").commit();
        controlPlatform platform = platform();
        platform.findViewById(R.id.creat).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fill(dialog, R.id.SN, Platform.sn());
        dialog.findViewById(R.id.creatsuc).performClick();
        Platform.idle();
        assertEquals("token无效", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen is expected to start Login.
        assertEquals(Login.class.getName(), shadowOf(platform).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedListShowsTheMessageOnAnEmptyList() {
        Platform.prefs().edit().putString("token", "no-such-token").commit();
        // Loading the DTU list with the bad token shows the message and an empty list.
        DTUcontrol dtus = Robolectric.buildActivity(DTUcontrol.class).setup().get();
        assertEquals("token无效", ShadowToast.getTextOfLatestToast());
        assertEquals(0, devices(dtus).size());
        ShadowToast.reset();
        // The frequency converter list is expected to behave the same way and also start Login.
        Frequencyconverters converters = Robolectric.buildActivity(Frequencyconverters.class).setup().get();
        assertEquals("token无效", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) converters.findViewById(R.id.GroupList)).getAdapter().getCount());
        assertEquals(Login.class.getName(), shadowOf(converters).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingFromEitherListRemovesTheDevice() throws Exception {
        String token = Platform.login();
        String gone = Platform.device(token, "type", "transducer");
        String kept = Platform.device(token, "type", "transducer");
        String other = Platform.device(token, "type", "transducer");
        controlPlatform platform = platform();
        DTUcontrol list = open(platform, R.id.dtu, DTUcontrol.class);
        // Menu item 3 deletes from the DTU list; the reloaded groups no longer contain the device.
        Platform.menu(row(list, R.id.expendlist, gone), 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, devices(list).size());
        assertFalse(devices(list).toString().contains(gone));

        Frequencyconverters converters = open(platform, R.id.bianpinqi, Frequencyconverters.class);
        // In the frequency converter list, delete is menu item 2.
        Platform.menu(row(converters, R.id.GroupList, other), 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) converters.findViewById(R.id.GroupList);
        assertEquals(1, rows.getAdapter().getCount());
        // Only kept remains, since gone was deleted from the DTU list and other from this one.
        assertEquals(kept, Platform.texts(rows.getAdapter().getView(0, null, rows), R.id.mingcheng));
    }
}

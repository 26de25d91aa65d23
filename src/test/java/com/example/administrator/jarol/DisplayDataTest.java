/*
 * Drives the DTU_Data point list and its add, edit, delete and serial-settings flows through
 * Robolectric, against the server that is started once for the class. Each test starts from
 * config(). It logs in a fresh user, creates one device with a single point, taps the first device
 * row's menu in DTUcontrol and builds DTU_Data from the intent that tap started. Results are read
 * from the list adapter, the latest toast and the next started intent. Changes are confirmed by
 * building a second DTU_Data, so the list is loaded again rather than read from the first screen.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-21: the display points of a DTU (DTU_Data), adding and editing one, and the serial settings. */
@RunWith(RobolectricTestRunner.class)
public class DisplayDataTest {

    @BeforeClass
    public static void stands() throws Exception {
        // The server has to be up before config() can log in, and all tests in the class share it.
        Platform.server();
    }

    /** A fresh user's device with the point 温度/40001, opened from its DTUcontrol row menu "DTU配置". */
    private static DTU_Data config() throws Exception {
        // The JSON array is sent as the device's display_data field, and Platform.device puts sn
        // and name ahead of these pairs.
        String sn = Platform.device(Platform.login(), "display_data",
                "[{\"name\":\"温度\",\"addr\":\"40001\",\"unit\":\"℃\",\"digits\":\"1\"}]");
        DTUcontrol devices = Robolectric.buildActivity(DTUcontrol.class).setup().get();
        ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.expendlist);
        // Menu item 1 of group row 0 stores the device's sn in prefs "data" and starts DTU_Data.
        // The assertion ties the tapped row to the device just made.
        Platform.menu(groups.getExpandableListAdapter().getGroupView(0, false, null, groups), 1);
        assertEquals(sn, Platform.prefs().getString("sn", ""));
        // getNextStartedActivity pops the intent that the menu tap recorded, and open() fails if
        // that intent is not for DTU_Data.
        return open(shadowOf(devices).getNextStartedActivity());
    }

    private static DTU_Data open(Intent intent) {
        assertEquals(DTU_Data.class.getName(), intent.getComponent().getClassName());
        DTU_Data screen = Robolectric.buildActivity(DTU_Data.class, intent).setup().get();
        // Runs the main-looper work queued during startup, so that anything posted back is in
        // place before callers read the adapter.
        Platform.idle();
        return screen;
    }

    private static ListView points(DTU_Data screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    private static View row(ListView points, int i) {
        // Builds a fresh row view from the adapter instead of using an on-screen child, so no
        // layout pass is needed and the tests can click its buttons directly.
        return points.getAdapter().getView(i, null, points);
    }

    /** The row's name, addr, digits and unit, each followed by "|". */
    private static String cells(View row) {
        StringBuilder text = new StringBuilder();
        // The id order gives name|addr|digits|unit with a bar after every cell, so config()'s
        // point reads "温度|40001|1|℃|".
        for (int id : new int[] {R.id.list1, R.id.list2, R.id.list3, R.id.list4}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    private static DTU_Data_Creat creator(DTU_Data screen) {
        // The add button starts DTU_Data_Creat. That intent is popped and used to build the
        // creator, so the creator gets whatever extras DTU_Data put on it.
        screen.findViewById(R.id.add).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(DTU_Data_Creat.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DTU_Data_Creat.class, intent).setup().get();
    }

    @Test
    public void configListsThePointsEditsAndDeletesThem() throws Exception {
        DTU_Data screen = config();
        ListView points = points(screen);
        assertEquals(1, points.getAdapter().getCount());
        View row = row(points, 0);
        assertEquals("温度|40001|1|℃|", cells(row));

        // btn_zd starts DTU_Data_xiugai and passes the point's addr, not its name, as the "id"
        // extra.
        row.findViewById(R.id.btn_zd).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(DTU_Data_xiugai.class.getName(), edit.getComponent().getClassName());
        assertEquals("40001", edit.getStringExtra("id"));

        // Deleting empties the adapter at once. A second screen built from a bare Intent has no
        // extras, so it depends on the sn that config() left in prefs, and it must also show no
        // rows, which shows the delete reached the server.
        row.findViewById(R.id.btn_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, points.getAdapter().getCount());
        assertEquals("deleted on the server", 0,
                points(open(new Intent(RuntimeEnvironment.getApplication(), DTU_Data.class))).getAdapter().getCount());
    }

    @Test
    public void addedPointShowsInTheDevicesData() throws Exception {
        DTU_Data screen = config();
        DTU_Data_Creat creator = creator(screen);
        Platform.type(creator, R.id.name, "压力");
        Platform.type(creator, R.id.addr, "40002");
        Platform.type(creator, R.id.unit, "MPa");
        Platform.type(creator, R.id.digits, "2");
        creator.findViewById(R.id.Submit).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Reopening loads the list again, and the new point follows config()'s point, so it is row
        // 1.
        ListView points = points(open(new Intent(creator, DTU_Data.class)));
        assertEquals(2, points.getAdapter().getCount());
        assertEquals("压力|40002|2|MPa|", cells(row(points, 1)));
    }

    @Test
    public void editedPointKeepsItsAddr() throws Exception {
        DTU_Data screen = config();
        row(points(screen), 0).findViewById(R.id.btn_zd).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The editor is built from the intent that btn_zd started, so it receives the addr 40001
        // as "id".
        DTU_Data_xiugai editor = Robolectric.buildActivity(DTU_Data_xiugai.class, intent).setup().get();
        assertEquals("(温度)", Platform.text(editor, R.id.name_txt));
        EditText addr = (EditText) editor.findViewById(R.id.addr);
        assertEquals("40001", addr.getText().toString());
        // addr is shown but disabled, so only name, unit and digits can change. The reloaded row
        // must keep 40001 while its other three cells take the new values.
        assertFalse(addr.isEnabled());

        Platform.type(editor, R.id.name, "湿度");
        Platform.type(editor, R.id.unit, "%");
        Platform.type(editor, R.id.digits, "0");
        editor.findViewById(R.id.Submit).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ListView points = points(open(new Intent(editor, DTU_Data.class)));
        assertEquals("湿度|40001|0|%|", cells(row(points, 0)));
    }

    @Test
    public void serialPickersSetTheirButtons() throws Exception {
        DTU_Data screen = config();
        // navigation_module switches to the serial tab, and the idle lets the switch complete. The
        // add button is hidden on that tab.
        screen.findViewById(R.id.navigation_module).performClick();
        Platform.idle();
        assertEquals(View.GONE, screen.findViewById(R.id.add).getVisibility());
        // Each pick passes the opener button, its panel, its wheel, the entry index and that
        // panel's confirm. Baud entry 7 gives 115200, and entry 6 later gives 57600.
        assertEquals("115200", Platform.pick(screen, R.id.dtu_botelv, R.id.pick_botelv, R.id.pick_a_botelv, 7,
                R.id.picker_yes_botelv));
        assertEquals("8位", Platform.pick(screen, R.id.dtu_data, R.id.pick_data, R.id.pick_a_data, 0,
                R.id.picker_yes_data));
        assertEquals("2位停止位", Platform.pick(screen, R.id.dtu_stop, R.id.pick_stop, R.id.pick_a_stop, 1,
                R.id.picker_yes_stop));
        assertEquals("奇校验", Platform.pick(screen, R.id.dtu_jiaodui, R.id.pick_jiaodui, R.id.pick_a_jiaodui, 1,
                R.id.picker_yes_jiaodui));
        // confirmed without scrolling, each takes the entry its wheel shows
        assertEquals("115200", Platform.confirm(screen, R.id.dtu_botelv, R.id.picker_yes_botelv));
        assertEquals("57600", Platform.pick(screen, R.id.dtu_botelv, R.id.pick_botelv, R.id.pick_a_botelv, 6,
                R.id.picker_yes_botelv));
        // This runs after the baud wheel has moved to entry 6, and the unscrolled stop confirm
        // must still give the stop wheel's own earlier choice, entry 1.
        assertEquals("2位停止位", Platform.confirm(screen, R.id.dtu_stop, R.id.picker_yes_stop));
        // with the stop-bit panel opened and scrolled meanwhile, the baud rate still takes its own wheel's entry
        screen.findViewById(R.id.dtu_botelv).performClick();
        assertEquals("1位停止位", Platform.pick(screen, R.id.dtu_stop, R.id.pick_stop, R.id.pick_a_stop, 0,
                R.id.picker_yes_stop));
        assertEquals("57600", Platform.confirm(screen, R.id.dtu_botelv, R.id.picker_yes_botelv));
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() throws Exception {
        // Only used for the sn it leaves in prefs, which lets a DTU_Data built without an intent
        // load the same device.
        config();
        ActivityController<DTU_Data> controller = Robolectric.buildActivity(DTU_Data.class).setup();
        controller.get().findViewById(R.id.navigation_module).performClick();
        Platform.idle();
        // recreate() destroys and rebuilds the activity. The tabs are then switched to module and
        // back to data on the new instance.
        DTU_Data screen = controller.recreate().get();
        Platform.idle();
        screen.findViewById(R.id.navigation_module).performClick();
        screen.findViewById(R.id.navigation_data).performClick();
        Platform.idle();
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.content);
        // After recreation content must still hold exactly two fragment views, with child 1 hidden
        // once the data tab is back. A third child would mean a tab was added again. The data tab
        // still lists the one point.
        assertEquals(2, content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        assertEquals(1, points(screen).getAdapter().getCount());
    }

    @Test
    public void serverRefusalsOfAPointAreShown() throws Exception {
        DTU_Data_Creat creator = creator(config());
        Platform.type(creator, R.id.name, "温度2");
        // 40001 is already used by config()'s point, so this first submit is refused. The name
        // typed here stays for the later tries.
        Platform.type(creator, R.id.addr, "40001");
        creator.findViewById(R.id.Submit).performClick();
        assertEquals("数据地址已存在", ShadowToast.getTextOfLatestToast());
        Platform.type(creator, R.id.addr, "");
        creator.findViewById(R.id.Submit).performClick();
        assertEquals("数据地址不能为空", ShadowToast.getTextOfLatestToast());
        Platform.type(creator, R.id.addr, "40003");
        // With addr now free, digits "1.5" is the only field left to fail.
        Platform.type(creator, R.id.digits, "1.5");
        creator.findViewById(R.id.Submit).performClick();
        assertEquals("小数位数必须是整数", ShadowToast.getTextOfLatestToast());
    }
}

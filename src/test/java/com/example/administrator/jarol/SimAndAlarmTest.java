/*
 * Tests the SIM screens reached from a device's menu, the SIM overview pie chart and the
 * ReportPolices alarm-rule rows. assertStarted checks navigation by popping the next intent the
 * given activity started and comparing its class. The chart is laid out and then tapped with real
 * touch events at a slice centre. The rule rows are driven with Platform.pick and confirm and with
 * their add and remove buttons.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 24-26: the SIM screens, the SIM overview chart and the alarm rules. */
@RunWith(RobolectricTestRunner.class)
public class SimAndAlarmTest {

    @BeforeClass
    public static void stands() throws Exception {
        Platform.server();
    }

    private static void assertStarted(Class<?> screen, Activity from) {
        // Each call consumes one intent, so back-to-back calls check successive starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void simScreensOpenFromTheDeviceMenu() throws Exception {
        // One device for a fresh user gives DTUcontrol a first group row, and menu item 2 on it
        // starts SIM.
        Platform.device(Platform.login());
        DTUcontrol devices = Robolectric.buildActivity(DTUcontrol.class).setup().get();
        ExpandableListView groups = (ExpandableListView) devices.findViewById(R.id.expendlist);
        Platform.menu(groups.getExpandableListAdapter().getGroupView(0, false, null, groups), 2);
        Intent intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(SIM.class.getName(), intent.getComponent().getClassName());

        SIM sim = Robolectric.buildActivity(SIM.class, intent).setup().get();
        // c1 opens a popup where item 0 starts SIMs and item 1 starts SIMcreat. The creat button
        // also starts SIMcreat and finishes SIM.
        View more = sim.findViewById(R.id.c1);
        more.performClick();
        Platform.menuItem(0);
        assertStarted(SIMs.class, sim);
        more.performClick();
        Platform.menuItem(1);
        assertStarted(SIMcreat.class, sim);
        sim.findViewById(R.id.creat).performClick();
        assertStarted(SIMcreat.class, sim);
        assertTrue(sim.isFinishing());
    }

    @Test
    public void tappingASliceOfTheSimChartOpensItsList() {
        SIMAdministration overview = Robolectric.buildActivity(SIMAdministration.class).setup().get();
        // The layout gives the chart a size, so slice centres and touch hits can be computed.
        Platform.layout(overview);
        PieChart chart = (PieChart) overview.findViewById(R.id.mPieChart);

        // A down and an up at slice 2's centre, 50 ms apart, make a tap, and that slice opens
        // SIMArrears.
        PointF p = chart.getSliceCenter(2);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertStarted(SIMArrears.class, overview);
    }

    @Test
    public void alarmRowsAreFilledAddedAndRemoved() {
        ReportPolices rules = Robolectric.buildActivity(ReportPolices.class).setup().get();
        // At first only rule row 1 shows.
        assertEquals(View.VISIBLE, rules.findViewById(R.id.lin1).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.lin2).getVisibility());
        // Rule entry 5 shows 故障代码, and symbol entry 2 shows ==. Entry 18 is the rule wheel's last
        // entry.
        assertEquals("故障代码",
                Platform.pick(rules, R.id.pick_police1, R.id.picker_rel, R.id.pickerscrlllview, 5, R.id.picker_yes));
        assertEquals("==", Platform.pick(rules, R.id.pick_big1, R.id.picker_rel1, R.id.pickerscrlllview1, 2,
                R.id.picker_yes1));
        Platform.type(rules, R.id.editNumber1, "50");
        // after the rule wheel's last entry, the symbol confirmed without scrolling is the one it shows
        assertEquals("通讯设定",
                Platform.pick(rules, R.id.pick_police1, R.id.picker_rel, R.id.pickerscrlllview, 18, R.id.picker_yes));
        assertEquals("==", Platform.confirm(rules, R.id.pick_big1, R.id.picker_yes1));
        // with the rule panel opened over it, the symbol's 确定 still takes its own wheel's entry
        rules.findViewById(R.id.pick_big1).performClick();
        rules.findViewById(R.id.pick_police1).performClick();
        rules.findViewById(R.id.picker_yes1).performClick();
        assertEquals("==", Platform.text(rules, R.id.pick_big1));

        // The add button is the last child of the rows' parent. It reveals one hidden row per
        // click, lin2 but not yet lin3.
        ViewGroup rows = (ViewGroup) rules.findViewById(R.id.lin1).getParent();
        Button add = (Button) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("添加规则", add.getText().toString());
        add.performClick();
        assertEquals(View.VISIBLE, rules.findViewById(R.id.lin2).getVisibility());
        assertEquals(View.GONE, rules.findViewById(R.id.lin3).getVisibility());

        // ibtnAddNumber1 hides row 1 and clears its rule, symbol and value texts.
        rules.findViewById(R.id.ibtnAddNumber1).performClick();
        assertEquals(View.GONE, rules.findViewById(R.id.lin1).getVisibility());
        assertEquals("", Platform.text(rules, R.id.pick_police1));
        assertEquals("", Platform.text(rules, R.id.pick_big1));
        assertEquals("", Platform.text(rules, R.id.editNumber1));
    }
}

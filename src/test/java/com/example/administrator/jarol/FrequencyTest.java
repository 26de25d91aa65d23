/*
 * Tests the Frequencyconverters list and the FrequencyControl screen against the shared server.
 * The list is reached through DeviceListTest's helpers and holds only transducer devices, shown in
 * pages of ten. Synthetic touch drags make it load more: a downward pull at the top, or an upward
 * drag that reaches the last row, and waitFor polls until the background load shows up. The
 * control test opens FrequencyControl from a row's menu, checks that its two picker wheels keep
 * separate selections, and checks that a command is refused while empty and then recorded by the
 * server as sn:command.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22-23: the frequency converter list and frequency control. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyTest {

    @BeforeClass
    public static void stands() throws Exception {
        Platform.server();
    }

    private static Frequencyconverters converters() {
        // Goes through DeviceListTest's platform screen and taps its bianpinqi entry, as a user
        // would.
        return DeviceListTest.open(DeviceListTest.platform(), R.id.bianpinqi, Frequencyconverters.class);
    }

    private static void drag(View list, float fromY, float toY) {
        // All events share one down time t. The ten moves split the distance evenly, so a drag
        // from 100 to 700 adds 60 px per step at x 500, and the up lands on toY 120 ms after the
        // down.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, toY, 0));
    }

    /** Waits for the list's background load (2 s) to show count rows. */
    private static void waitFor(ListView list, int count) throws Exception {
        // Tries at most 100 times, 50 ms apart, about 5 s in all, and idles the main looper each
        // time so results from the background are delivered. The final assert fails if the count
        // never matched.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(50);
            Platform.idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    private static String row(ListView list, int pos) {
        // The assertions expect the sn in mingcheng and "transducer" in leixing, joined by a bar.
        return Platform.texts(list.getAdapter().getView(pos, null, list), R.id.mingcheng, R.id.leixing);
    }

    @Test
    public void transducersOnlyAndPullingLoadsTheNextPages() throws Exception {
        String token = Platform.login();
        // The DTU device must never appear. Its 21 transducers make pages of 10, 10 and 1.
        Platform.device(token, "type", "DTU");
        String[] sns = new String[21];
        for (int i = 0; i < sns.length; i++) {
            sns[i] = Platform.device(token, "type", "transducer");
        }
        Frequencyconverters activity = converters();
        // Giving the window a 1080x1920 size lets the ListView handle the touch drags.
        Platform.layout(activity);
        ListView list = (ListView) activity.findViewById(R.id.GroupList);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(sns[0] + "|transducer", row(list, 0));

        // Pulling down from the top adds rows 10 to 19.
        drag(list, 100, 700);
        waitFor(list, 20);
        assertEquals(sns[19] + "|transducer", row(list, 19));

        // Laid out again so the list measures its new rows before the upward drag from 1500 to 100
        // reaches the end.
        Platform.layout(activity);
        // an upward drag that reaches the last row loads more
        drag(list, 1500, 100);
        waitFor(list, 21);
        assertEquals(sns[20] + "|transducer", row(list, 20));
    }

    @Test
    public void controlPicksOperationAndFrequencyAndSendsTheCommand() throws Exception {
        String token = Platform.login();
        String sn = Platform.device(token, "type", "transducer");
        Frequencyconverters list = converters();
        // Menu item 0 on the device's row starts FrequencyControl and saves the sn in prefs.
        Platform.menu(DeviceListTest.row(list, R.id.GroupList, sn), 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(FrequencyControl.class.getName(), intent.getComponent().getClassName());
        assertEquals(sn, Platform.prefs().getString("sn", ""));

        FrequencyControl control = Robolectric.buildActivity(FrequencyControl.class, intent).setup().get();
        Platform.idle();
        assertEquals(sn, Platform.text(control, R.id.shebei));
        // Operation entry 1 shows 停止, and frequency entry 9 shows 50Hz.
        assertEquals("停止", Platform.pick(control, R.id.device, R.id.picker_rel, R.id.pickerscrlllview, 1,
                R.id.picker_yes));
        assertEquals("50Hz", Platform.pick(control, R.id.devicepinlv, R.id.picker_rel1, R.id.pickerscrlllview1, 9,
                R.id.picker_yes1));
        // confirmed without scrolling, the operation is the one its wheel shows
        assertEquals("停止", Platform.confirm(control, R.id.device, R.id.picker_yes));
        // with the frequency panel opened over it, the operation's 确定 still takes its own wheel's entry
        control.findViewById(R.id.device).performClick();
        control.findViewById(R.id.devicepinlv).performClick();
        control.findViewById(R.id.picker_yes).performClick();
        assertEquals("停止", Platform.text(control, R.id.device));

        // While mingling is empty the screen refuses to run. After F30 is typed, the server's
        // command log must hold sn:F30.
        control.findViewById(R.id.zhixing).performClick();
        assertEquals("命令不能为空", ShadowToast.getTextOfLatestToast());
        Platform.type(control, R.id.mingling, "F30");
        control.findViewById(R.id.zhixing).performClick();
        assertEquals("成功提交F30", ShadowToast.getTextOfLatestToast());
        assertTrue(Platform.server().commands().contains(sn + ":F30"));
    }
}

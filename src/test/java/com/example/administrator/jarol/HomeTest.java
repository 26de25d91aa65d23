/*
 * Tests MainActivity's home page and the news article screen against the shared server: banners,
 * ten news rows, the company count, the update dialog, loading more news, and starting with no
 * network, with mobile removed, or with the server unreachable. home() builds the activity and
 * idles the main looper, so results posted back are shown before the assertions run. Network
 * conditions are set on the ConnectivityManager shadow between buildActivity and setup(), so the
 * page already sees them while it starts. Platform.unreachable temporarily points the jarol.server
 * property at an address where nothing listens and restores it afterwards.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 1-5: the home page, the update check, news, and the page without a network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void stands() throws Exception {
        Platform.server();
    }

    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle, work queued during startup has not run when the views are read.
        Platform.idle();
        return activity;
    }

    private static String title(View row) {
        return Platform.texts(row, R.id.tv_list_item_1);
    }

    @Test
    public void homePageShowsBannersNewsAndCompanies() {
        MainActivity activity = home();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.myviewPager);
        // Two banners give two dots, and the first banner's image must already be fetched.
        assertEquals(2, pager.getAdapter().getCount());
        ImageView banner = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        assertNotNull("banner fetched", banner.getDrawable());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.dotLayout)).getChildCount());
        LinearLayout news = (LinearLayout) activity.findViewById(R.id.mylinear_way1);
        // The news list holds ten rows, and the first one's title and time come from the server.
        // qiye shows the count 5.
        assertEquals(10, news.getChildCount());
        assertEquals("新闻1", title(news.getChildAt(0)));
        assertEquals("2018-05-27  09:07:30", Platform.texts(news.getChildAt(0), R.id.time));
        assertEquals("5", Platform.text(activity, R.id.qiye));
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        MainActivity activity = home();
        // The update dialog opens on startup because the server reports 2.1.0. Its creatsuc button
        // closes the dialog and opens the apk URL with ACTION_VIEW.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本2.1.0",
                ((TextView) dialog.findViewById(R.id.banbenhao)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.banbenneirong)).getText().length() > 0);
        dialog.findViewById(R.id.creatsuc).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/jarol-2.1.0.apk"));
    }

    @Test
    public void tappingANewsRowOpensTheArticle() throws Exception {
        MainActivity activity = home();
        ((LinearLayout) activity.findViewById(R.id.mylinear_way1)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(news.class.getName(), intent.getComponent().getClassName());

        news article = Robolectric.buildActivity(news.class, intent).setup().get();
        TextView body = (TextView) article.findViewById(R.id.news);
        // The body loads in the background, so the loop polls up to 100 times 50 ms, idling each
        // time, until it has text.
        for (int i = 0; i < 100 && body.getText().length() == 0; i++) {
            Thread.sleep(50);
            Platform.idle();
        }
        assertEquals("新闻2", Platform.text(article, R.id.biaoti));
        assertTrue(body.getText().toString().contains("新闻2的正文内容。"));
        Spanned html = (Spanned) body.getText();
        // The body is rendered HTML with exactly one ImageSpan, and that span's drawable must have
        // a positive width.
        ImageSpan[] images = html.getSpans(0, html.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertTrue("image fetched", images[0].getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void homePageOpensOnWifiOnlyAndWithoutTheServer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager manager = (ConnectivityManager)
                controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile entry is removed before setup(), and ten news rows must still load.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        LinearLayout news = (LinearLayout) controller.setup().get().findViewById(R.id.mylinear_way1);
        assertEquals(10, news.getChildCount());

        // With the server unreachable, a new page must still start and just show no news rows. The
        // property is restored even if an assertion fails.
        Platform.unreachable(() -> {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, ((LinearLayout) activity.findViewById(R.id.mylinear_way1)).getChildCount());
        });
    }

    @Test
    public void moreNewsReplacesTheList() {
        MainActivity activity = home();
        TextView hint = (TextView) activity.findViewById(R.id.shuaxintxt);
        // The click shows 正在刷新 and at once replaces the ten rows with the next ten, starting at
        // 新闻11. A plain idle leaves the hint in place, and it turns back to 点击加载更多 only after the
        // looper is advanced 3 s.
        activity.findViewById(R.id.shuaxin).performClick();
        assertEquals("正在刷新", hint.getText().toString());
        LinearLayout news = (LinearLayout) activity.findViewById(R.id.mylinear_way1);
        assertEquals("新闻11", title(news.getChildAt(0)));
        assertEquals(10, news.getChildCount());
        Platform.idle();
        assertEquals("正在刷新", hint.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("点击加载更多", hint.getText().toString());
    }

    @Test
    public void withoutANetworkTheFabLoadsThePageLater() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager manager = (ConnectivityManager)
                controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is saved so it can be restored later. Clearing it before
        // setup() makes the page start offline.
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the alert shown at startup opens the wifi settings, and no news
        // loads.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Platform.idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        LinearLayout news = (LinearLayout) activity.findViewById(R.id.mylinear_way1);
        assertEquals(0, news.getChildCount());

        View fab = activity.findViewById(R.id.fab);
        // While offline the fab loads nothing. Once the network is back, one click loads ten rows
        // and hides the fab.
        fab.performClick();
        assertEquals(0, news.getChildCount());
        shadowOf(manager).setActiveNetworkInfo(network);
        fab.performClick();
        assertEquals(10, news.getChildCount());
        assertEquals(View.GONE, fab.getVisibility());
    }
}

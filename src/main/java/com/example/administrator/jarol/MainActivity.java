/*
 * Builds a home screen that, once an active network is found, fetches a version record, a banner
 * list, the first page of a news list and a company count from one HTTP server, and shows them in
 * a two-page auto-sliding ViewPager, a news list and a text view. All requests and image downloads
 * run synchronously on the main thread, which the permissive StrictMode policy set in onCreate
 * allows. The scheduled slide task, the handler and the page listeners share currentItem to move
 * the pager. The news list shares pageIndex with the refresh button. checkNetworkState sets up
 * inflater, mviewPager and dotLayout before initViewa, because it needs all three.
 */
package com.example.administrator.jarol;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Base {


    LinearLayout dotLayout;//点布局
    private List<View> dots;//点点点。。。。
    private ScheduledExecutorService scheduledExecutorService;

    private List<ImageView> dotViewList;
    private List<ImageView> bannerViews;
    private ViewPager mviewPager;
    /**
     * Cleared while a finger is down on the pager and set again on release. While it is false, the
     * handler ignores slide messages.
     */
    boolean isLoop = true;
    /**
     * Index of the page to show. It is written by the executor thread in SlideShowTask and by the
     * page listeners on the main thread. The handler reads it.
     */
    private int currentItem = 0;
    /**
     * Read only before startPlay. Since it starts true, the slideshow always starts after the
     * views are built.
     */
    boolean isAutoPlay = true;
    private LayoutInflater inflater;
    String gengxinurl;
    /**
     * Banner records from the server. A later load is appended to the earlier records rather than
     * replacing them, so indexes 0 to 2 keep pointing at the first batch.
     */
    private JSONArray bannerList;//轮播
    Bitmap bitmap;//轮播图bitmap
    Bitmap firstBanner;//轮播图第一张bitmap
    Bitmap secondBanner;//轮播图第二张bitmap
    Bitmap thirdBanner;//轮播图第三张bitmap
    String serverVersion;

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper.
     * SlideShowTask can therefore signal from its executor thread, and setCurrentItem still runs
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isLoop) {
                switch (msg.what) {
                    // 100 is the only message sent, by SlideShowTask. By then currentItem has
                    // already been advanced.
                    case 100:
                        mviewPager.setCurrentItem(currentItem);
                        break;
                }
            }
        }
    };

    private ViewPager mViewPaper;
    private TextView title, qiye;
    private List<ImageView> images;
    private MyLinearLayoutForListAdapter mLinearLayout;
    private AdapterForLinearLayout newsAdapter;
    private List<Map<String, Object>> list;//解析到的JSON数据，list表中的数据
    FloatingActionButton fab;
    LinearLayout shuaxin;
    ImageView shuaxinimg;
    private TextView shuaxintxt;
    private TextView banbenhao, banbenneirong;
    private ListView mListView;
    private ListView cListView;
    private int[] imageids = {R.drawable.dog, R.drawable.dog2, R.drawable.dog2, R.drawable.dog};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // permitAll lifts the main-thread network restriction on API levels above 9.
        // checkNetworkState, called from onCreate, issues blocking requests on this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // fab must be found before checkNetworkState, which either hides it or gives it the retry
        // listener.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        checkNetworkState();
    }

    /**
     * Loads banner records, creates the page-indicator dots, downloads three banner images and
     * installs a two-page adapter on mviewPager. Failures in the request or the downloads are
     * caught and printed, so the pager is still built, possibly with empty images.
     */
    public void initViewa() {
        dotViewList = new ArrayList<ImageView>();//点点点。。。
        bannerViews = new ArrayList<ImageView>();
        //轮播图数据
        String url = "http://203.0.113.10:3000/v1/banner/list";
        APIClient client = new APIClient(url);
        client.addHeader("content-type", "application/json");
        try {
            // The response map is read under the key body. A missing or non-JSON body throws and
            // skips both branches.
            Map<String, String> response = client.executeGet();
            System.out.println(response);
            JSONObject json_test = new JSONObject(response.get("body"));
            String success = json_test.getString("success");
            if (String.valueOf(success).equals("true")) {
                if (bannerList == null) {
                    bannerList = json_test.getJSONArray("data");
                } else {
                    bannerList = joinJSONArray(bannerList, json_test.getJSONArray("data"));

                }
            } else if (String.valueOf(success).equals("false")) {
                String errmsg = json_test.getString("errmsg");

                Toast.makeText(this.getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                // A false result also resets the news page counter to 0.
                pageIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //动态创建两个点
        for (int i = 0; i < 2; i++) {
            ImageView dotView = new ImageView(this);
            // The sizes are in pixels: each dot is 40 by 40 with 15 on each side, so a dot takes
            // 70 pixels of row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 15;
            params.rightMargin = 15;
            params.height = 40;
            params.width = 40;
            // Dot 0 starts in the pressed state to match setCurrentItem(0) further down.
            if (i == 0) {
                //选中
                dotView.setBackgroundResource(R.drawable.point_pressed);
            } else {
                //未选中
                dotView.setBackgroundResource(R.drawable.point_unpressed);
            }
            // checkNetworkState calls removeAllViews on dotLayout before this method, so a
            // repeated load does not stack extra dots.
            dotLayout.addView(dotView, params);
            dotViewList.add(dotView);
        }
        // The scroll_vew_item layout root must be an ImageView, or this cast throws outside any
        // try block.
        ImageView img1 = (ImageView) inflater.inflate(R.layout.scroll_vew_item, null);
        ImageView img2 = (ImageView) inflater.inflate(R.layout.scroll_vew_item, null);
        ImageView img3 = (ImageView) inflater.inflate(R.layout.scroll_vew_item, null);
        //显示网络图片
        try {
            // If bannerList is null or holds fewer than three records, an exception is thrown
            // here. Bitmaps fetched before that point are kept, and the rest keep their previous
            // values, which are null on the first load.
            firstBanner = getHttpBitmap(bannerList.getJSONObject(0).getString("img"));
            secondBanner = getHttpBitmap(bannerList.getJSONObject(1).getString("img"));
            thirdBanner = getHttpBitmap(bannerList.getJSONObject(2).getString("img"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap just leaves the ImageView without an image.
        img1.setImageBitmap(firstBanner);
        img2.setImageBitmap(secondBanner);
        img3.setImageBitmap(thirdBanner);
        //将图片存入集合
        bannerViews.add(img1);
        bannerViews.add(img2);

        ImagePaperAdapter adapter = new ImagePaperAdapter((ArrayList<ImageView>) bannerViews);
        mviewPager.setAdapter(adapter);
        mviewPager.setCurrentItem(0);
        mviewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {

        // A fresh single-thread executor is created each time this method runs. The first slide
        // comes after 1 second and then every 4 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);

    }

    @Override
    protected void onDestroy() {
        // The executor exists only if the network branch ran, hence the null check.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        super.onDestroy();
    }


    /**
     * Stores the position, then after 4000 ms advances one page with wrap-around. With two pages,
     * position 1 leads to page 0.
     */
    public void onPageSelected(int position) {
        currentItem = position;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                currentItem = (currentItem + 1) % bannerViews.size();
                mviewPager.setCurrentItem(currentItem);
            }
        }, 4000);


    }

    //轮播图自适应与切换
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {


        /**
         * This field hides the activity's isAutoPlay. Only the scroll-state changes below write
         * it.
         */
        boolean isAutoPlay = false;

        /**
         * When the pager comes to rest after a drag that did not settle, it jumps to the other
         * end. With two pages, resting on page 1 jumps to 0, and resting on page 0 jumps to 1. A
         * settling scroll sets the flag, which blocks the jump.
         */
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动，空闲中
                    isAutoPlay = false;
                    System.out.println(" 手势滑动，空闲中");
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    System.out.println(" 界面切换中");
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // 滑动停止

					/* 当前切换到了最后一个Page， 切换到第一个Page*/
                    if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        mviewPager.setCurrentItem(0);
                        System.out.println(" 滑动到最后一张");
                    } else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                        System.out.println(" 滑动到第一张");
                    }
                    break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the slideshow counter in step with manual swipes, so the next automatic slide
            // continues from the page the user chose.
            currentItem = pos;

            // Exactly one dot is pressed when pos is below the dot count. Otherwise all dots show
            // as unpressed.
            for (int i = 0; i < dotViewList.size(); i++) {
                if (i == pos) {
                    dotViewList.get(pos).setBackgroundResource(R.drawable.point_pressed);

                } else {
                    dotViewList.get(i).setBackgroundResource(R.drawable.point_unpressed);

                }
            }
        }

    }

    //执行轮播图切换任务
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread. It only advances the index and posts message 100; the
            // ViewPager itself is changed on the main thread by the handler.
            synchronized (mviewPager) {
                currentItem = (currentItem + 1) % bannerViews.size();
                handler.sendEmptyMessage(100);

            }
        }
    }

    /**
     * Fetches one page of ten news items and turns each one into a map under key1 to key6, in the
     * order initAdapter binds them. A new list is built on every call and stored in the list
     * field. On error it returns what was collected before the failure, which may be empty.
     */
    private List<Map<String, Object>> updateNews(String page) {
        list = new ArrayList<Map<String, Object>>();
        //新闻数据
        String urln = "http://203.0.113.10:3000/v1/news/list?page=" + page + "&limit=10";
        APIClient clients = new APIClient(urln);
        clients.addHeader("content-type", "application/json");
        try {
            Map<String, String> responses = clients.executeGet();
            System.out.println(responses);
            JSONObject json_test = new JSONObject(responses.get("body"));
            json_test.optString("data");
            String success = json_test.getString("success");
            if (String.valueOf(success).equals("true")) {

                JSONArray array = json_test.getJSONArray("data");
                for (int i = 0; i < array.length(); ++i) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject item = array.getJSONObject(i);
                    String title = item.getString("title");
                    String content = item.getString("overview");
                    String read = item.getString("read");
                    String time_txt = item.getString("meta");
                    String banner = item.getString("banner");
                    String body = item.getString("content");
                    // Takes meta from index 13 up to the first dot and turns each T into two
                    // spaces. A meta value with no dot, or one shorter than 13 characters, throws.
                    // That abandons the rest of the page but keeps the items already added.
                    String time = time_txt.substring(13, time_txt.indexOf(".")).replaceAll("T", "  ");
                    map.put("key1", title);
                    // The leading spaces and the label on key3 are part of the displayed text, not
                    // the server data.
                    map.put("key2", "    " + content);
                    map.put("key3", "浏览数：" + read);
                    map.put("key4", time);
                    map.put("key5", banner);
                    map.put("key6", body);
                    list.add(map);

                }
            } else if (String.valueOf(success).equals("false")) {
                String errmsg = json_test.getString("errmsg");

                Toast.makeText(this.getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                // A false reply resets the counter, so the next refresh click requests page 1
                // again.
                pageIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 绑定控件
     */
    private void init() {
        // Must run before setAdapterAndOnClickListener, which uses mLinearLayout.
        mLinearLayout = (MyLinearLayoutForListAdapter) findViewById(R.id.mylinear_way1);

    }

    private void setAdapterAndOnClickListener() {
        // The first load always requests page 0. The listener is attached before the adapter is
        // set.
        List<Map<String, Object>> list = updateNews("0");
        initAdapter(list);
        addLinearListener();
        mLinearLayout.setAdapter(newsAdapter);
    }

    /**
     * The key array and the id array pair by position: key1 goes to tv_list_item_1, key5 goes to
     * image and key6 goes to news. Adding a key means adding an id at the same index.
     */
    private void initAdapter(List<Map<String, Object>> datas) {
        ImageView image = (ImageView) inflater.inflate(R.layout.list_item, null).findViewById(R.id.image);
        newsAdapter = new AdapterForLinearLayout(MainActivity.this,
                R.layout.list_item, datas,
                new String[]{"key1", "key2", "key3", "key4", "key5", "key6",}, new int[]{R.id.tv_list_item_1,
                R.id.tv_list_item_2, R.id.sss, R.id.time, R.id.image, R.id.news});
    }

    private void addLinearListener() {
        mLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The body and title are read back from the text views inside the clicked view.
                // These views must exist in the list_item layout, or findViewById returns null and
                // the cast call throws.
                String newsBody = ((TextView) (v.findViewById(R.id.news))).getText().toString();
                String newsTitle = ((TextView) (v.findViewById(R.id.tv_list_item_1))).getText().toString();
                Intent intent = new Intent(MainActivity.this, news.class);
                Bundle bundle = new Bundle();
                bundle.putString("new", newsBody);
                bundle.putString("biaoti", newsTitle);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    // 显示Toast消息
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录
     */
    public void login(View v) {
        Toast.makeText(this.getApplicationContext(), "正在开发", Toast.LENGTH_SHORT).show();
    }


    /**
     * 控制平台
     */
    public void kongzhi(View v) {
        // The token comes from the data preferences and defaults to an empty string when none is
        // stored. It is checked on the server before the control screen is opened.
        String token = getSharedPreferences("data", Context.MODE_PRIVATE).getString("token", "");
        APIClient client = new APIClient("http://203.0.113.10:3000/v1/user/token/inspect");
        client.addParam("token", token);
        client.addHeader("content-type", "application/json");
        try {
            Map<String, String> response = client.executePost();
            System.out.println(response);

            JSONObject json_test = new JSONObject(response.get("body"));
            String success = json_test.getString("success");


            // CLEAR_TOP brings an existing instance of the target activity forward instead of
            // stacking another one.
            if (String.valueOf(success).equals("true")) {
                Intent i = new Intent(this, controlPlatform.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if (String.valueOf(success).equals("false")) {
                Toast.makeText(this.getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
                // commit writes the token removal synchronously, so the login screen opened next
                // finds no token.
                getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("token").commit();

                Intent loginIntent = new Intent(this, Login.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges two arrays of JSON objects by writing their text into one JSON string and parsing it
     * again. For example, two objects followed by one object give "[a,b,c]". Every element must be
     * a JSONObject. Any cast or parse failure, or a null argument, makes the method return null.
     */
    public static JSONArray joinJSONArray(JSONArray mData, JSONArray array) {
        StringBuffer buffer = new StringBuffer();
        JSONArray result = null;
        try {
            int len = mData.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = (JSONObject) mData.get(i);
                if (i == len - 1) {
                    buffer.append(object.toString());
                } else {
                    buffer.append(object.toString()).append(",");
                }
            }
            int leng = array.length();
            // The separating comma is added only when the second array has items. This avoids a
            // trailing comma when it is empty.
            if (leng > 0) {
                buffer.append(",");
            }
            for (int i = 0; i < leng; i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (i == leng - 1) {
                    buffer.append(object.toString());
                } else {
                    buffer.append(object.toString()).append(",");
                }
            }
            buffer.insert(0, "[").append("]");
            result = new JSONArray(buffer.toString());
        } catch (Exception e) {
        }
        return result;
    }

    //网络图片
    public Bitmap getHttpBitmap(String url) {
        // Downloads and decodes one image. Any failure, including a malformed URL or a timeout, is
        // printed and yields null. The 6000 ms limit applies only to connecting.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
//根据上面路径获取到连接对象
            HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
//设置时间
            conn.setConnectTimeout(6000);
//设置要数据
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
//最后关闭
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;

    }

    /**
     * 获取版本信息
     */
    String version = "2.0.0";
    /**
     * The news page counter. Every refresh click increments it, and a false reply from any of the
     * three requests resets it to 0. The version field above is the fixed version compared against
     * the server.
     */
    int pageIndex = 0;
    AlertDialog myDialog;

    /**
     * Fetches the published Android version. When it differs from the local version, a dialog
     * built from the gengxin layout offers the download link.
     */
    public void getversion() {

        String urlv = "http://203.0.113.10:3000/v1/app/version/android";
        APIClient clientv = new APIClient(urlv);
        clientv.addHeader("content-type", "application/json");
        try {
            Map<String, String> responsev = clientv.executeGet();
            System.out.println(responsev);
            JSONObject json_testv = new JSONObject(responsev.get("body"));
            // data is read and parsed before success is checked. A reply without a data object
            // ends in the catch, so neither branch runs and no error toast appears.
            String datav = json_testv.getString("data");
            JSONObject meta = new JSONObject(datav);
            String success = json_testv.getString("success");
            if (String.valueOf(success).equals("true")) {

                serverVersion = meta.getString("version");
                String detail = meta.getString("detail");
                gengxinurl = meta.getString("download");

                Toast.makeText(getApplicationContext(), serverVersion, Toast.LENGTH_SHORT).show();

                // This is plain string inequality, not an ordering. Both 2.0.1 and 1.9.0 differ
                // from 2.0.0 and open the dialog.
                if (!serverVersion.equals(version)) {
                    Toast.makeText(getApplicationContext(), "版本需要更新", Toast.LENGTH_SHORT).show();
                    // show comes before setContentView so that the dialog has already built its
                    // default view. The custom layout then replaces that view instead of being
                    // overwritten when the dialog is first created.
                    myDialog = new AlertDialog.Builder(this).create();
                    myDialog.show();
                    getWindowManager();
                    myDialog.getWindow().setContentView(R.layout.gengxin);
                    // Clearing this flag lets views in the dialog window take the soft keyboard.
                    myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    banbenhao = (TextView) myDialog.getWindow().findViewById(R.id.banbenhao);
                    banbenneirong = (TextView) myDialog.getWindow().findViewById(R.id.banbenneirong);
                    banbenhao.setText("发现新版本" + serverVersion);
                    banbenneirong.setText(detail);
                    myDialog.getWindow().findViewById(R.id.creatclose).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                        }
                    });
                    myDialog.getWindow().findViewById(R.id.creatsuc).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myDialog.dismiss();
                            // gengxinurl is a field, so the click uses the link from the most
                            // recent version check.
                            Uri uri = Uri.parse(gengxinurl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);

                        }
                    });

                }
            } else if (String.valueOf(success).equals("false")) {
                String errmsg = json_testv.getString("errmsg");

                Toast.makeText(this.getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                pageIndex = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ConnectivityManager manager;

    /**
     * Returns the availability of the active network. Whenever an active network record exists, it
     * loads everything, whether or not that network reports as available. If availability is
     * false, it also shows the network dialog and lets the floating button repeat the same loading
     * steps later.
     */
    private boolean checkNetworkState() {
        boolean flag = false;
        //得到网络连接信息
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
            // The inflater must be set before initViewa and initAdapter, which both inflate
            // layouts with it.
            inflater = LayoutInflater.from(this);

            fab.setVisibility(View.GONE);
            getversion();
            mviewPager = (ViewPager) findViewById(R.id.myviewPager);//ViewPager
            dotLayout = (LinearLayout) findViewById(R.id.dotLayout);//点的父布局
            dotLayout.removeAllViews();
            initViewa();//点点点。。。。
            if (isAutoPlay) {
                startPlay();
            }

            init();//绑定控件
            setAdapterAndOnClickListener();

            shuaxin = (LinearLayout) findViewById(R.id.shuaxin);
            shuaxintxt = (TextView) findViewById(R.id.shuaxintxt);
            shuaxin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shuaxintxt.setText("正在刷新");
                    // The counter is incremented before the request. After a first load of page 0,
                    // the clicks request pages 1, 2 and so on. Each click replaces the adapter
                    // with that single page rather than appending to it.
                    pageIndex++;
                    String page = String.valueOf(pageIndex);
                    List<Map<String, Object>> list = updateNews(page);
                    initAdapter(list);

                    addLinearListener();
                    mLinearLayout.setAdapter(newsAdapter);
                    // The label is restored 3000 ms after the click, whether or not the request
                    // succeeded.
                    refreshHandler.postDelayed(loadMoreTextReset, 3000);
                }
            });
            qiye = (TextView) findViewById(R.id.qiye);
            APIClient client = new APIClient("http://203.0.113.10:3000/v1/company/count");
            client.addHeader("content-type", "application/json");
            try {
                Map<String, String> response = client.executeGet();
                System.out.println(response);

                JSONObject json_test = new JSONObject(response.get("body"));
                String success = json_test.getString("success");


                if (String.valueOf(success).equals("true")) {
                    String data = json_test.getString("data");
                    qiye.setText(data);

                } else if (String.valueOf(success).equals("false")) {
                    String errmsg = json_test.getString("errmsg");
                    Toast.makeText(this.getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //viewpager点击事件
            mviewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The listener returns false, so the ViewPager still receives the touch and
                    // can be swiped. Clearing isLoop only stops the automatic slide while a finger
                    // is down.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            isLoop = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            isLoop = true;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        // When false, the button stays usable as a retry. It checks for an active network again on
        // each click.
        if (!flag) {
            //如果网络不可用,就弹出对话框,提示用户检查网络
            setNetwork();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The retry checks only for an active network record, not whether it is
                    // available.
                    if (manager.getActiveNetworkInfo() != null) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "重新加载", Toast.LENGTH_SHORT).show();
                        inflater = LayoutInflater.from(MainActivity.this);
                        getversion();
                        mviewPager = (ViewPager) findViewById(R.id.myviewPager);//ViewPager
                        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);//点的父布局
                        dotLayout.removeAllViews();
                        initViewa();//点点点。。。。
                        if (isAutoPlay) {
                            startPlay();
                        }

                        init();//绑定控件
                        setAdapterAndOnClickListener();

                        shuaxin = (LinearLayout) findViewById(R.id.shuaxin);
                        shuaxintxt = (TextView) findViewById(R.id.shuaxintxt);
                        shuaxin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shuaxintxt.setText("正在刷新");
                                pageIndex++;
                                String page = String.valueOf(pageIndex);
                                List<Map<String, Object>> list = updateNews(page);
                                initAdapter(list);

                                addLinearListener();
                                mLinearLayout.setAdapter(newsAdapter);
                                refreshHandler.postDelayed(loadMoreTextReset, 3000);
                            }
                        });
                        qiye = (TextView) findViewById(R.id.qiye);
                        APIClient client = new APIClient("http://203.0.113.10:3000/v1/company/count");
                        client.addHeader("content-type", "application/json");
                        try {
                            Map<String, String> response = client.executeGet();
                            System.out.println(response);

                            JSONObject json_test = new JSONObject(response.get("body"));
                            String success = json_test.getString("success");


                            if (String.valueOf(success).equals("true")) {
                                String data = json_test.getString("data");
                                qiye.setText(data);

                            } else if (String.valueOf(success).equals("false")) {
                                String errmsg = json_test.getString("errmsg");
                                Toast.makeText(MainActivity.this.getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The button is hidden only after a retry that found a network.
                        fab.setVisibility(View.GONE);
                    } else if (manager.getActiveNetworkInfo() == null) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
//判断网络连接方式
            isNetworkAvailable();
        }
        return flag;
    }

    /**
     * Posts the delayed reset of the refresh label on the main thread. The reset runnable needs
     * shuaxintxt, which is only assigned once the network branch has run.
     */
    private Handler refreshHandler = new Handler();
    // 刷新后恢复"点击加载更多"提示
    private Runnable loadMoreTextReset = new Runnable() {

        @Override
        public void run() {
            shuaxintxt.setText("点击加载更多");
        }
    };


    //没网时提示
    private void setNetwork() {
        // Above API 10 the settings button opens the Wi-Fi settings screen. Older versions target
        // the wireless settings activity of the system settings app directly.
        Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("网络提示信息");
        builder.setMessage("网络不可用，如果继续，请先设置网络！");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;
//判断手机系统的版本  即API大于10 就是3.0或以上版本
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
            }
        });
        // The negative button has no action; pressing it only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

    //判断网络连接方式
    private void isNetworkAvailable() {
        //得到网络连接信息
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The ternaries guard against getNetworkInfo returning null for a connection type the
        // device lacks.
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (mobile != NetworkInfo.State.CONNECTED && mobile == NetworkInfo.State.CONNECTING) {
        }
        if (wifi != NetworkInfo.State.CONNECTED && wifi == NetworkInfo.State.CONNECTING) {
        }
    }



    }

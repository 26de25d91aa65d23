/*
 * Shows a paged, pull-to-refresh list of devices fetched from a REST endpoint with a stored token,
 * and offers per-row actions through a popup. updateNews fetches one page and appends its JSON
 * objects to the accumulated dtuList. It then rebuilds parallel per-column lists from that whole
 * array, and showPages copies those lists into the row maps that MyAdapter renders. Refresh and
 * load-more both advance pageIndex and fetch the next page on the UI thread, and after a
 * two-second pause a Handler message makes the list redraw and end its loading indicator. The row
 * popup either saves the row's sn and opens FrequencyControl, or sends a DELETE for that sn and
 * rebuilds the screen from page zero.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frequencyconverters extends Activity{

    private static final String TAG = "FindGroupFragment";
    /**
     * Message codes that loadData sends to myHandler, so the handler knows whether to end the
     * list's load-more state or its refresh state.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    private FragmentActivity activity;
    private List<String> group_list_leixing;
    /**
     * This list is created here while the other group lists are not. If the first fetch fails,
     * showPages and the copy loop in onCreate then see an empty list and run zero times, and never
     * reach the still-null lists.
     */
    private List<String> group_list_mingcheng = new ArrayList<String>();
    private List<String> group_list_beizhu;
    private List<String> group_list_zhuangtai;
    private List<String> group_list_caozuo;
    private List<String> item_list_wangluo;
    private List<String> item_list_weizhi;
    private List<String> item_list_ip;
    private List<String> item_list_fufei;
    private List<String> item_list_id;
    private List<String> item_lt_wangluo;
    private List<String> item_lt_weizhi;
    private List<String> item_lt_ip;
    private List<String> item_lt_fufei;
    private List<String> item_lt_id;
    /**
     * Popup entries. The click handler acts by position only: entry 0 opens the control screen,
     * entry 2 deletes the device, and entry 1 does nothing.
     */
    private String[] datas = {"控制", "绑定", "删除"};
    /**
     * Row models rebuilt by showPages. The keys xinghao, beizhu, zhuangtai and leixing are read
     * back by getView.
     */
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private CustomListView GroupList;
    private MyAdapter adapter;
    /**
     * Set by getView to the row being bound.
     */
    Map<String,Object> itemData;
    private int mCount = 10;
    /**
     * Starts at 0, which onCreate fetches as page "0". Each refresh or load-more increments it
     * before fetching, and a successful delete sets it back to 0.
     */
    int pageIndex=0;
    String page;
    Button  aa;
    Button aaa;
    String[] mingcheng;
    String[] ming;
    String[] zhuangtai;
    String[] leixing;
    String weizhi_text;
    String wangluo_text;
    String ip_text;
    String fufei_text;
    String id_text;
    String type;
    String location;
    /**
     * Holds every fetched page's objects in order. It starts empty rather than null, so even the
     * first successful fetch is merged through joinJSONArray with an empty left side.
     */
    private JSONArray dtuList = new JSONArray();
    private List<Map<String, String>> list;

    String[] sampleModels = {"JAC580A"};
    String[] sampleRemarks = {"样品"};

    /** 创建Handler */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    // Redraws from whatever the last updateNews stored before telling the list
                    // that loading finished.
                    showPages();
                    GroupList.onLoadMoreComplete();
                    break;

                case REFRESH_DATA_FINISH:
                    showPages();
                    GroupList.onRefreshComplete();
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frequencyconverters);

        // Fetches the first page before the list is wired up, so the initial showPages call
        // already has rows.
        updateNews("0");
        
        mingcheng = new String[dtuList.length()];
        ming = new String[dtuList.length()];
        zhuangtai = new String[dtuList.length()];
        leixing = new String[dtuList.length()];
        for (int i =0;i<group_list_mingcheng.size();i++){
            mingcheng[i] = group_list_mingcheng.get(i);
            ming[i] = group_list_beizhu.get(i);
            zhuangtai[i] = group_list_zhuangtai.get(i);
            leixing[i] = group_list_leixing.get(i);
        }
        // 添加Item到列表中
        GroupList = (CustomListView)findViewById(R.id.GroupList);
        // The adapter has to be assigned before showPages runs, because showPages calls
        // notifyDataSetChanged on it.
        GroupList.setAdapter(adapter = new MyAdapter());
        showPages();

        GroupList.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A pull-to-refresh also advances pageIndex and appends the next page rather than
                // reloading from page zero.
                loadData(0);
            }
        });

        GroupList.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoad");
                loadData(1);
            }
        });

    }

    /** 0 = refresh, 1 = load more */
    public void loadData(final int loadType) {
        // The worker thread posts the fetch to the main thread and then sleeps. Both the posted
        // runnable and the later completion message go through the main looper in order, so
        // updateNews finishes before showPages reads its lists.
        new Thread() {
            public void run() {
                // 列表的数据只在主线程上改动，几次加载依次进行
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (loadType) {
                            case 0:
                                // Example: after onCreate pageIndex is 0, a refresh sets it to 1
                                // and requests "1", and a following load-more requests "2".
                                pageIndex=pageIndex+1;
                                page=String.valueOf(pageIndex);
                                updateNews(page);
                                break;
                            case 1:
                                mCount = mCount + 10;
                                pageIndex=pageIndex+1;
                                page=String.valueOf(pageIndex);
                                updateNews(page);
                                break;
                        }
                    }
                });
                try {
                    // The sleep only delays the completion message. The fetch itself was already
                    // queued on the main thread.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (loadType == 0) {
                    myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                } else if (loadType == 1) {
                    myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                }
            }
        }.start();
    }

    /**
     * Closes the screen. It takes a View so it can serve as a click handler.
     */
    public void back(View v) {
        finish();
    }

    //列表显示已加载的各页
    private void showPages() {
        // Clearing first matters because the column lists already cover all accumulated pages, so
        // appending would duplicate rows.
        data.clear();
        for (int i = 0; i < group_list_mingcheng.size(); i++) {
            HashMap<String, Object> itemData = new HashMap<String, Object>();
            itemData.put("xinghao", group_list_mingcheng.get(i));
            itemData.put("beizhu", group_list_beizhu.get(i));
            itemData.put("zhuangtai", group_list_zhuangtai.get(i));
            itemData.put("leixing", group_list_leixing.get(i));
            data.add(itemData);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the token from the "data" preferences, or an empty string if none is stored, and sends
     * it as the Authorization header. Callers ignore the returned list.
     */
    private List<Map<String, String>> updateNews(String page) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("data",
                this.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        list = new ArrayList<Map<String, String>>();

        // Each request asks for at most 10 devices of the given type, starting at the given page
        // number.
        String url = "http://203.0.113.10:3000/v1/dtu/list?page="+page+"&limit=10&type=transducer";
        APIClient client = new APIClient(url);
        client.addHeader("Authorization",token);
        try {

            Map<String, String> map =client.executeGet();
            System.out.println(map);
            // The response body is parsed as a JSON object whose success field decides between the
            // data path and the error path.
            String body = map.get("body");
            JSONObject json_test = new JSONObject(body);
            String success = json_test.getString("success");
            if ("true".equals(String.valueOf(success))){
                if (dtuList==null){
                    dtuList = json_test.getJSONArray("data");
                }else {
                    // The new page is appended, so dtuList grows with every successful call.
                    dtuList = joinJSONArray(dtuList,json_test.getJSONArray("data"));
                }

                // Each column list is rebuilt from index 0 over the whole accumulated array, in
                // dtuList order. An object missing the key is skipped for that column only.
                group_list_mingcheng = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try{
                        group_list_mingcheng.add(dtuList.getJSONObject(i).getString("sn"));
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                group_list_beizhu = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try{
                        group_list_beizhu.add(dtuList.getJSONObject(i).getString("name"));
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                group_list_zhuangtai = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try{
                        group_list_zhuangtai.add(dtuList.getJSONObject(i).getString("status"));
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                item_list_fufei = new ArrayList<String>();
                item_list_wangluo = new ArrayList<String>();
                item_list_weizhi= new ArrayList<String>();
                item_list_ip = new ArrayList<String>();

                group_list_leixing = new ArrayList<String>();
                // Per-object defaults. type falls back to "DTU" when absent, null or empty, and
                // address, protocol and location fall back to the text "null". Example:
                // {"sn":"A1","protocol":""} gives type DTU and the line 网络:null.
                for (int i = 0; i < dtuList.length(); i++) {
                    type = "DTU";
                    weizhi_text = "null";
                    wangluo_text = "null";
                    ip_text = "null";
                    try {
                        if (!dtuList.getJSONObject(i).has("type")) {
                            type = "DTU";
                        } else {
                            type = dtuList.getJSONObject(i).getString("type");
                            System.out.println(type);
                            if (type == null) {
                                type = "DTU";
                            }
                        }
                        if (!dtuList.getJSONObject(i).has("address")) {
                            ip_text = "null";
                        } else {
                            ip_text = dtuList.getJSONObject(i).getString("address");
                        }
                        if (!dtuList.getJSONObject(i).has("protocol")) {
                            wangluo_text = "null";
                        } else {
                            wangluo_text = dtuList.getJSONObject(i).getString("protocol");
                        }
                        if (!dtuList.getJSONObject(i).has("location")) {
                            weizhi_text = "null";
                        } else {
                            weizhi_text = dtuList.getJSONObject(i).getString("location");
                        }
                        // sn is read without a has() check. If it is missing, the JSONException
                        // skips the rest of this object, so it adds no type and no item lines.
                        id_text = dtuList.getJSONObject(i).getString("sn");
                        fufei_text = "null";

                        if (type.length()==0){
                            type = "DTU";
                        }
                        if (id_text.length()==0){
                            id_text = "null";
                        }
                        if (weizhi_text.length()==0){
                            weizhi_text = "null";
                        }
                        if (wangluo_text.length()==0){
                            wangluo_text = "null";
                        }
                        if (ip_text.length()==0){
                            ip_text = "null";
                        }
                        group_list_leixing.add(type);

                        String id_label = "ID: ";
                        String weizhi_label = "位置:" ;
                        String wangluo_label = "网络:";
                        String ip_label = "IP:";
                        String fufei_label = "付费方式：";
                        String id_line = id_label+id_text;
                        String weizhi_line = weizhi_label+weizhi_text;
                        String wangluo_line = wangluo_label+wangluo_text;
                        String ip_line = ip_label+ip_text;
                        String fufei_line = fufei_label+fufei_text;
                        item_list_weizhi.add(weizhi_line);
                        item_list_ip.add(ip_line);
                        item_list_fufei.add(fufei_line);

                        item_list_wangluo.add(wangluo_line);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                group_list_caozuo = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    group_list_caozuo.add("更多");
                }
            }else if("false".equals(String.valueOf(success))){
                // On one specific error text the app returns to Login with CLEAR_TOP. The error
                // toast is shown in either case.
                String errmsg = json_test.getString("errmsg");
                if (errmsg.equals("token无效")) {
                    Intent intent = new Intent(Frequencyconverters.this, Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                Toast.makeText(getApplicationContext(), errmsg,Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        System.out.println(group_list_mingcheng);
        return list;
    }

    /**
     * Merges two arrays by joining each element's JSON text with commas, wrapping the result in
     * brackets and reparsing it. Every element must be a JSONObject. Any cast or parse failure is
     * swallowed and yields null.
     */
    public static JSONArray joinJSONArray(JSONArray mData, JSONArray array)
    {
        StringBuffer sb = new StringBuffer();
        JSONArray result=null ;

        try
        {

            for (int i = 0, len = mData.length(); i < len;i++)
            {
                JSONObject object = (JSONObject) mData.get(i);
                if (i==len-1)
                    sb.append(object.toString());
                else
                    sb.append(object.toString()).append(",");
            }
            // Example: mData [{a}] and array [{b},{c}] build "{a}", then ",", then "{b},{c}",
            // which gives [{a},{b},{c}]. Two empty inputs give "[]".
            for (int i = 0, j = 0, len = array.length(); i < len;i++)
            {
                JSONObject object = (JSONObject) array.get(i);
                j=len;
                if (i==0)
                {
                    // The separating comma is added only when both sides have content. An empty
                    // mData with [{b}] therefore gives [{b}], with no leading comma.
                    if (j > 0 && sb.length() > 0)
                        sb.append(",");
                }
                if (i==len-1)
                    sb.append(object.toString());
                else
                    sb.append(object.toString()).append(",");
            }
            sb.insert (0, "[").append("]");

            result = new JSONArray(sb.toString());

        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * Row positions line up with indices in group_list_mingcheng, because showPages built data
     * from that list in the same order.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 绑定组件
            if (convertView == null) {
                // Inflates only when there is no recycled view. All fields are set again on every
                // call because a recycled view still shows another row's text.
                convertView = getLayoutInflater().inflate(R.layout.frequencylist, parent, false);

            }
            itemData = (Map<String, Object>) getItem(position);
            TextView xinghao = (TextView) convertView.findViewById(R.id.mingcheng);
            TextView beizhu = (TextView) convertView.findViewById(R.id.beizhu);
            TextView zhaungtai = (TextView) convertView.findViewById(R.id.zhaungtai);
            TextView leixing = (TextView) convertView.findViewById(R.id.leixing);
            TextView caozuo = (TextView) convertView.findViewById(R.id.caozuo);
            // 显示数据
            xinghao.setText(itemData.get("xinghao").toString());
            beizhu.setText(itemData.get("beizhu").toString());
            zhaungtai.setText(itemData.get("zhuangtai").toString());
            leixing.setText(itemData.get("leixing").toString());
            // The row's sn is captured per row so that the popup actions use the device that was
            // tapped, even after itemData moves on.
            final String sn_txt = String.valueOf(group_list_mingcheng.get(position));
            caozuo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    View popupView = getLayoutInflater().inflate(
                            R.layout.popwin, null);
                    // The 280 by 220 size given here is replaced straight away by wrap-content on
                    // both axes.
                    final PopupWindow window = new PopupWindow(popupView, 280,//popupView可以是自定义的view
                            220, true);
                    window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 这个是为了点击“返回Back”也能使其消失,并且并不会影响你的背景
                    window.setBackgroundDrawable(new ColorDrawable(
                            Color.parseColor("#F8F8F8")));
                    window.setFocusable(true);
                    // 设置允许在外点击消失
                    window.setOutsideTouchable(true);

                    window.update();
                    // Shows the popup under the tapped cell, shifted 20 pixels down.
                    window.showAsDropDown(view, 0, 20);

                    ListView lsvMore = (ListView) popupView
                            .findViewById(R.id.lsvMore);
                    lsvMore.setAdapter(new ArrayAdapter<String>(
                            Frequencyconverters.this,
                            android.R.layout.simple_list_item_1, datas));

                    lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView,
                                                int itemPosition, long id) {

                            switch (itemPosition) {
                                case 0:
                                    Intent i = new Intent(Frequencyconverters.this, FrequencyControl.class);
                                    // The sn goes into the same "data" preferences that hold the
                                    // token. commit writes it synchronously, before
                                    // FrequencyControl starts.
                                    SharedPreferences.Editor editor_sn = getSharedPreferences("data", MODE_PRIVATE).edit();
                                    editor_sn.putString("sn", sn_txt.toString());
                                    editor_sn.commit();
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    window.dismiss();
                                    break;
                                case 2:
                                    SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
                                    String token =sharedPreferences.getString("token","");
                                    String url="http://203.0.113.10:3000/v1/dtu/"+sn_txt;
                                    APIClient client = new APIClient(url);
                                    client.addHeader("Authorization",token);
                                    try {
                                        // The DELETE targets the row's sn and runs directly inside
                                        // the click handler.
                                        Map<String, String> map =client.executeDelete();
                                        System.out.println(map);
                                        String body = map.get("body");
                                        JSONObject json_test = new JSONObject(body);
                                        String success = json_test.getString("success");
                                        if ("true".equals(String.valueOf(success))) {
                                            Toast.makeText(getApplicationContext(), "删除成功",Toast.LENGTH_SHORT).show();
                                            // On success all accumulated state is cleared and
                                            // onCreate runs again, which fetches page "0" and
                                            // rebuilds the list. pageIndex is then reset, so the
                                            // next pull requests "1".
                                            dtuList=new JSONArray();
                                            group_list_mingcheng.clear();
                                            onCreate(null);
                                            pageIndex=0;
                                        }else if("false".equals(String.valueOf(success))){
                                            String errmsg = json_test.getString("errmsg");
                                            Toast.makeText(getApplicationContext(), errmsg,Toast.LENGTH_SHORT).show();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), "删除失败",Toast.LENGTH_SHORT).show();
                                    }
                                    // The popup closes after a delete attempt whatever its
                                    // outcome.
                                    window.dismiss();
                                default:
                                    break;
                            }
                        }

                    });
                }
            });
            return convertView;
        }
    }
}

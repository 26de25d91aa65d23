/*
 * Shows a paged list of DTU devices fetched from a REST service and lets the user add, inspect,
 * configure or delete them. onCreate fetches page 0 into dtuList, then flattens every device
 * object into parallel per-position lists that MyExpandableListViewAdapter reads by group index.
 * The floating button fetches the next page, appends it and rebuilds those lists. Successful add
 * or delete clears dtuList and re-runs onCreate to start again from page 0. Every HTTP call runs
 * synchronously on the UI thread through APIClient, sending the token stored in the "data"
 * preferences as the Authorization header.
 */
package com.example.administrator.jarol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTUcontrol extends Activity{
    /**
     * Last page number requested by the refresh button; it starts at 0 because onCreate already
     * loads page 0, so the first press asks for page 1.
     */
    int pageIndex;
    WindowManager windowManager;
    Button sb;
    String loction;
    /**
     * Popup menu labels; their order must match the case numbers 0 to 3 in the item click switch
     * inside getGroupView.
     */
    private String [] datas = {"设备详情","DTU配置","SIM","删除"};
    LinearLayout mContentView;
    private MyExpandableListViewAdapter adapter;
    private ExpandableListView expandableListView;
    /**
     * The group_list_* lists hold one entry per device, in the order of dtuList, and the adapter
     * reads them all with the same group position, so they must be rebuilt together.
     */
    private List<String> group_list_mingcheng;
    private List<String> group_list_zhuangtai;
    JSONObject json_test;
    private List<String> group_list_beizhu;
    /**
     * The item_list_* lists hold one single-element list per device, giving each group exactly one
     * child row.
     */
    private List<List<String>> item_list_id;
    private List<List<String>> item_list_fufei;
    private List<List<String>> item_list_wangluo;
    private List<List<String>> item_list_weizhi;
    private List<List<String>> item_list_ip;
    private List<String> group_list_caozuo;
    private List<String> group_list_leixing;
    AlertDialog myDialog;
    Button shuaxin;
    private List<Map<String, String>> list;
    /**
     * Device objects accumulated across every page fetched so far; starting as an empty array
     * means updateNews always takes the merge branch.
     */
    private JSONArray dtuList = new JSONArray();

    /**
     * Scratch fields reused on each loop iteration while flattening a device; only their final
     * text values are stored in the lists.
     */
    String type;
    String weizhi_text;
    String wangluo_text;
    String ip_text;
    String id_text;
    String fufei_text;
    /**
     * Per-device one-element lists, recreated on each iteration so every group gets its own list
     * instance.
     */
    private List<String> item_lt_weizhi;
    private List<String> item_lt_ip;
    private List<String> item_lt_id;
    private List<String> item_lt_fufei;
    private List<String> item_lt_wangluo;
    Button creat;
    Button aaa;
    Button aa;
    String  page;
    /**
     * Overwritten with each group position as getGroupView runs, so it holds whichever group was
     * rendered last.
     */
    int potion;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dtucontrol);
         // permitAll lifts StrictMode's thread checks, which lets the blocking APIClient calls
         // below run on the main thread without a NetworkOnMainThreadException.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        creat = (Button)findViewById(R.id.creat);
        aaa = (Button)findViewById(R.id.aaa);
        // Loads page 0 before the lists are built further down, since the build reads dtuList
        // directly.
        updateNews("0");
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Refresh loads the next page and appends it to dtuList, then rebuilds every parallel list
        // from the whole array and notifies the adapter; if the fetch fails dtuList is unchanged
        // and the lists come out as before.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"正在刷新",Toast.LENGTH_SHORT).show();
                // Increment happens before the fetch, so presses request pages 1, 2, 3 and so on.
                pageIndex ++;
                page = String.valueOf(pageIndex);
                updateNews(page);
                // The rebuild below repeats the initial build further down in onCreate step for
                // step; both must produce lists of equal length in the same order for the adapter.
                group_list_mingcheng = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try {
                        String  sn = dtuList.getJSONObject(i).getString("sn");
                        group_list_mingcheng.add(sn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                group_list_beizhu = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try {
                        // optString gives an empty string rather than throwing when "name" is
                        // absent, so this list gets an entry even for unnamed devices.
                        String name = dtuList.getJSONObject(i).optString("name");
                        group_list_beizhu.add(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                group_list_zhuangtai = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try {
                        String status = dtuList.getJSONObject(i).getString("status");
                        group_list_zhuangtai.add(status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                item_list_id = new ArrayList<List<String>>();
                item_list_fufei = new ArrayList<List<String>>();
                item_list_wangluo = new ArrayList<List<String>>();
                item_list_weizhi = new ArrayList<List<String>>();
                item_list_ip = new ArrayList<List<String>>();
                group_list_leixing = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    try {
                        // Each optional field falls back to the text "null" when its key is
                        // absent, and a present but empty value is turned into "null" by the
                        // checks below; for example {"sn":"A1","address":""} yields the IP row
                        // with the text null after its prefix.
                        if(!dtuList.getJSONObject(i).has("type")){
                            type = "null";
                        }else {
                            type = dtuList.getJSONObject(i).getString("type");
                        }
                        if(!dtuList.getJSONObject(i).has("location")){
                            weizhi_text = "null";
                        }else {
                            weizhi_text = dtuList.getJSONObject(i).getString("location");
                        }
                        if(!dtuList.getJSONObject(i).has("protocol")){
                            wangluo_text = "null";
                        }else {
                            wangluo_text = dtuList.getJSONObject(i).getString("protocol");
                        }
                        if(!dtuList.getJSONObject(i).has("address")){
                            ip_text = "null";
                        }else {
                            ip_text = dtuList.getJSONObject(i).getString("address");
                        }

                        // getString throws when "sn" is missing, which skips the rest of this
                        // iteration so no child rows or type entry are added for that device.
                        id_text = dtuList.getJSONObject(i).getString("sn");
                        fufei_text = "null";

                        if(type.length()==0)
                        {
                            type = "null";
                        }

                        if(id_text.length()==0)
                        {
                            id_text = "null";
                        }
                        if(weizhi_text.length()==0)
                        {
                            weizhi_text = "null";
                        }
                        if(wangluo_text.length()==0)
                        {
                            wangluo_text = "null";
                        }

                        if(ip_text.length()==0)
                        {
                            ip_text = "null";
                        }

                        group_list_leixing.add(type);
                        // The prefixes are joined here, so the stored child texts are never empty
                        // even when the field was.
                        final String id = "ID: "+id_text;
                        String weizhi = "位置:"+weizhi_text;
                        final String wangluo = "网络:"+wangluo_text;
                        String ip =  "IP:"+ip_text;
                        String fufei = "付费方式："+fufei_text;

                        item_lt_id = new ArrayList<String>();
                        item_lt_id.add(id);
                        item_list_id.add(item_lt_id);
                        item_lt_weizhi = new ArrayList<String>();
                        item_lt_weizhi.add(weizhi);
                        item_list_weizhi.add(item_lt_weizhi);
                        item_lt_ip = new ArrayList<String>();
                        item_lt_ip.add(ip);
                        item_list_ip.add(item_lt_ip);
                        item_lt_fufei = new ArrayList<String>();
                        item_lt_fufei.add(fufei);
                        item_list_fufei.add(item_lt_fufei);
                        item_lt_wangluo = new ArrayList<String>();
                        item_lt_wangluo.add(wangluo);
                        item_list_wangluo.add(item_lt_wangluo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every group gets the same action label, one per device.
                group_list_caozuo = new ArrayList<String>();
                for (int i = 0; i < dtuList.length(); i++) {
                    group_list_caozuo.add("更多");
                }

                // The adapter reads the fields directly, so replacing the lists and notifying is
                // enough to redraw.
                adapter.notifyDataSetChanged();
             }
        });
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Read once here; both the add dialog's listener and the later calls use the token present
        // when onCreate ran.
        final String token = sharedPreferences.getString("token", "");
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's content layout is set after show(), since the window must exist
                // before its content can be replaced.
                myDialog = new AlertDialog.Builder(DTUcontrol.this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.creatdialog);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this dialog bring up the
                // soft keyboard.
                myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                myDialog.getWindow().findViewById(R.id.creatclose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.creatsuc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //添加
                        EditText mingcheng = (EditText) myDialog.getWindow().findViewById(R.id.mingcheng);
                        EditText sn = (EditText) myDialog.getWindow().findViewById(R.id.SN);
                        EditText dizhi = (EditText) myDialog.getWindow().findViewById(R.id.dizhi);
                        EditText zuobiao = (EditText) myDialog.getWindow().findViewById(R.id.zuobiao);
                        EditText wangluoxieyi = (EditText) myDialog.getWindow().findViewById(R.id.wangluoxieyi);
                        EditText mingling = (EditText) myDialog.getWindow().findViewById(R.id.mingling);
                        EditText shuju = (EditText) myDialog.getWindow().findViewById(R.id.shuju);
                        EditText zhanhao = (EditText) myDialog.getWindow().findViewById(R.id.zhanhao);
                        EditText leixing = (EditText) myDialog.getWindow().findViewById(R.id.leixing);
                        String sn_id = sn.getText().toString();
                        String mingcheng_id = mingcheng.getText().toString();
                        String dizhi_id = dizhi.getText().toString();
                        String zuobiao_id = zuobiao.getText().toString();
                        String wangluoxieyi_id = wangluoxieyi.getText().toString();
                        String mingling_id = mingling.getText().toString();
                        String shuju_id = shuju.getText().toString();
                        String zhanhao_id = zhanhao.getText().toString();
                        String leixing_id = leixing.getText().toString();
                        Toast.makeText(getApplicationContext(),sn_id,Toast.LENGTH_SHORT).show();
                        // Each form field is sent as a named parameter of one POST; empty fields
                        // are sent as empty strings.
                        String url="http://203.0.113.10:3000/v1/dtu";
                        APIClient client = new APIClient(url);
                        client.addParam("sn",sn_id);// sn
                        client.addParam("name",mingcheng_id);// name
                        client.addParam("type",leixing_id);
                        client.addParam("address",dizhi_id);
                        client.addParam("location",zuobiao_id);
                        client.addParam("protocol",wangluoxieyi_id);
                        client.addParam("commands",mingling_id);
                        client.addParam("display_data",shuju_id);
                        client.addParam("station",zhanhao_id);
                        client.addHeader("Authorization",token);
                        try {
                            Map<String, String> response = client.executePost();
                            System.out.println(response);
                            String body = response.get("body");
                            JSONObject json_test = new JSONObject(body);
                            String success = json_test.getString("success");
                            // getString turns a JSON boolean true into the text "true", so this
                            // matches either a boolean or a string value.
                            if(String.valueOf(success).equals("true")){
                                Toast.makeText(getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
                                myDialog.dismiss();
                                // Clearing dtuList before onCreate means the rebuilt screen holds
                                // only the fresh page 0 instead of old pages plus page 0.
                                dtuList = new JSONArray();
                                // Re-running onCreate resets the layout, listeners and adapter and
                                // fetches page 0 again; pageIndex is reset afterwards, so the next
                                // refresh asks for page 1.
                                onCreate(null);
                                pageIndex=0;
                            }else if(String.valueOf(success).equals("false")){
                                String errmsg = json_test.getString("errmsg");
                                // Any other value of success, or a parse failure, leaves the
                                // dialog open.
                                Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Initial build of the parallel lists from page 0, with the same rules as the refresh
        // handler.
        group_list_mingcheng = new ArrayList<String>();
        for (int i = 0; i < dtuList.length(); i++) {
            try {
                String  sn = dtuList.getJSONObject(i).getString("sn");
                group_list_mingcheng.add(sn);
            } catch (JSONException e) {
                 e.printStackTrace();
             }
        }
         group_list_beizhu = new ArrayList<String>();
        for (int i = 0; i < dtuList.length(); i++) {
            try {
                String name = dtuList.getJSONObject(i).optString("name");
                group_list_beizhu.add(name);
            } catch (JSONException e) {
                 e.printStackTrace();
         }
        }
        group_list_zhuangtai = new ArrayList<String>();
        for (int i = 0; i < dtuList.length(); i++) {
            try {
                String status = dtuList.getJSONObject(i).getString("status");
                group_list_zhuangtai.add(status);
            } catch (JSONException e) {
                 e.printStackTrace();
            }
        }
        item_list_id = new ArrayList<List<String>>();
        item_list_fufei = new ArrayList<List<String>>();
        item_list_wangluo = new ArrayList<List<String>>();
        item_list_weizhi = new ArrayList<List<String>>();
        item_list_ip = new ArrayList<List<String>>();
        group_list_leixing = new ArrayList<String>();
        for (int i = 0; i < dtuList.length(); i++) {
            try {
                if(!dtuList.getJSONObject(i).has("type")){
                    type = "null";
                }else {
                    type = dtuList.getJSONObject(i).getString("type");
                }
                if(!dtuList.getJSONObject(i).has("location")){
                weizhi_text = "null";
                }else {
                    weizhi_text = dtuList.getJSONObject(i).getString("location");
                }
                if(!dtuList.getJSONObject(i).has("protocol")){
                    wangluo_text = "null";
                }else {
                    wangluo_text = dtuList.getJSONObject(i).getString("protocol");
                }
                if(!dtuList.getJSONObject(i).has("address")){
                    ip_text = "null";
                }else {
                    ip_text = dtuList.getJSONObject(i).getString("address");
                }

                id_text = dtuList.getJSONObject(i).getString("sn");
                fufei_text = "null";

                if(type.length()==0)
                {
                    type = "null";
                }

                if(id_text.length()==0)
                {
                    id_text = "null";
                }
                if(weizhi_text.length()==0)
                {
                    weizhi_text = "null";
                }
                if(wangluo_text.length()==0)
                {
                    wangluo_text = "null";
                }

                if(ip_text.length()==0)
                {
                    ip_text = "null";
                }

                group_list_leixing.add(type);
                final String id = "ID: "+id_text;
                String weizhi = "位置:"+weizhi_text;
                final String wangluo = "网络:"+wangluo_text;
                String ip =  "IP:"+ip_text;
                String fufei = "付费方式："+fufei_text;

                item_lt_id = new ArrayList<String>();
                item_lt_id.add(id);
                item_list_id.add(item_lt_id);
                item_lt_weizhi = new ArrayList<String>();
                item_lt_weizhi.add(weizhi);
                item_list_weizhi.add(item_lt_weizhi);
                item_lt_ip = new ArrayList<String>();
                item_lt_ip.add(ip);
                item_list_ip.add(item_lt_ip);
                item_lt_fufei = new ArrayList<String>();
                item_lt_fufei.add(fufei);
                item_list_fufei.add(item_lt_fufei);
                item_lt_wangluo = new ArrayList<String>();
                item_lt_wangluo.add(wangluo);
                item_list_wangluo.add(item_lt_wangluo);
             } catch (JSONException e) {
                   e.printStackTrace();
            }
        }

        group_list_caozuo = new ArrayList<String>();
        for (int i = 0; i < dtuList.length(); i++) {
            group_list_caozuo.add("更多");
        }
        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        // Passing null removes the default expand arrow from each group row.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //根据groupPosition判断哪个组
                return item_list_id.get(groupPosition).isEmpty();
            }
        });
        expandableListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
            //Child每一列点击事件处理
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //根据groupPosition,childPosition判断哪列
                return false;
            }

        } );

        // Created after the lists are filled, because the adapter's count methods read them
        // immediately.
        adapter = new MyExpandableListViewAdapter(DTUcontrol.this);
        expandableListView.setAdapter(adapter);
    }

    /**
     * Fetches one page of up to 10 devices with GET and appends its "data" array to dtuList; on
     * success "false" it shows the server's errmsg, and on any exception it prints the trace and
     * leaves dtuList as it was.
     */
    private List<Map<String, String>> updateNews(final String page){
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        // The returned list is created empty here and is not filled anywhere in this method.
        list =new ArrayList<Map<String,String>>();
        String url="http://203.0.113.10:3000/v1/dtu/list?page="+page+"&limit=10";
            APIClient client = new APIClient(url);
            client.addHeader("Authorization",token);
            try {
                Map<String, String> response = client.executeGet();
                System.out.println(response);
                String body = response.get("body");
                json_test = new JSONObject(body);
                String success = json_test.getString("success");
                if(String.valueOf(success).equals("true")){
                    // dtuList is set to a non-null array in its declaration, so this branch only
                    // runs if it was set to null elsewhere.
                    if (dtuList==null) {
                        dtuList = json_test.getJSONArray("data");
                    } else {
                        // joinJSONArray returns null when it fails, which would replace the
                        // accumulated array.
                        dtuList = joinJSONArray(dtuList, json_test.getJSONArray("data"));
                     }
                }else if(String.valueOf(success).equals("false")){
                    String errmsg = json_test.getString("errmsg");
                    Toast.makeText(getApplicationContext(),errmsg,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        return list;
    }
     /**
      * Handler for a view's onClick attribute in the layout; closes this screen.
      */
     public void back(View view){
        finish();
    }

    /**
     * Concatenates two arrays of JSON objects by serializing each object, joining them with
     * commas, wrapping the text in brackets and parsing it again; for [{"a":1}] and [{"b":2}] it
     * builds "[{"a":1},{"b":2}]". Any element that is not a JSONObject, or any parse error, is
     * swallowed and null is returned.
     */
    public static JSONArray joinJSONArray(JSONArray mData, JSONArray array) {
        JSONArray result = null;
        StringBuffer sb = new StringBuffer();
        try {
            int lengh = mData.length();
            for (int i = 0; i < lengh; i++) {
                JSONObject object = (JSONObject) mData.get(i);
                // No comma after the last element of the first array, so an empty first array adds
                // nothing.
                if (i == lengh - 1) {
                    sb.append(object.toString());
                } else {
                    sb.append(object.toString()).append(",");
                }
            }
            lengh = array.length();
            // The comma between the two halves is added only when both sides contributed text,
            // keeping empty inputs from producing "[,...]".
            if (lengh > 0 && sb.length() > 0) {
                sb.append(",");
            }
            for (int i = 0; i < lengh; i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (i == lengh - 1) {
                    sb.append(object.toString());
                } else {
                    sb.append(object.toString()).append(",");
                }
            }
            // Brackets are added last so both halves are wrapped as one array; two empty inputs
            // give "[]".
            sb.insert(0, "[").append("]");
            result = new JSONArray(sb.toString());
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Cached child-row views, stored in the row's tag so recycled rows skip findViewById.
     */
    class ItemHolder {
        public TextView id;
        public TextView fufei;
        public TextView ip;
        public TextView wangluo;
        public ImageView img;
        public TextView weizhi;
    }
    /**
     * Rebuilds the whole screen by running onCreate again without resetting dtuList or pageIndex.
     */
    public void refresh() {
        onCreate(null);
    }
    /**
     * Cached group-row views, stored in the row's tag the same way as ItemHolder.
     */
    class GroupHolder {
        public TextView mingcheng;
        public TextView beizhu;
        public ImageView img;
        public TextView zhuangtai;
        public TextView caozuo;
        public TextView leixing;
    }
    /**
     * Reads the activity's parallel lists by position rather than holding its own data, so it
     * always reflects whatever lists the activity last assigned.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;
        public MyExpandableListViewAdapter ( Context context )
        {
            super();
            this.context = context;
        }
        @Override
        public int getGroupCount() {
            // The number of groups comes from the device-sn list; other group lists indexed at the
            // same positions must be at least this long.
            return group_list_mingcheng.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per group here, since each inner list is built with one element.
            return item_list_id.get(groupPosition).size();
        }
        @Override
        public Object getGroup(int groupPosition) {
            return group_list_mingcheng.get(groupPosition);
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return item_list_id.get(groupPosition).get(childPosition);
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        @Override
        public boolean hasStableIds() {
            // Reporting stable ids while using plain positions means a group's id changes whenever
            // the list is reordered or rebuilt with different contents.
            return true;
        }
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
             GroupHolder groupHolder = null;
            // Inflates and caches the views only for a new row; a recycled row reuses the holder
            // from its tag.
            if (convertView == null) {
                 LayoutInflater inflater=LayoutInflater.from(context);
                convertView=inflater.inflate(R.layout.expendlist_group, null);
                groupHolder = new GroupHolder();
                groupHolder.mingcheng = (TextView)convertView.findViewById(R.id.mingcheng);
                groupHolder.leixing = (TextView)convertView.findViewById(R.id.leixing);
                groupHolder.zhuangtai = (TextView)convertView.findViewById(R.id.zhaungtai);
                groupHolder.caozuo = (TextView)convertView.findViewById(R.id.caozuo);
                groupHolder.beizhu = (TextView)convertView.findViewById(R.id.beizhu);
                convertView.setTag(groupHolder);
            }else {
                groupHolder = (GroupHolder)convertView.getTag();
            }
            // The color is set on both branches because rows are recycled; copying the other
            // label's color resets a row that last showed an online device.
            if(group_list_zhuangtai.get(groupPosition).equals("online")){
                groupHolder.zhuangtai.setTextColor(Color.parseColor("#FFA500"));
            }else {
                groupHolder.zhuangtai.setTextColor(groupHolder.beizhu.getTextColors());
            }
             groupHolder.mingcheng.setText(group_list_mingcheng.get(groupPosition));
            // Captured per row so each menu action uses the sn of the group whose button was
            // pressed, not the last rendered group.
            final String sn_txt = (String.valueOf(group_list_mingcheng.get(groupPosition)));
             potion = groupPosition;
             groupHolder.beizhu.setText(group_list_beizhu.get(groupPosition));
            groupHolder.zhuangtai.setText(group_list_zhuangtai.get(groupPosition));
            groupHolder.leixing.setText(group_list_leixing.get(groupPosition));
            groupHolder.caozuo.setText(group_list_caozuo.get(groupPosition));
              // A new listener is set on every bind, replacing any from the row's previous
              // position.
              groupHolder.caozuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                      LayoutInflater inflater = getLayoutInflater();
                    View popupView = inflater.inflate(R.layout.popwin,null);
                    // The popup is 400 pixels wide and focusable, so it takes touch and key input
                    // and, with outside touch enabled, closes when the user taps elsewhere.
                    final PopupWindow popu = new PopupWindow(popupView, 400, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                    popu.setFocusable(true);
                     popu.setOutsideTouchable(true);
                    popu.update();
                    // Placed 20 pixels below the pressed button.
                    popu.showAsDropDown(v,0,20);
                    ListView lsvMore = (ListView) popupView.findViewById(R.id.lsvMore);
                    ArrayAdapter arr_adapter= new ArrayAdapter<String>(DTUcontrol.this, android.R.layout.simple_list_item_1,datas);
                    lsvMore.setAdapter(arr_adapter);
                    lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                            case 0:
                                // The stored text already carries the location prefix, so the
                                // fallback below only applies to a null or empty entry.
                                loction = item_list_weizhi.get(groupPosition).get(0);
                                if(loction == null || loction.isEmpty()){
                                    loction="位置:";
                                }
                                SharedPreferences.Editor editor_sn = getSharedPreferences("data", MODE_PRIVATE).edit();
                                editor_sn.putString("sn",sn_txt.toString());
                                editor_sn.putString("Location",loction.toString());
                                // Looks up commands in the raw device object at the same position;
                                // a missing key gives an empty string, which is saved as "null".
                                String commands = dtuList.optJSONObject(groupPosition).optString("commands");
                                editor_sn.putString("command", commands.length() == 0 ? "null" : commands);
                                editor_sn.putString("postion", String.valueOf(groupPosition));
                                // commit writes synchronously, so the values are in preferences
                                // before the details screen starts and reads them.
                                editor_sn.commit();
                                Intent detailsIntent = new Intent(DTUcontrol.this, Devicedetails.class);
                                // CLEAR_TOP reuses an existing instance on the back stack and
                                // drops the activities above it instead of stacking another copy.
                                detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(detailsIntent);
                                popu.dismiss();
                                 break;
                            case 1:
                                // Only the sn is passed to the configuration screen, again through
                                // the shared "data" preferences.
                                SharedPreferences.Editor editor_sn2 = getSharedPreferences("data", MODE_PRIVATE).edit();
                                editor_sn2.putString("sn",sn_txt.toString());
                                editor_sn2.commit();
                                Intent dataIntent = new Intent(DTUcontrol.this, DTU_Data.class);
                                dataIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(dataIntent);
                                popu.dismiss();
                                break;
                                case 2:
                                // Starts the SIM screen without writing any device data first.
                                Intent simIntent = new Intent(DTUcontrol.this, SIM.class);
                                simIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(simIntent);
                                popu.dismiss();
                                    break;
                                case 3:
                                String id_body = sn_txt.toString();
                                SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                                String token = sharedPreferences.getString("token", "");
                                // Deletes by sn, sent as the last path segment of a DELETE
                                // request.
                                String url="http://203.0.113.10:3000/v1/dtu/"+id_body;  //这里是删除
                                APIClient client = new APIClient(url);
                                client.addHeader("Authorization",token);
                                try {
                                    Map<String, String> response = client.executeDelete();
                                    System.out.println(response);
                                    String body = response.get("body");
                                    JSONObject json_test = new JSONObject(body);
                                    String success = json_test.getString("success");
                                    if(String.valueOf(success).equals("true")){
                                        Toast.makeText(getApplicationContext(),"删除成功",Toast.LENGTH_SHORT).show();
                                         // Same reset as after adding: clear the accumulated
                                         // pages, rebuild from page 0, then reset the page
                                         // counter.
                                         dtuList = new JSONArray();
                                        onCreate(null);
                                        pageIndex=0;
                                    }else if(String.valueOf(success).equals("false")){
                                        String errmsg = json_test.getString("errmsg");
                                        Toast.makeText(getApplicationContext(),errmsg,Toast.LENGTH_SHORT).show();
                                        // The lists are unchanged on this path, so the notify only
                                        // redraws the current rows.
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),"删除失败",Toast.LENGTH_SHORT).show();
                                }
                                // Reached on every path of this case, so the popup closes whether
                                // the delete succeeded, was refused or threw.
                                popu.dismiss();
                                break;
                            }
                         }
                        });
                }
           } );
            return convertView;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
            // Same holder pattern as the group rows.
            ItemHolder itemHolder = null;
             if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.expendlist_item, null);
                itemHolder = new ItemHolder();
                itemHolder.weizhi = (TextView)convertView.findViewById(R.id.weizhi);
                itemHolder.id = (TextView)convertView.findViewById(R.id.id);
                itemHolder.wangluo = (TextView)convertView.findViewById(R.id.wangluo);
                itemHolder.ip = (TextView)convertView.findViewById(R.id.ip);
                itemHolder.fufei = (TextView)convertView.findViewById(R.id.fufei);
                convertView.setTag(itemHolder);
             } else {
                itemHolder = (ItemHolder)convertView.getTag();
             }
            // All five texts come from the lists at the same group and child position, and each
            // inner list has a single entry, so childPosition is 0 here.
            itemHolder.id.setText(item_list_id.get(groupPosition).get(childPosition));
            itemHolder.ip.setText(item_list_ip.get(groupPosition).get(childPosition));
            itemHolder.fufei.setText(item_list_fufei.get(groupPosition).get(childPosition));
            itemHolder.wangluo.setText(item_list_wangluo.get(groupPosition).get(childPosition));
            itemHolder.weizhi.setText(item_list_weizhi.get(groupPosition).get(childPosition));
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true makes child rows clickable, so their clicks reach the child click
            // listener set in onCreate.
            return true;
        }
    }

 }

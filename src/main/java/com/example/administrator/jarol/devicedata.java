/*
 * Shows one device's data points in a list and refreshes them from MQTT messages. On activity
 * creation it reads the token and sn from the "data" preferences and fetches the point definitions
 * over HTTP into dtuList. It then builds the MQTT client, and creates a Handler that the MQTT
 * callback and the connect thread post to with codes 1 (message arrived), 2 (connected, so
 * subscribe), 3 (lost or failed) and 4 (publish from the UI). A single-thread scheduler checks the
 * connection every 10 seconds and starts connect() when the client is down. Each message rebuilds
 * the list rows from dtuList, scaling raw values by 10^digits.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.jarol.utils.CommonAdapter;
import com.example.administrator.jarol.utils.ViewHolder;
import com.example.administrator.jarol.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class devicedata extends Fragment{

    /**
     * Rows shown in the list; replaced with a new list on every arriving message, and the delete
     * button removes a row from it by position.
     */
    private List<TestBean> lists;
    private ListView listView;
    private Spinner spinner;
    private Button btnSendMessage;
    private EditText sendMessage;
    private EditText sendTopic;
    private SwipeMenuLayout swipeMenuLayout;
    /**
     * Topic this fragment subscribes to (myTopic plus sn), also the prefix stripped from each
     * incoming "topic---payload" string.
     */
    String myTopics;
    /**
     * Last raw message text from the MQTT callback, in the form topic + "---" + payload.
     */
    String mqttmsg;
    private Handler handler;
    private MqttClient client;
    private MqttConnectOptions options;
    /**
     * Runs the 10-second reconnect check; shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    private String clientId = "sd";
    private String host = APIClient.local("tcp://203.0.113.10:1883");
    private String userName;
    private String password;
    /**
     * QoS used for publishing, set from the spinner's selected item; stays 0 until an item is
     * selected.
     */
    private int qos;
    /**
     * Last payload that parsed as JSON; if a new payload fails to parse, the previous object is
     * kept and reused.
     */
    JSONObject msgJson;
    private Button close;
    /**
     * Point definitions from the server, each object read for name, addr, unit and digits; the row
     * order of the list follows this array.
     */
    private JSONArray dtuList;
    private JSONArray mqttList;
    private String myTopic = "new/data/formatted/";
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    String[] titles;
    TextView txtView;
    String token;
    String sn;
    /**
     * Last shown value per row index, used when a payload lacks that point's addr; updateNews
     * replaces it with an array sized to dtuList.
     */
    String[] lastValues = {"","","","","","","","","","","","","",""};//各数据点最近一次的值
    String dig = " ";
    int decimals;
    //声明Adapter
    private ListViewAdapter adapter;

    /**
     * 设备数据
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; views are looked up later through getActivity() in
        // onActivityCreated and init.
        View rootView = inflater.inflate(R.layout.dtudatafragment, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "data" preferences supply the auth token and device serial used for both the HTTP
        // calls and the topic.
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        sn = sharedPreferences.getString("sn", "");
        // Example: sn "123" gives topic "new/data/formatted/123".
        myTopics = myTopic+sn;
        // Runs before the handler exists, so dtuList and lastValues are ready by the time the
        // first message arrives.
        updateNews("0");
        titles = new String [] {"通讯","信息"};
        //获取组件
          listView = (ListView) getActivity().findViewById(R.id.listView);

        //MQTT初始化
        init();

        //更新控件handler

        handler = new Handler() {
            // Holds the whole "topic---payload" string if it happens to parse as JSON; not read
            // elsewhere in this handler.
            JSONObject json_test;
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can still be queued after the fragment detaches; without this check
                // getActivity() calls below would get null.
                if (getActivity() == null) {//页面关闭后才到的消息不再处理
                    return;
                }
                // Code 1 comes from messageArrived with the raw string in msg.obj.
                if (msg.what == 1) {    //收到订阅消息
                    mqttmsg = (String) msg.obj;
                    // Example: "new/data/formatted/123---{\"40001\":\"1234\"}" becomes
                    // "{\"40001\":\"1234\"}", which is then parsed by addr key.
                    String payload = mqttmsg.replace(myTopics+"---","");

                    try {
                        msgJson = new JSONObject(payload);
                    }
                    catch (Exception err){

                    }
                    try {
                        json_test = new JSONObject(mqttmsg);
                    }
                    catch(Exception err){

                    }

                    // The whole row list and adapter are rebuilt on each message rather than
                    // updated in place.
                    lists = new ArrayList<TestBean>();
                    if(dtuList != null)
                    {
                        // Each definition becomes one row; a definition missing name, addr, unit
                        // or digits throws JSONException and is skipped.
                        for(int i=0;i < dtuList.length();i++)
                        {
                            try{
                            TestBean bean = new TestBean();
                            String name = dtuList.getJSONObject(i).getString("name");
                            String addr =  dtuList.getJSONObject(i).getString("addr");
                                String unit_txt =dtuList.getJSONObject(i).getString("unit");

                                String digits =  dtuList.getJSONObject(i).getString("digits");
                                double divisor=1;
                                // An empty digits string is treated as 0 decimals, so the divisor
                                // stays 1.
                                if (digits.length()==0)
                                {
                                    digits ="0";
                                    decimals =Integer.parseInt(digits);
                                }

                                 decimals =Integer.parseInt(digits);
                                // Example: digits "2" gives divisor 100, so a raw value "1234" is
                                // shown as 12.34.
                                divisor = div10(decimals,divisor);
                                String value;
                                // When no payload has parsed yet or it has no key for this addr,
                                // the row shows the last value stored at this index, initially "".
                                if (msgJson == null || !msgJson.has(addr))
                                {
                                    value = lastValues[i];
                                }
                                else{
                                    value = String.valueOf(Double.valueOf((msgJson.getString(addr)))/divisor);
                                    // Remembered so later payloads that omit this addr still show
                                    // a value.
                                    lastValues[i]=value;
                                }
                            bean.setName(name);
                                bean.setid(addr);
                                bean.setdata(value);
                                bean.setdanwei(unit_txt);
                            lists.add(bean);

                            }catch(JSONException e){
                                e.printStackTrace();
                            }                       }
                    }

                   //创建Adapter的实例
                   CommonAdapter adapter = new CommonAdapter<TestBean>(getActivity(),lists,R.layout.item_layout) {
                        @Override
                        public void convert(ViewHolder holder, final TestBean testBean, final int position, View convertView) {
                            holder.setText(R.id.list1,testBean.getName());
                            holder.setText(R.id.list2,testBean.getid());
                            holder.setText(R.id.list3,testBean.getdata());
                            holder.setText(R.id.list4,testBean.getdanwei());


                           // The item layout's root is a SwipeMenuLayout, so the convert view is
                           // cast to reach its swipe menu.
                           final SwipeMenuLayout swipeMenuLayout = ((SwipeMenuLayout) holder.getConvertView());
                            //配置
                            swipeMenuLayout.setIos(true)//仿IOS阻塞式
                                    .setLeftSwipe(position % 1 == 0 ? true : true);//一个左滑右滑的配置
                            //点击事件
                            holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {//注意这个内容是滑动内容，非左右按钮
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(getActivity(), "点击了：" + position, Toast.LENGTH_SHORT).show();//会显示点了第几个
                                }
                            });
                            holder.setOnClickListener(R.id.btn_zd, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });

                            //删除
                            holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row's addr identifies which display point the server
                                    // should remove.
                                    String addr =testBean.getid();

                                   swipeMenuLayout.quickClose();
                                    // Token and sn are read again so the request uses the current
                                    // stored values.
                                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                                    token = sharedPreferences.getString("token", "");
                                    sn = sharedPreferences.getString("sn", "");
                                    Toast.makeText(getActivity(), sn, Toast.LENGTH_SHORT).show();
                                    //删除设备的显示数据
                                    String url = "http://203.0.113.10:3000/v1/dtu/displaydata/"+sn;
                                    // DELETE request to the device's display-data endpoint with
                                    // the point addr as a parameter and the token in the
                                    // Authorization header.
                                    APIClient client = new APIClient(url);
                                    client.addHeader("Authorization",token);
                                    client.addParam("addr",addr);

                                        try {


                                            // The request runs inside the click callback and its
                                            // reply is read before the toast.
                                            Map<String, String> response = client.executeDelete();

                                            System.out.println(response);
                                            String body = response.get("body");
                                            JSONObject json_test = new JSONObject(body);

                                            String  success= json_test.getString("success");
                                            // The reply's success field decides the outcome:
                                            // "true" removes the row at this position and
                                            // refreshes the list, "false" shows the server's
                                            // errmsg.
                                            if (String.valueOf(success).equals("true")){
                                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                                lists.remove(position);
                                                notifyDataSetChanged();//更新listview
                                            }
                                            else if (String.valueOf(success).equals("false")){
                                                String errmsg = json_test.getString("errmsg");
                                                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                }
                            });
                            //设置长按
                            holder.setOnLongClickListener(R.id.ll_content, new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    Toast.makeText(getActivity(), "正在进行长按操作", Toast.LENGTH_SHORT).show();
                                    return true;

                                }
                            });
                        }
                    };
                    // A new adapter is set on every message, replacing the one from the previous
                    // message.
                    listView.setAdapter(adapter);

                    try {
                        new JSONObject(mqttmsg);
                        }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == 2) {
                    Toast.makeText(getActivity(), "连接成功", Toast.LENGTH_SHORT).show();
                    try {
                        // Subscribing happens only after code 2, i.e. after connect() succeeds;
                        // with clean sessions each reconnect subscribes again.
                        client.subscribe(myTopics, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (msg.what == 3) {
                    // Code 3 comes from a lost connection or a failed connect; reconnecting is
                    // left to the scheduler.
                    Toast.makeText(getActivity(), "连接失败，系统正在重连", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 4) {
                    Log.i("lymain", "发布信息：QOS="+qos+";  topic="+sendTopic.getText().toString()+";  内容："+sendMessage.getText().toString());
                    try {
                        // Code 4 is sent by the send button; it publishes the send_topic text as
                        // the payload bytes with the spinner's QoS, not retained.
                        client.publish(sendTopic.getText().toString(),sendMessage.getText().toString().getBytes(),qos,false);
                    } catch (Exception e) {
                    }
                }

            }
        };
        // Started last because its connect attempts post to the handler and use the client that
        // init created.
        startReconnect();
    }

    //开始大循环重连,定期检测网络是否连上
    private void startReconnect() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // First check runs immediately (delay 0), then every 10,000 ms; each check starts
        // connect() only while the client reports not connected.
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (!client.isConnected()) {
                    connect();
                }
            }
        }, 0 , 10 * 1000, TimeUnit.MILLISECONDS);
    }

    //Mqtt连接初始化以及回调
    private void init() {
        // Needs the activity's view hierarchy already built, which is why it runs from
        // onActivityCreated.
        spinner = (Spinner) getActivity().findViewById(R.id.spinner);
        //连接参数
        clientId = "sss";
        userName = "testuser1";
        password = "YOUR_MQTT_PASSWORD";
        btnSendMessage = (Button) getActivity().findViewById(R.id.btn_send_message);
        sendTopic = (EditText) getActivity().findViewById(R.id.send_topic);
        // Default topic text for the publish field; the user can edit it before sending.
        sendTopic.setText("new/data/formatted/1015000332");
        sendMessage = (EditText) getActivity().findViewById(R.id.et_message);
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing goes through the handler as code 4.
                handler.sendEmptyMessage(4);
            }
        });
        TextView textView = (TextView) getActivity().findViewById(R.id.account);
        textView.setText(clientId);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                // Spinner entries are numeric strings; the chosen one is parsed as the publish
                // QoS.
                qos = Integer.parseInt((String) spinner.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getActivity(), "无改变", Toast.LENGTH_LONG).show();
            }
        });

        try {
            //host为主机名，clientid即连接MQTT的客户端ID，一般以客户端唯一标识符表示，MemoryPersistence设置clientid的保存形式，默认为以内存保存
            client = new MqttClient(host, clientId, new MemoryPersistence());

            //MQTT的连接设置
            Log.i("lymain", "clientId=" + clientId);
            // Options are reused by every connect() call made by the reconnect scheduler.
            options = new MqttConnectOptions();
            //设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，这里设置为true表示每次连接到服务器都以新的身份连接
            options.setCleanSession(true);
            //设置连接的用户名
            options.setUserName(userName);
            Log.i("lymain", "userName=" + userName);
            //设置连接的密码
            options.setPassword(password.toCharArray());
            // 设置超时时间 单位为秒
            options.setConnectionTimeout(10);
            // 设置会话心跳时间 单位为秒 服务器会每隔1.5*20秒的时间向客户端发送个消息判断客户端是否在线，但这个方法并没有重连的机制
            options.setKeepAliveInterval(20);
            //设置回调
            client.setCallback(new MqttCallback() {

                // Runs on the MQTT client's thread, so it only posts code 3 to the handler instead
                // of touching the UI.
                @Override
                public void connectionLost(Throwable cause) {
                    //连接丢失后，一般在这里面进行重连
                    Log.i("lymain", "connectionLost----------");
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    //publish后会执行到这里
                    Log.i("lymain", "deliveryComplete---------" + token.isComplete());
                }

                // Also runs on the MQTT client's thread; the topic and payload are joined with
                // "---" and handed to the handler for parsing and display.
                @Override
                public void messageArrived(String topicName, MqttMessage message)
                        throws Exception {
                    //subscribe后得到的消息会执行到这里面
                    Log.i("lymain", "messageArrived---------");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj=topicName + "---" + message.toString();
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //连接MQTT服务器
    private void connect() {
        // client.connect blocks up to the 10-second timeout, so it runs on its own thread; the
        // outcome is reported as code 2 or 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("lymain", "connect");
                    client.connect(options);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    //存储数据结构
    private List<Map<String, String>> list;
    private HashMap<String,TestBean> hm;

    /**
     * 网络请求DTU设备数据
     */
    private List<Map<String, String>> updateNews(String page) {

        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        sn = sharedPreferences.getString("sn", "");
        list = new ArrayList<Map<String, String>>();
        String url = "http://203.0.113.10:3000/v1/dtu/"+sn;
        APIClient client = new APIClient(url);
        client.addHeader("Authorization",token);
        try {
            Map<String, String> response = client.executeGet();
            System.out.println(response);
            String body = response.get("body");
            JSONObject json_test = new JSONObject(body);

            //data字段是转义后的JSON字符串，去掉转义后再解析
            String unescaped = json_test.getString("data").replace("\\","").replace("]\"","]").replace("\"[","[");

            // Example of the unescape: {\"display_data\":\"[{\"addr\":\"1\"}]\"} loses its
            // backslashes, then "[ and ]" lose their quotes, giving
            // {"display_data":[{"addr":"1"}]}.
            JSONObject device = new JSONObject(unescaped);
            String  success= json_test.getString("success");
            if (String.valueOf(success).equals("true")){
                // The first fetch assigns the array; any later fetch appends the new points after
                // the existing ones.
                if (dtuList == null)
                {
                    dtuList = device.getJSONArray("display_data");
                }
                else {
                    dtuList = joinJSONArray(dtuList,device.getJSONArray("display_data"));
                }
                // Resized so each point has one slot; all earlier remembered values are cleared to
                // "".
                lastValues = new String[dtuList.length()];//每个数据点一格
                Arrays.fill(lastValues, "");
            }
            else if (String.valueOf(success).equals("false")){
                String errmsg = json_test.getString("errmsg");
                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Concatenates two arrays of JSON objects by writing each object out as text, joining them
     * with commas and parsing the result. Example: [a,b] and [c] become "[a,b,c]". Elements must
     * be JSONObjects; any exception leaves the result null.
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
            int len1 = array.length();
            // The joining comma is added only when the second array has elements.
            if (len1 > 0) {
                buffer.append(",");
            }
            for (int i = 0; i < len1; i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (i == len1 - 1) {
                    buffer.append(object.toString());
                } else {
                    buffer.append(object.toString()).append(",");
                }
            }
            buffer.insert(0, "[").append("]");
            result  = new JSONArray(buffer.toString());
        } catch (Exception e) {

        }
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The scheduler is stopped first so no new connect attempt starts; disconnect throws
            // MqttException when not connected, which is caught here.
            scheduler.shutdown();
            client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 乘10^n，结果用作除数
     * @param n 乘10的次数
     * @param m 基数
     * @return m*10^n
     */
    public static double div10(int n, double m){
        // Multiplies m by 10 n times; n of 0 or less returns m unchanged. Example: n=3, m=1 gives
        // 1000.
        for (int i=0; i<n; i++){
            m *= 10;
        }
        return m;
    }

}

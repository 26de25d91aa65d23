/*
 * Drives the device control screen: three quick-command buttons (qidong, tingzhi, fuwei), an
 * editor dialog for those commands, a frequency picker and a link to the gaojimingling activity.
 * On activity creation it reads sn, token and a comma-joined command string from the "data"
 * preferences, splits it and stores the three parts under their own keys. Each quick button
 * re-reads its key on click and POSTs it with token and sn, or opens alt() when the key is empty.
 * alt() PUTs edited commands to the device record and, on success, overwrites those keys, so later
 * clicks send the new values.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceControlsFragment extends Fragment {

    /***频率控制变量**/
    String open;
    /**
     * Id of the last frequency chosen in the picker, as set by pickerListener; 0 means nothing was
     * chosen yet, which the confirm button treats as the first entry.
     */
    private int selectedId=0;
    private Button device;
    private RelativeLayout picker_rel ;
    private PickerScrollView pickerscrlllview ;
    private List<Pickers> list ;
    private Button bt_yes , bt_no;

    private RelativeLayout picker_rel_pinlv ;
    private PickerScrollView pickerScrollView_pinlv ;
    private List<Pickers> list_pinlv ;
    private Button devicepinlv, bt_yes_pinlv , bt_no_pinlv;

    private String[] name_pinlv;
    private String[] id_pinlv;

    private String[] name;
    private String[] id;
    private JSONArray dtuList;
    private Button gaojimingling,zhixing;
    EditText mingling;
    String lingming_txt;
    /***频率控制变量end**/
    private List<String> group_list_command;
    private List<String> group_list_beizhu;
    private List<String> group_list_caozuo;
    private List<String> group_list_zhuangtai;
    private List<String> group_list_leixing;
    private List<String> group_list_mingcheng;
    private List<Map<String, String>> lists;
    TextView shebei;
    int postion;
    LinearLayout qidong,tingzhi,fuwei;
    /**
     * token and sn are read once in onActivityCreated and sent with every request this fragment
     * makes; the three *_txt command fields are re-read from preferences before each use.
     */
    String token,sn,command,qidong_txt,tingzhi_txt,fuwei_txt,postion_txt;
    Button add;
    AlertDialog myDialog;
    JSONObject json_test;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.devicecontrols, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add button belongs to the hosting activity's layout, not this fragment's view, so it
        // is looked up through getActivity(); Devicedetails shows it only while this fragment's
        // tab is selected, and tapping it opens the command editor.
        add = (Button) getActivity().findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alt();
            }
        });
        shebei = (TextView) getActivity().findViewById(R.id.shebei);
        gaojimingling = (Button) getActivity().findViewById(R.id.gaojimingling);
        qidong = (LinearLayout) getActivity().findViewById(R.id.qidong);
        tingzhi = (LinearLayout) getActivity().findViewById(R.id.tingzhi);
        fuwei = (LinearLayout) getActivity().findViewById(R.id.fuwei);

        /*************频率控制*****************/
        initView();
        // initView() above must run first, because initLinstener and initData dereference the
        // picker views it finds.
        initLinstener();
        initData();

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        sn = sharedPreferences.getString("sn", "");
        token = sharedPreferences.getString("token", "");
        command = sharedPreferences.getString("command", "");
        postion_txt = sharedPreferences.getString("postion", "");
        postion = Integer.parseInt(postion_txt);
        // The literal text "null", not a Java null, means no commands are configured, so all three
        // become empty and each quick button opens the editor instead of sending.
        if(command.equals("null")){
            qidong_txt="";
            tingzhi_txt="";
            fuwei_txt="";
        }else{
            // Appending two commas guarantees at least three parts, and the -1 limit keeps
            // trailing empty strings: "A,B" becomes "A,B,,", split into ["A","B","",""], giving
            // "A", "B" and ""; an empty string gives three empties.
            String[] commands = (command + ",,").split(",", -1);//少填的命令补为空
            qidong_txt = commands[0];
            tingzhi_txt = commands[1];
            fuwei_txt = commands[2];
        }

        // The click handlers and alt() read these per-command keys, and this runs before the
        // listeners below are attached; commit() writes synchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putString("qidong", qidong_txt.toString());
        editor.putString("tingzhi", tingzhi_txt.toString());
        editor.putString("fuwei", fuwei_txt.toString());
        editor.commit();
        shebei.setText(sn);
        //一键启动
        qidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read at click time rather than taken from the field set above, so
                // commands saved by alt() take effect without recreating the fragment.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                qidong_txt = sharedPreferences.getString("qidong", "");
                if(qidong_txt.isEmpty()){
                    Toast.makeText(getActivity(),"请先设置快捷命令",Toast.LENGTH_SHORT).show();
                    alt();
                }else{
                    // POSTs token, sn and the command as parameters with a JSON content type;
                    // executePost returns a map whose "body" entry holds the response text.
                    APIClient andriodClient = new APIClient(
                            "http://203.0.113.10:3000/v1/cmd");
                    andriodClient.addParam("token", token);
                    andriodClient.addParam("sn", sn);
                    andriodClient.addParam("command", qidong_txt);
                    andriodClient.addHeader("content-type", "application/json");
                    try {
                        Map<String, String> response = andriodClient.executePost();
                        System.out.println(response);
                        String body = response.get("body");
                        JSONObject json_test = new JSONObject(body);
                        // Android's org.json getString returns a boolean value as its text, so
                        // success matches "true" or "false"; any other value shows nothing, and a
                        // missing key throws JSONException into the catch below.
                        String success = json_test.getString("success");
                        if ("true".equals(String.valueOf(success))) {
                            Toast.makeText(getActivity(), "已发送", Toast.LENGTH_SHORT).show();
                        } else if ("false".equals(String.valueOf(success))) {
                            String errmsg = json_test.getString("errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception from the request, the JSON parsing or getString ends here
                        // and shows the failure toast.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //一键停止
        tingzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the qidong handler, using the tingzhi key for both the empty check
                // and the sent command.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                tingzhi_txt = sharedPreferences.getString("tingzhi", "");
                if(tingzhi_txt.isEmpty()) {
                    Toast.makeText(getActivity(), "请先设置快捷命令", Toast.LENGTH_SHORT).show();
                    alt();
                }else {
                    APIClient andriodClient = new APIClient(
                            "http://203.0.113.10:3000/v1/cmd");
                    andriodClient.addParam("token", token);
                    andriodClient.addParam("sn", sn);
                    andriodClient.addParam("command", tingzhi_txt);
                    andriodClient.addHeader("content-type", "application/json");
                    try {
                        Map<String, String> response = andriodClient.executePost();
                        System.out.println(response);
                        String body = response.get("body");
                        JSONObject json_test = new JSONObject(body);
                        String success = json_test.getString("success");
                        if ("true".equals(String.valueOf(success))) {
                            Toast.makeText(getActivity(), "已发送", Toast.LENGTH_SHORT).show();

                        } else if ("false".equals(String.valueOf(success))) {
                            String errmsg = json_test.getString("errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //一键复位
        fuwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                fuwei_txt = sharedPreferences.getString("fuwei", "");
                if(fuwei_txt.isEmpty()) {
                    Toast.makeText(getActivity(), "请先设置快捷命令", Toast.LENGTH_SHORT).show();
                    alt();
                }else {
                    APIClient andriodClient = new APIClient(
                            "http://203.0.113.10:3000/v1/cmd");
                    andriodClient.addParam("token", token);
                    andriodClient.addParam("sn", sn);
                    andriodClient.addParam("command", fuwei_txt);
                    andriodClient.addHeader("content-type", "application/json");
                    try {
                        Map<String, String> response = andriodClient.executePost();
                        System.out.println(response);
                        String body = response.get("body");
                        JSONObject json_test = new JSONObject(body);
                        String success = json_test.getString("success");
                        if ("true".equals(String.valueOf(success))) {
                            Toast.makeText(getActivity(), "已发送", Toast.LENGTH_SHORT).show();
                        } else if ("false".equals(String.valueOf(success))) {
                            String errmsg = json_test.getString("errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //高级命令
        gaojimingling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gaojimingling here is the activity class of that name, not the button field that
                // shares it.
                Intent intent = new Intent(getActivity(),
                        gaojimingling.class);
                // If that activity already runs in this task, the activities above it are closed
                // and it is brought forward rather than a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * ****************************频率控制*******************************
     */
    private void initView() {
        //后面带1的为频率控制

        devicepinlv = (Button)  getActivity().findViewById(R.id.devicepinlv);
        picker_rel_pinlv = (RelativeLayout)  getActivity().findViewById(R.id.picker_rel1);
        pickerScrollView_pinlv = (PickerScrollView)  getActivity().findViewById(R.id.pickerscrlllview1);

        bt_yes_pinlv = (Button)  getActivity().findViewById(R.id.picker_yes1);
        bt_no_pinlv = (Button)  getActivity().findViewById(R.id.picker_no1);
    }

    private void initLinstener() {
        bt_no_pinlv.setOnClickListener(onClickListener);

        bt_yes_pinlv.setOnClickListener(onClickListener);

        devicepinlv.setOnClickListener(onClickListener);


        pickerScrollView_pinlv.setOnSelectListener(pickerListener);

    }

    /**
     * data
     */
    private void initData() {
        // Builds ten picker entries by pairing id_pinlv[a] with name_pinlv[a]; ids are 1-based, so
        // entry id n corresponds to name_pinlv[n - 1].
        list_pinlv = new ArrayList<Pickers>();
        id_pinlv = new String[]{"1", "2", "3", "4", "5", "6", "7","8","9","10"};
        name_pinlv = new String[]{"5Hz", "10Hz", "15Hz", "20Hz", "25Hz", "30Hz", "35Hz","40Hz","45Hz","50Hz"};
        for (int a = 0; a < name_pinlv.length; a++) {
            list_pinlv.add(new Pickers(name_pinlv[a], id_pinlv[a]));
        }

        pickerScrollView_pinlv.setData(list_pinlv);
        // Highlights the first entry, but selectedId stays 0 until a selection is reported; the
        // confirm button maps that 0 to id 1 so the label still matches the highlighted entry.
        pickerScrollView_pinlv.setSelected(0);
    }

     /*********picker OnClick ***/
     View.OnClickListener onClickListener = new View.OnClickListener() {

         @Override
         public void onClick(View v) {

            if (v == devicepinlv) {
                picker_rel_pinlv.setVisibility(View.VISIBLE);

            } else if (v == bt_yes_pinlv) {

                picker_rel_pinlv.setVisibility(View.GONE);
                if (selectedId==0){
                    selectedId = 1;
                }
                // Converts the 1-based id to an array index: after picking id 3, selectedId is 3
                // and the button shows name_pinlv[2], "15Hz". Confirming only updates this label;
                // nothing is sent to the device here.
                devicepinlv.setText(name_pinlv[selectedId-1].toString());

            } else if (v == bt_no_pinlv) {

                // Cancel hides the panel but keeps selectedId, so a later confirm uses the last
                // reported entry.
                picker_rel_pinlv.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Called by PickerScrollView on selection; stores the entry's id text, taken from id_pinlv in
     * initData, as an int for the confirm button.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {

        @Override
        public void onSelect(Pickers pickers) {
            System.out.println("选择："+pickers.getShowId() + "--指令：" + pickers.getShowConetnt());
            selectedId = Integer.valueOf(pickers.getShowId());
        }

    };

    /**
     * Opens the quick-command editor prefilled from preferences; confirming PUTs the three
     * commands to the device record and stores them locally only after the server reports success.
     * Called from the add button and from any quick button whose command is empty.
     */
    public void alt() {
        myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.show();
        // The content view is set after show() because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        myDialog.getWindow().setContentView(R.layout.kuaijiegongneng);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own, which keeps
        // the soft keyboard away; clearing it lets the custom EditTexts take input.
        myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String qidong = sharedPreferences.getString("qidong", "");
        String tingzhi = sharedPreferences.getString("tingzhi", "");
        String fuwei = sharedPreferences.getString("fuwei", "");
        EditText qidong1 = (EditText)myDialog.getWindow().findViewById(R.id.qidong);
        EditText tingzhi1 = (EditText)myDialog.getWindow().findViewById(R.id.tingzhi);
        EditText fuwei1 = (EditText)myDialog.getWindow().findViewById(R.id.fuwei);
        qidong1.setText(qidong);
        tingzhi1.setText(tingzhi);
        fuwei1.setText(fuwei);

        myDialog.getWindow().findViewById(R.id.creatclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().findViewById(R.id.creatsuc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText qidong = (EditText)myDialog.getWindow().findViewById(R.id.qidong);
                EditText tingzhi = (EditText)myDialog.getWindow().findViewById(R.id.tingzhi);
                EditText fuwei = (EditText)myDialog.getWindow().findViewById(R.id.fuwei);
                String qidong_txt = qidong.getText().toString();
                String tingzhi_txt = tingzhi.getText().toString();
                String fuwei_txt = fuwei.getText().toString();
                // Joins the fields with commas in the order onActivityCreated splits them: "a", ""
                // and "c" become "a,,c".
                String commands = qidong_txt+","+tingzhi_txt+","+fuwei_txt;
                // The device record is addressed by sn in the path, and this call sends the token
                // in an Authorization header, whereas the command POSTs send it as a parameter.
                APIClient andriodClient = new APIClient("http://203.0.113.10:3000/v1/dtu/"+sn);
                andriodClient.addHeader("Authorization", token);
                andriodClient.addParam("commands", commands);
                andriodClient.addParam("type", "DTU");
                try {
                    Map<String, String> response = andriodClient.executePuts();
                    System.out.println(response);
                    String body = response.get("body");
                    JSONObject json_test = new JSONObject(body);
                    String success = json_test.getString("success");
                    if ("true".equals(String.valueOf(success))) {
                        Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                        // Local keys change only after the server confirms, so a failed save
                        // leaves the previous commands in effect for the quick buttons.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                        editor.putString("qidong", qidong_txt.toString());
                        editor.putString("tingzhi", tingzhi_txt.toString());
                        editor.putString("fuwei", fuwei_txt.toString());
                        editor.commit();

                        // On a false result or an exception the dialog stays open, so the user can
                        // retry with the same text.
                        myDialog.dismiss();
                    } else if ("false".equals(String.valueOf(success))) {
                        String errmsg = json_test.getString("errmsg");
                        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}

/*
 * Lets the user pick values on two wheel pickers and sends the text typed into an edit box to a
 * remote server. After the activity is created, the fragment finds its views through the activity,
 * wires one click listener and one select listener, and fills both wheels. It then reads sn and
 * token from the private "data" preferences and shows sn. Each setting button opens its panel, and
 * OK closes it and writes the label at the wheel's index onto that button. The execute button
 * posts token, sn and the typed text, then reports the JSON reply in a toast.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceControlFragment extends Fragment {
    private Button bt_yes , bt_yes_pinlv , bt_no , bt_no_pinlv;
    private Button zhixing;
    private RelativeLayout picker_rel , picker_rel_pinlv;

    private PickerScrollView pickerScrollView_pinlv;

    private List<Pickers> list , list_pinlv;
    private Button device , devicepinlv;
    private PickerScrollView pickerscrlllview;

    private String id[] , name[];
    private String id_pinlv[] , name_pinlv[];

    /**
     * The select callback and both OK branches write this field, so it holds whichever happened
     * last; the OK branches set it to the wheel index plus one.
     */
    private int selectedId = 0;
    EditText mingling;
    TextView shebei;
    /**
     * Serial and token read from preferences; each defaults to an empty string when its key is
     * absent.
     */
    String token,sn;
    String lingming_txt , open;
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.devicecontrol, null);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mingling = (EditText)getActivity().findViewById(R.id.mingling);
        shebei = (TextView) getActivity().findViewById(R.id.shebei);
        initView();
        initLinstener();
        initData();
        // Read after the views exist so shebei can show sn at once; the same keys are read again
        // before each send.
        SharedPreferences mysharedPreferences = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
        sn = mysharedPreferences.getString("sn","");
        token = mysharedPreferences.getString("token","");
        shebei.setText(sn);
    }

    private void initView() {
        zhixing = (Button)getActivity().findViewById(R.id.zhixing);
        device = (Button)getActivity().findViewById(R.id.device);
        devicepinlv = (Button)getActivity().findViewById(R.id.devicepinlv);
        picker_rel = (RelativeLayout)getActivity().findViewById(R.id.picker_rel);
        picker_rel_pinlv = (RelativeLayout)getActivity().findViewById(R.id.picker_rel1);
        pickerscrlllview = (PickerScrollView)getActivity().findViewById(R.id.pickerscrlllview);
        pickerScrollView_pinlv = (PickerScrollView)getActivity().findViewById(R.id.pickerscrlllview1);
        bt_yes_pinlv = (Button)getActivity().findViewById(R.id.picker_yes1);
        bt_yes = (Button)getActivity().findViewById(R.id.picker_yes);
        bt_no = (Button)getActivity().findViewById(R.id.picker_no);
        bt_no_pinlv = (Button)getActivity().findViewById(R.id.picker_no1);
    }

    private void initLinstener() {
        bt_no_pinlv.setOnClickListener(onClickListener);
        bt_no.setOnClickListener(onClickListener);
        device.setOnClickListener(onClickListener);
        pickerscrlllview.setOnSelectListener(pickerListener );
        bt_yes.setOnClickListener(onClickListener);
        bt_yes_pinlv.setOnClickListener(onClickListener);
        devicepinlv.setOnClickListener(onClickListener);
        zhixing.setOnClickListener(onClickListener);
        pickerScrollView_pinlv.setOnSelectListener(pickerListener);
    }

    /**
     * 初始化
     */

    private void initData() {
        // Labels and ids pair up by index; with three items, OK maps positions 0 to 2 onto name[0]
        // to name[2].
        list = new ArrayList<Pickers>();
        id = new String[] { "1", "2" , "3"};
        name = new String[] { "开启", "停止", "复位" };
        for (int i = 0; i < name.length; i++) {
            list.add(new Pickers(name[i], id[i]));
        }
        pickerscrlllview.setData(list);
        pickerscrlllview.setSelected(0);

        list_pinlv = new ArrayList<Pickers>();
        id_pinlv = new String[] { "1", "2" , "3" , "4" , "5" , "6" , "7" , "8", "9", "10"};
        name_pinlv = new String[] { "5Hz", "10Hz", "15Hz" , "20Hz" , "25Hz" , "30Hz" , "35Hz" , "40Hz" , "45Hz" , "50Hz" };
        for (int i = 0; i < name_pinlv.length; i++) {
            list_pinlv.add(new Pickers(name_pinlv[i], id_pinlv[i]));
        }
        pickerScrollView_pinlv.setData(list_pinlv);
        pickerScrollView_pinlv.setSelected(0);
    }

    /**
     * Parses the chosen item's id with Integer.valueOf, so the ids in initData must stay numeric
     * strings.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {

        @Override
        public void onSelect(Pickers pickers) {

            System.out.println("选择："+pickers.getShowId()+"--指令："+pickers.getShowConetnt());

            selectedId = Integer.valueOf(pickers.getShowId());
        }
    };


    /**
     * Dispatches on the clicked view by reference: setting buttons open a panel, OK and cancel
     * buttons close it, and zhixing sends the request.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == device) {
                picker_rel.setVisibility(View.VISIBLE);
            } else if (v ==  devicepinlv) {
                picker_rel_pinlv.setVisibility(View.VISIBLE);
            }

            // picker_rel_pinlv
            else if (v ==  bt_yes_pinlv) {

                picker_rel_pinlv.setVisibility(View.GONE);
                // 两个面板可同时打开：确定取本面板滚轮所示的一项
                selectedId = pickerScrollView_pinlv.getValue() + 1;
                // Fires only when getValue() returns -1: that gives 0, which is raised to 1, so
                // the label falls back to name_pinlv[0]; a value of 3 gives 4 and shows
                // name_pinlv[3].
                if (selectedId == 0 ){
                    selectedId = 1;
                }
                devicepinlv.setText(name_pinlv[selectedId - 1].toString());
            }
            else if (v ==  bt_no_pinlv) {
                picker_rel_pinlv.setVisibility(View.GONE);
            }

            // picker_rel
            else if (v ==  bt_no) {
                picker_rel.setVisibility(View.GONE);
            } else if (v ==  bt_yes) {

                picker_rel.setVisibility(View.GONE);
                // Converts the 0-based wheel position to a 1-based id; position 2 gives 3, so the
                // button shows name[2].
                selectedId = pickerscrlllview.getValue() + 1;
                if (selectedId == 0 ){
                    selectedId = 1;
                }
                device.setText(name[selectedId - 1].toString());
            }

            // 命令执行
            else if (v ==  zhixing) {

                if (selectedId == 0 ){
                    selectedId = 1;
                }

                // The command sent is the edit box text; the wheel selections only change button
                // labels and are not part of the request.
                lingming_txt = mingling.getText().toString();
                // Re-reads sn and token on every send, so values stored after the fragment started
                // are used.
                SharedPreferences mysharedPreferences = getActivity().getSharedPreferences("data", Activity.MODE_PRIVATE);
                sn = mysharedPreferences.getString("sn","");
                token = mysharedPreferences.getString("token","");
                // A new client is built on each click, so no request state carries over between
                // sends.
                APIClient client = new APIClient("http://203.0.113.10:3000/v1/cmd");
                client.addParam("token", token);
                client.addParam("sn", sn);
                client.addParam("command", lingming_txt);
                client.addHeader("content-type", "application/json");
                try {
                    Map<String, String> response = client.executePost();
                    System.out.println(response);
                    // The reply map's "body" entry is parsed as a JSON object; a missing or
                    // malformed body throws and shows the failure toast.
                    String body = response.get("body");
                    try {
                        JSONObject json_test = new JSONObject(body);
                        // getString returns the value as text, so both a JSON string and a JSON
                        // boolean compare here; values other than true or false show no toast.
                        String success = json_test.getString("success");
                        if("true".equals(String.valueOf(success))){
                            Toast.makeText(getActivity(), "成功提交" + lingming_txt, Toast.LENGTH_SHORT).show();
                        }
                        else if ("false".equals(String.valueOf(success))){
                            // Shows the server's errmsg; if that key is missing, getString throws
                            // and the generic failure toast appears instead.
                            String errmsg = json_test.getString("errmsg");
                            Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    // Errors from executePost itself are only printed, so the user sees no toast
                    // in that case.
                    e.printStackTrace();
                }
            }
        }
    };
}

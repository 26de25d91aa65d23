/*
 * Loads one device's display-data entries from a REST service and shows them as swipeable list
 * rows, each with an edit and a delete action. onActivityCreated first calls updateNews, which
 * reads the auth token and the device sn from the "data" preferences, GETs the device and stores
 * its display_data array in the dtuList field. Only after that call returns does it turn dtuList
 * into TestBean rows for the adapter. The edit button passes a row's fields to DTU_Data_xiugai in
 * an Intent bundle. The delete button sends a DELETE with the row's addr and removes the row when
 * the server reports success.
 */
package com.example.administrator.jarol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.jarol.utils.CommonAdapter;
import com.example.administrator.jarol.utils.ViewHolder;
import com.example.administrator.jarol.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTU_DataFragment extends Fragment {
    private List<Map<String, String>> list;
    private ListViewAdapter adapter;
    private JSONArray getDtuList;
    /**
     * Holds the display_data entries that every row is built from; it starts null, and each later
     * updateNews call on the same fragment instance appends to it instead of replacing it.
     */
    private JSONArray dtuList;
    /**
     * Device sn read from the "data" preferences; it is reassigned on each load and on each delete
     * click.
     */
    String value;
    String[] mString;
    private  List<TestBean> lists;
    /**
     * Written only by the delete handler, which reads the token fresh from preferences on every
     * click.
     */
    String token;
    private SwipeMenuLayout swipeMenuLayout;

    private  ListView listView;
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    TextView aa;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout params are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.dtudatafragment, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the rows are built below, because the result is read from the dtuList
        // field rather than from the return value.
        updateNews("0");
        mString=new String[2];
        mString[0]="通讯";
        mString[1]="信息";
        // Looked up through the activity rather than rootView; this works because
        // onActivityCreated runs after onCreateView has returned the fragment's view and it has
        // been attached.
        listView = (ListView) getActivity().findViewById(R.id.listView);//获取主布局的ListView控件
        lists = new ArrayList<>();
        // dtuList stays null when the load fails before assignment, leaving the list empty.
        if(dtuList != null){
            for (int i = 0; i < dtuList.length(); i++) {
                // The try sits inside the loop, so an entry missing any of the four keys is
                // skipped on its own while the other entries are still added.
                try {
                    TestBean bean = new TestBean();
                    String   name = dtuList.getJSONObject(i).getString("name");
                    String   addr = dtuList.getJSONObject(i).getString("addr");
                    String   unit = dtuList.getJSONObject(i).getString("unit");
                    String   digits = dtuList.getJSONObject(i).getString("digits");
                    // addr is stored as the bean's id, digits as data and unit as danwei; the edit
                    // button below sends them under those bean names.
                    bean.setName(name);
                    bean.setid(addr);
                    bean.setdata(digits);
                    bean.setdanwei(unit);

                    lists.add(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



        listView.setAdapter(new CommonAdapter<TestBean>(getActivity(), lists, R.layout.item_layout) {
            @Override
            public void convert(final ViewHolder holder, final TestBean testBean, int position,View convertView) {
                // Fills the four text columns from the bean, then casts the row's root view to
                // SwipeMenuLayout, so item_layout's root must be that class. position % 1 is 0 for
                // every position, so every row is set to left swipe.
                holder.setText(R.id.list1, testBean.getName());
                holder.setText(R.id.list2, testBean.getid());
                holder.setText(R.id.list3, testBean.getdata());
                holder.setText(R.id.list4, testBean.getdanwei());

             ((SwipeMenuLayout) holder.getConvertView()).setIos(true).setLeftSwipe(position % 1 == 0 ? true : false);

                holder.setOnClickListener(R.id.ll_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Opens the edit screen with the bundle keys name, id, data and danwei, which
                // DTU_Data_xiugai reads back in onCreate.
                holder.setOnClickListener(R.id.btn_zd, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), DTU_Data_xiugai.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name",testBean.getName());
                        bundle.putString("id",testBean.getid());
                        bundle.putString("data",testBean.getdata());
                        bundle.putString("danwei",testBean.getdanwei());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry's addr identifies which display-data item the server deletes
                        // for this device.
                        String addr =testBean.getid();
                        ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                        // Token and sn are re-read on each click, so a change to the stored device
                        // or login takes effect without reloading the fragment.
                        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                        token= sharedPreferences.getString("token", "");
                        value= sharedPreferences.getString("sn", "");
                        Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                        String root = "http://203.0.113.10:3000/v1/dtu/displaydata/" +value;
                        APIClient apiClient = new APIClient(root);
                        apiClient.addHeader("Authorization",token);
                        apiClient.addParam("addr", addr);


                        Map<String, String> result =null;
                        try {
                            // The result map is read right after the call returns, so the row is
                            // only removed once the server has answered.
                            result = apiClient.executeDelete();
                            System.out.println(result);
                            String body=result.get("body");

                            JSONObject json_test = new JSONObject(body);
                            String  success = json_test.getString("success");

                            // A success value other than "true" or "false" falls through both
                            // branches and shows nothing.
                            if("true".equals(String.valueOf(success))){
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                // Drops the entry at the row's bound position and asks the adapter
                                // to redraw.
                                lists.remove(position);
                                 notifyDataSetChanged();
                            }else if("false".equals(String.valueOf(success))){
                                String errmsg = json_test.getString("errmsg");
                                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                            }




                        } catch (Exception e) {
                            // Any failure (no response map, a body that isn't JSON, a missing key)
                            // lands here and shows the delete-failed toast; the row stays.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // Returning true marks the long press as handled, so the row's click listener is
                // not also fired for it.
                holder.setOnLongClickListener(R.id.ll_content, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
        });
    }
    /**
     * GETs the device for the stored sn with the token as the Authorization header and merges its
     * display_data into dtuList. The page argument is not read. The returned list is the list
     * field just reset to empty.
     */
    private List<Map<String, String>> updateNews(String page){
        SharedPreferences sharedPreferences =getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // This local token shadows the field, so the field is left unchanged here.
        String token= sharedPreferences.getString("token", "");
        value= sharedPreferences.getString("sn", "");
        //初始化集合
        list = new ArrayList<Map<String, String>>();
        //实例化APIClient
        String root = "http://203.0.113.10:3000/v1/dtu/" +value;
        APIClient apiClient = new APIClient(root);
        apiClient.addHeader("Authorization",token);
        Map<String, String> result =null;
        try {
            result = apiClient.executeGet();
            System.out.println(result);
            String body=result.get("body");
            JSONObject json_test = new JSONObject(body);

            // "data" holds the device as a JSON string, its "display_data" as a JSON string inside it
            JSONObject device  = new JSONObject(json_test.getString("data"));
            // Replaces the string value with a parsed array, so the getJSONArray calls below
            // return an array instead of throwing on a string value.
            device.put("display_data", new JSONArray(device.getString("display_data")));
            String  success = json_test.getString("success");

            if("true".equals(String.valueOf(success))){
                // The first load assigns the array as is; a later load appends to it, and because
                // joinJSONArray returns null on failure, a failed join leaves dtuList null.
                if(dtuList == null){
                    dtuList = device.getJSONArray("display_data");
                }else{
                    dtuList = joinJSONArray(dtuList,device.getJSONArray("display_data"));
                }
            }else if("false".equals(String.valueOf(success))){
                String errmsg = json_test.getString("errmsg");
                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
            }





        } catch (Exception e) {
            // Network, parse or missing-key errors all end here; dtuList keeps whatever it held
            // before the call.
            e.printStackTrace();
            Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
        }
        return list;
    }
    /**
     * Concatenates two JSON arrays of objects into a new array.
     *
     * @return the joined array, or null if joining fails
     */
    public static JSONArray joinJSONArray( JSONArray mData,  JSONArray array) {
        // Builds the joined array as text: each object's JSON is written with commas between them,
        // and the whole is then wrapped in brackets and parsed. For example, [{a},{b}] joined with
        // [{c}] gives "{a},{b}" then "," then "{c}", and finally "[{a},{b},{c}]".
        StringBuffer buffer = new StringBuffer();

        JSONArray result = null;
        try {
            int len = mData.length();
            for (int i = 0; i < len; i++) {
                // Each element must be a JSONObject; any other element type throws
                // ClassCastException, which the empty catch turns into a null result.
                JSONObject object = (JSONObject) mData.get(i);
                if (i == len - 1) {
                    buffer.append(object.toString());
                } else {
                    buffer.append(object.toString()).append(",");
                }
            }

            int arrayLen = array.length();
            // The separating comma is added only when both sides have content, so joining an empty
            // mData with [{c}] gives "[{c}]", and two empty arrays give "[]".
            if (arrayLen > 0 && buffer.length() > 0) {
                buffer.append(",");
            }
            for (int i = 0; i < arrayLen; i++) {
                JSONObject object = (JSONObject) array.get(i);
                if (i == arrayLen - 1) {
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
}

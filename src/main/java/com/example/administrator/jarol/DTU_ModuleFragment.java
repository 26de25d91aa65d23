/*
 * Builds a settings screen of four wheel pickers, each opened from its own button and closed by
 * its own OK or cancel button. After the activity is created, the fragment looks up every view
 * through the activity, attaches one shared click listener and one shared select listener, and
 * fills each wheel from parallel label and id arrays. Clicking a setting button shows its picker
 * panel and remembers that button as the target. OK hides the panel and writes the label at the
 * wheel's current index onto the target, while cancel only hides the panel. The select listener
 * stores the chosen item's numeric id in selectedId, which all four wheels share.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class DTU_ModuleFragment extends Fragment {
    /**
     * OK and cancel buttons of the picker panels; each is wired to the shared click listener, and
     * onClick tells them apart by reference comparison.
     */
    private Button bt_yes , bt_yes_jiaodui , bt_yes_data , bt_yes_botelv , bt_yes_stop ,
                   bt_no_jiaodui , bt_no_data , bt_no_botelv , bt_no_stop;


    /**
     * Overlay panels that each hold one wheel; onClick toggles them between VISIBLE and GONE, so
     * their visibility alone carries the open or closed state.
     */
    private RelativeLayout picker_rel , picker_rel_botelv , picker_rel_data , picker_rel_stop , picker_rel_jiaodui;

    private List<Pickers> list , list_botelv  , list_data  , list_stop  , list_jiaodui;
    private Button dtu_botelv  , dtu_stop  , dtu_data  , dtu_jiaodui , device;

    /**
     * Targets for the OK branches; each stays null until its setting button has been clicked once,
     * because only the matching branch in onClick assigns it.
     */
    private Button dtu_selected_botelv  , dtu_selected_stop  , dtu_selected_data  , dtu_selected_jiaodui;

    private PickerScrollView pickerscrlllview , pickerscrlllview_botelv  , pickerscrlllview_data  , pickerscrlllview_stop  , pickerscrlllview_jiaodui;

    /**
     * For each wheel, the label and id arrays pair up by index when initData builds the Pickers
     * list, and the OK branches index the label array with the wheel's position.
     */
    private String id[] , name[];
    private String botelv[] , id_botelv[];
    private String data[] , id_data[];
    private String stop[] , id_stop[];
    private String jiaodui[] , id_jiaodui[];

    /**
     * Holds the id of the latest item chosen on any of the four wheels, since they share one
     * select listener; 0 means nothing has been selected yet.
     */
    private int selectedId = 0;
    /**
     * Inflates the layout with no parent; view lookups wait for onActivityCreated, when the
     * inflated tree is attached and reachable through the activity.
     */
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dtu_modulefragment, null);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
        // Order matters: initView fills the fields that initLinstener dereferences, and initData
        // needs the wheels that initView found; a view id that cannot be found yields null and
        // fails at its first use.
        initView();
        initLinstener();
        initData();
    }



    /**
     * Every lookup goes through getActivity(), so these ids resolve against the whole activity
     * hierarchy, not only this fragment's view.
     */
    private void initView() {
        dtu_botelv = (Button)getActivity().findViewById(R.id.dtu_botelv);
        dtu_data = (Button)getActivity().findViewById(R.id.dtu_data);
        dtu_stop = (Button)getActivity().findViewById(R.id.dtu_stop);
        dtu_jiaodui = (Button)getActivity().findViewById(R.id.dtu_jiaodui);

        picker_rel = (RelativeLayout)getActivity().findViewById(R.id.picker_rel);
        picker_rel_botelv = (RelativeLayout)getActivity().findViewById(R.id.pick_botelv);
        picker_rel_data = (RelativeLayout)getActivity().findViewById(R.id.pick_data);
        picker_rel_stop = (RelativeLayout)getActivity().findViewById(R.id.pick_stop);
        picker_rel_jiaodui = (RelativeLayout)getActivity().findViewById(R.id.pick_jiaodui);

        pickerscrlllview_botelv = (PickerScrollView)getActivity().findViewById(R.id.pick_a_botelv);
        pickerscrlllview_data = (PickerScrollView)getActivity().findViewById(R.id.pick_a_data);
        pickerscrlllview_jiaodui = (PickerScrollView)getActivity().findViewById(R.id.pick_a_jiaodui);
        pickerscrlllview_stop = (PickerScrollView)getActivity().findViewById(R.id.pick_a_stop);

        bt_yes = (Button)getActivity().findViewById(R.id.picker_yes);
        bt_yes_botelv = (Button)getActivity().findViewById(R.id.picker_yes_botelv);
        bt_yes_data = (Button)getActivity().findViewById(R.id.picker_yes_data);
        bt_yes_stop = (Button)getActivity().findViewById(R.id.picker_yes_stop);
        bt_yes_jiaodui = (Button)getActivity().findViewById(R.id.picker_yes_jiaodui);

        bt_no_botelv = (Button)getActivity().findViewById(R.id.picker_no_botelv);
        bt_no_data = (Button)getActivity().findViewById(R.id.picker_no_data);
        bt_no_stop = (Button)getActivity().findViewById(R.id.picker_no_stop);
        bt_no_jiaodui = (Button)getActivity().findViewById(R.id.picker_no_jiaodui);
    }

    /**
     * One select listener serves all the wheels and one click listener serves every button, which
     * then dispatches on the clicked view.
     */
    private void initLinstener() {
        pickerscrlllview_botelv.setOnSelectListener(pickerListener );
        pickerscrlllview_jiaodui.setOnSelectListener(pickerListener );
        pickerscrlllview_data.setOnSelectListener(pickerListener );
        pickerscrlllview_stop.setOnSelectListener(pickerListener );

        bt_yes.setOnClickListener(onClickListener);
        bt_yes_botelv.setOnClickListener(onClickListener);
        bt_yes_data.setOnClickListener(onClickListener);
        bt_yes_stop.setOnClickListener(onClickListener);
        bt_yes_jiaodui.setOnClickListener(onClickListener);

        bt_yes_botelv.setOnClickListener(onClickListener);
        bt_yes_data.setOnClickListener(onClickListener);
        bt_yes_stop.setOnClickListener(onClickListener);
        bt_yes_jiaodui.setOnClickListener(onClickListener);

        dtu_botelv.setOnClickListener(onClickListener);
        dtu_data.setOnClickListener(onClickListener);
        dtu_jiaodui.setOnClickListener(onClickListener);
        dtu_stop.setOnClickListener(onClickListener);

        bt_no_botelv.setOnClickListener(onClickListener);
        bt_no_data.setOnClickListener(onClickListener);
        bt_no_stop.setOnClickListener(onClickListener);
        bt_no_jiaodui.setOnClickListener(onClickListener);
    }

    /**
     * Each block builds a Pickers list from two arrays, hands it to its wheel and selects index 0;
     * the loop runs over the label array, so the id array must be at least as long.
     */
    private void initData() {
        list_botelv = new ArrayList<Pickers>();
        id_botelv = new String[] { "1", "2", "3" , "4" , "5" , "6" , "7" , "8" , "9" };
        // Nine labels, so valid wheel positions here are 0 to 8; position 2, for example, later
        // shows "9600" on the setting button.
        botelv = new String[] { "2400", "4800", "9600" , "14400" , "19200" , "38400" , "57600" , "115200" , "230400"};
        for (int i = 0; i < botelv.length; i++) {
            list_botelv.add(new Pickers(botelv[i], id_botelv[i]));
        }
        pickerscrlllview_botelv.setData(list_botelv);
        pickerscrlllview_botelv.setSelected(0);

        list_data = new ArrayList<Pickers>();
        // A single entry, so this wheel has only position 0, and its OK branch writes that one
        // label.
        id_data = new String[] { "1" };
        data = new String[] { "8位"};
        for (int i = 0; i < data.length; i++) {
            list_data.add(new Pickers(data[i], id_data[i]));
        }
        pickerscrlllview_data.setData(list_data);
        pickerscrlllview_data.setSelected(0);

        list_stop = new ArrayList<Pickers>();
        id_stop = new String[] { "1", "2" };
        stop = new String[] { "1位停止位", "2位停止位"};
        for (int i = 0; i < stop.length; i++) {
            list_stop.add(new Pickers(stop[i], id_stop[i]));
        }
        pickerscrlllview_stop.setData(list_stop);
        pickerscrlllview_stop.setSelected(0);

        list_jiaodui = new ArrayList<Pickers>();
        id_jiaodui = new String[] { "1", "2" , "3"};
        jiaodui = new String[] { "无校验", "奇校验", "偶校验"};
        for (int i = 0; i < jiaodui.length; i++) {
            list_jiaodui.add(new Pickers(jiaodui[i], id_jiaodui[i]));
        }
        pickerscrlllview_jiaodui.setData(list_jiaodui);
        pickerscrlllview_jiaodui.setSelected(0);
    }

    /**
     * Receives the Pickers item a wheel reports; the item's id string is parsed as an int, so
     * every id in initData has to be a decimal number or Integer.valueOf throws
     * NumberFormatException.
     */
    PickerScrollView.onSelectListener pickerListener = new PickerScrollView.onSelectListener() {

        @Override
        public void onSelect(Pickers pickers) {

            System.out.println("选择："+pickers.getShowId()+"--指令："+pickers.getShowConetnt());
            selectedId = Integer.valueOf(pickers.getShowId());

        }
    };


    /**
     * The if-else chain compares v by reference: a setting button opens its panel, an OK button
     * applies the wheel's label, and a cancel button only hides its panel.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == dtu_data ) {
                picker_rel_data.setVisibility(View.VISIBLE);

                // Remembers which button receives the label once the data panel is confirmed.
                dtu_selected_data = dtu_data;

            } else if (v == dtu_botelv  ) {
                picker_rel_botelv.setVisibility(View.VISIBLE);
                dtu_selected_botelv = dtu_botelv;


            } else if (v == dtu_stop ) {
                picker_rel_stop.setVisibility(View.VISIBLE);
                dtu_selected_stop = dtu_stop;

            } else if (v == dtu_jiaodui ) {
                picker_rel_jiaodui.setVisibility(View.VISIBLE);
                dtu_selected_jiaodui = dtu_jiaodui;
            }

            else if (v ==bt_yes_botelv  ) {

                // The panel is hidden first, so it closes even when writing the label below fails.
                picker_rel_botelv.setVisibility(View.GONE);

                try {

                    if (selectedId == 0 ){
                        selectedId = 1;
                    }

                    // getValue() is used as an index into the label array; a value of 5, for
                    // example, writes "38400", and an out-of-range value throws into the catch.
                    dtu_selected_botelv.setText(botelv[pickerscrlllview_botelv.getValue()].toString());

                } catch (Exception e) {
                    // Prints the exception and falls back to the first label, so a failed lookup
                    // shows "2400" rather than leaving the old text.
                    System.out.print(e);
                    dtu_selected_botelv.setText(botelv[0].toString());
                }
            }
            else if (v ==bt_yes_stop  ) {

                picker_rel_stop.setVisibility(View.GONE);

                try {

                    if (selectedId == 0 ){
                        selectedId = 1;
                    }

                    dtu_selected_stop.setText(stop[pickerscrlllview_stop.getValue()].toString());

                } catch (Exception e) {
                    System.out.print(e);
                    dtu_selected_stop.setText(stop[0].toString());
                }
            }
            else if (v ==bt_yes_data  ) {

                picker_rel_data.setVisibility(View.GONE);

                try {

                    if (selectedId == 0 ){
                        selectedId = 1;
                    }

                    // Same index lookup as the other OK branches, against the one-entry data
                    // array, so only position 0 succeeds.
                    dtu_selected_data.setText(data[pickerscrlllview_data.getValue()].toString());

                } catch (Exception e) {
                    System.out.print(e);
                    dtu_selected_data.setText(data[0].toString());
                }
            }
            else if (v ==bt_yes_jiaodui  ) {

                picker_rel_jiaodui.setVisibility(View.GONE);

                try {

                    if (selectedId == 0 ){
                        selectedId = 1;
                    }

                    dtu_selected_jiaodui.setText(jiaodui[pickerscrlllview_jiaodui.getValue()].toString());

                } catch (Exception e) {
                    System.out.print(e);
                    dtu_selected_jiaodui.setText(jiaodui[0].toString());
                }
            }




            else if (v ==  bt_no_botelv) {
                // Cancel branches only hide their panel; the target button keeps its current label
                // and selectedId is left unchanged.
                picker_rel_botelv.setVisibility(View.GONE);
            } else if (v ==  bt_no_stop) {
                picker_rel_stop.setVisibility(View.GONE);
            } else if (v ==  bt_no_data) {
                picker_rel_data.setVisibility(View.GONE);
            } else if (v ==  bt_no_jiaodui) {
                picker_rel_jiaodui.setVisibility(View.GONE);
            }
        }
    };
}

/*
 * Runs a screen of up to nineteen rows, each pairing a rule chosen from a list, a comparison
 * symbol chosen from four and a typed threshold, with a remove button per row. Tapping a row's
 * rule or symbol button opens one of two shared picker panels and records that button as the
 * panel's target. The panel's confirm button hides the panel and writes the chosen entry's text
 * into that target. Only the first row is visible at start: addlin reveals the next hidden row,
 * and each remove button hides its row and blanks its inputs. One click listener and one picker
 * listener serve every widget, and they share selectedId plus the two target fields pick_select
 * and pick_select1.
 */
package com.example.administrator.jarol;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row n is addressed through separately numbered fields (linN, pick_policeN, pick_bigN,
 * editNumberN, ibtnAddNumberN) rather than arrays, apart from the lin list. Changing the number of
 * rows means editing every declaration, lookup, listener hookup and click branch that uses these
 * names.
 */
public class ReportPolices extends AppCompatActivity {
    /**
     * setContentView must come first because every findViewById in init searches the inflated
     * report layout. The setup calls then run in dependency order: init fills the fields, initview
     * attaches listeners to them, and initData feeds the picker fields. Calling initview or
     * initData before init would dereference null fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        init();
        initview();
        initData();
    }
    private ListView listview;
    private RelativeLayout dtu_selected;
    private View mFooter,mFooterParent;
    /**
     * Holds the nineteen row containers in on-screen order, with lin1 at index 0. init fills it
     * and hides indexes 1 to 18, and addlin scans it to find the next row to show.
     */
    private List<LinearLayout> lin;
    /**
     * Row n's container; setting it to GONE is how row n is kept hidden or removed.
     */
    LinearLayout lin1,lin2,lin3,lin4,lin5,lin6,lin7,lin8,lin9,lin10,lin11,lin12,lin13,lin14,lin15,lin16,lin17,lin18,lin19;
    /**
     * Each field records which row button opened a picker panel: pick_select for the rule panel
     * and pick_select1 for the symbol panel. It is written when a row button is tapped and read by
     * that panel's confirm button, so tapping another row's button before confirming retargets the
     * result.
     */
    Button pick_select,pick_select1;
    /**
     * pick_bigN displays row N's chosen comparison symbol and pick_policeN its chosen rule name.
     * Tapping either one opens the matching picker panel.
     */
    Button pick_big1,pick_big2,pick_big3,pick_big4,pick_big5,pick_big6,pick_big7,pick_big8,pick_big9,pick_big10,pick_big11,
            pick_big12,pick_big13,pick_big14,pick_big15,pick_big16,pick_big17,pick_big18,pick_big19,pick_police1,pick_police2,
            pick_police3,pick_police4,pick_police5,pick_police6,pick_police7,pick_police8,pick_police9,pick_police10,pick_police11,
            pick_police12,pick_police13,pick_police14,pick_police15,pick_police16,pick_police17,pick_police18,pick_police19;
    /**
     * Row N's remove button; tapping it hides row N and resets that row's three inputs.
     */
    Button ibtnAddNumber1,ibtnAddNumber2,ibtnAddNumber3,ibtnAddNumber4,ibtnAddNumber5,ibtnAddNumber6,ibtnAddNumber7,
            ibtnAddNumber8,ibtnAddNumber9,ibtnAddNumber10,ibtnAddNumber11,ibtnAddNumber12,ibtnAddNumber13,ibtnAddNumber14,
            ibtnAddNumber15,ibtnAddNumber16,ibtnAddNumber17,ibtnAddNumber18,ibtnAddNumber19;
    /**
     * Row N's threshold input; the remove handler blanks it and restores its hint.
     */
    EditText editNumber1,editNumber2,editNumber3,editNumber4,editNumber5,editNumber6,editNumber7,editNumber8,editNumber9,
            editNumber10,editNumber11,editNumber12,editNumber13,editNumber14,editNumber15,editNumber16,editNumber17,editNumber18,editNumber19;
    /**
     * Confirm buttons for the two panels: bt_yes closes the rule picker panel picker_rel, and
     * bt_yes1 closes the symbol picker panel picker_rel1.
     */
    Button bt_yes,bt_yes1;
    /**
     * Shared by both pickers: a picker reports the show id of its entry when it is scrolled. Both
     * panels can be open at once, so each confirm button first sets it from its own picker. It
     * starts at 1, the first entry.
     */
    private int selectedId=1;
    /**
     * initview registers this listener on both pickers, so scrolling either one updates the same
     * selectedId. Every show id built in initData is a decimal string from "1" upward, so
     * Integer.valueOf succeeds for those entries and yields a 1-based index into the array that
     * picker displays.
     */
    PickerScrollView.onSelectListener pickerListener=new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            // Logs the show id and content to standard output; the labels read "selection" and
            // "command".
            System.out.println("选择："+pickers.getShowId()+"--指令："+pickers.getShowConetnt());
            selectedId=Integer.valueOf(pickers.getShowId());
        }
    };
    /**
     * A single listener serves the 59 buttons initview attaches it to: 19 symbol buttons, 19 rule
     * buttons, 19 remove buttons and 2 confirm buttons. Each branch compares v by reference with
     * one field, so a click runs the branch whose field is the view that fired it. The ifs are not
     * chained with else, so every comparison is still evaluated on each click.
     */
    View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Symbol buttons show the symbol panel and make the tapped button its target. The
            // panel stays open until bt_yes1 is tapped.
            if(v==pick_big1){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big1;
            }
            if(v==pick_big2){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big2;
            }
            if(v==pick_big3){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big3;
            }
            if(v==pick_big4){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big4;
            }
            if(v==pick_big5){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big5;
            }
            if(v==pick_big6){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big6;
            }
            if(v==pick_big7){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big7;
            }
            if(v==pick_big8){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big8;
            }
            if(v==pick_big9){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big9;
            }
            if(v==pick_big10){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big10;
            }
            if(v==pick_big11){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big11;
            }
            if(v==pick_big12){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big12;
            }
            if(v==pick_big13){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big13;
            }
            if(v==pick_big14){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big14;
            }
            if(v==pick_big15){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big15;
            }
            if(v==pick_big16){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big16;
            }
            if(v==pick_big17){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big17;
            }
            if(v==pick_big18){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big18;
            }
            if(v==pick_big19){
                picker_rel1.setVisibility(View.VISIBLE);
                pick_select1=pick_big19;
            }
            // Confirm for the symbol panel. The lookup below indexes name_big with getValue() of
            // this picker, so getValue() must lie in 0..3. For example, a value of 1 gives
            // selectedId 2, and the tapped row's symbol button then shows "<=".
            if(v==bt_yes1){
                // Only the symbol panel is hidden; the rule panel, if it is open, stays visible.
                picker_rel1.setVisibility(View.GONE);
                selectedId=pickerscrlllview_big.getValue()+1;
                // Writes the chosen symbol into whichever pick_big button opened the panel. The id
                // maps back by position, so id "3" gives name_big[2], which is "==".
                pick_select1.setText(name_big[selectedId-1].toString());
            }
            // Rule buttons follow the same pattern as the symbol buttons, but use panel picker_rel
            // and target pick_select. The two panels therefore keep separate targets, and one
            // row's rule and symbol can be filled in either order.
            if(v==pick_police1){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police1;
            }
            if(v==pick_police2){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police2;
            }
            if(v==pick_police3){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police3;
            }
            if(v==pick_police4){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police4;
            }
            if(v==pick_police5){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police5;
            }
            if(v==pick_police6){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police6;
            }
            if(v==pick_police7){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police7;
            }
            if(v==pick_police8){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police8;
            }
            if(v==pick_police9){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police9;
            }
            if(v==pick_police10){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police10;
            }
            if(v==pick_police11){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police11;
            }
            if(v==pick_police12){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police12;
            }
            if(v==pick_police13){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police13;
            }
            if(v==pick_police14){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police14;
            }
            if(v==pick_police15){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police15;
            }
            if(v==pick_police16){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police16;
            }
            if(v==pick_police17){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police17;
            }
            if(v==pick_police18){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police18;
            }
            if(v==pick_police19){
                picker_rel.setVisibility(View.VISIBLE);
                pick_select=pick_police19;
            }
            // Confirm for the rule panel; getValue() must lie in 0..18 to index name_police. A
            // value of 0 gives selectedId 1 and writes the first rule name into the button held in
            // pick_select.
            if(v==bt_yes){
                picker_rel.setVisibility(View.GONE);
                selectedId=pickerscrlllview_police.getValue()+1;
                // Same lookup for the rule list. Id "18" gives name_police[17], because id_police[i] is always
                // the string of i+1.
                pick_select.setText(name_police[selectedId-1].toString());
            }
            // Remove buttons hide the row and also blank it. Hiding alone would let old text
            // reappear when addlin shows the row again, so each branch empties the rule button,
            // the symbol button and the threshold field and restores their prompts (choose a rule,
            // symbol, threshold). Row 1 can be removed like any other.
            if(v==ibtnAddNumber1){
                lin1.setVisibility(View.GONE);
                pick_police1.setText("");pick_police1.setHint("请选择规则");
                pick_big1.setText("");pick_big1.setHint("符号");
                editNumber1.setText("");editNumber1.setHint("阀值");
            }if(v==ibtnAddNumber2){
                lin2.setVisibility(View.GONE);
                pick_police2.setText("");pick_police2.setHint("请选择规则");
                pick_big2.setText("");pick_big2.setHint("符号");
                editNumber2.setText("");editNumber2.setHint("阀值");
            }
            if(v==ibtnAddNumber3){
                lin3.setVisibility(View.GONE);
                pick_police3.setText("");pick_police3.setHint("请选择规则");
                pick_big3.setText("");pick_big3.setHint("符号");
                editNumber3.setText("");editNumber3.setHint("阀值");
            }if(v==ibtnAddNumber4){
                lin4.setVisibility(View.GONE);
                pick_police4.setText("");pick_police4.setHint("请选择规则");
                pick_big4.setText("");pick_big4.setHint("符号");
                editNumber4.setText("");editNumber4.setHint("阀值");
            }
            if(v==ibtnAddNumber5){
                lin5.setVisibility(View.GONE);
                pick_police5.setText("");pick_police5.setHint("请选择规则");
                pick_big5.setText("");pick_big5.setHint("符号");
                editNumber5.setText("");editNumber5.setHint("阀值");
            }if(v==ibtnAddNumber6){
                lin6.setVisibility(View.GONE);
                pick_police6.setText("");pick_police6.setHint("请选择规则");
                pick_big6.setText("");pick_big6.setHint("符号");
                editNumber6.setText("");editNumber6.setHint("阀值");
            }
            if(v==ibtnAddNumber7){
                lin7.setVisibility(View.GONE);
                pick_police7.setText("");pick_police7.setHint("请选择规则");
                pick_big7.setText("");pick_big7.setHint("符号");
                editNumber7.setText("");editNumber7.setHint("阀值");
            }if(v==ibtnAddNumber8){
                lin8.setVisibility(View.GONE);
                pick_police8.setText("");pick_police8.setHint("请选择规则");
                pick_big8.setText("");pick_big8.setHint("符号");
                editNumber8.setText("");editNumber8.setHint("阀值");
            }
            if(v==ibtnAddNumber9){
                lin9.setVisibility(View.GONE);
                pick_police9.setText("");pick_police9.setHint("请选择规则");
                pick_big9.setText("");pick_big9.setHint("符号");
                editNumber9.setText("");editNumber9.setHint("阀值");
            }if(v==ibtnAddNumber10){
                lin10.setVisibility(View.GONE);
                pick_police10.setText("");pick_police10.setHint("请选择规则");
                pick_big10.setText("");pick_big10.setHint("符号");
                editNumber10.setText("");editNumber10.setHint("阀值");
            }
            if(v==ibtnAddNumber11){
                lin11.setVisibility(View.GONE);
                pick_police11.setText("");pick_police11.setHint("请选择规则");
                pick_big11.setText("");pick_big11.setHint("符号");
                editNumber11.setText("");editNumber11.setHint("阀值");
            }if(v==ibtnAddNumber12){
                lin12.setVisibility(View.GONE);
                pick_police12.setText("");pick_police12.setHint("请选择规则");
                pick_big12.setText("");pick_big12.setHint("符号");
                editNumber12.setText("");editNumber12.setHint("阀值");
            }
            if(v==ibtnAddNumber13){
                lin13.setVisibility(View.GONE);
                pick_police13.setText("");pick_police13.setHint("请选择规则");
                pick_big13.setText("");pick_big13.setHint("符号");
                editNumber13.setText("");editNumber13.setHint("阀值");
            }if(v==ibtnAddNumber14){
                lin14.setVisibility(View.GONE);
                pick_police14.setText("");pick_police14.setHint("请选择规则");
                pick_big14.setText("");pick_big14.setHint("符号");
                editNumber14.setText("");editNumber14.setHint("阀值");
            }
            if(v==ibtnAddNumber15){
                lin15.setVisibility(View.GONE);
                pick_police15.setText("");pick_police15.setHint("请选择规则");
                pick_big15.setText("");pick_big15.setHint("符号");
                editNumber15.setText("");editNumber15.setHint("阀值");
            }if(v==ibtnAddNumber16){
                lin16.setVisibility(View.GONE);
                pick_police16.setText("");pick_police16.setHint("请选择规则");
                pick_big16.setText("");pick_big16.setHint("符号");
                editNumber16.setText("");editNumber16.setHint("阀值");
            }
            if(v==ibtnAddNumber17){
                lin17.setVisibility(View.GONE);
                pick_police17.setText("");pick_police17.setHint("请选择规则");
                pick_big17.setText("");pick_big17.setHint("符号");
                editNumber17.setText("");editNumber17.setHint("阀值");
            }if(v==ibtnAddNumber18){
                lin18.setVisibility(View.GONE);
                pick_police18.setText("");pick_police18.setHint("请选择规则");
                pick_big18.setText("");pick_big18.setHint("符号");
                editNumber18.setText("");editNumber18.setHint("阀值");
            }
            if(v==ibtnAddNumber19){
                lin19.setVisibility(View.GONE);
                pick_police19.setText("");pick_police19.setHint("请选择规则");
                pick_big19.setText("");pick_big19.setHint("符号");
                editNumber19.setText("");editNumber19.setHint("阀值");
            }
        }
    };
    private PickerScrollView pickerscrlllview_big,pickerscrlllview_police;
    private RelativeLayout picker_rel,picker_rel1;
    /**
     * Looks up every widget by id in the report layout and builds the lin list. Each cast assumes
     * the element with that id has the matching type, or a ClassCastException is thrown. An id not
     * found in the layout leaves the field null, and the first use of that field in this method or
     * in initview then throws.
     */
    public void init(){
        picker_rel1=(RelativeLayout)findViewById(R.id.picker_rel1);
        picker_rel=(RelativeLayout)findViewById(R.id.picker_rel);
        // The ids pair up crosswise: the symbol picker field uses pickerscrlllview1 with panel
        // picker_rel1 and confirm picker_yes1 (bt_yes1), while the rule picker uses
        // pickerscrlllview with picker_rel and picker_yes (bt_yes).
        pickerscrlllview_big = (PickerScrollView)findViewById(R.id.pickerscrlllview1);
        pickerscrlllview_police = (PickerScrollView)findViewById(R.id.pickerscrlllview);
        pick_big1=(Button)findViewById(R.id.pick_big1);pick_big2=(Button)findViewById(R.id.pick_big2);pick_big3=(Button)findViewById(R.id.pick_big3);
        pick_big4=(Button)findViewById(R.id.pick_big4);pick_big5=(Button)findViewById(R.id.pick_big5);pick_big6=(Button)findViewById(R.id.pick_big6);
        pick_big7=(Button)findViewById(R.id.pick_big7);pick_big8=(Button)findViewById(R.id.pick_big8);pick_big9=(Button)findViewById(R.id.pick_big9);
        pick_big10=(Button)findViewById(R.id.pick_big10);pick_big11=(Button)findViewById(R.id.pick_big11);pick_big12=(Button)findViewById(R.id.pick_big12);
        pick_big13=(Button)findViewById(R.id.pick_big13);pick_big14=(Button)findViewById(R.id.pick_big14);pick_big15=(Button)findViewById(R.id.pick_big15);
        pick_big16=(Button)findViewById(R.id.pick_big16);pick_big17=(Button)findViewById(R.id.pick_big17);pick_big18=(Button)findViewById(R.id.pick_big18);
        pick_big19=(Button)findViewById(R.id.pick_big19);
        pick_police1=(Button)findViewById(R.id.pick_police1);pick_police2=(Button)findViewById(R.id.pick_police2);pick_police3=(Button)findViewById(R.id.pick_police3);
        pick_police4=(Button)findViewById(R.id.pick_police4);pick_police5=(Button)findViewById(R.id.pick_police5);pick_police6=(Button)findViewById(R.id.pick_police6);
        pick_police7=(Button)findViewById(R.id.pick_police7);pick_police8=(Button)findViewById(R.id.pick_police8);pick_police9=(Button)findViewById(R.id.pick_police9);
        pick_police10=(Button)findViewById(R.id.pick_police10);pick_police11=(Button)findViewById(R.id.pick_police11);pick_police12=(Button)findViewById(R.id.pick_police12);
        pick_police13=(Button)findViewById(R.id.pick_police13);pick_police14=(Button)findViewById(R.id.pick_police14);pick_police15=(Button)findViewById(R.id.pick_police15);
        pick_police16=(Button)findViewById(R.id.pick_police16);pick_police17=(Button)findViewById(R.id.pick_police17);pick_police18=(Button)findViewById(R.id.pick_police18);
        pick_police19=(Button)findViewById(R.id.pick_police19);
        ibtnAddNumber1=(Button)findViewById(R.id.ibtnAddNumber1);ibtnAddNumber2=(Button)findViewById(R.id.ibtnAddNumber2);
        ibtnAddNumber3=(Button)findViewById(R.id.ibtnAddNumber3);ibtnAddNumber4=(Button)findViewById(R.id.ibtnAddNumber4);
        ibtnAddNumber5=(Button)findViewById(R.id.ibtnAddNumber5);ibtnAddNumber6=(Button)findViewById(R.id.ibtnAddNumber6);
        ibtnAddNumber7=(Button)findViewById(R.id.ibtnAddNumber7);ibtnAddNumber8=(Button)findViewById(R.id.ibtnAddNumber8);
        ibtnAddNumber9=(Button)findViewById(R.id.ibtnAddNumber9);ibtnAddNumber10=(Button)findViewById(R.id.ibtnAddNumber10);
        ibtnAddNumber11=(Button)findViewById(R.id.ibtnAddNumber11);ibtnAddNumber12=(Button)findViewById(R.id.ibtnAddNumber12);
        ibtnAddNumber13=(Button)findViewById(R.id.ibtnAddNumber13);ibtnAddNumber14=(Button)findViewById(R.id.ibtnAddNumber14);
        ibtnAddNumber15=(Button)findViewById(R.id.ibtnAddNumber15);ibtnAddNumber16=(Button)findViewById(R.id.ibtnAddNumber16);
        ibtnAddNumber17=(Button)findViewById(R.id.ibtnAddNumber17);ibtnAddNumber18=(Button)findViewById(R.id.ibtnAddNumber18);
        ibtnAddNumber19=(Button)findViewById(R.id.ibtnAddNumber19);
        editNumber1=(EditText)findViewById(R.id.editNumber1);editNumber2=(EditText)findViewById(R.id.editNumber2);
        editNumber3=(EditText)findViewById(R.id.editNumber3);editNumber4=(EditText)findViewById(R.id.editNumber4);
        editNumber5=(EditText)findViewById(R.id.editNumber5);editNumber6=(EditText)findViewById(R.id.editNumber6);
        editNumber7=(EditText)findViewById(R.id.editNumber7);editNumber8=(EditText)findViewById(R.id.editNumber8);
        editNumber9=(EditText)findViewById(R.id.editNumber9);editNumber10=(EditText)findViewById(R.id.editNumber10);
        editNumber11=(EditText)findViewById(R.id.editNumber11);editNumber12=(EditText)findViewById(R.id.editNumber12);
        editNumber13=(EditText)findViewById(R.id.editNumber13);editNumber14=(EditText)findViewById(R.id.editNumber14);
        editNumber15=(EditText)findViewById(R.id.editNumber15);editNumber16=(EditText)findViewById(R.id.editNumber16);
        editNumber17=(EditText)findViewById(R.id.editNumber17);editNumber18=(EditText)findViewById(R.id.editNumber18);
        editNumber19=(EditText)findViewById(R.id.editNumber19);
        lin1=(LinearLayout)findViewById(R.id.lin1);lin2=(LinearLayout)findViewById(R.id.lin2);lin3=(LinearLayout)findViewById(R.id.lin3);
        lin4=(LinearLayout)findViewById(R.id.lin4);lin5=(LinearLayout)findViewById(R.id.lin5);lin6=(LinearLayout)findViewById(R.id.lin6);
        lin7=(LinearLayout)findViewById(R.id.lin7);lin8=(LinearLayout)findViewById(R.id.lin8);lin9=(LinearLayout)findViewById(R.id.lin9);
        lin10=(LinearLayout)findViewById(R.id.lin10);lin11=(LinearLayout)findViewById(R.id.lin11);lin12=(LinearLayout)findViewById(R.id.lin12);
        lin13=(LinearLayout)findViewById(R.id.lin13);lin14=(LinearLayout)findViewById(R.id.lin14);lin15=(LinearLayout)findViewById(R.id.lin15);
        lin16=(LinearLayout)findViewById(R.id.lin16);lin17=(LinearLayout)findViewById(R.id.lin17);lin18=(LinearLayout)findViewById(R.id.lin18);
        lin19=(LinearLayout)findViewById(R.id.lin19);
        bt_yes=(Button)findViewById(R.id.picker_yes);bt_yes1=(Button)findViewById(R.id.picker_yes1);
        // The order of the adds matters: addlin reveals rows by list index, so lin1 must be added
        // first and lin19 last.
        lin=new ArrayList<LinearLayout>();
        lin.add(lin1);lin.add(lin2);lin.add(lin3);lin.add(lin4);
        lin.add(lin5);lin.add(lin6);lin.add(lin7);lin.add(lin8);
        lin.add(lin9);lin.add(lin10);lin.add(lin11);lin.add(lin12);
        lin.add(lin13);lin.add(lin14);lin.add(lin15);lin.add(lin16);
        lin.add(lin17);lin.add(lin18);lin.add(lin19);
        // only the first row is shown at start
        for(int i=1;i<=18;i++){
            // Index 0 is skipped, which leaves lin1 visible. The bound of 18 assumes the list
            // holds exactly nineteen rows; a shorter list would throw IndexOutOfBoundsException.
            lin.get(i).setVisibility(View.GONE);
        }
    }
    /**
     * Attaches the shared click listener to every button fetched in init and the shared select
     * listener to both pickers. It must run after init, since the fields are null until then. A
     * button left out here would do nothing when tapped, because onClick only sees clicks from
     * views it is registered on.
     */
    public void initview(){
        bt_yes.setOnClickListener(onClickListener);bt_yes1.setOnClickListener(onClickListener);
        pick_big1.setOnClickListener(onClickListener);pick_big2.setOnClickListener(onClickListener);
        pick_big3.setOnClickListener(onClickListener);pick_big4.setOnClickListener(onClickListener);
        pick_big5.setOnClickListener(onClickListener);pick_big6.setOnClickListener(onClickListener);
        pick_big7.setOnClickListener(onClickListener);pick_big8.setOnClickListener(onClickListener);
        pick_big9.setOnClickListener(onClickListener);pick_big10.setOnClickListener(onClickListener);
        pick_big11.setOnClickListener(onClickListener);pick_big12.setOnClickListener(onClickListener);
        pick_big13.setOnClickListener(onClickListener);pick_big14.setOnClickListener(onClickListener);
        pick_big15.setOnClickListener(onClickListener);pick_big16.setOnClickListener(onClickListener);
        pick_big17.setOnClickListener(onClickListener);pick_big18.setOnClickListener(onClickListener);
        pick_big19.setOnClickListener(onClickListener);pick_police1.setOnClickListener(onClickListener);
        pick_police2.setOnClickListener(onClickListener);pick_police3.setOnClickListener(onClickListener);
        pick_police4.setOnClickListener(onClickListener);pick_police5.setOnClickListener(onClickListener);
        pick_police6.setOnClickListener(onClickListener);pick_police7.setOnClickListener(onClickListener);
        pick_police8.setOnClickListener(onClickListener);pick_police9.setOnClickListener(onClickListener);
        pick_police10.setOnClickListener(onClickListener);pick_police11.setOnClickListener(onClickListener);
        pick_police12.setOnClickListener(onClickListener);pick_police13.setOnClickListener(onClickListener);
        pick_police14.setOnClickListener(onClickListener);pick_police15.setOnClickListener(onClickListener);
        pick_police16.setOnClickListener(onClickListener);pick_police17.setOnClickListener(onClickListener);
        pick_police18.setOnClickListener(onClickListener);pick_police19.setOnClickListener(onClickListener);
        pickerscrlllview_big.setOnSelectListener(pickerListener);pickerscrlllview_police.setOnSelectListener(pickerListener);
        ibtnAddNumber1.setOnClickListener(onClickListener);ibtnAddNumber2.setOnClickListener(onClickListener);
        ibtnAddNumber3.setOnClickListener(onClickListener);ibtnAddNumber4.setOnClickListener(onClickListener);
        ibtnAddNumber5.setOnClickListener(onClickListener);ibtnAddNumber6.setOnClickListener(onClickListener);
        ibtnAddNumber7.setOnClickListener(onClickListener);ibtnAddNumber8.setOnClickListener(onClickListener);
        ibtnAddNumber9.setOnClickListener(onClickListener);ibtnAddNumber10.setOnClickListener(onClickListener);
        ibtnAddNumber11.setOnClickListener(onClickListener);ibtnAddNumber12.setOnClickListener(onClickListener);
        ibtnAddNumber13.setOnClickListener(onClickListener);ibtnAddNumber14.setOnClickListener(onClickListener);
        ibtnAddNumber15.setOnClickListener(onClickListener);ibtnAddNumber16.setOnClickListener(onClickListener);
        ibtnAddNumber17.setOnClickListener(onClickListener);ibtnAddNumber18.setOnClickListener(onClickListener);
        ibtnAddNumber19.setOnClickListener(onClickListener);
    }
    /**
     * Entry lists handed to the pickers; each Pickers pairs a display name with a show id.
     */
    private List<Pickers> list_police,list_big;
    private String[] name_police,id_police,name_big,id_big;
    /**
     * Builds both picker lists from parallel name and id arrays and starts each picker at its
     * first entry. It dereferences the picker fields, so init must have run first.
     */
    private void initData() {
        list_police=new ArrayList<Pickers>();
        // Must stay parallel to name_police, with the same length and id_police[i] equal to i+1. The confirm
        // handlers rely on selectedId-1 being a valid index into name_police.
        id_police=new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19"};
        // Nineteen parameter names, for example rated motor current and bus voltage; position i
        // holds the entry whose id is i+1.
        name_police=new String[]{"电机额定电流","电机额定频率","当前运行时间","点击额定转速","电机额定功率","故障代码","电机额定电压","异步电机空载电流",
                "控制命令","变频器状态","异步电机定子电阻","运行速度","输出转矩","输出功率","输出电流","输出电压","母线电压","运行频率","通讯设定"};
        // The loop is bounded by name_police.length, so id_police must be at least as long or
        // id_police[i] throws; both arrays currently hold 19 entries.
        for(int i=0;i<name_police.length;i++){
            list_police.add(new Pickers(name_police[i], id_police[i]));
        }
        pickerscrlllview_police.setData(list_police);
        // Passes position 0, the entry with id "1", which matches the initial value of selectedId.
        pickerscrlllview_police.setSelected(0);

        list_big=new ArrayList<Pickers>();
        // Four operators with ids 1 to 4. The symbol confirm handler's name_big[selectedId-1]
        // lookup depends on this order; for example, id 4 maps to "!=".
        id_big=new String[]{"1","2","3","4"};
        name_big=new String[]{">=","<=","==","!="};
        for(int i=0;i<name_big.length;i++){
            list_big.add(new Pickers(name_big[i], id_big[i]));
        }
        pickerscrlllview_big.setData(list_big);
        // Position 0 makes ">=" the starting entry of the symbol picker.
        pickerscrlllview_big.setSelected(0);
    }

    // shows the first hidden row
    public void addlin(View view){
        // Starts at index 0, so it scans lin1 to lin19 in order and a removed first row can come
        // back too. At most one row is shown per call because of the break. When all 19 are
        // already visible, nothing changes.
        for(int i=0;i<=18;i++){
            // A row whose visibility is INVISIBLE matches neither branch, so it is passed over
            // just like a visible one.
            if(lin.get(i).getVisibility()==View.VISIBLE){
                continue;
            }
            else if(lin.get(i).getVisibility()==View.GONE){
                // Example: with rows 1 and 3 visible and row 2 hidden by its remove button, the
                // scan continues past index 0, stops at index 1 and brings back row 2 before row
                // 4.
                lin.get(i).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Closes this activity with finish(). No result is set and none of the entered rows or picks
     * are stored first.
     */
    public void back(View view){
        finish();
    }

}

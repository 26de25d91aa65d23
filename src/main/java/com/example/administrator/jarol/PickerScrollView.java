package com.example.administrator.jarol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll picker over a list of Pickers. Scrolling to an entry reports the entry it shows to the
 * onSelectListener.
 */
public class PickerScrollView extends NumberPicker {

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    private List<Pickers> mDataList = new ArrayList<Pickers>();
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // no soft keyboard: the entries are chosen by scrolling only
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                report(newVal);
            }
        });
    }

    private void report(int shown) {
        if (mSelectListener != null && shown >= 0 && shown < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(shown));
        }
    }

    public void setData(List<Pickers> datas) {
        mDataList = datas != null ? datas : new ArrayList<Pickers>();
        String[] names = new String[mDataList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDataList.get(i).getShowConetnt();
        }
        // the old values must go before the range can change
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) {
            setDisplayedValues(names);
        }
        setValue(0);
        setWrapSelectorWheel(false);
    }

    /**
     * Shows the entry at this index.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            setValue(selected);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }
}

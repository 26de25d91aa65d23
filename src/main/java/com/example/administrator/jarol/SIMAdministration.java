/*
 * Shows a pie chart of SIM counts by state from three fixed entries, and opens SIMArrears when any
 * of those slices is tapped. initView configures the MPAndroidChart view, builds the entries and
 * passes them to setData, which styles the data set and redraws. The activity registers itself as
 * the chart's selection listener, so taps reach onValueSelected.
 */
package com.example.administrator.jarol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class SIMAdministration extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    private PieChart mPieChart;
    private Button btn_anim_x, btn_anim_y, btn_anim_xy, btn_save_pic,
            btn_show_center_text, btn_show_type, btn_anim_rotating, btn_show_percentage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simadmin);

        initView();

    }
    private void initView() {
        mPieChart = (PieChart) findViewById(R.id.mPieChart);

        mPieChart.setUsePercentValues(true);//使用百分比显示
        mPieChart.getDescription().setEnabled(false);
        // Extra padding around the chart: left 5, top 10, right 5, bottom 5.
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setCenterText(generateCenterSpannableText());

        // With the hole disabled the pie is drawn as a solid disc.
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        mPieChart.setOnChartValueSelectedListener(this);

        // Values 40, 20 and 30 add up to 90, so with percent values on the slices read about
        // 44.4%, 22.2% and 33.3%. The labels are the strings onValueSelected matches against.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(40, "激活"));
        entries.add(new PieEntry(20, "未激活"));
        entries.add(new PieEntry(30, "欠费"));

        setData(entries);

        // Slices grow in over 1400 ms with ease-in-out quadratic easing.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // Legend is stacked vertically at the top right, outside the chart area.
        Legend l = mPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(12f);
    }

    private SpannableString generateCenterSpannableText() {

        return new SpannableString("");
    }

    private void setData(ArrayList<PieEntry> entries) {
        PieDataSet dataSet = new PieDataSet(entries, "");

        // Slices are drawn with a gap of 3 between them, and a selected slice moves outward by 5.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Five preset palettes are joined and Holo blue is added at the end. The data set picks
        // colors by slice index, so three slices use only the start of this list.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter adds a percent sign to each value, matching setUsePercentValues in
        // initView.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        // Forces a redraw so the new data shows without waiting for another layout pass.
        mPieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // All three labels lead to the same SIMArrears screen with request code 1; any other label
        // opens nothing.
        if (((PieEntry)e).getLabel().equals("欠费")) {
            Intent intent = new Intent(SIMAdministration.this, SIMArrears.class);
            startActivityForResult(intent, 1);
        }
        else if (((PieEntry)e).getLabel().equals("未激活")) {
            Intent intent = new Intent(SIMAdministration.this, SIMArrears.class);
            startActivityForResult(intent, 1);
        }
        else if (((PieEntry)e).getLabel().equals("激活")) {
            Intent intent = new Intent(SIMAdministration.this, SIMArrears.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onNothingSelected() { }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    public void back(View v)
    {
       finish();
    }
}

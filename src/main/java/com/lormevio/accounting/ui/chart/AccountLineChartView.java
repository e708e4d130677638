/*
 * Shows accounting amounts as an MPAndroidChart line chart, with a row of tappable legend labels
 * and a row of per-day or per-month averages. setLineTypes has to run before setLineDatas. It
 * records the curve types by name and builds one legend TextView per distinct name, in the same
 * order. It also sets up the marker and makes sure at least one curve is visible. setLineDatas
 * refills the shared point list and posts updateChartData, which builds one data set per visible
 * type. Legend taps go through toggleLineType, which flips one curve and redraws; in default-color
 * mode it also updates the averages from the totals given to setLineTypes.
 */
package com.lormevio.accounting.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.AutoLayoutView;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.utils.BigDecimalUtil;
import com.lormevio.accounting.utils.Utility;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.base.ISkinable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 线状图
 */
public class AccountLineChartView extends RelativeLayout implements ISkinable {

    private LineChart lineChart;
    private View emptyView;
    private AutoLayoutView typeContainer;
    /**
     * Created by setLineTypes around the lineDatas list, reset on later calls there, and replaced
     * by applySkin.
     */
    private XYMarkerView marker;
    private View layoutView;

    /**
     * Insertion-ordered and keyed by type name. Its order matches the child order of
     * typeContainer, and toggleLineType relies on that to find a type's legend view by position.
     */
    private Map<String, FormCurveView2.LineType> lineTypes = new LinkedHashMap<>(4);
    /**
     * Holds one entry per x position. The same list object is handed to the marker and to
     * LineAxisValueFormatter, so it is only ever cleared and refilled, never reassigned.
     */
    private List<FormCurveView2.LineData> lineDatas = new ArrayList<>();//数据源

    private TextView outDescText;
    private TextView inDescText;
    private TextView balanceDescText;

    private TextView outText;
    private TextView inText;
    private TextView balanceText;

    /**
     * Last averages shown. toggleLineType checks all three to pick the text size, and each keeps
     * its value across calls until it is recomputed.
     */
    private double avgOut;
    private double avgIn;
    private double avgBalance;

    private Context context;
    private int textSecondColor;//字体颜色2级
    private int dividerColor;

    /**
     * When true, curves named 支出 and 收入 take Utility's default colors, and toggling a curve
     * maintains the average row.
     */
    private boolean useDefaultColor = true;//是否使用默认颜色
    private List<FormCurveView2.XAxis> xAxisItems;
    /**
     * Set by setLineDatas. A value of 3 asks for 12 x labels; any other value asks for 7.
     */
    private int periodType;
    /**
     * Divisor for the averages that toggleLineType computes.
     */
    private int dayCount;
    /**
     * Read by index in toggleLineType: 0 for 支出, 1 for 收入 and 2 for 结余.
     */
    private double[] totals;

    public AccountLineChartView(Context context) {
        this(context, null);
    }

    public AccountLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the views are inflated and the chart is configured before
     * any setter can be called.
     */
    public AccountLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this view itself, so layoutView and this
        // are the same container.
        layoutView = LayoutInflater.from(context).inflate(R.layout.custom_linebar_view_layout, this, true);
        lineChart = (LineChart) layoutView.findViewById(R.id.chart);
        emptyView = layoutView.findViewById(R.id.llempty);
        emptyView = layoutView.findViewById(R.id.llempty);
        outDescText = (TextView) layoutView.findViewById(R.id.tvdayoutDesc);
        inDescText = (TextView) layoutView.findViewById(R.id.tvdayoinDesc);
        balanceDescText = (TextView) layoutView.findViewById(R.id.tvdayjieyuDesc);
        outText = (TextView) layoutView.findViewById(R.id.tvdayout);
        inText = (TextView) layoutView.findViewById(R.id.tvdayoin);
        balanceText = (TextView) layoutView.findViewById(R.id.tvdayjieyu);
        typeContainer = (AutoLayoutView) layoutView.findViewById(R.id.typeContainer);
        typeContainer.setHGravity(1);
        typeContainer.setVGravity(1);
        //初始化图表设置
        setupChart();
    }

    /**
     * 设置图表属性
     */
    private void setupChart() {
        // Skin colors are read once here; applySkin refreshes them and the axis colors later.
        ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
        textSecondColor=resourceManager.getColor("skin_color_text_second");
        dividerColor = resourceManager.getColor("skin_color_divider");
        // Without a skin plugin, the axes use fixed grays instead of the skin colors.
        boolean usePlugin = SkinManager.getInstance().isUsePlugin();
        lineChart.setNoDataText("暂无数据");
        lineChart.setNoDataTextColor(getResources().getColor(R.color.gray_80333333));
        //背景色透明
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.setExtraTopOffset(0);
        lineChart.setExtraBottomOffset(10);
        lineChart.setExtraLeftOffset(0);
        lineChart.setExtraRightOffset(0);
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(Color.BLUE);
        lineChart.setDrawBorders(false);
        lineChart.setPinchZoom(false);
        // Zooming is off but touch stays on, so a tap can still highlight a point and show the
        // marker.
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setTouchEnabled(true);
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        //X轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        // A step of 1 keeps x labels on whole numbers, which are the indexes into lineDatas that
        // LineAxisValueFormatter turns into text.
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);//是否启用轴
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(9f);
        if (usePlugin)
            xAxis.setTextColor(textSecondColor);
        else
            xAxis.setTextColor(Color.parseColor("#999999"));

        //左边Y轴
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setSpaceTop(10);
        yAxis.setTextSize(9f);
        // Y labels show two decimals; for example, 1500 becomes 1500.00.
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String s = formatValue(value);
                if (s.length() == 0) {
                    return value + "";
                }
                return s + "";
            }
        });
        yAxis.setEnabled(true);
        // Forces exactly six evenly spaced y labels, including the axis minimum and maximum.
        yAxis.setLabelCount(6, true);
        yAxis.setDrawGridLinesBehindData(true);
        yAxis.setDrawGridLines(true);
        // Dashes of length 15 with gaps of 5 and no phase offset.
        yAxis.enableGridDashedLine(15, 5, 0);
        if (usePlugin)
            yAxis.setGridColor(dividerColor);
        else
            yAxis.setGridColor(Color.parseColor("#EAE7E7"));
        yAxis.setDrawAxisLine(true);
        if (usePlugin)
            yAxis.setTextColor(textSecondColor);
        else
            yAxis.setTextColor(Color.parseColor("#999999"));

        //右边Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setSpaceTop(0f);
        // Only the left axis is used.
        rightYAxis.setEnabled(false);
        rightYAxis.setDrawAxisLine(false);
        //图例
        Legend legend = lineChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(0f);
        legend.setTextSize(0f);
        legend.setXEntrySpace(0f);
        // The chart's own legend is off, and typeContainer serves as the legend instead.
        legend.setEnabled(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(0xff1aa9e9);

    }

    /**
     * Dividing by 1 with scale 2 only rounds half up to two places: 2.675 becomes 2.68, and
     * 10000000 becomes 10000000.00. Going through Double.toString keeps the printed decimal digits
     * rather than the binary expansion. A float axis value is widened to double first, though, so
     * its own binary error can still show.
     */
    private static String formatValue(double value) {
        //保留两位小数，四舍五入
        return new BigDecimal(Double.toString(value)).divide(new BigDecimal(Integer.toString(1)), 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 设置曲线
     *
     * @param lineTypes      曲线类型
     * @param defaultIcon    使用默认颜色时默认显示哪个（index）
     * @param useDefaultIcon 是否使用默认颜色（true为使用，false为不使用）
     */
    public void setLineTypes(List<FormCurveView2.LineType> lineTypes, int default_type, int defaultIcon, boolean useDefaultIcon,double[] totals,int dayCount , int type) {
        // Null or empty input is ignored, and the previous types, points and legend stay as they
        // were.
        if (lineTypes != null && lineTypes.size() != 0) {
            useDefaultColor = useDefaultIcon;
            this.lineTypes.clear();
            // Points are dropped together with the types, so setLineDatas must follow this call
            // before anything is drawn.
            this.lineDatas.clear();
            this.totals = totals;
            this.dayCount=dayCount;
            typeContainer.removeAllViews();
            // The marker is built once around lineDatas and only reset on later calls.
            if (marker == null)
                marker = new XYMarkerView(context, lineDatas, lineChart);
            else
                marker.resetLayout();
            marker.setChartView(lineChart);
            lineChart.setMarker(marker);
            // Each legend view carries its type name as its tag (set below), so one listener
            // serves all of them.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLineType((String) v.getTag(), false);
                }
            };
            int left = Utility.dip2px(getContext(), 15);
            int height = Utility.dip2px(getContext(), 20);
            int checkedCount = 0;
            for (FormCurveView2.LineType iter : lineTypes) {

                // put returns the previous value for a repeated name, so a duplicate gets no
                // second legend view. The key also keeps its first position, so legend children
                // and map order stay aligned.
                if (this.lineTypes.put(iter.name, iter) != null) {
                    continue;
                }
                // Counts the curves that start visible; a count of zero triggers the fallback
                // below.
                if (iter.isVisible())
                    checkedCount++;
                TextView tv = createLegendView(iter);
                MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                params.leftMargin = left;
                params.rightMargin = left;
                tv.setTag(iter.name);
                typeContainer.addView(tv, params);
                tv.setOnClickListener(onClickListener);
            }

            //只有一个类型时隐藏类型栏
            if (this.lineTypes.size() <= 1) {
                typeContainer.setVisibility(GONE);
            }
            // With no curve visible, one is forced on: the defaultIcon entry of the passed list in
            // default-color mode, otherwise its first entry. For example, with three hidden types
            // and defaultIcon 1, the second type is turned on, because checkedCount is 0 and the
            // guard in toggleLineType lets it through.
            if (this.useDefaultColor) {
                if (checkedCount == 0) {
                    toggleLineType(lineTypes.get(defaultIcon).name, true);
                }
            } else if (checkedCount == 0)
                toggleLineType(lineTypes.get(0).name, true);
            outText.setTextColor(Utility.getDefColorForOut());
            inText.setTextColor(Utility.getDefColorForIn());
        }
    }

    /**
     * An empty list shows the empty state instead, and the list must not be null. When modHead is
     * false and labelRotationAngle is 0, the method returns early. In that case no chart update is
     * posted, and the average labels keep their old wording.
     */
    public void setLineDatas(List<FormCurveView2.LineData> lineDatas, int labelRotationAngle, List<FormCurveView2.XAxis> xAxis, int currentType, boolean modHead, double totalHead, int day, int type) {
        if (lineDatas.size() != 0 && lineDatas.size() != 0) {
            this.periodType = type;
            this.xAxisItems=xAxis;
            this.lineDatas.clear();
            // Refilled in place rather than reassigned, so the marker and the axis formatter keep
            // seeing the current points.
            this.lineDatas.addAll(lineDatas);
            if (!modHead) {
                if (labelRotationAngle == 0) {
                    return;
                } else {
                    layoutView.findViewById(R.id.llDayLineNum).setVisibility(View.VISIBLE);
                    // currentType 0 shows only the expense average, 1 only the income average, and
                    // any other value only the balance. Each average is obtained by passing
                    // totalHead and day to BigDecimalUtil.div.
                    if (currentType == 0) {
                        outDescText.setVisibility(VISIBLE);
                        outText.setVisibility(VISIBLE);
                        double avgOut = BigDecimalUtil.div(totalHead, day);
                        this.avgOut = avgOut;
                        outText.setText(Utility.formatMoneyWithTS(avgOut));
                        inDescText.setVisibility(GONE);
                        inText.setVisibility(GONE);
                        balanceDescText.setVisibility(GONE);
                        balanceText.setVisibility(GONE);
                    } else if (currentType == 1) {
                        inDescText.setVisibility(VISIBLE);
                        inText.setVisibility(VISIBLE);
                        double avgIn = BigDecimalUtil.div(totalHead, day);
                        this.avgIn = avgIn;
                        inText.setText(Utility.formatMoneyWithTS(avgIn));
                        outDescText.setVisibility(GONE);
                        outText.setVisibility(GONE);
                        balanceDescText.setVisibility(GONE);
                        balanceText.setVisibility(GONE);
                    } else {
                        balanceDescText.setVisibility(VISIBLE);
                        balanceText.setVisibility(VISIBLE);
                        double avgBalance = BigDecimalUtil.div(totalHead, day);
                        this.avgBalance = avgBalance;
                        balanceText.setText(Utility.formatMoneyWithTS(avgBalance));
                        outDescText.setVisibility(GONE);
                        outText.setVisibility(GONE);
                        inDescText.setVisibility(GONE);
                        inText.setVisibility(GONE);
                    }
                }
            }
            if (lineChart != null) {
                // Posting runs the rebuild later on the UI thread; if the view is not attached
                // yet, the runnable waits until it is.
                lineChart.post(new Runnable() {
                    @Override
                    public void run() {
                        updateChartData();
                    }
                });
            }
            // type 3 selects the monthly wording, matching the 12-label x axis in updateChartData.
            if (type == 3) {
                outDescText.setText("月均支出:");
                inDescText.setText("月均收入:");
                balanceDescText.setText("月均结余:");
            } else {
                outDescText.setText("日均支出:");
                inDescText.setText("日均收入:");
                balanceDescText.setText("日均结余:");
            }

        } else {
            setEmpty();
        }
    }

    /**
     * Called at the end of toggleLineType: 11sp normally, 9sp when any stored average exceeds
     * 100000.
     */
    private void applyTextSize(boolean large){
        if (large){
            outDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            inDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
            balanceDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            outText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            inText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }else{
            outDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            inDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
            balanceDescText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            outText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            inText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }
    }

    /**
     * Does nothing unless both points and types are present, leaving whatever was drawn before.
     */
    private void updateChartData() {
        if (lineDatas.size() != 0 && lineTypes.size() != 0) {
            emptyView.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            typeContainer.setVisibility(lineTypes.size() <= 1 ? View.GONE : View.VISIBLE);
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            //根据配置进行遍历
            for (FormCurveView2.LineType iter : lineTypes.values()) {
                if (!iter.isVisible()) {
                    continue;
                }
                //算出所有的Entry
                List<Entry> values = new ArrayList<>();
                // Each point's x is its position in lineDatas, so x label n is the text of
                // lineDatas.get(n).
                int index = 0;
                for (FormCurveView2.LineData data : lineDatas) {
                    // Every point's money map needs an entry for each visible type name.
                    double m = data.getMoneys().get(iter.name);
                    // Narrowing to float keeps only about seven significant digits; for example,
                    // 12345678.9 is stored as 12345679.
                    values.add(new Entry(index ,new Double(m).floatValue()));
                    index++;
                }
                LineDataSet dateSet = new LineDataSet(values, iter.name);

                // In default-color mode, 支出 and 收入 use Utility's colors, matching the legend tint
                // set in toggleLineType; other names use their own color.
                if (useDefaultColor) {
                    if (iter.name.equals("支出")) {
                        styleDataSet(dateSet, Utility.getDefColorForOut());
                    } else if (iter.name.equals("收入")) {
                        styleDataSet(dateSet, Utility.getDefColorForIn());
                    }else
                        styleDataSet(dateSet, iter.color);
                } else {
                    styleDataSet(dateSet, iter.color);
                }
                dataSets.add(dateSet);
            }
            LineData chartData = new LineData(dataSets);
            lineChart.setData(chartData);
            // Every rebuild, including the one after each legend tap, replays a 500 ms rise
            // animation.
            lineChart.animateY(500);
            XAxis xAxis = lineChart.getXAxis();
            // The count is a target, not forced: period 3 asks for 12 labels, any other period for
            // 7.
            if (periodType == 1) {
                xAxis.setLabelCount(7, false);
            } else if (periodType == 3) {
                xAxis.setLabelCount(12, false);
            } else {
                xAxis.setLabelCount(7, false);
            }
            // A new formatter is bound on each rebuild and reads the shared lineDatas list.
            xAxis.setValueFormatter(new LineAxisValueFormatter(lineChart, lineDatas));
            lineChart.invalidate();

        }
    }

    /**
     * 选中或非选中曲线
     *
     * @param name
     */
    private void toggleLineType(String name, boolean force) {
        FormCurveView2.LineType lineType = null;
        int checkedCount = 0;
        // The loop below counts visible curves in one pass. It also counts the entries before the
        // match, which gives the legend child index. That index equals the map position because
        // legend views were added in map order.
        int index = 0;

        //遍历并获取选择的曲线类型
        for (FormCurveView2.LineType iter : lineTypes.values()) {
            if (iter.isVisible()) {
                checkedCount++;
            }

            if (name.equals(iter.name)) {
                lineType = iter;
            } else if (lineType == null) {
                index++;
            }
        }

        // name must be a key of lineTypes; an unknown name leaves lineType null and fails at the
        // isVisible check. That check refuses to hide the last visible curve. For example, with
        // types A and B and only A shown, tapping A returns early, while tapping B turns B on.
        assert lineType != null;
        //至少显示1条曲线
        if (checkedCount <= 1 && lineType.isVisible()) {
            return;
        }
        // Flipping the state first means every isVisible() call below reads the new state.
        lineType.setVisible(!lineType.isVisible());
        if (marker != null)
            marker.resetLayout();
        TextView tv = (TextView) typeContainer.getChildAt(index);
        // Index 0 is the left drawable, the oval from createLegendView; SRC_IN recolors the dot
        // without changing its shape.
        Drawable d = tv.getCompoundDrawables()[0];
        // A hidden curve's text and dot take textSecondColor.
        int color = lineType.isVisible() ? lineType.color : textSecondColor;

        if (lineType.isVisible()) {
            if (useDefaultColor) {
                if (name.equals("支出")) {
                    tv.setTextColor(Utility.getDefColorForOut());
                    d.setColorFilter(Utility.getDefColorForOut(), PorterDuff.Mode.SRC_IN);
                } else if (name.equals("收入")) {
                    tv.setTextColor(Utility.getDefColorForIn());
                    d.setColorFilter(Utility.getDefColorForIn(), PorterDuff.Mode.SRC_IN);
                } else {
                    tv.setTextColor(color);
                    d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            } else {
                tv.setTextColor(color);
                d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else {

            tv.setTextColor(color);
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // Rebuilds the chart immediately, unlike the posted update in setLineDatas.
        refresh();
        // The average row is only managed in default-color mode.
        if (useDefaultColor) {
            layoutView.findViewById(R.id.llDayLineNum).setVisibility(View.VISIBLE);
            // A forced toggle from setLineTypes hides all three averages first, so only the forced
            // curve's average shows.
            if (force) {
                outDescText.setVisibility(View.GONE);
                outText.setVisibility(View.GONE);
                inDescText.setVisibility(View.GONE);
                inText.setVisibility(View.GONE);
                balanceDescText.setVisibility(View.GONE);
                balanceText.setVisibility(View.GONE);
            }
            // When a curve turns on, its average comes from totals (index 0 for 支出, 1 for 收入, 2
            // for 结余) and dayCount. When it turns off, its label pair is hidden. Any other name
            // leaves the row unchanged.
            if (lineType.isVisible()) {
                //如果选中的是支出
                if (name.equals("支出")) {
                    //日均支出显示
                    outDescText.setVisibility(View.VISIBLE);
                    outText.setVisibility(View.VISIBLE);
                    //总额除以天数得日均支出
                    double avgOut = BigDecimalUtil.div(totals[0], dayCount);
                    this.avgOut = avgOut;
                    outText.setText(Utility.formatMoneyWithTS(avgOut));
                } else if (name.equals("收入")) {
                    //日均收入显示
                    inDescText.setVisibility(View.VISIBLE);
                    inText.setVisibility(View.VISIBLE);
                    //总额除以天数得日均收入
                    double avgIn = BigDecimalUtil.div(totals[1], dayCount);
                    this.avgIn = avgIn;
                    inText.setText(Utility.formatMoneyWithTS(avgIn));
                } else if (name.equals("结余")) {
                    //日均结余显示
                    balanceDescText.setVisibility(View.VISIBLE);
                    balanceText.setVisibility(View.VISIBLE);
                    //总额除以天数得日均结余
                    double avgBalance = BigDecimalUtil.div(totals[2], dayCount);
                    this.avgBalance = avgBalance;
                    balanceText.setText(Utility.formatMoneyWithTS(avgBalance));
                }
            } else {
                if (name.equals("支出")) {
                    outDescText.setVisibility(View.GONE);
                    outText.setVisibility(View.GONE);
                } else if (name.equals("收入")) {
                    inDescText.setVisibility(View.GONE);
                    inText.setVisibility(View.GONE);
                } else if (name.equals("结余")) {
                    balanceDescText.setVisibility(View.GONE);
                    balanceText.setVisibility(View.GONE);
                }
            }
        }
        // Checks all three stored averages, including ones from earlier data or from hidden
        // curves; any value above 100000 switches every label to 9sp.
        if (avgIn > 100000 || avgOut > 100000 || avgBalance > 100000){
            applyTextSize(false);
        }else{
            applyTextSize(true);
        }
    }

    /**
     * Text size follows the system font scale, reduced by 20% above 1 but never below 1. For
     * example, scale 1.3 gives 1.04, and scale 1.1 gives 0.88, which is raised to 1. So 12dp
     * becomes about 12.5dp or stays 12dp.
     */
    private TextView createLegendView(FormCurveView2.LineType type) {
        int color = type.isVisible() ? type.color : textSecondColor;
        TextView tv = new TextView(getContext());
        tv.setText(type.name);
        tv.setTextColor(color);
        float scale = Utility.getFontScale(getContext());
        if (scale > 1){
            scale = Math.max(1, scale * 0.8f);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * Utility.dip2px(getContext(), 12));
        tv.setCompoundDrawablePadding(Utility.dip2px(getContext(), 8.4f));
        int padding = Utility.dip2px(getContext(), 6);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        // setCompoundDrawables draws with the drawable's own bounds, so a 6dp square is set here
        // and the oval fills it.
        d.setBounds(0, 0, padding, padding);
        tv.setCompoundDrawables(d, null, null, null);
        return tv;
    }

    /**
     * Public entry point that rebuilds the chart synchronously.
     */
    public void refresh() {
        updateChartData();
    }

    /**
     * Draws a smooth cubic curve without point circles or value labels; the highlight line uses
     * the curve's color.
     */
    private void styleDataSet(LineDataSet dateSet, int color) {
        dateSet.setLineWidth(2f);
        dateSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dateSet.setDrawCircles(false);
        dateSet.setHighLightColor(color);
        dateSet.setDrawValues(false);
        dateSet.setColor(color);
    }

    /**
     * Hides the chart, legend and average row but keeps the types and points. A later refresh
     * brings the chart back only if both are non-empty, and it leaves the average row hidden.
     */
    public void setEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        lineChart.setVisibility(View.GONE);
        typeContainer.setVisibility(View.GONE);
        layoutView.findViewById(R.id.llDayLineNum).setVisibility(View.GONE);
    }

    //此处更换颜色
    @Override
    public void applySkin(ResourceManager resourceManager) {
        // Runs when a skin is applied. It recolors the axes and the description labels, but not
        // the value texts or the legend views, which pick up textSecondColor on their next toggle.
        // A new marker, again built around lineDatas, replaces the current one.
        int textColor = resourceManager.getColor("skin_color_text_primary");
        textSecondColor = resourceManager.getColor("skin_color_text_second");
        dividerColor = resourceManager.getColor("skin_color_divider");
        boolean usePlugin = SkinManager.getInstance().isUsePlugin();
        XAxis xAxis=lineChart.getXAxis();
        YAxis yAxis=lineChart.getAxisLeft();
        if (usePlugin){
            xAxis.setTextColor(textSecondColor);
            yAxis.setGridColor(dividerColor);
            yAxis.setTextColor(textSecondColor);
        }
        else {
            xAxis.setTextColor(Color.parseColor("#999999"));
            yAxis.setGridColor(Color.parseColor("#EAE7E7"));
            yAxis.setTextColor(Color.parseColor("#999999"));
        }
        outDescText.setTextColor(textColor);
        inDescText.setTextColor(textColor);
        balanceDescText.setTextColor(textColor);
        marker = new XYMarkerView(context, lineDatas, lineChart);
        marker.setChartView(lineChart);
        lineChart.setMarker(marker);
        lineChart.invalidate();
    }
}

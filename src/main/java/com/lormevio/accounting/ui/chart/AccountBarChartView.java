/*
 * Shows a list of per-period amounts as a bar chart, with an optional row of average figures
 * beneath it, inside a RelativeLayout inflated from custom_bar_view_layout. The constructor
 * inflates the layout and configures the chart once. setBarDatas copies the list into dataList,
 * fills the average row and posts showBars. showBars picks one amount per item, colors the bars
 * and sets the left axis range, then renderBarData builds the data set, the x-axis formatter and
 * the tap marker. applySkin recolors the axes and labels and rebuilds the marker, and setHind
 * masks or restores the cached money texts.
 */
package com.lormevio.accounting.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.ui.FormCurveView2;
import com.lormevio.accounting.utils.BigDecimalUtil;
import com.lormevio.accounting.utils.Utility;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.base.ISkinable;

import java.util.ArrayList;
import java.util.List;

public class AccountBarChartView extends RelativeLayout implements ISkinable {
    private Context context;
    private BarChart barChart;
    private View emptyView;
    private TextView outDescLabel, inDescLabel, balanceDescLabel;//支出、收入、结余desc
    private TextView outMoneyLabel, inMoneyLabel, balanceMoneyLabel;//支出、收入、结余 金额
    private boolean singleColor = false;//是否使用同一种颜色显示
    /**
     * Copy of the latest list passed to setBarDatas, shared with the x-axis formatter and the
     * marker, which look items up by a bar's x value.
     */
    private List<FormCurveView2.LineData> dataList = new ArrayList<>();
    /**
     * Left axis cached from the chart; showBars sets its range again on each render.
     */
    private YAxis leftAxis;
    private boolean drawZeroLine = true;//是否绘制零基准线。 默认绘制
    /**
     * Read by renderBarData when it builds BarData, so a change shows on the next render.
     */
    private float barWidth = 0.85F;//柱状图宽度 默认0.85
    private int barCount = 0;
    private View layoutView;//最外层view
    private boolean allCorners = true;//全部统一圆角，默认需要
    /**
     * Set by setBarDatas before rendering: 2 adds 20 px side viewport offsets, 3 switches to
     * monthly captions and 12 x-axis labels, and other values use the defaults.
     */
    private int chartType;
    private int secondTextColor, dividerColor;//皮肤
    /**
     * Last formatted averages, kept so setHind can restore them after masking; each stays empty
     * until its money type has been shown.
     */
    private String outMoneyText = "";
    private String inMoneyText = "";
    private String balanceMoneyText = "";

    public AccountBarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountBarChartView(Context context) {
        this(context, null);
    }

    /**
     * Stores the context for inflation and marker creation, then builds the view tree; chartType
     * is still 0 here, so configureChart uses the default offsets.
     */
    public AccountBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Attaching to this view makes layoutView the view itself, so the findViewById calls
        // search the whole inflated tree.
        layoutView = LayoutInflater.from(context).inflate(R.layout.custom_bar_view_layout, this, true);
        barChart = layoutView.findViewById(R.id.chart);
        emptyView = layoutView.findViewById(R.id.llempty);

        outDescLabel = layoutView.findViewById(R.id.tvdayoutDesc);
        inDescLabel = layoutView.findViewById(R.id.tvdayoinDesc);
        balanceDescLabel = layoutView.findViewById(R.id.tvdayjieyuDesc);
        outMoneyLabel = layoutView.findViewById(R.id.tvdayout);
        inMoneyLabel = layoutView.findViewById(R.id.tvdayoin);
        balanceMoneyLabel = layoutView.findViewById(R.id.tvdayjieyu);
        configureChart();
    }

    private void configureChart() {
        // Skin colors are read here and again in applySkin; usePlugin chooses between them and
        // fixed colors for the x-axis text and the zero line.
        ResourceManager resourceManager = SkinManager.getInstance().getResourceManager();
        secondTextColor = resourceManager.getColor("skin_color_text_second");
        dividerColor = resourceManager.getColor("skin_color_divider");
        boolean usePlugin = SkinManager.getInstance().isUsePlugin();

        this.barChart.setNoDataText("暂无数据");
        this.barChart.setNoDataTextColor(getResources().getColor(R.color.gray_80333333));
        this.barChart.setBackgroundColor(Color.TRANSPARENT);//设置透明
        this.barChart.setExtraTopOffset(0);
        this.barChart.setExtraBottomOffset(10);


        this.barChart.setExtraLeftOffset(0);
        this.barChart.setExtraRightOffset(0);
        this.barChart.setDrawBarShadow(false); //设置为true，每个条后边会有一个半透明的条
        this.barChart.setDrawValueAboveBar(true); //如果为false，所有的值都在栏内
        this.barChart.setDrawGridBackground(false); //设置为true，绘图区后面的背景矩形将绘制
        //内部背景网格色
        this.barChart.setGridBackgroundColor(Color.BLUE);
        // This later call leaves bar shadows switched on; their color is set on the data set in
        // renderBarData.
        this.barChart.setDrawBarShadow(true);
        this.barChart.setDrawBorders(false);//设置是否显示图表边
        this.barChart.setPinchZoom(false);
        this.barChart.setScaleEnabled(false);
        this.barChart.setDoubleTapToZoomEnabled(false);
        this.barChart.setDrawValueAboveBar(true);
        this.barChart.setTouchEnabled(true);//设置手指与图表交互

        this.barChart.getDescription().setEnabled(false);

        // From the constructor chartType is always 0, so this takes the last branch; showBars
        // applies the same offsets again once setBarDatas has set the real type.
        if (this.chartType == 1) {
            this.barChart.setViewPortOffsets(0, 46, 0, 44);
        } else if (this.chartType == 2) {
            this.barChart.setViewPortOffsets(20, 46, 20, 44);
        } else {
            this.barChart.setViewPortOffsets(0, 46, 0, 44);
        }
        //X轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole indexes, matching the integer x values given to
        // each BarEntry.
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(9f);
        if (usePlugin) {
            xAxis.setTextColor(secondTextColor);
        } else {
            xAxis.setTextColor(Color.parseColor("#666666"));
        }

        //Y轴
        leftAxis = barChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        // Labels, axis line and grid are hidden; only the optional zero line is drawn from this
        // axis.
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(drawZeroLine);
        if (usePlugin) {
            leftAxis.setZeroLineColor(dividerColor);
        } else {
            leftAxis.setZeroLineColor(Color.parseColor("#FF333333"));
        }
        leftAxis.setmDrawZeroLinesBehindData(false);

        //Y右轴
        YAxis axisRight = barChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        axisRight.setSpaceTop(0f);
        axisRight.setEnabled(false);//不显示右轴
        axisRight.setDrawAxisLine(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        //显示的内容
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(0f);
        l.setTextSize(0f);
        l.setXEntrySpace(0f);
        // The legend is shrunk to zero and then disabled, so no legend takes room below the chart.
        l.setEnabled(false);
    }

    /**
     * @param machineConfig: 为true时隐藏下面日统计
     * @param count:         显示日统计时，设置为0则不处理
     * @param moneyType:     0：支出   1：收入  2：结余
     * @param showDayLine:   是否显示日均支出等汇总
     * @param money:         支出、收入、结余 其中之一的值
     * @param divisor:       求均值的除数
     * @param chartType:     3：显示月均
     */
    public void setBarDatas(boolean machineConfig, List<FormCurveView2.LineData> list, int count,
                            int barCount, int moneyType,
                            boolean showDayLine, double money, int divisor, int chartType) {
        // A null list leaves the previous data, labels and chart untouched.
        if (list == null) {
            return;
        }
        this.barCount = barCount;
        this.chartType = chartType;
        // dataList is refilled here, before the posted render, so the formatter and marker built
        // in renderBarData see these items.
        dataList.clear();
        dataList.addAll(list);


        if (showDayLine) {
            // With the average row requested but count 0, the method returns here: nothing is
            // rendered and the captions below are not updated.
            if (count == 0) {
                return;
            }
            layoutView.findViewById(R.id.llDayLineNum).setVisibility(VISIBLE);
            if (moneyType == 0) {
                outDescLabel.setVisibility(VISIBLE);
                outMoneyLabel.setVisibility(VISIBLE);
                // The shown average is money divided by divisor before formatting, for example
                // 3000 over 30 gives 100.
                outMoneyText = Utility.formatMoneyWithTS(BigDecimalUtil.div(money, divisor));
                outMoneyLabel.setText(outMoneyText);

                inDescLabel.setVisibility(GONE);
                inMoneyLabel.setVisibility(GONE);
                balanceDescLabel.setVisibility(GONE);
                balanceMoneyLabel.setVisibility(GONE);
            } else if (moneyType == 1) {
                inDescLabel.setVisibility(VISIBLE);
                inMoneyLabel.setVisibility(VISIBLE);
                inMoneyText = Utility.formatMoneyWithTS(BigDecimalUtil.div(money, divisor));
                inMoneyLabel.setText(inMoneyText);

                outDescLabel.setVisibility(GONE);
                outMoneyLabel.setVisibility(GONE);
                balanceDescLabel.setVisibility(GONE);
                balanceMoneyLabel.setVisibility(GONE);
            } else {
                balanceDescLabel.setVisibility(VISIBLE);
                balanceMoneyLabel.setVisibility(VISIBLE);
                balanceMoneyText = Utility.formatMoneyWithTS(BigDecimalUtil.div(money, divisor));
                balanceMoneyLabel.setText(balanceMoneyText);
                outDescLabel.setVisibility(GONE);
                outMoneyLabel.setVisibility(GONE);
                inDescLabel.setVisibility(GONE);
                inMoneyLabel.setVisibility(GONE);
            }

            // Balance bars (type 2) get allCorners false; the other types round every corner.
            this.allCorners = !(moneyType == 2);
        } else {
            layoutView.findViewById(R.id.llDayLineNum).setVisibility(GONE);
            this.allCorners = true;
        }

        if (this.barChart != null) {
            // Posting runs the render later on the UI thread, and for a view not yet attached,
            // once it is; fields such as singleColor, barWidth and allCorners are read when it
            // runs, not now.
            this.barChart.post(new Runnable() {
                @Override
                public void run() {
                    if (showDayLine) {
                        // The label picks which key of each item's money map is drawn: with the
                        // average row it follows moneyType; without it only type 0 keeps the 支出
                        // key and every other type reads the 我 key.
                        showBars(list, moneyType == 0 ? "支出" : (moneyType == 1 ? "收入" : "结余"), moneyType);
                    } else {
                        showBars(list, moneyType == 0 ? "支出" : "我", moneyType);
                    }
                }
            });
        }

        // This runs after the branch above, so it decides the row's final visibility: INVISIBLE
        // hides it but keeps its space, and false makes it visible even when showDayLine was
        // false.
        if (machineConfig) {
            layoutView.findViewById(R.id.llDayLineNum).setVisibility(INVISIBLE);
        } else {
            layoutView.findViewById(R.id.llDayLineNum).setVisibility(VISIBLE);
            outMoneyLabel.setTextColor(Utility.getDefColorForOut());
            inMoneyLabel.setTextColor(Utility.getDefColorForIn());
            // Type 3 switches the captions to monthly averages; every other type uses daily
            // captions.
            if (chartType == 3) {
                outDescLabel.setText("月均支出:");
                inDescLabel.setText("月均收入:");
                balanceDescLabel.setText("月均结余:");
            } else {
                outDescLabel.setText("日均支出:");
                inDescLabel.setText("日均收入:");
                balanceDescLabel.setText("日均结余:");
            }
        }
    }


    /**
     * Chooses bar coloring for the next render: true colors by money type, false colors by the
     * sign of each value.
     */
    public void setColorSingle(boolean barSingle) {
        this.singleColor = barSingle;
    }

    /**
     * 是否绘制零基准线
     *
     * @param drawZL
     */
    public void setShowDeshZeroLine(boolean drawZL) {
        // Unlike the other setters this applies at once: the axis is fetched again, updated and
        // the chart redrawn.
        this.drawZeroLine = drawZL;
        if (this.barChart != null) {
            this.leftAxis = this.barChart.getAxisLeft();
            this.leftAxis.setDrawZeroLine(this.drawZeroLine);
            this.barChart.invalidate();
        }
    }

    /**
     * 设置柱状图 柱状图的宽度
     *
     * @param childW
     */
    public void setBarChildWidth(float childW) {
        // The width is only read when renderBarData builds BarData, so this redraw does not show
        // it until the next render; the zero-line flag is re-applied along the way.
        this.barWidth = childW;
        if (this.barChart != null) {
            this.leftAxis = this.barChart.getAxisLeft();
            this.leftAxis.setDrawZeroLine(this.drawZeroLine);
            this.barChart.invalidate();
        }
    }

    /**
     * Read by renderBarData; setBarDatas overwrites it on every call that gets past its early
     * returns, so this must be called after setBarDatas to take effect.
     */
    public void setAllCorn(boolean allCorners) {
        this.allCorners = allCorners;
    }

    /**
     * Builds one bar per item that has a value under the given key, then sets the left axis from
     * the extremes and hands off to renderBarData. Example with singleColor false and values -20,
     * 0 and 50: entries at x 0, 1 and 2, colors out, in, in, axis from -20 to 50, zCount 1.
     */
    private void showBars(List<FormCurveView2.LineData> list, String type, int typeInt) {
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // An empty list switches to the empty view and hides the average row.
        if (list.size() == 0) {
            setEmpty();
            return;
        }
        if (list.size() == 0) {
            setEmpty();
            return;
        } else {
            {
                emptyView.setVisibility(GONE);
                barChart.setVisibility(VISIBLE);
            }
        }

        // Both bounds start at 0, so the axis always includes zero: values 5 and 8 give a range of
        // 0 to 8.
        float ynum = 0;
        float ymin = 0;
        int index = 0;
        int zCount = 0;
        for (FormCurveView2.LineData line : list) {
            // Items without this key are skipped and do not advance index, so x values stay
            // consecutive.
            if (line.getMoneys().get(type) == null) {
                continue;
            }
            double value = line.getMoneys().get(type);
            if (value > ynum) {
                ynum = new Double(value).floatValue();
            }
            if (value < ymin) {
                ymin = new Double(value).floatValue();
            }
            if (value == 0) {
                zCount++;
            }
            barEntries.add(new BarEntry(index, new Double(value).floatValue()));
            index++;
            // Single-color mode colors by money type; otherwise negatives take the out color, and
            // zero or positive values take the in color.
            if (this.singleColor) {
                if (typeInt == 0) {
                    colors.add(Utility.getDefColorForOut());
                } else if (typeInt == 1) {
                    colors.add(Utility.getDefColorForIn());
                } else {
                    colors.add(Color.parseColor("#FFFF938D"));
                }
            } else {
                if (value < 0) {
                    colors.add(Utility.getDefColorForOut());
                } else {
                    colors.add(Utility.getDefColorForIn());
                }
            }
        }
        //重绘Y轴
        this.leftAxis.resetAxisMaximum();
        this.leftAxis.resetAxisMinimum();
        this.leftAxis.setAxisMaximum(ynum);
        this.leftAxis.setAxisMinimum(ymin);
        // Offsets are re-applied here because configureChart ran before chartType was known.
        if (this.chartType == 1) {
            this.barChart.setViewPortOffsets(0, 46, 0, 44);
        } else if (this.chartType == 2) {
            this.barChart.setViewPortOffsets(20, 46, 20, 44);
        } else {
            this.barChart.setViewPortOffsets(0, 46, 0, 44);
        }
        renderBarData(colors, barEntries, zCount, type);
    }

    /**
     * Builds one data set with the per-bar colors, rounding mode and width, installs the x-axis
     * formatter over dataList and a tap marker unless every value is zero, then redraws.
     */
    private void renderBarData(ArrayList<Integer> colors, ArrayList<BarEntry> barEntries, final int zCount, String label) {
        BarDataSet dataSet = new BarDataSet(barEntries, label);
        dataSet.setDrawIcons(false);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setBarShadowColor(Color.parseColor("#FFF6F6F6"));
        dataSet.setValueTextSize(15f);
        dataSet.setHighlightEnabled(true);

        dataSet.setColor(Color.parseColor("#FFFF938D"));
        // The color list replaces the single color set above, one color per entry in order.
        dataSet.setColors(colors);

        dataSet.setCorns(allCorners);
        dataSet.setDrawValues(false);
        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(this.barWidth);
        barChart.setData(barData);
        barChart.animateY(500);
        BarAxisValueFormatter formatter = new BarAxisValueFormatter(barChart, dataList);
        XAxis xAxis = barChart.getXAxis();
        // Type 3 allows up to 12 x labels and other types 7; false lets the axis choose the
        // spacing rather than forcing that exact count.
        if (this.chartType == 1) {
            xAxis.setLabelCount(7, false);
        } else if (this.chartType == 3) {
            xAxis.setLabelCount(12, false);
        } else {
            xAxis.setLabelCount(7, false);
        }
        xAxis.setValueFormatter(formatter);
        // When zCount equals the item count every bar is zero, so no marker is shown.
        if (zCount == dataList.size()) {
            barChart.setMarker(null);
        } else {
            XYMarkerView mv = new XYMarkerView(context, dataList, barChart);
            mv.setCallBack(new XYMarkerView.CallBack() {
                @Override
                public void onCallBack(float x, String yText) {
                    // Marker text prefers the item's getYdText, then getText, each followed by two
                    // spaces and the value text; with neither it shows nothing.
                    if (dataList.get((int) x) != null && !TextUtils.isEmpty(dataList.get((int) x).getYdText())) {
                        mv.getTvContent().setText(dataList.get((int) x).getYdText() + "  " + yText);
                    } else {
                        if (dataList.get((int) x) != null && (!TextUtils.isEmpty(dataList.get((int) x).getText()))) {
                            mv.getTvContent().setText(dataList.get((int) x).getText() + "  " + yText);
                        } else {
                            mv.getTvContent().setText("");
                        }
                    }
                }
            });
            mv.setChartView(barChart);
            barChart.setMarker(mv);
        }
        barChart.invalidate();
    }

    /**
     * Redraws with the current data without rebuilding it.
     */
    public void refresh() {
        if (barChart != null) {
            barChart.invalidate();
        }
    }

    /**
     * 没有数据的时候，显示空
     */
    public void setEmpty() {
        // Also hides the average row; only a non-empty render through showBars makes the chart
        // visible again.
        emptyView.setVisibility(VISIBLE);
        barChart.setVisibility(GONE);
        layoutView.findViewById(R.id.llDayLineNum).setVisibility(GONE);
    }

    @Override
    public void applySkin(ResourceManager resourceManager) {
        // Refreshes the stored skin colors and re-applies them to the axes, the caption labels and
        // a new marker; the money label colors stay as setBarDatas set them.
        secondTextColor = resourceManager.getColor("skin_color_text_second");
        dividerColor = resourceManager.getColor("skin_color_divider");
        boolean usePlugin = SkinManager.getInstance().isUsePlugin();

        //X轴
        XAxis xAxis = barChart.getXAxis();
        YAxis axisLeft = barChart.getAxisLeft();
        if (usePlugin) {
            xAxis.setTextColor(secondTextColor);
            axisLeft.setZeroLineColor(dividerColor);
        } else {
            xAxis.setTextColor(Color.parseColor("#666666"));
            axisLeft.setZeroLineColor(Color.parseColor("#FF333333"));
        }
        axisLeft.setTextColor(secondTextColor);

        int primaryText = resourceManager.getColor("skin_color_text_primary");
        outDescLabel.setTextColor(primaryText);
        inDescLabel.setTextColor(primaryText);
        balanceDescLabel.setTextColor(primaryText);

        // A fresh marker is attached over dataList, with the same text rule as renderBarData.
        XYMarkerView mv = new XYMarkerView(context, dataList, barChart);
        mv.setCallBack(new XYMarkerView.CallBack() {
            @Override
            public void onCallBack(float x, String yText) {
                if (dataList.get((int) x) != null && (!TextUtils.isEmpty(dataList.get((int) x).getYdText()))) {
                    mv.getTvContent().setText(dataList.get((int) x).getYdText() + "  " + yText);
                } else {
                    if (dataList.get((int) x) != null && (!TextUtils.isEmpty(dataList.get((int) x).getText()))) {
                        mv.getTvContent().setText(dataList.get((int) x).getText() + "  " + yText);
                    } else {
                        mv.getTvContent().setText("");
                    }
                }
            }
        });
        mv.setChartView(barChart);
        barChart.setMarker(mv);
        barChart.invalidate();
    }

    /**
     * Masking writes the same placeholder to all three money labels; unmasking restores the cached
     * texts, so labels that were never filled get back an empty string.
     */
    public void setHind(boolean hide) {
        if (hide) {
            outMoneyLabel.setText("*****");
            inMoneyLabel.setText("*****");
            balanceMoneyLabel.setText("*****");
        } else {
            outMoneyLabel.setText(outMoneyText);
            inMoneyLabel.setText(inMoneyText);
            balanceMoneyLabel.setText(balanceMoneyText);
        }
    }
}

/*
 * A FrameLayout popup that inflates a layout holding two wheel pickers and a confirm view. One
 * wheel lists the years 2000 to 2050 and the other lists months 1 to 12. The chosen pair is
 * reported through OnDateSelListener when the confirm view is tapped. The wheels' selection
 * callbacks and setCurrentYearMonth keep selectedYear, selectedMonth and monthIndex in step, and
 * setMonth zero-pads the month string. Every constructor runs init, which must inflate the layout
 * before setupViews looks up the wheels.
 */
package com.lormevio.accounting.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lormevio.accounting.R
import com.lormevio.accounting.jz.BaseActivity
import com.contrarywind.view.WheelView
import java.util.Date

class FormDateSelYearMonthPop : FrameLayout {
    private var dateSelListener: OnDateSelListener? = null
    private var selectedYear = ""
    private var selectedMonth = ""
    /**
     * Zero-based index of the last month chosen, re-applied when the year wheel moves.
     */
    private var monthIndex = 0
    /**
     * Labels backing the month wheel, replaced as a whole by setMonthWheel.
     */
    private var months = ArrayList<String>()
    private val maxYear = 2050
    private val minYear = 2000
    private val maxMonth: Int = 12
    private val currentYear: Int = Date().year + 1900

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    fun init(context: Context?) {
        val inflater = LayoutInflater.from(context)
        // Attaching the inflated views to this layout lets findViewById in setupViews resolve the
        // wheels and the confirm button.
        inflater.inflate(R.layout.view_form_date_sel_year_month, this, true)
        setupViews()
    }

    private fun setupViews() {
        setupYearWheel()
        setMonthWheel(12)

        // Passes the current strings, which stay empty until a wheel is moved or
        // setCurrentYearMonth runs.
        findViewById<TextView>(R.id.date_sel_ok).setOnClickListener { view ->
            dateSelListener?.onDateSel(selectedYear, selectedMonth)
        }
    }

    /**
     * 设置选中的月份时间
     */
    fun setCurrentYearMonth(mDlgActivity: BaseActivity, year: Int, month: Int) {
        if (year <= maxYear) {
            // Year items start at minYear, so the wheel position is the year minus minYear, e.g.
            // 2024 selects item 24.
            findViewById<WheelView>(R.id.main_wv).currentItem = year - minYear
            selectedYear = "${year}年"
            selectedMonth = "${month}月"
            //月份不超过月份列表的数量时才选中
            if (month <= months.size) {
                // The month is 1-based while the wheel is 0-based, so month 3 selects item 2 and
                // setMonth(2) stores the zero-padded third label.
                findViewById<WheelView>(R.id.mv_month).currentItem = month - 1
                setMonth(month - 1)
            } else {
                mDlgActivity.showToast("设置月份不能大于当前月份")
                // selectedYear and selectedMonth were already assigned above before this branch
                // returns.
                return
            }
        } else {
            mDlgActivity.showToast("设置年份不能大于当前年份")
        }
    }

    private fun setupYearWheel() {
        val yearItems = ArrayList<String>()
        // Gives 51 labels, so index i maps to year minYear + i.
        for (i in minYear..maxYear) {
            yearItems.add("${i}年")
        }
        with(findViewById<WheelView>(R.id.main_wv)) {
            setCyclic(false)
            setItemsVisibleCount(3)
            setLineSpacingMultiplier(2.5f)
            setTextSize(20f)
            adapter = ArrayWheelAdapter(yearItems)
            // On a year change, re-applies the stored month index so selectedMonth is rebuilt
            // alongside the new year.
            setOnItemSelectedListener { index ->
                selectedYear = yearItems[index]
                Log.e("TAGDATE", "" + (index + minYear) + (Date().year + 1900))
                //月份索引越界时回到第一个月
                if (monthIndex >= months.size) {
                    findViewById<WheelView>(R.id.mv_month).currentItem = 0
                    selectedMonth = "0" + months[0]
                } else {
                    findViewById<WheelView>(R.id.mv_month).currentItem = monthIndex
                    setMonth(monthIndex)
                }

            }
            setDividerType(WheelView.DividerType.CIRCLE)
            setDividerColor(Color.TRANSPARENT)//设置分割线的颜色
            setDividerWidth(0)
        }
    }

    /**
     * setupViews calls this with 12, giving labels for months 1 through 12.
     */
    private fun setMonthWheel(monthSize: Int) {
        months = ArrayList()
        for (i in 1..monthSize) {
            months.add("${i}月")
        }
        with(findViewById<WheelView>(R.id.mv_month)) {
            setCyclic(false)
            setItemsVisibleCount(3)
            setLineSpacingMultiplier(2.5f)
            setTextSize(20f)
            adapter = ArrayWheelAdapter(months)
            setOnItemSelectedListener { index ->
                Log.e("TAG", "onItemSelectedmonth" + index)
                setMonth(index)
            }
            setDividerType(WheelView.DividerType.CIRCLE)
            setDividerColor(Color.TRANSPARENT)//设置分割线的颜色
            setDividerWidth(0)
        }
    }

    private fun setMonth(index: Int) {
        // Indices 0 to 8 are months 1 to 9 and get a leading zero, while index 9 (month 10) and
        // above are used as is.
        if (index < 9) {
            selectedMonth = "0" + months[index]
        } else {
            selectedMonth = months[index]
        }
        monthIndex = index

    }

    fun setOnDateSelListener(listener: OnDateSelListener?) {
        this.dateSelListener = listener
    }

    /**
     * Reads and writes the same field as setOnDateSelListener, so whichever is set last wins.
     */
    var mListener: OnDateSelListener?
        get() = dateSelListener
        set(value) {
            dateSelListener = value
        }

    interface OnDateSelListener {
        /**
         * Called with the selected year label first and the padded month label second.
         */
        fun onDateSel(start: String, end: String)
    }

}

/*
 * Draws a seven-column month calendar as a custom View that the user drags or flings sideways to
 * change month, taps to pick a day, and that can shrink vertically inside a collapsing parent.
 * rebuildPictures records the previous, shown and next months into three Pictures through
 * renderMonth, and onDraw replays them side by side, shifted by pageOffset horizontally and by the
 * collapse offset vertically. Touches go through onTouchEvent to the gesture listener, which
 * changes pageOffset directly or through MScroller; crossing a full page width calls moveMonth,
 * which advances shownMonth, rebuilds the Pictures and resets pageOffset. Any change to the picked
 * day, the flags, the size or the skin must end in rebuildPictures, because onDraw only replays
 * what was recorded.
 */
package com.lormevio.accounting.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.lormevio.accounting.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zhy.changeskin.ResourceManager;
import com.zhy.changeskin.base.ISkinable;

import java.util.Calendar;
import java.util.Date;

public class CalendarPicker1 extends View implements ISkinable {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect cellRect = new Rect();
    private int textColor, titleTextSize, dayTextSize, dayColor, dividerColor;
    private int pickedTextColor,thirdTextColor;
    private Drawable pickedDrawable,todayDrawable;
    /**
     * Inset in pixels subtracted from half the smaller cell side to get the radius of the picked
     * and today backgrounds.
     */
    private int circlePadding;

    final int dayCount = 7;
    //第一行的日期label
    final String[] weekDayLabels = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Recorded by rebuildPictures and drawn by onDraw; all three stay null until the view has a
     * size, and onDraw draws nothing while any of them is null.
     */
    private Picture prevMonthPicture, currentMonthPicture, nextMonthPicture;

    private MScroller scroller = new MScroller();
    private GestureDetectorCompat gestureDetector;
    /**
     * Positive values slide the next month in from the right, negative values slide the previous
     * month in; reaching either bound switches the month and resets the offset to 0.
     */
    private int pageOffset;//手指滑动偏移量，(-width, +width)
    private Calendar shownMonth = Calendar.getInstance();//展示的月份，Calendar月份为0~11
    private Calendar pickedDay = Calendar.getInstance();//用户选择的某一天
    /**
     * Captured once when the view is built and never refreshed, so "future" and "today" are judged
     * against that moment.
     */
    private Calendar todayCalendar = Calendar.getInstance();//今天
    /**
     * Set by renderMonth whenever it draws the picked day, and kept unchanged when no rendered
     * month contains it; onDraw uses it to lift the picked row while collapsing, and onSingleTapUp
     * uses it for taps on the top row.
     */
    private int pickedRow = -1;//被选中的一天在第几行，从1开始
    private boolean disableFutureDays = true;//是否需要变灰未来的日子
    /**
     * Height of one grid row; it defaults to the title text size, is replaced by height / 7 when
     * the height is exact, and one row plus padding is the collapsed height.
     */
    private int rowHeight;

    private boolean showNextMonthDays = true; //是否显示下个月的日子
    private boolean showPrevMonthDays = true; //是否显示上个月的日子
    private boolean showMonthDayAccountDots = false;//是否显示日下面的点
    private ICalendarListener calendarListener;
    private boolean canCollapse = true;
    /**
     * Top edge from the last layout pass; getScrollOffset measures how far the view has moved from
     * it.
     */
    private int layoutTop;
    /**
     * endYear and endMonth use a 1-based month and stay 0 until setEndMonth is called, so no month
     * counts as the end month before then.
     */
    private int endYear;
    private int endMonth;

    private Drawable dotDrawable;
    //key值为year * 100 + month,该月有账目的日子
    private SparseArray<SparseBooleanArray> monthAccounts = new SparseArray<>();

    //当前绘制的圆的位置,避免多次new对象
    private Rect dotBounds = new Rect();

    /**
     * Recomputed by every rebuildPictures; while true, drags and flings can only move to earlier
     * months.
     */
    private boolean atEndMonth = false;

    /**
     * Months passed to both callbacks are 1-based.
     */
    public interface ICalendarListener {
        void onMonthChange(int year, int month);

        void onDayPicked(int year, int month, int day);
    }

    public interface EndTimeCallBack {
        void isEnd(boolean isEnd);
    }

    public void setShowMonthDayAccountDots(boolean show) {
        this.showMonthDayAccountDots = show;
        rebuildPictures();
    }

    /**
     * month is 1-based: renderMonth looks the set up by year * 100 + its 0-based month + 1, so
     * year Y with month 3 is stored and found under Y * 100 + 3. The array holds a key per day of
     * month that has entries.
     */
    public void setMonthAccounts(int year, int month, SparseBooleanArray bookAccounts) {
        this.monthAccounts.put(year * 100 + month, bookAccounts);
        if (showMonthDayAccountDots) {
            rebuildPictures();
        }
    }

    /**
     * month is 1-based and the day is reset to 1; the listener is told the new month after the
     * Pictures are rebuilt.
     */
    public void setShowMonth(int year, int month) {
        shownMonth.set(year, month - 1, 1);
        rebuildPictures();
        if (calendarListener != null) {
            calendarListener.onMonthChange(year, month);
        }
    }

    public void setEndMonth(int year, int month) {
        this.endYear = year;
        this.endMonth = month;
    }

    /**
     * With pageTurning the calendar jumps to the picked day's month; otherwise only the highlight
     * is redrawn in the month already shown. In both cases the listener then gets the shown month
     * and the picked day.
     */
    public void setUserPickedDate(Date time, boolean pageTurning) {
        pickedDay.setTime(time);
        if (pageTurning) {
            setShowMonth(pickedDay.get(Calendar.YEAR), pickedDay.get(Calendar.MONTH) + 1);
        } else {
            rebuildPictures();
        }
        if (calendarListener != null) {
            calendarListener.onMonthChange(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
            calendarListener.onDayPicked(pickedDay.get(Calendar.YEAR), pickedDay.get(Calendar.MONTH) + 1, pickedDay.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Both methods animate through MScroller, whose finish calls moveMonth, so the month changes
     * only once the animation ends.
     */
    public void showPreviousMonth() {
        scroller.startScroll(-1);
    }

    public void showNextMonth() {
        scroller.startScroll(1);
    }

    /**
     * Returns a copy so a caller cannot move the shown month without going through the view.
     */
    public Calendar getCurrentShowMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shownMonth.getTime());
        return calendar;
    }

    /**
     * Copies only the year, month and day; the other fields of the result come from the moment of
     * the call.
     */
    public Calendar getUserPickedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, pickedDay.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, pickedDay.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, pickedDay.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    public void setDisableFutureDays(boolean disableFutureDays) {
        if (this.disableFutureDays == disableFutureDays) {
            return;
        }
        this.disableFutureDays = disableFutureDays;
        rebuildPictures();
    }

    public void setShowNextMonthDays(boolean show) {
        if (this.showNextMonthDays == show) {
            return;
        }
        this.showNextMonthDays = show;
        rebuildPictures();
    }

    public void setShowPrevMonthDays(boolean show) {
        if (this.showPrevMonthDays == show) {
            return;
        }
        this.showPrevMonthDays = show;
        rebuildPictures();
    }

    public void setCalendarListener(ICalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public CalendarPicker1(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarPicker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarPicker1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CalendarPicker1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Shared by all constructors: reads the styled attributes, each falling back to an app
     * resource or a fixed value, and sets up the gesture detector.
     */
    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A software layer makes the recorded Pictures replay on a software canvas.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        paint.setTextAlign(Paint.Align.CENTER);

        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarPicker);
        Resources resources = context.getResources();
        textColor = typedArray.getColor(
                R.styleable.CalendarPicker_horizontalDayTextColor,
                ContextCompat.getColor(context, R.color.skin_color_text_primary));
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarPicker_horizontalDayTextSize,
                resources.getDimensionPixelSize(R.dimen.CalendarPickerTitleTextSize));
        dayTextSize = typedArray.getDimensionPixelSize(R.styleable.CalendarPicker_horizontalPageTextSize,
                resources.getDimensionPixelSize(R.dimen.CalendarPickerDayTextSize));
        dayColor = typedArray.getColor(R.styleable.CalendarPicker_horizontalPageTextColor,
                ContextCompat.getColor(context, R.color.skin_color_text_primary));
        //分割线颜色
        dividerColor = typedArray.getColor(R.styleable.CalendarPicker_horizontalDividerColor,
                ContextCompat.getColor(context, R.color.skin_color_divider));

        //被选中的日期的文字颜色
        pickedTextColor = typedArray.getColor(R.styleable.CalendarPicker_textPickedTextColor,
                Color.WHITE);
        //未来的日期的文字颜色
        thirdTextColor = ContextCompat.getColor(context, R.color.skin_color_text_third);
        pickedDrawable = typedArray.getDrawable(R.styleable.CalendarPicker_pickedDrawable);
        circlePadding = typedArray.getDimensionPixelSize(R.styleable.CalendarPicker_circlePadding, 0);
        if (pickedDrawable == null) {
            pickedDrawable = ContextCompat.getDrawable(context, R.drawable.skin_bg_calendar_day_picked);
        }
        if(todayDrawable == null){
            todayDrawable = ContextCompat.getDrawable(context, R.drawable.skin_bg_calendar_day_today);
        }

        dotDrawable = typedArray.getDrawable(R.styleable.CalendarPicker_dotDrawable);

        // Read after titleTextSize, which it uses as its default.
        rowHeight = typedArray.getDimensionPixelSize(R.styleable.CalendarPicker_column_height, titleTextSize);
        typedArray.recycle();
    }


    @Override
    public void applySkin(ResourceManager mgr) {
        int color = mgr.getColor("skin_color_text_primary");
        int dayC = mgr.getColor("skin_color_text_primary");
        int dividerC = mgr.getColor("skin_color_text_second");
        int thirdP = mgr.getColor("skin_color_text_third");
        int pickedC = mgr.getColor("skin_color_text_primary");
        if (color != -1)
            textColor = color;
        if (dayC != -1) {
            dayColor = dayC;
        }
        if (dividerC != -1) {
            dividerColor = dividerC;
        }
        if (thirdP != -1) {
            thirdTextColor = thirdP;
        }
        if (pickedC != -1) {
            pickedTextColor = pickedC;
        }
        Drawable drawable = mgr.getDrawableByName("skin_bg_calendar_day_picked");
        if (drawable != null) {
            pickedDrawable = drawable;
        }
        rebuildPictures();
    }

    /**
     * Records one month; month is 0-based as in Calendar. The height is split into seven rows: row
     * 0 holds the weekday labels, rows 1 to 6 hold days, giving six weeks of seven cells. Returns
     * null while the view has no size or is in the layout editor.
     */
    private Picture renderMonth(int year, int month) {
        if (getWidth() <= 0 || getHeight() <= 0 || isInEditMode()) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        Picture p = new Picture();

        Canvas canvas = p.beginRecording(getWidth(), getHeight());

        final int cellWidth = getWidth() / dayCount;
        //cellHeight根据屏幕大小变化
        final int cellHeight = getHeight() / dayCount;

        //Draw day title 日期的'一','二',etc.
        paint.setTextSize(titleTextSize);
        paint.setColor(textColor);
        for (int i = 0; i < weekDayLabels.length; i++) {
            cellRect.set(i * cellWidth, 0, (i + 1) * cellWidth, cellHeight);
            drawCenteredText(weekDayLabels[i], canvas, cellRect, paint);
        }

        //Draw days
        paint.setTextSize(dayTextSize);

        // Dots are drawn only when they are switched on and a day set is stored for this month;
        // the lookup converts the 0-based month to the 1-based key.
        final boolean showAccounts = showMonthDayAccountDots && monthAccounts.get(year * 100 + month + 1) != null;
        SparseBooleanArray bookAccounts = showAccounts ? monthAccounts.get(year * 100 + month + 1) : null;

        // Number of blank leading cells in the first week, since Sunday starts each row; a month
        // starting on Wednesday gives DAY_OF_WEEK 4 and so 3.
        int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (firstWeekday > 0 && showPrevMonthDays) {
            //上个月的灰色日子
            paint.setColor(dividerColor);
            // Steps back to fill the blank cells with the last days of the previous month, then
            // steps forward once per cell, which leaves calendar on day 1 again for the loop
            // below.
            calendar.add(Calendar.DATE, -firstWeekday);
            for (int i = 0; i < firstWeekday; ++i) {
                cellRect.set(i * cellWidth, cellHeight, (i + 1) * cellWidth, cellHeight * 2);
                drawCenteredText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);
                calendar.add(Calendar.DATE, 1);
            }
        }

        // Counts the days drawn for this month, which later gives where the trailing next-month
        // cells begin.
        int day = 0;
        while (calendar.get(Calendar.MONTH) == month) {
            ++day;

            boolean futureDay = compareDays(calendar, todayCalendar) > 0;
            boolean todayTrue = compareDays(calendar, todayCalendar) == 0;
            // A future day is never highlighted as picked, even when pickedDay points at it.
            boolean picked = !futureDay && isSameDay(calendar, pickedDay);
            // Zero-based cell index after the blank cells. With 3 blanks, day 1 gives index 3 (row
            // 1, column 3) and day 5 gives index 7 (row 2, column 0).
            int d = calendar.get(Calendar.DAY_OF_MONTH) + firstWeekday - 1;
            int row = d / dayCount + 1;
            int col = d % dayCount;
            cellRect.set(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
            if (picked) {
                pickedRow = row;
                // Circle radius from the smaller cell side: a 150 by 120 cell with padding 10
                // gives 120 / 2 - 10 = 50.
                final int radius = Math.min(cellRect.width(), cellRect.height()) / 2 - circlePadding;
                dotBounds.set(cellRect.centerX() - radius, cellRect.centerY() - radius,
                        cellRect.centerX() + radius, cellRect.centerY() + radius);
                if (showAccounts) {
                    pickedDrawable.setBounds(dotBounds);
                    pickedDrawable.draw(canvas);
                } else {
                    pickedDrawable.setBounds(dotBounds);
                    pickedDrawable.draw(canvas);
                }
            } else if (todayTrue){
                final int radius = Math.min(cellRect.width(), cellRect.height()) / 2 - circlePadding;
                dotBounds.set(cellRect.centerX() - radius, cellRect.centerY() - radius,
                        cellRect.centerX() + radius, cellRect.centerY() + radius);
                todayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.skin_bg_calendar_day_today1);
                todayDrawable.setBounds(dotBounds);
                todayDrawable.draw(canvas);
            }

            // Text drawn over the picked background is white; future days use the divider color
            // while they are disabled.
            if (picked && todayTrue || picked) {
                paint.setColor(Color.WHITE);
            } else if (futureDay) {
                paint.setColor(disableFutureDays ? dividerColor : dayColor);
            } else {
                paint.setColor(dayColor);
            }
            drawCenteredText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);

            if (!futureDay && showAccounts) {
                //判断此日里面有没有账目
                if (bookAccounts.get(calendar.get(Calendar.DAY_OF_MONTH), false)) {
                    // Dot half-size in pixels, one seventh of the day text size; the dot sits 5
                    // pixels above the cell bottom.
                    int size = (int) (dayTextSize / 7);
                    dotDrawable.setBounds(cellRect.centerX() - size, cellRect.bottom - 2 * size - 5, cellRect.centerX() + size, cellRect.bottom - 5);
                    if (picked) {//选中的日子的点画成白色
                        // The white filter is removed right after drawing because the same
                        // drawable is used for every other dotted day.
                        dotDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                        dotDrawable.draw(canvas);
                        dotDrawable.setColorFilter(null);
                    } else {
                        dotDrawable.draw(canvas);
                    }
                }
            }

            calendar.add(Calendar.DATE, 1);
        }
        // After the month loop, calendar is on day 1 of the next month, so these cells count up
        // from 1.
        if (showNextMonthDays) {
            //下个月的灰色日子
            paint.setColor(dividerColor);
            // Fills every cell up to 42, the six day rows of seven. With 3 blanks and 31 days the
            // loop covers indexes 34 to 41, drawing the next month's days 1 to 8.
            for (int i = firstWeekday + day; i < (dayCount - 1) * dayCount; ++i) {
                int row = i / dayCount + 1;
                int col = i % dayCount;
                cellRect.set((col - 1) * cellWidth, row * cellHeight, col * cellWidth, (row + 1) * cellHeight);
                cellRect.set(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
                drawCenteredText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), canvas, cellRect, paint);
                calendar.add(Calendar.DATE, 1);
            }
        }

        p.endRecording();
        return p;
    }


    /**
     * 判断日期是不是同一天
     *
     * @param time1
     * @param time2
     * @return
     */
    private boolean isSameDay(Calendar time1, Calendar time2) {
        return (time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR) &&
                time1.get(Calendar.MONTH) == time2.get(Calendar.MONTH) &&
                time1.get(Calendar.DAY_OF_MONTH) == time2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Orders two dates by year, then month, then day of month, ignoring the time of day; returns
     * 1, -1 or 0.
     */
    private int compareDays(Calendar time1, Calendar time2) {
        if (time1.get(Calendar.YEAR) > time2.get(Calendar.YEAR)) {
            return 1;
        }
        if (time1.get(Calendar.YEAR) < time2.get(Calendar.YEAR)) {
            return -1;
        }
        if (time1.get(Calendar.MONTH) > time2.get(Calendar.MONTH)) {
            return 1;
        }
        if (time1.get(Calendar.MONTH) < time2.get(Calendar.MONTH)) {
            return -1;
        }
        if (time1.get(Calendar.DAY_OF_MONTH) > time2.get(Calendar.DAY_OF_MONTH)) {
            return 1;
        }
        if (time1.get(Calendar.DAY_OF_MONTH) < time2.get(Calendar.DAY_OF_MONTH)) {
            return -1;
        }
        return 0;
    }

    /**
     * Pictures are recorded at the view's current size, so they must be rebuilt whenever the size
     * changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildPictures();
    }

    /**
     * The three Pictures are laid out as a strip three widths wide; shifting it left by one width
     * plus pageOffset puts the shown month at x = 0 when pageOffset is 0, and the two vertical
     * lines separate the months.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0
                || nextMonthPicture == null
                || currentMonthPicture == null
                || prevMonthPicture == null) {
            return;
        }

        int dx = pageOffset;
        int width = getWidth();
        int height = getHeight();

        // While collapsing, the content is lifted by the collapse offset times pickedRow / 6, so
        // the picked row moves up toward the top; a 120 pixel offset with pickedRow 3 gives a lift
        // of 60.
        float y = getScrollOffset();
        float transY = 0f;
        if (y > 0) {
            transY = -y * pickedRow / 6;
        }
        canvas.save();
        canvas.translate(-dx - width, transY);
        prevMonthPicture.draw(canvas);
        // 月份之间的分割线
        paint.setColor(dividerColor);
        canvas.drawLine(width, 0f, width, height, paint);

        canvas.translate(width, 0);
        currentMonthPicture.draw(canvas);
        // 月份之间的分割线
        paint.setColor(dividerColor);
        canvas.drawLine(width, 0f, width, height, paint);

        canvas.translate(width, 0);
        nextMonthPicture.draw(canvas);
        canvas.restore();
    }

    /**
     * Centres the text horizontally through the paint's CENTER alignment and vertically by putting
     * the middle of the font's top-to-bottom box on the middle of bounds; fontMetrics.top is
     * negative, so subtracting it moves the baseline down from the box top.
     */
    protected void drawCenteredText(String text, Canvas canvas, Rect bounds, Paint paint) {
        if (TextUtils.isEmpty(text))
            return;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int height = bounds.bottom - bounds.top;
        float x = bounds.centerX();
        float y = bounds.top + (height - fontMetrics.bottom + fontMetrics.top) / 2.0f - fontMetrics.top;
        canvas.drawText(text, x, y, paint);
    }


    /**
     * Called after each drag step: a full page width of offset in either direction switches month,
     * otherwise the view just redraws at the new offset.
     */
    private void updateScroll() {
        int width = getWidth();
        if (pageOffset <= -width) {
            moveMonth(-1);
        } else if (pageOffset >= width) {
            moveMonth(+1);
        } else {
            invalidate();
        }
    }

    /**
     * Animates pageOffset by reposting a Runnable on the view until DURATION milliseconds have
     * passed; only one animation runs at a time, since a new start replaces the fields the
     * Runnable reads.
     */
    class MScroller {

        private int startX;
        private int targetX;
        private int pendingMonthStep;
        private Interpolator interpolator = new DecelerateInterpolator();
        static final int DURATION = 200;

        private long startTime;
        private int duration;

        private boolean running = false;

        /**
         * A negative direct targets the previous month, a positive one the next month, and 0
         * returns the page to rest without a month change. If pageOffset already equals the
         * target, nothing starts.
         */
        void startScroll(int direct) {
            int targetX;
            if (direct < 0) {
                targetX = -getWidth();//前一个月
            } else if (direct == 0) {
                targetX = 0;
            } else {
                targetX = getWidth();//后一个月
            }

            if (pageOffset == targetX) {
                return;
            }

            this.pendingMonthStep = direct;
            this.startX = pageOffset;
            this.targetX = targetX;
            this.duration = DURATION;
            this.running = true;
            startTime = System.currentTimeMillis();
            post(scrollRunnable);
        }

        /**
         * Removing the posted Runnable together with clearing running stops any step already
         * queued.
         */
        void stopScroll() {
            this.running = false;
            removeCallbacks(scrollRunnable);
        }

        boolean isRunning() {
            return this.running;
        }

        Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }

                // Once the duration has passed the offset is pinned to the target and the month is
                // switched; moveMonth then sets the offset back to 0, so the next month is seen in
                // the same place as the strip before.
                int pastTime = (int) (System.currentTimeMillis() - startTime);
                if (pastTime > duration) {
                    pageOffset = MScroller.this.targetX;
                    MScroller.this.running = false;
                    invalidate();
                    if(pendingMonthStep != 0){
                        moveMonth(pendingMonthStep);
                    }
                    return;
                }

                //Calculate current position. [0f...1f]
                float p = interpolator.getInterpolation(pastTime * 1.0f / duration);
                pageOffset = (int) (startX + (targetX - startX) * p);
                invalidate();
                post(this);
            }
        };

    }

    /**
     * Moves shownMonth by whole months, rebuilds the three Pictures around it and puts the page
     * back at rest before telling the listener the 1-based month.
     */
    private void moveMonth(int direction) {
            shownMonth.add(Calendar.MONTH, direction);
       rebuildPictures();
        pageOffset = 0;
        invalidate();

        if (calendarListener != null) {
            calendarListener.onMonthChange(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
        }
    }

    public void setEndListener(EndTimeCallBack endListener) {
        this.endCallBack = endListener;
    }

    //通知当前展示的月份是否为最后一个月
    private EndTimeCallBack endCallBack;

    /**
     * 重新生成上个月、本月、下个月的picture
     * 并且 判断本月是否为所设置的最后一个月
     */
    private void rebuildPictures() {
        // Works on a copy stepped from one month before to one month after, leaving shownMonth
        // unchanged; the end-month check compares the 1-based month with endMonth.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shownMonth.getTime());
        calendar.add(Calendar.MONTH, -1);
        Picture prevPicture = renderMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        calendar.add(Calendar.MONTH, 1);
        Picture currentPicture = renderMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        if (calendar.get(Calendar.YEAR) == endYear && calendar.get(Calendar.MONTH) + 1 == endMonth) {
            atEndMonth = true;
        } else {
            atEndMonth = false;
        }
        if (endCallBack != null) {
            endCallBack.isEnd(atEndMonth);
        }
        calendar.add(Calendar.MONTH, 1);
        Picture nextPicture = renderMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));

        // The fields are assigned only after all three months are recorded, so onDraw never mixes
        // old and new Pictures.
        prevMonthPicture = prevPicture;
        currentMonthPicture = currentPicture;
        nextMonthPicture = nextPicture;

        invalidate();
    }

    /**
     * Keeps per-gesture state: the axis is chosen once per gesture and reused by later scroll and
     * fling events until the next onDown.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener(){

        private Calendar calendar = Calendar.getInstance();
        boolean directionSet = false;
        boolean horizontal = true;
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch halts any running animation, leaving pageOffset where it was so the drag
            // continues from it.
            scroller.stopScroll();
            directionSet = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(!directionSet){
                // The first scroll event fixes the axis; only a horizontal gesture keeps the
                // parent from intercepting, so vertical drags still reach a collapsing parent.
                horizontal = Math.abs(distanceY) < Math.abs(distanceX);
                directionSet = true;
                getParent().requestDisallowInterceptTouchEvent(horizontal);
            }

            // distanceX is the previous minus the current x, so dragging left is positive and
            // moves toward the next month; at the end month only negative steps, toward earlier
            // months, are applied.
            if (atEndMonth) {
                if (horizontal && distanceX < 0) {
                    pageOffset += distanceX;
                    updateScroll();
                }
            } else {
                if(horizontal){
                    pageOffset += distanceX;
                    updateScroll();
                }

            }
            return horizontal;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flinging left, negative velocity, goes to the next month. At the end month only
            // rightward flings are accepted, which always go back one month. Because onTouchEvent
            // snaps on the same up event first, a fling replaces that snap.
            if(!horizontal){
                return false;
            }
            if (atEndMonth) {
                if (velocityX > 0) {
                    scroller.startScroll(velocityX < 0 ? 1 : -1);
                }
            } else {
                scroller.startScroll(velocityX < 0 ? 1 : -1);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are ignored while the view is partly collapsed; only fully expanded, offset 0,
            // and fully collapsed, offset down to one row plus padding, accept them.
            float offset = getScrollOffset();
            //判断如果不是展开状态,直接返回
            if(offset > 0 && offset < getHeight() - (rowHeight + getPaddingTop() + getPaddingBottom())){
                return false;
            }

            int width = getWidth()/dayCount;
            int height = getHeight()/dayCount;

            int col = (int)(e.getX()/width);
            int row = (int)(e.getY()/height);
            // Row 0 holds the weekday labels when expanded; when collapsed, a tap there is mapped
            // to pickedRow.
            if(row == 0){
                if(offset == 0){
                    return false;
                }
                row = pickedRow;
            }

            //计算点击位置所在日子counts值，从1开始
            int count = (row - 1) * dayCount + col  + 1;
            calendar.set(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), 1);
            //每个月有多少空日子
            int emptyCount = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Rolling day 1 back by one wraps to the month's last day without changing the month,
            // so a 30-day month gives 30.
            calendar.roll(Calendar.DATE, -1);//减一天,该月的总天数
            int monthDays = calendar.get(Calendar.DATE);

            //点在了被隐藏的日子,例如上个月的几号或者下个月的几号
            if (count <= emptyCount || count > monthDays + emptyCount) {
                return false;
            }
            calendar.set(Calendar.DATE, 1);
            calendar.add(Calendar.DATE, count - emptyCount - 1);
            if (disableFutureDays) {
                if (compareDays(calendar, todayCalendar) > 0) {//点在了未来的日子
                    return false;
                }
            }

            pickedDay.setTime(calendar.getTime());
            rebuildPictures();
            if (calendarListener != null) {
                calendarListener.onDayPicked(pickedDay.get(Calendar.YEAR), pickedDay.get(Calendar.MONTH) + 1, pickedDay.get(Calendar.DAY_OF_MONTH));
            }
            return true;
        }
    };

    /**
     * Snapping runs before the detector sees the event; a fling found on the same up event then
     * restarts the scroller toward its own target.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            snapToNearest();
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Past half a page width the animation finishes the month change, otherwise it returns to 0:
     * with a width of 1080, an offset of 600 moves forward and 300 springs back.
     */
    private void snapToNearest() {
        if(pageOffset == 0)
            return;

        int width = getWidth()/2;
        int step = 0;
        if(pageOffset < -width){
            step = -1;
        }else if(pageOffset > width){
            step = 1;
        }
        scroller.startScroll(step);
    }

    /**
     * An exact height sets the row height to a seventh of it; any other height mode gives seven
     * rows of the current rowHeight. A width that is not exact takes the screen width, capped by
     * an AT_MOST limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if(heightMode == MeasureSpec.EXACTLY){
            rowHeight = heightSize / dayCount;
            height = heightSize;
        }else{
            height = rowHeight * dayCount;
        }

        if(widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;//Parent has told us how big to be. So be it.
        }else{
            // Without an exact width the view takes the screen width, up to the parent's limit.
            width = getResources().getDisplayMetrics().widthPixels;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        setMeasuredDimension(width, height);
        if(getParent() != null){
            // The parent's minimum height is one row plus padding, the same bound onSingleTapUp
            // uses to tell the fully collapsed state.
            int minHeight = rowHeight + getPaddingTop() + getPaddingBottom();
            ((ViewGroup)getParent()).setMinimumHeight(minHeight);
        }


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutTop = top;
    }

    /**
     * A collapsing parent moves the view through this call; redrawing recomputes the vertical lift
     * in onDraw for the new position.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        //如果允许扩展那么在位置偏移时引发重绘,修正日期的偏移错位
        if(canCollapse){
            invalidate();
        }
    }


    /**
     * 返回该View相对布局位置的折叠偏移量,
     * 在CollapsingToolbarLayout中按视差系数换算
     */
    public float getScrollOffset() {
        float y = getTop() - layoutTop;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if(lp != null && lp instanceof CollapsingToolbarLayout.LayoutParams){
            y = y / ((CollapsingToolbarLayout.LayoutParams)lp).getParallaxMultiplier();
        }
        return y;
    }

    public void setCanCollapsed(boolean canCollapse){
        this.canCollapse = canCollapse;

    }

    /**
     * Claims horizontal scroll in both directions at all times, so parents treat every horizontal
     * drag here as the calendar's.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}

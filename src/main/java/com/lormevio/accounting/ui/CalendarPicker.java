/*
 * Draws a month calendar that can be swiped sideways. rebuildPictures records the previous,
 * current and next month into Pictures through drawMonth, and onDraw replays them side by side,
 * shifted by horizontalOffset, so the neighbouring month slides in during a drag. Drags and flings
 * go through the gesture listener and MScroller. Once the offset reaches a full view width,
 * shiftMonth moves showMonth by one month, resets the offset and records again. Taps map to a cell
 * of the 7-row grid (weekday header plus six week rows) and update userPicked. Any change to
 * month, picked day, colours, flags or size needs rebuildPictures, because onDraw only replays the
 * stored Pictures.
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

public class CalendarPicker extends View implements ISkinable {

    /**
     * Both callbacks take a 1-based month (January is 1), unlike Calendar.MONTH.
     */
    public interface ICalendarListener {
        void onMonthChange(int year, int month);

        void onDayPicked(int year, int month, int day);
    }

    /**
     * Shared by drawMonth and onDraw, so each drawing step sets its own text size and colour
     * first; values left by the previous step would otherwise carry over.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle that is reset before each cell is drawn.
     */
    private Rect cellRect = new Rect();
    private MScroller scroller = new MScroller();

    /**
     * Horizontal drag offset in pixels. Positive values slide toward the next month and negative
     * toward the previous one. updateScroll shifts the month and resets the offset to 0 once it
     * reaches one view width either way.
     */
    private int horizontalOffset;
    /**
     * Only the year and month of this field are read when drawing and tapping.
     */
    private Calendar showMonth = Calendar.getInstance();
    private Calendar userPicked = Calendar.getInstance();
    /**
     * Captured once, when the view is created, and used as the cut-off for future days; nothing in
     * this class refreshes it.
     */
    private Calendar today = Calendar.getInstance();

    /**
     * Grid row (1 to 6) of the picked day, set whenever drawMonth draws that day; -1 until then.
     * onDraw uses it for the vertical shift while collapsing, and taps on row 0 use it.
     */
    private int pickedRow = -1;


    private int weekdayColor;
    private int weekdayTextSize;
    private int dayTextSize;
    private int dayColor;
    private int dividerColor;
    private int pickedTextColor;
    private int disabledTextColor;
    private Drawable pickedBackground;
    private int pickedPadding;
    private int rowHeight;
    private Drawable dotDrawable;

    /**
     * Used both as the column count and as the row count: one header row plus six week rows, so
     * each row is height / 7.
     */
    final int daysInWeek = 7;

    /**
     * Header labels, one per column, starting on Sunday to match the DAY_OF_WEEK - 1 offset in
     * drawMonth.
     */
    final String[] weekdayNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * This and the next two Pictures are null while the view has no size; onDraw then draws
     * nothing.
     */
    private Picture prevPicture;

    private Picture curPicture;

    private Picture nextPicture;
    private GestureDetectorCompat gestureDetector;
    private boolean disableFutureDays = true;
    private boolean showNextMonthDays = true;
    private boolean showPrevMonthDays = true;
    private boolean showAccountDots = false;
    private boolean canCollapse = true;

    /**
     * Per-month day flags for the account dots, keyed by year * 100 + 1-based month. Each
     * SparseBooleanArray is indexed by day of month.
     */
    private SparseArray<SparseBooleanArray> monthAccounts = new SparseArray<>();

    /**
     * Square behind the picked day, recomputed each time that day is drawn.
     */
    private Rect pickedBounds = new Rect();

    private ICalendarListener listener;

    public CalendarPicker(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CalendarPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Forces a software layer so the recorded Pictures are replayed by the software renderer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarPicker);
        Resources res = context.getResources();

        // The numeric arguments are positions in the R.styleable.CalendarPicker array, so they
        // must follow the declaration order of that styleable.
        weekdayColor = ta.getColor(8, ContextCompat.getColor(context, R.color.skin_color_text_primary));
        weekdayTextSize = ta.getDimensionPixelSize(9,
                res.getDimensionPixelSize(R.dimen.CalendarPickerTitleTextSize));
        dayTextSize = ta.getDimensionPixelSize(7,
                res.getDimensionPixelSize(R.dimen.CalendarPickerDayTextSize));
        dayColor = ta.getColor(5, ContextCompat.getColor(context, R.color.skin_color_text_primary));
        dividerColor = ta.getColor(4, ContextCompat.getColor(context, R.color.skin_color_divider));
        pickedTextColor = ta.getColor(6, Color.WHITE);
        disabledTextColor = ContextCompat.getColor(context, R.color.skin_color_text_third);
        pickedBackground = ta.getDrawable(2);
        pickedPadding = ta.getDimensionPixelSize(3, 0);
        if (pickedBackground == null) {
            pickedBackground = ContextCompat.getDrawable(context, R.drawable.skin_bg_calendar_day_picked);
        }
        dotDrawable = ta.getDrawable(1);
        // Without an explicit row height, one row is as tall as the weekday text size; onMeasure
        // overwrites this when the height is exact.
        rowHeight = ta.getDimensionPixelSize(0, weekdayTextSize);
        ta.recycle();
    }

    @Override
    public void applySkin(ResourceManager resourceManager) {
        // A colour of -1 is treated as "not in the skin", so the current value is kept.
        int weekdayColor = resourceManager.getColor("skin_color_text_primary");
        int dayColor = resourceManager.getColor("skin_color_text_primary");
        int dividerColor = resourceManager.getColor("skin_color_text_second");
        int disableTextColor = resourceManager.getColor("skin_color_text_third");
        int pickedColor = resourceManager.getColor("skin_color_text_primary");
        if (weekdayColor != -1) {
            this.weekdayColor = weekdayColor;
        }
        if (dayColor != -1) {
            this.dayColor = dayColor;
        }
        if (dividerColor != -1) {
            this.dividerColor = dividerColor;
        }
        if (disableTextColor != -1) {
            this.disabledTextColor = disableTextColor;
        }
        if (pickedColor != -1) {
            this.pickedTextColor = pickedColor;
        }
        Drawable pickedBg = resourceManager.getDrawableByName("skin_bg_calendar_day_picked");
        if (pickedBg != null) {
            this.pickedBackground = pickedBg;
        }
        this.rebuildPictures();
    }

    public void setMonthAccounts(int year, int month, SparseBooleanArray daysFlags) {
        // month is 1-based here, so (2024, 3) is stored under 202403; drawMonth looks up the same
        // key by adding 1 to its 0-based month.
        int key = year * 100 + month;
        monthAccounts.put(key, daysFlags);
        if (showAccountDots) {
            this.rebuildPictures();
        }
    }

    public void setShowMonth(int year, int month) {

        // Converts the 1-based month to Calendar's 0-based month and pins day 1, so later month
        // arithmetic never clamps a day.
        showMonth.set(year, month - 1, 1);

        rebuildPictures();

        if (listener != null) {
            listener.onMonthChange(year, month);
        }
    }

    public void setUserPickedDate(Date date, boolean changeShowMonth) {
        userPicked.setTime(date);
        if (changeShowMonth) {
            setShowMonth(userPicked.get(Calendar.YEAR), userPicked.get(Calendar.MONTH) + 1);
        } else {
            rebuildPictures();
        }
        // Listeners get onMonthChange here even when the month did not change, then onDayPicked
        // with 1-based month.
        if (listener != null) {
            listener.onMonthChange(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH) + 1);
            listener.onDayPicked(userPicked.get(Calendar.YEAR), userPicked.get(Calendar.MONTH) + 1, userPicked.get(Calendar.DAY_OF_MONTH));
        }

    }

    public void setShowMonthDayAccountDots(boolean show) {
        showAccountDots = show;
        rebuildPictures();
    }

    public void showPreviousMonth() {
        scroller.startScroll(-1);
    }

    public void showNextMonth() {
        scroller.startScroll(1);
    }

    public Calendar getCurrentShowMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(showMonth.getTime());
        return c;
    }

    public Calendar getUserPickedDate() {
        // Copies only year, month and day onto the current time, so the hour and minute are those
        // of the call, not of the picked date.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, userPicked.get(Calendar.YEAR));
        c.set(Calendar.MONTH, userPicked.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, userPicked.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    public void setDisableFutureDays(boolean disableFutureDays) {
        if (this.disableFutureDays != disableFutureDays) {
            this.disableFutureDays = disableFutureDays;
            rebuildPictures();
        }
    }

    public void setShowNextMonthDays(boolean showNext) {
        if (showNextMonthDays != showNext) {
            showNextMonthDays = showNext;
            rebuildPictures();
        }
    }

    public void setShowPrevMonthDays(boolean showPrev) {
        if (showPrevMonthDays != showPrev) {
            showPrevMonthDays = showPrev;
            rebuildPictures();
        }
    }

    public void setCalendarListener(ICalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Records one month with a 0-based month. Cells are width / 7 wide and height / 7 tall: row 0
     * holds the weekday names, rows 1 to 6 hold the days. Returns null while the view has no size
     * or runs in edit mode.
     */
    private Picture drawMonth(int year, int month) {
        if (getWidth() <= 0 || getHeight() <= 0 || isInEditMode()) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);

        Picture picture = new Picture();


        Canvas canvas = picture.beginRecording(getWidth(), getHeight());

        int wPerCell = getWidth() / daysInWeek;
        int hPerCell = getHeight() / daysInWeek;

        paint.setTextSize(weekdayTextSize);
        paint.setColor(weekdayColor);
        for (int i = 0; i < weekdayNames.length; i++) {
            cellRect.set(i * wPerCell, 0, (i + 1) * wPerCell, hPerCell);
            drawCenteredText(weekdayNames[i], canvas, cellRect, paint);
        }

        paint.setTextSize(dayTextSize);
        
        // The dots key uses month + 1 because setMonthAccounts stores 1-based months.
        boolean hasAccount = showAccountDots && monthAccounts.get(year * 100 + month + 1) != null;
        SparseBooleanArray array = hasAccount ? monthAccounts.get(year * 100 + month + 1) : null;

        // Sunday gives 0. A month starting on Wednesday (DAY_OF_WEEK 4) gives 3, so three cells of
        // row 1 come before day 1.
        int beginDayOffset = c.get(Calendar.DAY_OF_WEEK) - 1;
        // 显示上个月的日期
        if (beginDayOffset > 0 && showPrevMonthDays) {
            paint.setColor(dividerColor);
            // Steps back to the last days of the previous month; the loop's final add brings c
            // back to day 1 before the current-month loop.
            c.add(Calendar.DATE, -beginDayOffset);
            for (int i = 0; i < beginDayOffset; i++) { // 按日期增长顺序
                cellRect.set((0 + i) * wPerCell, 1 * hPerCell,
                        (0 + i + 1) * wPerCell, 2 * hPerCell);
                drawCenteredText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
                        canvas, cellRect, paint);
                c.add(Calendar.DATE, 1);
            }
        }

        // 绘制本月日期
        int dayCount = 0;
        // Stops when c rolls into the next month, so afterwards c already holds the first
        // following day for the trailing cells.
        while (c.get(Calendar.MONTH) == month) {
            dayCount++;
            int future = compareDay(c, today);
            boolean isFuture = future > 0;
            boolean isToday = future == 0;
            // A future day is never shown as picked, even when userPicked holds it.
            boolean isPicked = !isFuture && isSameDay(c, userPicked);
            // With offset 3, day 1 gives index 3 (row 1, col 3) and day 5 gives index 7 (row 2,
            // col 0).
            int row = (c.get(Calendar.DAY_OF_MONTH) + beginDayOffset - 1) / 7 + 1;
            int col = (c.get(Calendar.DAY_OF_MONTH) + beginDayOffset - 1) % 7;
            cellRect.set(col * wPerCell, row * hPerCell,
                    (col + 1) * wPerCell, (row + 1) * hPerCell);

            // 先画选中
            if (isPicked) {
                pickedRow = row;
                // The background is a square centred in the cell. A 150x120 cell with padding 10
                // gives radius 50, a 100-pixel square.
                int radius = Math.min(cellRect.width(), cellRect.height()) / 2 - pickedPadding;
                pickedBounds.set(cellRect.centerX() - radius, cellRect.centerY() - radius,
                        cellRect.centerX() + radius, cellRect.centerY() + radius);
                if (showAccountDots) {
                    if (isToday) {
                        pickedBackground.setBounds(pickedBounds);
                        pickedBackground.draw(canvas);
                    } else {
                        pickedBackground.setBounds(pickedBounds);
                        // With dots shown, a picked day other than today gets the background at
                        // 51/255 opacity. Alpha is restored so the next use draws it opaque.
                        pickedBackground.setAlpha(51);
                        pickedBackground.draw(canvas);
                        pickedBackground.setAlpha(255);
                    }
                } else {
                    pickedBackground.setBounds(pickedBounds);
                    pickedBackground.draw(canvas);
                }
            }

            // 画日期
            int color = (isPicked && isToday) ? Color.WHITE
                    : isPicked ? pickedTextColor
                    : isFuture ? (disableFutureDays ? dividerColor : dayColor)
                    : showAccountDots && isToday ? disabledTextColor : dayColor;
            // The first matching case wins: picked today is white, other picked days use
            // pickedTextColor, future days use the divider colour when disabled, and today with
            // dots uses disabledTextColor.
            paint.setColor(color);
            drawCenteredText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
                    canvas, cellRect, paint);

            // 未来或者本月所有未来的时间不画小圆点
            if (!isFuture && hasAccount && array.get(c.get(Calendar.DAY_OF_MONTH), false)) {

                // 画记账标记
                int r = dayTextSize / 3;
                // The dot is 2 * dayTextSize / 3 across, centred horizontally and sitting 5 pixels
                // above the cell bottom.
                dotDrawable.setBounds(cellRect.centerX() - r,
                        (cellRect.bottom - 2 * r) - 5,
                        cellRect.centerX() + r,
                        cellRect.bottom - 5);

                // On today's picked cell the dot is tinted white. The filter is cleared
                // afterwards, since the drawable is shared by every cell.
                if (isToday && isPicked) {
                    dotDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    dotDrawable.draw(canvas);
                    dotDrawable.setColorFilter(null);
                } else {
                    dotDrawable.draw(canvas);
                }
            }

            // date +1
            c.add(Calendar.DATE, 1);

        }

        // 显示下个月的日期

        int rows = 6;
        int cols = 7;
        if (showNextMonthDays) {
            paint.setColor(dividerColor);
            // Fills the remaining cells of the 42-cell grid. Offset 3 and 31 days fill 34 cells,
            // so days 1 to 8 of the next month go into cells 34 to 41.
            for (int i = beginDayOffset + dayCount; i < rows * cols; i++) {
                int row = i / 7 + 1;
                int col = i % 7;
                cellRect.set((col - 1) * wPerCell, row * hPerCell, col * wPerCell,
                        (row + 1) * hPerCell);
                // This second set is the bounds used to draw the trailing day.
                cellRect.set(col * wPerCell, row * hPerCell, (col + 1) * wPerCell,
                        (row + 1) * hPerCell);
                drawCenteredText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),
                        canvas, cellRect, paint);
                c.add(Calendar.DATE, 1);
            }
        }

        picture.endRecording();
        return picture;
    }

    private boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Compares only the calendar day and ignores time of day: 1 if c1 is later, -1 if earlier, 0
     * for the same day.
     */
    private int compareDay(Calendar c1, Calendar c2) {
        if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
            return 1;
        } else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            return -1;
        } else if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
            return 1;
        } else if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) {
            return -1;
        } else if (c1.get(Calendar.DAY_OF_MONTH) > c2.get(Calendar.DAY_OF_MONTH)) {
            return 1;
        } else if (c1.get(Calendar.DAY_OF_MONTH) < c2.get(Calendar.DAY_OF_MONTH)) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The Pictures are recorded at the view's size, so each new size needs a fresh recording.
        rebuildPictures();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (nextPicture == null || curPicture == null || prevPicture == null) {
            return;
        }

        int offset = horizontalOffset;
        int width = getWidth();
        int height = getHeight();

        float scrollOffset = getScrollOffset();
        float verticalOffset = 0;
        if (scrollOffset > 0) {
            // Shifts the content up by the share of the collapse that belongs to the picked row.
            // With scrollOffset 60 and pickedRow 3, the canvas moves up 30 pixels.
            verticalOffset = -scrollOffset * pickedRow / 6.0f;
        }

        canvas.save();
        // Places the previous month one width left of the view. A positive horizontalOffset then
        // moves all three pictures left, toward the next month.
        canvas.translate(-offset - width, verticalOffset);
        prevPicture.draw(canvas);
        paint.setColor(dividerColor);
        canvas.drawLine(width, 0, width, height, paint);

        canvas.translate(width, 0);
        curPicture.draw(canvas);
        paint.setColor(dividerColor);

        canvas.drawLine(width, 0, width, height, paint);
        canvas.translate(width, 0);
        nextPicture.draw(canvas);

        canvas.restore();
    }

    private GestureDetector.OnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {

        // The drag direction is locked at the first scroll of each touch and kept until the next
        // onDown.
        boolean directionLocked = false;
        boolean horizontal = true;

        private Calendar tapCalendar = Calendar.getInstance();

        @Override
        public boolean onDown(MotionEvent e) {
            scroller.stopScroll();
            directionLocked = false;
            // Claims the touch stream at once; onScroll may hand it back to the parent once the
            // direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (!directionLocked) {
                // A vertical first move lets the parent intercept again, so it can scroll or
                // collapse the calendar.
                horizontal = Math.abs(distanceY) < Math.abs(distanceX);
                directionLocked = true;
                getParent().requestDisallowInterceptTouchEvent(horizontal);
            }
            if (horizontal) {
                // distanceX is positive when the finger moves left, which raises the offset toward
                // the next month.
                horizontalOffset += distanceX;
                updateScroll();
            }
            return horizontal;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!horizontal) {
                return false;
            }
            // A leftward fling (negative velocity) animates to the next month, a rightward one to
            // the previous month.
            scroller.startScroll(velocityX < 0 ? 1 : -1);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float scrollOffset = getScrollOffset();
            // Taps are ignored while the view is only partly collapsed. They are allowed when it
            // is fully expanded or collapsed down to one row.
            if (scrollOffset > 0 && scrollOffset < (getHeight() - (rowHeight + getPaddingTop() + getPaddingBottom()))) {
                return false;
            }
            int wPerCell = getWidth() / daysInWeek;
            int hPerCell = getHeight() / daysInWeek;
            int col = (int) (e.getX() / wPerCell);
            int row = (int) (e.getY() / hPerCell);
            // In the expanded view, row 0 is the weekday header. When collapsed, the visible row
            // stands for the picked row.
            if (row == 0) {
                if (scrollOffset == 0) {
                    return false;
                }
                row = pickedRow;
            }

            // Cell number from 1 to 42. Row 2, col 0 gives 8, which with offset 3 is day 5 of the
            // shown month.
            int day = (row - 1) * daysInWeek + col + 1;

            tapCalendar.set(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH), 1);
            int beginDayOffset = tapCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Rolling day 1 back by one wraps to the last day of the same month without changing
            // the month, which gives the month's length.
            tapCalendar.roll(Calendar.DAY_OF_MONTH, -1);
            int days = tapCalendar.get(Calendar.DAY_OF_MONTH);

            if (day > beginDayOffset && day <= days + beginDayOffset) {
                tapCalendar.set(Calendar.DAY_OF_MONTH, 1);
                tapCalendar.add(Calendar.DATE, day - beginDayOffset - 1);
                // Taps on disabled future days are consumed by nothing and leave the pick
                // unchanged.
                if (disableFutureDays && compareDay(tapCalendar, today) > 0) {
                    return false;
                }
                userPicked.setTime(tapCalendar.getTime());
                rebuildPictures();
                if (listener != null) {
                    listener.onDayPicked(userPicked.get(Calendar.YEAR),
                            userPicked.get(Calendar.MONTH) + 1, userPicked.get(Calendar.DAY_OF_MONTH));
                }
                return true;
            }
            return false;
        }
    };

    private void updateScroll() {
        int w = getWidth();
        int offset = horizontalOffset;
        // Reaching a full width on a drag commits the month change at once and starts the next
        // drag step from 0.
        if (offset <= -w) {
            shiftMonth(-1);
        } else if (offset >= w) {
            shiftMonth(1);
        } else {
            invalidate();
        }
    }

    private void shiftMonth(int diff) {
        // showMonth stays on day 1, so adding months never clamps the day.
        showMonth.add(Calendar.MONTH, diff);
        rebuildPictures();
        horizontalOffset = 0;
        invalidate();
        if (listener != null) {
            listener.onMonthChange(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH) + 1);
        }
    }

    private void rebuildPictures() {
        // The previous month is computed from a copy, so showMonth itself is not moved.
        Calendar c = Calendar.getInstance();
        c.setTime(showMonth.getTime());
        c.add(Calendar.MONTH, -1);

        Picture prevPicture = drawMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));

        c.add(Calendar.MONTH, 1);
        Picture curPicture = drawMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        c.add(Calendar.MONTH, 1);
        Picture nextPicture = drawMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));

        // Fields are assigned only after all three recordings are done, so onDraw sees the three
        // months together.
        this.prevPicture = prevPicture;
        this.curPicture = curPicture;
        this.nextPicture = nextPicture;
        invalidate();
    }

    protected void drawCenteredText(String text, Canvas canvas, Rect rect, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the font's top-to-bottom box in the rect. fm.top is negative, so subtracting it
        // moves the baseline down by the ascent.
        float baseline = rect.top +
                (rect.bottom - rect.top - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }

    class MScroller {

        private int startOffset; // 横向起始偏移
        private int endOffset; // 横向目的偏移
        static final int ANIMATION_DURATION = 200;
        private int duration; // 动画时长
        private Interpolator interpolator;
        private long startTime;
        private boolean running = false;
        private int pendingShift; // 月份偏移方向,正负代表左右偏移

        MScroller() {
            interpolator = new DecelerateInterpolator();
        }

        /**
         * The shift decides the end offset: -1 ends at -width, 0 back at 0, and 1 at +width. The
         * month change is applied by shiftMonth after the animation.
         */
        void startScroll(int shift) {
            int target = 0;
            if (shift < 0) {
                target = -getWidth();
            } else if (shift == 0) {
                target = 0;
            } else {
                target = getWidth();
            }
            // Nothing to animate when already at the target. pendingShift is then left unchanged.
            if (horizontalOffset == target) {
                return;
            }

            pendingShift = shift;
            startOffset = horizontalOffset;
            endOffset = target;
            duration = ANIMATION_DURATION;

            running = true;
            startTime = System.currentTimeMillis();
            // Each frame re-posts the runnable to the view's queue until the duration has passed.
            post(scrollRunnable);
        }

        void stopScroll() {
            running = false;
            removeCallbacks(scrollRunnable);
        }

        boolean isRunning() {
            return running;
        }

        Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (!MScroller.this.running) {
                    return;
                }

                // Wall-clock time since start decides progress, so late frames skip ahead instead
                // of slowing down.
                int time = (int) (System.currentTimeMillis() - startTime);
                if (time > duration) {
                    horizontalOffset = endOffset;
                    running = false;
                    invalidate();
                    // After a snap back (shift 0), the offset just stays at 0. Otherwise
                    // shiftMonth resets it and moves showMonth.
                    if (pendingShift != 0) {
                        shiftMonth(pendingShift);
                    }
                    return;
                }
                float f = time * 1.0f / duration;
                // The decelerate curve is 1 - (1 - f)^2. Halfway through a scroll from 100 to
                // 1080, f = 0.75, so the offset is 100 + 980 * 0.75 = 835.
                f = interpolator.getInterpolation(f);
                float distance = (endOffset - startOffset) * f;
                horizontalOffset = (int) (startOffset + distance);
                invalidate();
                post(this);
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Settling runs before the detector. A fling detected on the same event calls
            // startScroll again and replaces the settle target.
            settleScroll();
        }
        return gestureDetector.onTouchEvent(event);
    }

    private void settleScroll() {
        if (horizontalOffset != 0) {
            int halfWidth = getWidth() / 2;
            int shift = 0;
            // Past half a width the month changes; otherwise the pages snap back to 0.
            if (horizontalOffset < -halfWidth) {
                shift = -1;
            } else if (horizontalOffset > halfWidth) {
                shift = 1;
            }
            scroller.startScroll(shift);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // An exact height sets the row height; otherwise the height is derived as seven
                // rows.
                rowHeight = heightSize / daysInWeek;
                break;
            default:
                heightSize = rowHeight * daysInWeek;
                break;
        }
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // Width is capped at the screen width when the parent allows at most some size,
                // and set to it when unconstrained.
                widthSize = Math.min(widthSize, getResources().getDisplayMetrics().widthPixels);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = getResources().getDisplayMetrics().widthPixels;
                break;
        }

        setMeasuredDimension(widthSize, heightSize);

        // Keeps the parent at least one row plus padding tall, so a collapsing parent still shows
        // one week row.
        if (getParent() != null) {
            int minHeight = rowHeight + getPaddingTop() + getPaddingBottom();
            ((ViewGroup) getParent()).setMinimumHeight(minHeight);
        }
    }

    private int layoutTop;
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stores the laid-out top, so later moves by offsetTopAndBottom can be measured from it.
        layoutTop = top;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Redraws while being moved, so the vertical shift in onDraw follows the collapse.
        if(canCollapse){
            invalidate();
        }
    }

    public float getScrollOffset() {
        float offset = getTop() - layoutTop;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params instanceof CollapsingToolbarLayout.LayoutParams) {
            // Dividing by the parallax multiplier turns the view's moved distance back into the
            // parent's scroll distance.
            offset = offset / ((CollapsingToolbarLayout.LayoutParams)params).getParallaxMultiplier();
        }
        return offset;
    }

    public void setCanCollapsed(boolean canCollapsed) {
        this.canCollapse = canCollapsed;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Always reports it can scroll, so parents treat horizontal drags as the calendar's.
        return true;
    }
}

/*
 * Floating coupon badge that the user can drag inside its parent, that snaps to the nearer side
 * edge on release and can slide partly off that edge. Construction reads two boolean attributes,
 * then inflates the layout into the view itself and wires a close button and a whole-view tap
 * handler. onTouchEvent moves the view using raw screen coordinates and caches the parent's size
 * and window top on each press. On release it records in edgeSide which edge the view snapped to.
 * fling and reset later read edgeSide and the two flinged flags to pick a slide animation. The
 * closed flag, set by the close button, blocks setFVisibility until setCloseStatus clears it.
 */
package com.lormevio.accounting.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.jz.vip.VipCenterActivity;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class DragRewardView extends RefreshLayout {
    /**
     * Context given to the constructor; used to inflate the layout and to start the activity on
     * tap.
     */
    private final Context hostContext;
    private View rootView;
    /**
     * Application context, used only for dp-to-pixel conversion in the slide animations.
     */
    private Context appContext;
    /**
     * Slide distance for the right-edge animations: 54dp converted to pixels in readAttributes.
     */
    private int slideDistance;
    private float lastX, lastY;
    /**
     * True from the first move past the 2px threshold until release; while true, onTouchEvent
     * returns true and so consumes the events.
     */
    private boolean dragging = false;
    private boolean snapToEdge;
    private boolean touchEnabled;
    private onDragViewClickListener clickListener;
    private int screenWidth;

    /**
     * Parent size and window top, refreshed on every ACTION_DOWN and used to bound moves; they
     * stay zero until a press happens with a parent attached.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;

    /**
     * Starts as 1, so fling and reset behave as for the right edge until a drag release sets it.
     */
    private int edgeSide = 1;// 0左边，1：右边
    /**
     * Set by fling and cleared by reset or after a drag release, so fling runs its animation once
     * per side until then.
     */
    private boolean leftFlinged = false;
    private boolean rightFlinged = false;

    /**
     * Set by the close button; while true, setFVisibility changes nothing.
     */
    private boolean closed = false;
    private TextView moneyView;
    /**
     * Original text size in pixels, captured at inflation so a short amount can return to it after
     * a long one shrank the text.
     */
    private float moneyTextSize;
    private View typeView;
    /**
     * Coupon id stored by setCouponMoney and sent with the tap event.
     */
    private int couponId;

    public DragRewardView(Context context) {
        this(context, null);
    }

    public DragRewardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * hostContext must be assigned before initViews, which inflates the layout with it.
     */
    public DragRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        appContext = context.getApplicationContext();
        readAttributes(context, attrs);
        initViews();
    }

    /**
     * Stores the id for the tap event and shows the formatted amount. A formatted string longer
     * than five characters, for example six, drops the text to 18 in TextView's default
     * scaled-pixel unit. Otherwise the pixel size read at inflation is restored. A null money
     * throws on toString.
     */
    public void setCouponMoney(Double money, int couponId) {
        this.couponId = couponId;
        String moneyStr = Utility.subZeroAndDot(money.toString());
        if (moneyStr.length() > 5) {
            moneyView.setTextSize(18);
        } else {
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, moneyTextSize);
        }
        moneyView.setText(Utility.subZeroAndDot(money.toString()));
    }

    /**
     * Only clears the closed flag so later setFVisibility calls take effect again; it does not
     * change visibility itself.
     */
    public void setCloseStatus() {
        closed = false;
    }

    /**
     * While closed, every requested value is ignored, so a badge closed by the user stays hidden
     * until setCloseStatus.
     */
    public void setFVisibility(int visibility) {
        if (closed) {
            if (visibility == View.VISIBLE) {
                return;
            } else {
                return;
            }
        }
        setVisibility(visibility);
    }

    private void initViews() {
        // With a non-null root and attachToRoot true, inflate returns the root, so rootView is
        // this view and the click listener below covers the whole badge.
        rootView = LayoutInflater.from(hostContext).inflate(R.layout.home_reward_float_view, this, true);
        moneyView = rootView.findViewById(R.id.tv_money);
        // getTextSize returns pixels, which is why setCouponMoney restores it with
        // COMPLEX_UNIT_PX.
        moneyTextSize = moneyView.getTextSize();
        typeView = rootView.findViewById(R.id.rl_type2);
        View close = rootView.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the view and setting closed together keep setFVisibility from showing it
                // again.
                setVisibility(View.GONE);
                closed = true;
            }
        });
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap with the coupon id as a string, then opens the VIP center with
                // an intent built from the application context but started from the host context.
                Map<String, String> map = new HashMap<>();
                map.put("coupon_id", couponId + "");
                JZSS.onEvent(JZApp.getAppContext(), "sy_yhqxfc_click", map, "首页-优惠券悬浮窗点击");
                hostContext.startActivity(VipCenterActivity.getStartIntent(JZApp.getAppContext(), "35"));
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indexes 0 and 1 of the DragAdsImage styleable give snapToEdge and touchEnabled, both
        // true when absent; recycle must follow the reads.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.DragAdsImage);
        snapToEdge = mTypedArray.getBoolean(0, true);
        touchEnabled = mTypedArray.getBoolean(1, true);
        mTypedArray.recycle();

        // Screen width is read once here and reused by the left-edge slide animations.
        slideDistance = Utility.dip2px(context, 54);
        screenWidth = Utility.getScreenWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchEnabled is set only at construction, so with it false dragging never becomes true
        // and every event goes to the superclass.
        if (!touchEnabled) {
            return dragging || super.onTouchEvent(event);
        }
        // Raw screen coordinates keep the deltas correct while the view itself moves under the
        // finger.
        float rx = event.getRawX();
        float ry = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts as a possible tap and refreshes the parent bounds used by the
                // move and release steps.
                dragging = false;
                lastX = rx;
                lastY = ry;
                ViewGroup parent = (ViewGroup) this.getParent();
                if (parent != null) {
                    int[] location = new int[2];
                    parent.getLocationInWindow(location);

                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = location[1];
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the parent area are dropped without updating lastX/lastY. x is
                // checked against 0..parentWidth and y against parentTop..parentTop+parentHeight.
                if (rx < 0 || rx > parentWidth || ry < parentTop
                        || ry > parentTop + parentHeight) {
                    break;
                }
                float dx = rx - lastX;
                float dy = ry - lastY;
                // lastX/lastY stay at the press point until the 2px threshold is passed, so small
                // moves add up. A move of (1,1) gives about 1.41 and is ignored. A later total of
                // (2,1) gives about 2.24 and starts the drag.
                if (!dragging) {
                    double len = Math.sqrt(dx * dx + dy * dy);
                    dragging = len >= 2 ? true : false;
                    if (!dragging) {
                        break;
                    }
                }

                float originalX = getX();
                float originalY = getY();

                float newX = originalX + dx;
                float newY = originalY + dy;

                // The clamp keeps the whole view inside the parent. A parent 1080 wide and a view
                // 200 wide give rightBorder 880, so a newX of 950 becomes 880.
                final float rightBorder = parentWidth - getWidth();
                final float bottomBorder = parentHeight - getHeight();

                if (newX < 0) {
                    newX = 0;
                } else if (newX > rightBorder) {
                    newX = rightBorder;
                }

                if (newY < 0) {
                    newY = 0;
                } else if (newY > bottomBorder) {
                    newY = bottomBorder;
                }

                setX(newX);
                setY(newY);
                // Resetting the reference point after each applied step makes the next delta
                // relative to the last move.
                lastX = rx;
                lastY = ry;

                break;
            case MotionEvent.ACTION_UP:
                if (snapToEdge) {
                    if (dragging) {
                        // Half the parent width picks the side. With a parent 1080 wide, a release
                        // at raw x 600 snaps right, and one at 540 or less snaps left.
                        int mh = parentWidth / 2;
                        // A release within 200px of the top moves the view to y 200. One within
                        // 200px of the screen bottom moves it to lastY - 200. Raw y is compared,
                        // while y() sets the position in the parent.
                        if(lastY<200) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .y(200f).start();
                        }else if(lastY > Utility.getScreenHeight() - 200) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .y(lastY - 200f).start();
                        }

                        if (lastX <= mh) {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .x(0f).start();
                            dragging = false;
                            leftFlinged = false;
                            edgeSide = 0;
                        } else {
                            animate().setInterpolator(new BounceInterpolator()).setDuration(500)
                                    .x(parentWidth - getWidth()).start();
                            dragging = false;
                            edgeSide = 1;
                        }
                        // A drag release ends any fling state: if either flag was set, slideOutX
                        // runs for the new edgeSide and the flag is cleared.
                        if (leftFlinged) {
                            slideOutX();
                            leftFlinged = false;
                        }
                        if (rightFlinged) {
                            slideOutX();
                            rightFlinged = false;
                        }
                    } else {
                        // A press with no drag counts as a tap and goes to the listener, if one is
                        // set.
                        if (clickListener != null) {
                            clickListener.onDragViewClick(DragRewardView.this);
                        }
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onDragViewClick(DragRewardView.this);
                    }
                }
                break;
            default:
                break;
        }
        // Returns true while dragging so the drag keeps receiving events. Both snap branches clear
        // dragging on release, so with snapping on the up event goes to the superclass.
        return dragging || super.onTouchEvent(event);
    }

    public void clickPromos() {
    }


    /**
     * True when neither fling flag is set.
     */
    public boolean isNotFlinged() {
        return !leftFlinged && !rightFlinged;
    }

    /**
     * Slides toward the current edge once: slideInX on the left, slideOutX on the right. A repeat
     * call on the same side returns early until reset or a drag release clears the flag.
     */
    public void fling() {
        if (edgeSide == 0) {
            if (leftFlinged) {
                return;
            }
            slideInX();
            leftFlinged = true;
        } else {
            if (rightFlinged) {
                return;
            }
            slideOutX();
            rightFlinged = true;
        }
    }

    /**
     * Runs the opposite animation to fling for the current edge and clears that side's flag,
     * whether or not fling ran before.
     */
    public void reset() {
        if (edgeSide == 0) {
            slideOutX();
            leftFlinged = false;
        } else {
            slideInX();
            rightFlinged = false;
        }
    }

    /**
     * Looks the view up on each call; findViewById returns null if the layout has no countTime
     * view.
     */
    public TextView getTimeView() {
        TextView tvCountTime = (TextView) rootView.findViewById(R.id.countTime);
        return tvCountTime;
    }

    public void setOnDragViewClickListener(onDragViewClickListener listener) {
        clickListener = listener;
    }

    /**
     * True only between passing the move threshold and the release.
     */
    public boolean getIsDrag() {
        return dragging;
    }

    /**
     * Right edge: translationX animates from slideDistance back to 0. Left edge: from the current
     * translation to -screenWidth + 32dp.
     */
    private void slideInX() {
        ObjectAnimator oa = null;
        if (edgeSide == 1) {
            oa = ObjectAnimator.ofFloat(this, "translationX", slideDistance, 0);
            oa.setDuration(250);
            oa.start();
        } else {
            oa = ObjectAnimator.ofFloat(this, "translationX", -screenWidth + Utility.dip2px(appContext, 32));
            oa.setDuration(250);
            oa.start();
        }
    }

    /**
     * Right edge: translationX goes from 0 to slideDistance, shifting the view 54dp right. Left
     * edge: it goes to -screenWidth + 96dp, so on a 1080px screen where 96dp is 288px the target
     * is -792.
     */
    private void slideOutX() {
        ObjectAnimator oa = null;
        if (edgeSide == 1) {
            oa = ObjectAnimator.ofFloat(this, "translationX", 0, slideDistance);
            oa.setDuration(250);
            oa.start();
        } else {
            oa = ObjectAnimator.ofFloat(this, "translationX", -screenWidth + Utility.dip2px(appContext, 96));
            oa.setDuration(250);
            oa.start();
        }
    }

    /**
     * Same pattern as slideOutX but on translationY, with screenWidth and the same offsets.
     */
    private void slideOutY() {
        ObjectAnimator oa = null;
        if (edgeSide == 1) {
            oa = ObjectAnimator.ofFloat(this, "translationY", 0, slideDistance);
            oa.setDuration(250);
            oa.start();
        } else {
            oa = ObjectAnimator.ofFloat(this, "translationY", -screenWidth + Utility.dip2px(appContext, 96));
            oa.setDuration(250);
            oa.start();
        }
    }

    /**
     * Receives taps: releases without a drag, or every release when snapToEdge is false.
     */
    public interface onDragViewClickListener {
        void onDragViewClick(DragRewardView view);
    }
}

/*
 * A floating reward badge that the user can drag inside its parent, that snaps to the nearer side
 * edge on release, and that fling() and reset() can slide partly off that edge and back.
 * onTouchEvent reads the parent's bounds on ACTION_DOWN, moves the view with setX/setY on
 * ACTION_MOVE and animates the snap on ACTION_UP. The snap records the chosen side in edgeSide,
 * which the slide animations then read. setStartData supplies the list whose first item gives the
 * icon image and the link opened on click. The close button hides the view and blocks
 * setFVisibility until setCloseStatus is called.
 */
package com.lormevio.accounting.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lormevio.accounting.R;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class DragRewardView2 extends RefreshLayout {
    private boolean snapEnabled; // 当手指松开时，是否自动吸边
    private boolean dragEnabled; // 是否允许拖动
    private boolean dragging = false; // 是否正在拖动中
    private float lastX; // 拖动中手指的坐标
    private float lastY;
    /**
     * Parent size and window top are captured on each ACTION_DOWN and read by the move clamp and
     * the release snap; they stay 0 until the first touch.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;
    private onDragViewClickListener dragViewClickListener;
    private int edgeSide = 1;// 指定当前红包靠边的哪一侧：0左侧，1右侧
    private boolean leftFlinged = false; // 红包是否已经滑动到屏幕左侧向外露出了
    private boolean rightFlinged = false;// 红包是否已经滑动到屏幕右侧向外露出了
    private boolean closed = false;//用户通过关闭按钮标识红包悬浮窗已关闭
    /**
     * Filled by setStartData; only the first item is used, for the icon and the click target. It
     * starts empty, so the click check finds nothing to act on before data arrives.
     */
    private List<StartAdData.ToolBean> toolBeans = new ArrayList<>();
    private final Context context;
    private View rootView;
    private View rewardLayout;
    private Context hostContext;
    /**
     * Pixel distance (54dp) that the right-edge slide pushes the view outward; set once in
     * readAttributes.
     */
    private int hideOffset;
    /**
     * Screen width in pixels, cached at construction and not re-read; the left-edge slide targets
     * are offsets from it.
     */
    private int screenWidth;
    private ImageView iconView;

    public DragRewardView2(Context context) {
        this(context, null);
    }
    public DragRewardView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DragRewardView2(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Both fields hold the same context; hostContext is read only for dp conversions in the
        // slide animations.
        this.hostContext = context;
        readAttributes(context, attrs);
        initViews();
    }
    /**
     * Clears the flag set by the close button, so setFVisibility may change visibility again.
     */
    public void setCloseStatus(){
        closed=false;
    }
    /**
     * While closed is true, every request is dropped, not only VISIBLE; otherwise the value goes
     * straight to setVisibility. Example: after the close tap, both setFVisibility(GONE) and
     * setFVisibility(VISIBLE) leave the view as it is.
     */
    public void setFVisibility(int visibility){
        if(closed){
            if(visibility==View.VISIBLE)
                return;
        }
        else
            setVisibility(visibility);
    }
    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, so rootView is this layout and
        // the click listener set on it below is this view's own listener, fired from
        // super.onTouchEvent.
        rootView=LayoutInflater.from(context).inflate(R.layout.home_reward_float_view_financial,this,true);
        rewardLayout = rootView.findViewById(R.id.rl_type1);
        iconView = rootView.findViewById(R.id.icon);
        // Closing hides the view and sets closed, which makes setFVisibility ignore later calls
        // until setCloseStatus.
        rootView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                closed=true;
            }
        });
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when rl_type1 is visible and data exists. The first item's url is
                // overwritten with androidTarget before the jump, so the bean passed to
                // Utility.jumpPageByScheme carries that target.
                if(rewardLayout.getVisibility()==View.VISIBLE&&toolBeans!=null&&toolBeans.size()>0){
                    JZSS.onEvent(context,"fxy_xfc_click","发现页-悬浮窗点击");
                    StartAdData.ToolBean toolBean=toolBeans.get(0);
                    toolBean.url=toolBean.androidTarget;
                    Utility.jumpPageByScheme(context,toolBean);
                }
            }
        });

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 0 of the DragAdsImage styleable gives snapEnabled and index 1 gives dragEnabled,
        // both defaulting to true; recycle hands the TypedArray back once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DragAdsImage);
        snapEnabled = a.getBoolean(0, true);
        dragEnabled = a.getBoolean(1, true);
        a.recycle();
        hideOffset= Utility.dip2px(context,54.f);
        screenWidth= Utility.getScreenWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging disabled, every event goes straight to the superclass.
        if (dragEnabled) {
            // Raw screen coordinates are used so the deltas are not shifted by the view moving
            // under the finger.
            float x = event.getRawX();
            float y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts as a non-drag, and the parent's bounds are re-read here
                    // so the clamps below use the current parent size.
                    dragging = false;
                    lastX = x;
                    lastY = y;
                    // 获取View的父级宽高，以免超出边界
                    ViewGroup parent = (ViewGroup) getParent();
                    if (null != parent) {
                        int[] xy = new int[2];
                        parent.getLocationInWindow(xy);
                        parentHeight = parent.getMeasuredHeight();
                        parentWidth = parent.getMeasuredWidth();
                        parentTop = xy[1];
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (snapEnabled) {
                        if (dragging) {
                            // Integer division of the parent width sets the dividing line.
                            // Example: parentWidth 1080 gives 540, so a release at lastX 300 snaps
                            // to x 0 (edgeSide 0), and one at 700 snaps to parentWidth -
                            // getWidth() (edgeSide 1).
                            float middle =parentWidth / 2;
                            // lastY is a raw screen y. A release in the top 200 px moves the view
                            // to y 200, and one within 200 px of the screen bottom moves it to
                            // lastY - 200, both with a 500 ms bounce.
                            if (lastY<200) {
                                this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).y(200).start();
                            } else if (lastY>Utility.getScreenHeight()-200) {
                                this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).y(lastY-200).start();
                            }
                            if (lastX <= middle) {
                                this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x(0).start();
                                dragging=false;
                                leftFlinged=false;
                                edgeSide=0;
                            } else {
                                this.animate().setInterpolator(new BounceInterpolator()).setDuration(500).x((parentWidth-getWidth())).start();
                                dragging=false;
                                edgeSide=1;
                            }
                            if (leftFlinged){
                                slideX();
                                leftFlinged=false;
                            }
                            // If the view had been slid out on the right, slideX runs again for
                            // the side just chosen and the flag is cleared.
                            if (rightFlinged){
                                slideX();
                                rightFlinged=false;
                            }
                        } else if (null != dragViewClickListener) {
                            dragViewClickListener.onDragViewClick(this);
                        }
                    } else {
                        if (null != dragViewClickListener) {
                            dragViewClickListener.onDragViewClick(this);
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Points outside the parent's horizontal span or its window-relative vertical
                    // span are ignored without updating lastX/lastY. The next accepted move then
                    // measures from the last accepted point.
                    if (x < 0 || x > parentWidth || y < parentTop
                            || y > parentTop + parentHeight) {
                        // 拖动的点已经越出父容器范围
                        break;
                    }
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        // Dragging starts once the finger has moved at least 2 px in total. For
                        // example, dx=1 and dy=2 give about 2.24.
                        dragging = !(Math.sqrt(dx * dx + dy * dy) < 2);
                        if (!dragging) {
                            break;
                        }
                    }
                    // Moves by the finger delta, then clamps to [0, parentWidth - getWidth()] and
                    // [0, parentHeight - getHeight()]. Example: parentWidth 1080, width 200 and
                    // newX 900 give maxX 880, so newX becomes 880.
                    float newX = getX() + dx;
                    float newY = getY() + dy;
                    float maxX = (parentWidth - getWidth());
                    float maxY = parentHeight - getHeight();
                    // 不能越过父容器边界
                    if (newX < 0)
                        newX = 0;
                    else if (newX > maxX)
                        newX = maxX;
                    if (newY < 0)
                        newY = 0;
                    else if (newY > maxY)
                        newY = maxY;
                    setX(newX);
                    setY(newY);
                    // The raw point is stored even when clamping cut the move short, so deltas
                    // stay relative to the finger rather than the view.
                    lastX = x;
                    lastY = y;
                    break;
                default:
                    break;
            }
            // While dragging, the event is consumed without reaching the superclass; otherwise the
            // superclass handles it, including this view's click listener.
            return  (dragging)
                   ? dragging
                    : super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }


    /**
     * True only when the view is slid out on neither side.
     */
    public boolean isNotFlinged(){
        return !leftFlinged&&!rightFlinged;
    }


    /**
     * On the right edge, animates translationX from hideOffset back to 0, bringing the view fully
     * in. On the left edge, animates from the current translation to -screenWidth + 32dp. Both
     * take 250 ms.
     */
    private void peekX(){
        if (edgeSide==1){
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationX", hideOffset,0);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationX", -screenWidth+ Utility.dip2px(hostContext,32));
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }
    }
    /**
     * On the right edge, animates translationX from 0 to hideOffset, pushing the view 54dp
     * outward. On the left edge, animates from the current translation to -screenWidth + 96dp.
     */
    private void slideX(){
        if (edgeSide==1){
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationX", 0,hideOffset);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationX",  -screenWidth+Utility.dip2px(hostContext,96));
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }
    }
    /**
     * Acts once per side. The left edge uses peekX and sets leftFlinged, and the right edge uses
     * slideX and sets rightFlinged. A repeat call on the same side does nothing until reset or a
     * release snap clears the flag.
     */
    public void fling(){
        if (edgeSide == 0) {
            if (!leftFlinged) {
                peekX();
                leftFlinged = true;
            }
        }else {
            if (!rightFlinged) {
                slideX();
                rightFlinged = true;
            }
        }
    }
    /**
     * Plays the other animation of each side's pair (slideX on the left, peekX on the right) and
     * clears that side's flag; it runs whether or not fling ran first.
     */
    public void reset() {
        if (edgeSide==0){
                slideX();
                leftFlinged=false;
        }else{
                peekX();
                rightFlinged=false;
        }
    }

    /**
     * Uses the same targets as slideX, applied to translationY.
     */
    private void slideY(){
        if (edgeSide==1){
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationY", 0,hideOffset);
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                    "translationY",  -screenWidth+Utility.dip2px(hostContext,96));
            objectAnimator.setDuration(250);
            objectAnimator.start();
        }
    }
    /**
     * toolBeans must be non-null, and the first item's imgUrl must be non-null. Only the first
     * item's image is loaded into the icon, and an empty list loads nothing, keeping the current
     * image. A url containing .gif first sets ARGB_8888 GIF decoding as the request manager's
     * default options.
     */
    public void setStartData(List<StartAdData.ToolBean> toolBeans){
        this.toolBeans=toolBeans;
        if (toolBeans.size()>0){
            if (!toolBeans.get(0).imgUrl.isEmpty()&&toolBeans.get(0).imgUrl.contains(".gif")){
                RequestOptions requestOptions=new RequestOptions();
                requestOptions.set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
                Glide.with(context).setDefaultRequestOptions(requestOptions).load(toolBeans.get(0).imgUrl).into(iconView);
            }
            else
                Glide.with(context).load(toolBeans.get(0).imgUrl).into(iconView);
        }

    }
    public void clickPromos() {

    }
    public void setOnDragViewClickListener(onDragViewClickListener onDragViewClickListener) {
        this.dragViewClickListener = onDragViewClickListener;
    }
    /**
     * True once a move passes the 2 px threshold. ACTION_DOWN and a snapping release reset it;
     * with snapping off, it stays true after a drag until the next ACTION_DOWN.
     */
    public boolean getIsDrag(){
        return dragging;
    }
    /**
     * Receives the releases that onTouchEvent treats as clicks.
     */
    public interface onDragViewClickListener {
        void onDragViewClick(DragRewardView2 dragView);
    }
}

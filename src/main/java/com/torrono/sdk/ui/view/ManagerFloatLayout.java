/*
 * Implements a floating, draggable badge that shows a text value. Touches start in
 * onInterceptTouchEvent, which records the down point and caches the parent's size once. Taps go
 * to the children until the finger moves past the touch slop. After that, onTouchEvent drags the
 * layout inside the parent and snaps it to the left or right edge on release.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;

public class ManagerFloatLayout extends FrameLayout {
    public TextView numText;
    public ManagerFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public final void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        FrameLayout.inflate(getContext(), LayoutIds.FLOAT_LAYOUT, this);
        numText = (TextView) findViewById(ViewIds.FLOAT_NUM_TEXT);
    }

    public float downX = 0;
    public float downY = 0;

    /**
     * The parent's size is measured on the first down only and reused afterwards.
     */
    public int parentTop = 0;
    public int parentWidth = 0;
    public int parentHeight = 0;
    public int touchSlop = 0;
    public boolean parentMeasured = false;

    /**
     * 判断是否为点击或者滑动
     * 主要根据滑动距离大于TouchSlop值来判断
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                if (!parentMeasured) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = parent.getTop();
                    parentMeasured = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = ev.getX() - downX;
                float moveY = ev.getY() - downY;
                // For example, with a slop of 8 px, a move of 5 px across and 10 px down is
                // intercepted because 10 exceeds 8.
                isIntercept = Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop;
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            default: {
                break;
            }
        }
        return isIntercept;
    }

    public long lastDownTime;
    public float lastX = 0;
    public float maxX = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                lastX = getX();
                maxX = parentWidth - getWidth();
                break;
            case MotionEvent.ACTION_MOVE: {
                // downX and downY are the down point in this view's coordinates, set during
                // interception. A down point outside the parent's size skips the move.
                if (downX < 0 || downY < 0 || downX > parentWidth || downY > parentHeight) {
                    break;
                }
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // The layout moves under the finger, so each move adds the finger's offset from
                // the original down point to the current position.
                float viewX = getX() + moveX;
                float viewY = getY() + moveY;
                maxX = parentWidth - getWidth();
                float topY = 0;
                float maxY = parentHeight - getHeight();
                // Clamps the layout inside the parent. With parentWidth 1080 and a width of 120,
                // maxX is 960, so a computed x of 1000 becomes 960.
                if (viewX < 0) {
                    viewX = 0;
                } else if (viewX > maxX) {
                    viewX = maxX;
                }
                if (viewY < 0) {
                    viewY = topY;
                } else if (viewY > maxY) {
                    viewY = maxY;
                }
                setX(viewX);
                setY(viewY);
                lastX = viewX;
                break;
            }
            // On release the layout goes to the nearer side. With maxX 960, a last x of 400 snaps
            // to 0 and a last x of 500 snaps to 960.
            case MotionEvent.ACTION_UP:
                // 松手后贴靠左右边缘
                if (lastX <= maxX / 2) {
                    setX(0);
                } else {
                    setX(maxX);
                }
                // A press held longer than 500 ms returns before super.onTouchEvent, so no click
                // is performed for it.
                if (System.currentTimeMillis() - lastDownTime > 500) {
                    return true;
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    public void setNum(String value) {
        numText.setText(value);
    }

}

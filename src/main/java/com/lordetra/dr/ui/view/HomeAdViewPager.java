/*
 * A ViewPager that works with an outside Handler for timed paging. While a finger is down or
 * moving, it removes pending what-0 messages and stops the parent from taking the gesture. On any
 * other touch action, it posts message 0 again after the configured delay.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义实现可轮询的ViewPager
 * <p>
 * 当setInfinate生效的时候就是无限轮询模式
 */
public class HomeAdViewPager extends ViewPager {
    private Handler handler;
    private long selfDelay = 3000;

    public HomeAdViewPager(Context context) {
        super(context);
    }

    public HomeAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //触发无限轮询模式
    public void setInfinate(Handler handler, long delay) {
        // Until a handler is set, dispatchTouchEvent behaves like a plain ViewPager.
        this.handler = handler;
        selfDelay = delay;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (handler != null) { //无限轮询
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action) {
                handler.removeMessages(0);
                //禁止父组件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                handler.sendEmptyMessageDelayed(0, selfDelay);
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

// Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager, not on Maven Central): only the members called.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Shows one page at a time from the adapter; with auto play it moves to the next page each interval. */
public class BannerViewPager<T> extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private boolean autoPlay;
    private int interval = 3000;
    private int current;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                showPage((current + 1) % data.size());
            }
            if (autoPlay) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> registerLifecycleObserver(Lifecycle lifecycle) {
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setScrollDuration(int duration) {
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        return this;
    }

    public void create(List<T> list) {
        refreshData(list);
    }

    public void refreshData(List<T> list) {
        data.clear();
        data.addAll(list);
        handler.removeCallbacks(next);
        if (!data.isEmpty()) {
            showPage(0);
        }
        if (autoPlay) {
            handler.postDelayed(next, interval);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    private void showPage(int position) {
        current = position;
        removeAllViews();
        if (adapter == null) {
            return;
        }
        View page = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(0), this, false);
        adapter.bindData(new com.zhpan.bannerview.BaseViewHolder<>(page), data.get(position), position, data.size());
        addView(page);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

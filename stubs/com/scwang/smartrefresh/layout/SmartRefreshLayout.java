// Small working replacement for SmartRefreshLayout 1.0.x, which can't be had here. It holds one content view
// (with an optional header before it and footer after it), follows a vertical drag at the content's ends,
// calls the refresh and load-more listeners on release past the header or footer, and springs back when
// finished. The method names are the ones the callers use.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private View content, headerView, footerView;
    private RefreshHeader header;
    private boolean headerReady;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private SimpleMultiPurposeListener multiListener;
    private boolean enableRefresh = true, enableLoadmore = true;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private float downY;
    private ValueAnimator animator;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (state == RefreshState.None && enableLoadmore && loadmoreListener != null && content != null
                && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoading();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        int n = getChildCount();
        content = getChildAt(n == 1 ? 0 : 1);
        if (n > 1) setHeaderView(getChildAt(0));
        if (n > 2) footerView = getChildAt(2);
    }

    private void setHeaderView(View v) {
        headerView = v;
        header = v instanceof RefreshHeader ? (RefreshHeader) v : null;
        headerReady = false;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (headerView != null) removeView(headerView);
        View v = newHeader.getView();
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setHeaderView(v);
        header = newHeader;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        enableLoadmore = true;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        finishRefresh(0);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        handler.post(() -> finish(RefreshState.Loading, RefreshState.LoadFinish));
        return this;
    }

    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) return false;
        handler.post(this::startRefreshing);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        handler.postDelayed(() -> finish(RefreshState.Refreshing, RefreshState.RefreshFinish), delayed);
        return this;
    }

    private void finish(RefreshState from, RefreshState to) {
        if (state != from) return;
        int wait = header != null && from == RefreshState.Refreshing ? header.onFinish(this, true) : 0;
        setState(to);
        handler.postDelayed(() -> animateTo(0, () -> setState(RefreshState.None)), wait);
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        animateTo(height(headerView), null);
        if (header != null) header.onStartAnimator(this, height(headerView), maxDrag());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoading() {
        setState(RefreshState.Loading);
        animateTo(-height(footerView), null);
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    private void setState(RefreshState s) {
        if (s == state) return;
        RefreshState old = state;
        state = s;
        if (header != null) header.onStateChanged(this, old, s);
    }

    private int height(View v) {
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : DensityUtil.dp2px(60);
    }

    private int maxDrag() {
        return height(headerView) * 5 / 2;
    }

    private void moveSpinner(int s, boolean releasing) {
        spinner = s;
        for (View v : new View[]{headerView, content, footerView}) {
            if (v != null) v.setTranslationY(s);
        }
        if (s < 0 || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish) return;
        int hh = height(headerView);
        float percent = s * 1f / hh;
        if (header != null) {
            if (releasing) header.onReleasing(percent, s, hh, maxDrag());
            else header.onPulling(percent, s, hh, maxDrag());
        }
        if (multiListener != null) {
            if (releasing) multiListener.onHeaderReleasing(header, percent, s, hh, maxDrag());
            else multiListener.onHeaderPulling(header, percent, s, hh, maxDrag());
        }
    }

    private void animateTo(int to, Runnable end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(an -> moveSpinner((Integer) an.getAnimatedValue(), true));
        if (end != null) animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator an) {
                end.run();
            }
        });
        animator.start();
    }

    private boolean idle() {
        return state.ordinal() <= RefreshState.ReleaseToLoad.ordinal();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || content == null || !idle()) return false;
        float dy = ev.getY() - downY;
        return dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)
                || dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!idle()) return true;
                int s = (int) ((ev.getY() - downY) / 2);
                if (s > 0 && !enableRefresh || s < 0 && !enableLoadmore) s = 0;
                moveSpinner(s, false);
                setState(s > 0 ? (s >= height(headerView) ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh)
                        : s < 0 ? (-s >= height(footerView) ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad)
                        : RefreshState.None);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.ReleaseToRefresh) startRefreshing();
                else if (state == RefreshState.ReleaseToLoad) startLoading();
                else if (idle()) animateTo(0, () -> setState(RefreshState.None));
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (content == null) findChildren();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = getMeasuredWidth(), hgt = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int hs = v == content ? MeasureSpec.makeMeasureSpec(hgt, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, hgt = b - t;
        if (content != null) content.layout(0, 0, w, hgt);
        if (headerView != null) headerView.layout(0, -headerView.getMeasuredHeight(), w, 0);
        if (footerView != null) footerView.layout(0, hgt, w, hgt + footerView.getMeasuredHeight());
        if (header != null && !headerReady) {
            headerReady = true;
            header.onInitialized(this, height(headerView), maxDrag());
        }
    }
}

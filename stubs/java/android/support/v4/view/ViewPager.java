// Stand-in for the support library's ViewPager (android.support is not served). It lays its
// adapter's pages side by side, one page wide each, and pages by a horizontal swipe (drag, then a
// fling or the nearer page) or by setCurrentItem, settling with a short animation. Every page is
// created at once.
package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages like the support library's ViewPager, with less in it. It creates every adapter page at
 * once, whereas the library keeps only the pages within its offscreen limit, one on each side by
 * default. It never calls the adapter's startUpdate, setPrimaryItem or finishUpdate. There is also
 * no page margin, no edge glow, and no page width other than the full client width.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        // position: the page's place relative to the shown one, in page widths (0 shown, -1 left, 1 right).
        void transformPage(View page, float position);
    }

    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PageTransformer transformer;
    private boolean reverseDrawing;
    private int current;
    private int state = SCROLL_STATE_IDLE;

    private final int touchSlop, minFling;
    private VelocityTracker velocity;
    private float downX, downY, lastX;
    private boolean dragging;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int settleFrom, settleTo;
    private long settleStart, settleTime;
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            float t = Math.min(1f, (SystemClock.uptimeMillis() - settleStart) / (float) settleTime);
            float eased = 1f - (1f - t) * (1f - t);
            moveTo(Math.round(settleFrom + (settleTo - settleFrom) * eased));
            if (t < 1f) handler.postDelayed(this, 16);
            else setState(SCROLL_STATE_IDLE);
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFling = (int) (400 * context.getResources().getDisplayMetrics().density);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        stopSettling();
        if (adapter != null) {
            adapter.pagers.remove(this);
            for (int i = 0; i < items.size(); i++) adapter.destroyItem(this, i, items.get(i));
        }
        items.clear();
        adapter = newAdapter;
        current = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pagers.add(this);
            for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.instantiateItem(this, i));
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer pageTransformer) {
        reverseDrawing = reverseDrawingOrder;
        transformer = pageTransformer;
        transformPages();
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    // Smooth once the pager has been laid out, at once before.
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        if (pageWidth() > 0 && isLaidOut()) settle(item * pageWidth());
        else stopSettling();
        if (changed) for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(item);
    }

    // Called by the adapter's notifyDataSetChanged: pages whose key moved are placed anew and
    // pages whose key is gone (POSITION_NONE) are destroyed and made again.
    void dataSetChanged() {
        int count = adapter.getCount();
        Object[] placed = new Object[count];
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            int position = adapter.getItemPosition(item);
            if (position == PagerAdapter.POSITION_UNCHANGED) position = i;
            if (position >= 0 && position < count && placed[position] == null) placed[position] = item;
            else adapter.destroyItem(this, i, item);
        }
        items.clear();
        for (int i = 0; i < count; i++) items.add(placed[i] != null ? placed[i] : adapter.instantiateItem(this, i));
        if (current >= count) current = Math.max(0, count - 1);
        stopSettling();
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) if (adapter.isViewFromObject(child, items.get(i))) return i;
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            if (position < 0) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + position * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging && state != SCROLL_STATE_SETTLING) moveTo(current * width);
        else transformPages();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return reverseDrawing ? childCount - 1 - drawingPosition : drawingPosition;
    }

    private void moveTo(int x) {
        int width = pageWidth();
        int max = adapter == null ? 0 : Math.max(0, (adapter.getCount() - 1) * width);
        x = Math.max(0, Math.min(x, max));
        scrollTo(x, 0);
        transformPages();
        if (width > 0) {
            int position = x / width;
            int offsetPixels = x - position * width;
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
    }

    private void transformPages() {
        int width = pageWidth();
        if (transformer == null || width <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) width);
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageScrollStateChanged(newState);
    }

    private void settle(int x) {
        handler.removeCallbacks(settleStep);
        settleFrom = getScrollX();
        settleTo = x;
        if (settleFrom == settleTo) {
            moveTo(x);
            setState(SCROLL_STATE_IDLE);
            return;
        }
        settleStart = SystemClock.uptimeMillis();
        // Settling takes 100 to 300 ms, scaled by distance, so half a page takes 150 ms, eased by
        // 1 - (1 - t)². The library's settle can run up to 600 ms with its own interpolator.
        settleTime = Math.max(100, Math.min(300, Math.abs(settleTo - settleFrom) * 300 / Math.max(1, pageWidth())));
        setState(SCROLL_STATE_SETTLING);
        handler.post(settleStep);
    }

    private void stopSettling() {
        handler.removeCallbacks(settleStep);
        if (state == SCROLL_STATE_SETTLING) setState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(settleStep);
        if (state == SCROLL_STATE_SETTLING) moveTo(settleTo);
        state = SCROLL_STATE_IDLE;
        super.onDetachedFromWindow();
    }

    private boolean canPage() {
        return adapter != null && adapter.getCount() > 1 && pageWidth() > 0;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        handler.removeCallbacks(settleStep);
        setState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    // A finger goes down: a page still settling is caught and dragged on.
    private void touchDown(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        dragging = false;
        if (state == SCROLL_STATE_SETTLING) startDrag(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPage()) return false;
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
                // The library starts a drag only when the sideways move is more than twice the
                // vertical one, and lets a child that can scroll horizontally keep the gesture.
                // Here, dx > dy alone starts the drag.
                if (!dragging && dx > touchSlop && dx > dy) startDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) recycleVelocity();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPage()) return false;
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag(ev);
                if (dragging) {
                    moveTo(getScrollX() + Math.round(lastX - ev.getX()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) endDrag(ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                recycleVelocity();
                return true;
        }
        return true;
    }

    private void endDrag(boolean cancelled) {
        dragging = false;
        int width = pageWidth();
        int target = current;
        if (!cancelled) {
            velocity.computeCurrentVelocity(1000);
            float vx = velocity.getXVelocity();
            int page = getScrollX() / width;
            float offset = (getScrollX() - page * width) / (float) width;
            // Unlike the library, a fling needs no minimum travel distance. A slow release snaps
            // at the half-page mark, where the library rounds at 0.4 or 0.6 depending on
            // direction.
            if (Math.abs(vx) > minFling) target = vx > 0 ? page : page + 1;
            else target = offset > 0.5f ? page + 1 : page;
            target = Math.max(0, Math.min(target, adapter.getCount() - 1));
        }
        boolean changed = target != current;
        current = target;
        settle(target * width);
        if (changed) for (OnPageChangeListener listener : new ArrayList<>(listeners)) listener.onPageSelected(target);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) velocity.clear();
        velocity.addMovement(ev);
    }

    private void recycleVelocity() {
        if (velocity != null) {
            velocity.recycle();
            velocity = null;
        }
    }
}

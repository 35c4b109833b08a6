/*
 * Tracks one touch gesture at a time on a ListView. ACTION_DOWN picks the row under the finger,
 * ACTION_MOVE slides it once the drag passes the touch slop, and ACTION_UP or ACTION_CANCEL puts
 * it back and decides whether to report it. The listener from makeScrollListener must be set on
 * the same list for the paused flag to ever change.
 */
package com.alvania.simplifylife.pro;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user drag a row of a ListView sideways. A row let go past half the list's width, or
 * flung sideways, is reported to the callback; a row let go earlier returns to its place.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface OnDismissCallback {
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private ListView listView;
    private OnDismissCallback callback;
    private int slop;
    private int minFlingVelocity;

    // Set while the list scrolls: no row can be swiped then.
    private boolean paused;
    private boolean swiping;
    private float downX;
    private int downPosition;
    private View downView;
    /**
     * Non-null only between an accepted ACTION_DOWN and the next UP or CANCEL, and the other cases
     * treat null as no gesture in progress.
     */
    private VelocityTracker velocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        this.listView = listView;
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        slop = configuration.getScaledTouchSlop();
        // Sixteen times the platform minimum, so only a quick flick counts as a fling, measured in
        // pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
    }

    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses, and a fling or the idle state clears the
                // flag.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (!paused && downPosition != ListView.INVALID_POSITION) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                    downX = event.getRawX();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Returns false so the list still handles the press and any scroll as usual.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                // Only horizontal distance from the press is compared with the slop, so vertical
                // movement never starts a swipe.
                if (!swiping && Math.abs(deltaX) > slop) {
                    swiping = true;
                    // The list must not take the drag for a scroll or a press.
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // 1000 makes getXVelocity pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float distance = event.getRawX() - downX;
                float velocity = velocityTracker.getXVelocity();
                // A cancelled gesture never dismisses. Example on a 1000-pixel-wide list: a
                // 600-pixel drag dismisses at any speed, while a 100-pixel drag dismisses only
                // when the fling is fast enough and goes the same way as the drag, since velocity
                // times distance is positive only when both share a sign.
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP && swiping
                        && (Math.abs(distance) > listView.getWidth() / 2
                            || (Math.abs(velocity) >= minFlingVelocity && velocity * distance > 0));

                // The row is always slid back, also when dismissed, and what happens to a
                // dismissed row is left to the callback.
                downView.setTranslationX(0);
                velocityTracker.recycle();
                velocityTracker = null;
                swiping = false;
                if (dismiss) {
                    // Only the position found at ACTION_DOWN is reported, as a one-element array.
                    callback.onDismiss(listView, new int[] {downPosition});
                    return true;
                }
                return false;
        }
        return false;
    }
}

package com.gallevik.zxkjl.mhdh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallevik.zxkjl.mhdh.R;

/**
 * A vertical layout around a scrolling view (the refreshable view) with a loading header above it
 * and a loading footer below it. When the view is scrolled to its start (or end) and the user
 * pulls further, the header (or footer) opens; released far enough, it stays open showing its
 * refreshing label and the refresh listener is called, until onRefreshComplete closes it. Which
 * ends may be pulled is set by the Mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The ends that may be pulled; also the end a pull came from. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Tells a pull from the start (down) from a pull from the end (up). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told each time the pull state changes, with the end being pulled. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The texts of a loading header or footer. */
    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);

        void setPullLabel(CharSequence pullLabel);

        void setRefreshingLabel(CharSequence refreshingLabel);

        void setReleaseLabel(CharSequence releaseLabel);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingView header;
    private final LoadingView footer;
    private final int touchSlop;
    private final int refreshingHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private Mode currentDirection = Mode.PULL_FROM_START;
    private boolean isBeingDragged;
    private float initialY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshingHeight = getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);

        header = new LoadingView(context, R.string.ptr_pull_label, R.string.ptr_release_label,
                R.string.ptr_refreshing_label);
        footer = new LoadingView(context, R.string.ptr_from_end_pull_label, R.string.ptr_from_end_release_label,
                R.string.ptr_from_end_refreshing_label);

        // The XML attributes (divider, columns, padding...) are meant for the scrolling view.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        setPadding(0, 0, 0, 0);

        addView(header.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer.view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the scrolling view, given the attributes of this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrolling view shows its very first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the scrolling view shows its very last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** The texts of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the header (start), the footer (end) or both. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) header.setLastUpdatedLabel(label);
                if (includeEnd) footer.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.setPullLabel(pullLabel);
                if (includeEnd) footer.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.setRefreshingLabel(refreshingLabel);
                if (includeEnd) footer.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.setReleaseLabel(releaseLabel);
                if (includeEnd) footer.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** True while the header is open (a pull from the start, e.g. during its refresh). */
    public boolean isShownHeader() {
        return state != State.RESET && currentDirection == Mode.PULL_FROM_START;
    }

    /** True while the footer is open (a pull from the end, e.g. during its refresh). */
    public boolean isShownFooter() {
        return state != State.RESET && currentDirection == Mode.PULL_FROM_END;
    }

    /** Closes the header or footer after a refresh; does nothing when none is open. */
    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    startDragIfPulled(event.getY() - initialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. an empty list.
                initialY = event.getY();
                isBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    startDragIfPulled(event.getY() - initialY);
                }
                if (isBeingDragged) {
                    pullTo(event.getY() - initialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDragIfPulled(float dy) {
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            currentDirection = Mode.PULL_FROM_START;
            isBeingDragged = true;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            currentDirection = Mode.PULL_FROM_END;
            isBeingDragged = true;
        }
    }

    private void pullTo(float dy) {
        float distance = currentDirection == Mode.PULL_FROM_START ? dy : -dy;
        int height = Math.max(0, Math.round(distance / FRICTION));
        setLoadingHeight(currentDirection == Mode.PULL_FROM_START ? header : footer, height);
        State newState = height >= refreshingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (newState != state) {
            setState(newState);
        }
    }

    private void startRefresh() {
        if (onRefreshListener == null && onRefreshListener2 == null) {
            // Nobody refreshes, so nothing would close it again.
            setState(State.RESET);
            return;
        }
        setState(State.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (onRefreshListener2 != null) {
            if (currentDirection == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setState(State newState) {
        state = newState;
        LoadingView loading = currentDirection == Mode.PULL_FROM_START ? header : footer;
        loading.show(newState);
        if (newState == State.REFRESHING) {
            setLoadingHeight(loading, refreshingHeight);
        } else if (newState == State.RESET) {
            setLoadingHeight(header, 0);
            setLoadingHeight(footer, 0);
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, currentDirection);
        }
    }

    private void setLoadingHeight(LoadingView loading, int height) {
        ViewGroup.LayoutParams lp = loading.view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            loading.view.setLayoutParams(lp);
        }
    }

    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        return view.getLastVisiblePosition() == adapter.getCount() - 1
                && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    /** A loading header or footer: a spinner, the state's label and the last-updated line. */
    private static class LoadingView {
        final View view;
        private final ProgressBar progress;
        private final TextView text;
        private final TextView subText;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;
        private State shown = State.RESET;

        LoadingView(Context context, int pull, int release, int refreshing) {
            view = LayoutInflater.from(context).inflate(R.layout.ptr_loading, null);
            progress = (ProgressBar) view.findViewById(R.id.ptr_progress);
            text = (TextView) view.findViewById(R.id.ptr_text);
            subText = (TextView) view.findViewById(R.id.ptr_sub_text);
            pullLabel = context.getText(pull);
            releaseLabel = context.getText(release);
            refreshingLabel = context.getText(refreshing);
            show(State.RESET);
        }

        void show(State state) {
            shown = state;
            progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
            text.setText(state == State.RELEASE_TO_REFRESH ? releaseLabel
                    : state == State.REFRESHING ? refreshingLabel : pullLabel);
        }

        void setLastUpdatedLabel(CharSequence label) {
            subText.setText(label);
            subText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        void setPullLabel(CharSequence label) {
            pullLabel = label;
            show(shown);
        }

        void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
            show(shown);
        }

        void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
            show(shown);
        }
    }
}

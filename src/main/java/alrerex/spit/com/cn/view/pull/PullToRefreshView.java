/*
 * Takes a drag away from its list or scroll view once startsPull accepts a move, then moves the
 * header's negative top margin so that header, content and footer slide together. Only the
 * header's margin changes: the footer comes into view when that margin goes below −headerHeight.
 * Header and footer states drive the arrow and label. REFRESHING blocks new pulls until the owner
 * calls the matching complete method. The content child is found in onFinishInflate, so the view
 * has to be inflated from XML around an AdapterView or ScrollView.
 */
package alrerex.spit.com.cn.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import alrerex.spit.com.cn.activity.R;

/**
 * Vertical layout around a list (or scroll view): a header (refresh_header) sits hidden above
 * it and a footer (refresh_footer) below it. Pulling down while the list is at its top shows the
 * header and, once it is fully out, releasing calls OnHeaderRefreshListener; pulling up at the
 * bottom does the same with the footer and OnFooterRefreshListener. The owner ends a refresh
 * with onHeaderRefreshComplete() / onFooterRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Header and footer states share these values, while pullState uses the PULL_ set; both sets
     * start at 0, so keep each set with its own fields.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /** The header follows the finger at this fraction of its move. */
    private static final float FRICTION = 0.5f;

    private View headerView;
    private View footerView;
    private ImageView headerImage;
    private ImageView footerImage;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private TextView headerText;
    private TextView footerText;
    private TextView headerUpdatedAt;
    /**
     * Measured once, before the view has a parent; the hidden header's top margin is exactly minus
     * this.
     */
    private int headerHeight;
    private int footerHeight;
    private AdapterView<?> adapterView;
    private ScrollView scrollView;

    private int headerState = PULL_TO_REFRESH;
    private int footerState = PULL_TO_REFRESH;
    private int pullState = PULL_NONE;
    /**
     * Raw screen y of the last handled event; every deltaY is measured from it.
     */
    private int lastMotionY;
    /**
     * Moves shorter than the system touch slop never start a pull.
     */
    private int touchSlop;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The header is added first, with a top margin equal to minus its height, so it sits just
        // above the visible area.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerUpdatedAt = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerHeight = measureHeight(headerView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added after the XML children so that it comes last, below the content.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerHeight = measureHeight(footerView);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        // If there are several matching children, the last AdapterView or ScrollView found wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) child;
            } else if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
        }
    }

    private static int measureHeight(View view) {
        // An unspecified spec lets each layout report its natural height without a parent; this
        // height is never updated afterwards.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionY = y;
            // Each new touch clears any earlier pull direction.
            pullState = PULL_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            // Once a move qualifies, returning true takes the rest of the gesture from the child.
            // lastMotionY still holds the DOWN position, so the first delta in onTouchEvent
            // includes the slop distance.
            if (startsPull(y - lastMotionY)) {
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionY = y;
            pullState = PULL_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            int deltaY = y - lastMotionY;
            // A gesture that reaches here without interception, for example when no child took the
            // DOWN, can still start a pull here.
            if (pullState == PULL_NONE && !startsPull(deltaY)) {
                break;
            }
            int topMargin = moveHeader(deltaY);
            if (pullState == PULL_DOWN) {
                // The header is fully out once its margin reaches 0.
                setHeaderState(topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
            } else {
                // The footer is fully out once the margin is at or below −(header + footer), e.g.
                // −110 for a 60 px header and a 50 px footer.
                setFooterState(-topMargin >= headerHeight + footerHeight
                        ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
            }
            // Updated only after a pull has moved, so each later delta covers one event.
            lastMotionY = y;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so a cancelled drag past the threshold still refreshes.
            if (pullState == PULL_DOWN && headerState == RELEASE_TO_REFRESH) {
                headerRefreshing();
            } else if (pullState == PULL_UP && footerState == RELEASE_TO_REFRESH) {
                footerRefreshing();
            } else if (pullState != PULL_NONE) {
                setHeaderTopMargin(-headerHeight);
            }
            pullState = PULL_NONE;
            break;
        }
        return true;
    }

    /** Whether a move of deltaY starts a pull: down at the list's top, up at its bottom. */
    private boolean startsPull(int deltaY) {
        // No new pull starts while either end is refreshing, or for a move within the slop.
        if (headerState == REFRESHING || footerState == REFRESHING
                || Math.abs(deltaY) < touchSlop) {
            return false;
        }
        // An end without a listener never starts a pull, which is why the refreshing methods can
        // call their listener without a null check.
        if (deltaY > 0 && onHeaderRefreshListener != null && isContentAtTop()) {
            pullState = PULL_DOWN;
            return true;
        }
        if (deltaY < 0 && onFooterRefreshListener != null && isContentAtBottom()) {
            pullState = PULL_UP;
            return true;
        }
        return false;
    }

    private boolean isContentAtTop() {
        if (adapterView != null) {
            View first = adapterView.getChildAt(0);
            // An empty list counts as at its top; otherwise the first item must be position 0 and
            // not scrolled above the top padding.
            return first == null || (adapterView.getFirstVisiblePosition() == 0
                    && first.getTop() >= adapterView.getPaddingTop());
        }
        // With neither kind of content, a pull down never starts.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private boolean isContentAtBottom() {
        if (adapterView != null) {
            View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
            // An empty list counts as at its bottom; otherwise the last item must be the adapter's
            // last and end within the bottom padding.
            return last == null || (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
                    && last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom());
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // At the bottom when the scrolled offset plus the visible height covers the child's
            // full height.
            return child == null
                    || child.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight();
        }
        return false;
    }

    /** Moves the header (and with it the content and footer); returns its new top margin. */
    private int moveHeader(int deltaY) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        // The margin moves half as far as the finger, e.g. a 40 px drag moves it 20 px.
        int topMargin = params.topMargin + (int) (deltaY * FRICTION);
        // A pull down never pushes the content above its place, nor a pull up below it.
        if (pullState == PULL_DOWN) {
            // Clamping at −headerHeight keeps a drag that turns back from sliding the wrong end
            // into view.
            topMargin = Math.max(topMargin, -headerHeight);
        } else {
            topMargin = Math.min(topMargin, -headerHeight);
        }
        setHeaderTopMargin(topMargin);
        return topMargin;
    }

    /**
     * Changing the header's margin shifts every child after it in the column.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }

    private void setHeaderState(int state) {
        // Returns early so the arrow and label are only set when the state actually changes.
        if (state == headerState) {
            return;
        }
        headerState = state;
        // The arrow turns 180° while a release would refresh.
        headerImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        headerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
                : R.string.pull_to_refresh_pull_label);
    }

    private void setFooterState(int state) {
        if (state == footerState) {
            return;
        }
        footerState = state;
        footerImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        footerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
                : R.string.pull_to_refresh_footer_pull_label);
    }

    private void headerRefreshing() {
        // Set before the listener runs, so startsPull refuses new pulls until the matching
        // complete call.
        headerState = REFRESHING;
        // Margin 0 keeps the whole header in view while the refresh runs.
        setHeaderTopMargin(0);
        headerImage.setVisibility(View.GONE);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        onHeaderRefreshListener.onHeaderRefresh(this);
    }

    private void footerRefreshing() {
        footerState = REFRESHING;
        // Keeps the footer fully in view, the same threshold that onTouchEvent checks.
        setHeaderTopMargin(-(headerHeight + footerHeight));
        footerImage.setVisibility(View.GONE);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        onFooterRefreshListener.onFooterRefresh(this);
    }

    /** Hides the header again after a pull-down refresh and notes the time of the update. */
    public void onHeaderRefreshComplete() {
        // Restores the hidden position, arrow and pull label that setHeaderState expects for
        // PULL_TO_REFRESH.
        setHeaderTopMargin(-headerHeight);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(0);
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        // The time uses SimpleDateFormat's default locale and time zone, month-day and 24-hour
        // time.
        headerUpdatedAt.setText("最近更新: "
                + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
        headerUpdatedAt.setVisibility(View.VISIBLE);
        // Reset last; this lets pulls start again.
        headerState = PULL_TO_REFRESH;
    }

    /** Hides the footer again after a pull-up load. */
    public void onFooterRefreshComplete() {
        // Moving the header margin back to −headerHeight also takes the footer out of view.
        setHeaderTopMargin(-headerHeight);
        footerImage.setVisibility(View.VISIBLE);
        footerImage.setRotation(0);
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerState = PULL_TO_REFRESH;
    }
}

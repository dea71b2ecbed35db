// Stand-in for the outside slide-page widget cn.w.song.widget.scroll.SlidePageView.
package cn.w.song.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager: each child view is one full-size page, side by side, and the view scrolls to
 * the current one. A drag left or right moves one page.
 */
public class SlidePageView extends ViewGroup {
    private int currPagePosition;
    private OnPageViewChangedListener onPageViewChangedListener;
    private float downX;

    public SlidePageView(Context context) {
        super(context);
    }

    public SlidePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page and tells the listener. */
    public void setCurrPagePosition(int position) {
        currPagePosition = position;
        scrollTo(position * getWidth(), 0);
        if (onPageViewChangedListener != null) {
            onPageViewChangedListener.OnPageViewChanged(position, getChildAt(position));
        }
    }

    public void setOnPageViewChangedListener(OnPageViewChangedListener listener) {
        onPageViewChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currPagePosition * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dx < -slop && currPagePosition < getChildCount() - 1) {
                setCurrPagePosition(currPagePosition + 1);
            } else if (dx > slop && currPagePosition > 0) {
                setCurrPagePosition(currPagePosition - 1);
            }
        }
        return true;
    }

    /** Told the new position and page view after every page change. */
    public interface OnPageViewChangedListener {
        void OnPageViewChanged(int currPagePosition, View currPageView);
    }
}

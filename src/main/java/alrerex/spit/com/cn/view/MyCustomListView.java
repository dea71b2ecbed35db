/*
 * Shows a ListView whose pressed-row highlight matches that row's place in a rounded-corner list.
 * On each touch-down, onInterceptTouchEvent finds the touched row and picks one of four drawable
 * selectors from its position, the adapter count and the mode set by setMode. On touch-up it
 * resets the selector to transparent. setSelectors swaps the four drawables, and the two
 * attribute-taking constructors read one string attribute from the customlist styleable.
 */
package alrerex.spit.com.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.util.Logger;

public class MyCustomListView extends ListView {
    private static final String TAG = MyCustomListView.class.getSimpleName();

    /**
     * In ROUND_BOTH, the default, both the first and the last row get rounded selectors; ROUND_TOP
     * rounds only the first row and ROUND_BOTTOM only the last.
     */
    public static final int ROUND_BOTH = 0;// 圆角
    public static final int ROUND_TOP = 1;
    public static final int ROUND_BOTTOM = 2;
    Context context;
    String selector;

    private int mode = 0;
    /**
     * Drawable resource ids in setSelectors order: first row, last row, middle row and sole row.
     */
    private int firstSelector = R.drawable.corner_list_first_item;
    private int lastSelector = R.drawable.corner_list_last_item;
    private int itemSelector = R.drawable.corner_list_item;
    private int singSelector = R.drawable.corner_list_single_item;

    public MyCustomListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    public MyCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MyCustomListView(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only stores the ids; they take effect at the next touch-down, not on the selector already
     * shown.
     */
    public void setSelectors(int first, int last, int item, int sing) {
        this.firstSelector = first;
        this.lastSelector = last;
        this.itemSelector = item;
        this.singSelector = sing;
    }

    private void init(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.customlist);
        // Index 0 is the first attribute of the customlist styleable; the string is null when the
        // layout does not set it.
        selector = a.getString(0);
        a.recycle();
        Logger.w("Test", "selector attribute =" + selector);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        Logger.d("Test", "--------------" + widthSpec + "|" + heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, "mode=" + mode);
                // A touch that hits no row gives INVALID_POSITION and leaves the selector
                // unchanged.
                int itemnum = this.pointToPosition(x, y);
                if (itemnum != AdapterView.INVALID_POSITION) {
                    if (itemnum == 0) {
                        // A one-row list always uses the sole-row selector, whatever the mode; for
                        // example, with 5 rows in ROUND_TOP, row 0 gets firstSelector and row 4
                        // gets itemSelector.
                        if (this.getAdapter().getCount() == 1) {
                            this.setSelector(singSelector);
                        } else {
                            if (mode == ROUND_BOTH || mode == ROUND_TOP) {
                                this.setSelector(firstSelector);
                            } else {
                                this.setSelector(itemSelector);
                            }
                        }

                    } else if (itemnum == (this.getAdapter().getCount() - 1)) {
                        // The last row is rounded only in ROUND_BOTH or ROUND_BOTTOM.
                        if (mode == ROUND_BOTH || mode == ROUND_BOTTOM) {
                            this.setSelector(lastSelector);
                        } else {
                            this.setSelector(itemSelector);
                        }

                    } else {
                        this.setSelector(itemSelector);
                    }
                    Logger.d("Test", "-down");
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the highlight on release, so no row selector shows until the next
                // touch-down picks one again.
                this.setSelector(new ColorDrawable(Color.TRANSPARENT));

                Logger.d("Test", "----up");
                break;
            default:
                break;
        }

        // The selector change is only a side effect; ListView still decides interception, so
        // scrolling and clicks work as usual.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


}

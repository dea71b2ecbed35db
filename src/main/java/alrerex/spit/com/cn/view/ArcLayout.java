/*
 * Places its children at equal angular steps along an arc centred in the view, and sizes itself as
 * a square big enough for a circle of that radius plus one child on its rim. The radius grows with
 * the child count so that neighbours keep a gap. onMeasure and onLayout both compute it with
 * getRadius from the current child count and arc, so the two agree. Expanding only switches child
 * visibility, while setArc and setChildSize change the geometry and request a new layout.
 */
package alrerex.spit.com.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import alrerex.spit.com.cn.activity.R;

/**
 * Lays its children out on an arc around its centre, from fromDegrees to toDegrees (0 = right,
 * 90 = down, 270 = up). Collapsed, the children are hidden; ArcMenu opens and closes it.
 */
public class ArcLayout extends ViewGroup {
    /**
     * The default arc runs a quarter turn, from straight up round to the right.
     */
    public static final float DEFAULT_FROM_DEGREES = 270.0f;
    public static final float DEFAULT_TO_DEGREES = 360.0f;
    /** Space kept between two neighbouring children on the arc, in dp. */
    private static final int CHILD_GAP_DP = 10;
    /**
     * The floor for the radius, so that one or two children still sit away from the centre.
     */
    private static final int MIN_RADIUS_DP = 80;

    private float fromDegrees = DEFAULT_FROM_DEGREES;
    private float toDegrees = DEFAULT_TO_DEGREES;
    /**
     * Side length in pixels of every child; onMeasure forces each child to exactly this size.
     */
    private int childSize;
    private boolean expanded = false;

    public ArcLayout(Context context) {
        super(context);
        childSize = dp(48);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childSize = dp(48);
        if (attrs != null) {
            // XML attributes override the values set above; a missing attribute keeps its default,
            // and childSize falls back to 48 dp.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
            fromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees, fromDegrees);
            toDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees, toDegrees);
            childSize = a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, childSize);
            a.recycle();
        }
    }

    public void setArc(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        requestLayout();
    }

    public void setChildSize(int size) {
        childSize = size;
        requestLayout();
    }

    public int getChildSize() {
        return childSize;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows (true) or hides (false) every child. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Radius at which neighbouring children keep CHILD_GAP_DP between them. */
    private int getRadius() {
        int count = getChildCount();
        int radius = dp(MIN_RADIUS_DP);
        if (count < 2) {
            return radius;
        }
        // The absolute sweep makes an arc drawn backwards size the same. Two points on radius r
        // that are step apart lie 2r·sin(step/2) apart, and setting that to childSize plus the gap
        // gives r. For example, at density 1 with 48 px children, gap 58 px, and 4 children over
        // 90°: step 30°, 58/2 = 29 (integer division), 29 / sin 15° ≈ 112, so max(80, 112) = 112.
        double step = Math.toRadians(Math.abs(toDegrees - fromDegrees) / (count - 1));
        // A zero sweep (fromDegrees == toDegrees) gives a zero sine, so the formula is skipped and
        // the minimum radius is kept.
        if (step > 0) {
            radius = Math.max(radius,
                    (int) ((childSize + dp(CHILD_GAP_DP)) / 2 / Math.sin(step / 2)));
        }
        return radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: the square spans the diameter plus one child so that
        // children centred on the rim fit whole.
        int size = 2 * getRadius() + childSize;
        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(),
                size + getPaddingTop() + getPaddingBottom());
        int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int radius = getRadius();
        int count = getChildCount();
        // The step keeps its sign, so the arc can run either way; a single child sits at
        // fromDegrees.
        float step = count > 1 ? (toDegrees - fromDegrees) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(fromDegrees + i * step);
            // Screen y grows downwards, which is why 90° points down. Subtracting half a child
            // centres it on the arc point, e.g. at 270° cos is 0 and sin is −1, so the child sits
            // one radius above the centre.
            int x = centerX + (int) (radius * Math.cos(angle)) - childSize / 2;
            int y = centerY + (int) (radius * Math.sin(angle)) - childSize / 2;
            getChildAt(i).layout(x, y, x + childSize, y + childSize);
        }
    }
}

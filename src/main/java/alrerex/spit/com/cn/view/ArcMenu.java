package alrerex.spit.com.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import alrerex.spit.com.cn.activity.R;

/**
 * A round "+" button that opens a fan of item buttons (an ArcLayout) around itself. Tapping the
 * button opens or closes the fan; tapping an item closes it and runs the item's listener. Reads
 * the ArcLayout attributes (fromDegrees, toDegrees, childSize) from its own XML tag.
 */
public class ArcMenu extends RelativeLayout {
    private ArcLayout arcLayout;
    private ImageView hintView;

    public ArcMenu(Context context) {
        super(context);
        init(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.arc_menu, this);
        arcLayout = (ArcLayout) findViewById(R.id.item_layout);
        hintView = (ImageView) findViewById(R.id.control_hint);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
            if (a.hasValue(R.styleable.ArcLayout_fromDegrees)
                    || a.hasValue(R.styleable.ArcLayout_toDegrees)) {
                arcLayout.setArc(
                        a.getFloat(R.styleable.ArcLayout_fromDegrees, ArcLayout.DEFAULT_FROM_DEGREES),
                        a.getFloat(R.styleable.ArcLayout_toDegrees, ArcLayout.DEFAULT_TO_DEGREES));
            }
            arcLayout.setChildSize(a.getDimensionPixelSize(R.styleable.ArcLayout_childSize,
                    arcLayout.getChildSize()));
            a.recycle();
        }
        findViewById(R.id.control_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!arcLayout.isExpanded());
            }
        });
        setExpanded(false);
    }

    /** Adds an item to the fan; a tap on it closes the fan and calls listener with the item. */
    public void addItem(View item, final OnClickListener listener) {
        arcLayout.addView(item);
        item.setVisibility(arcLayout.isExpanded() ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                listener.onClick(v);
            }
        });
    }

    private void setExpanded(boolean expanded) {
        arcLayout.setExpanded(expanded);
        // The "+" turns into an "x" while the fan is open.
        hintView.setRotation(expanded ? 45 : 0);
    }
}

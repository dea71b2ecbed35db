/*
 * Shows three help images in a swipeable Gallery under a title bar, with the same slide-in on open
 * and slide-out-then-finish on back as the other screens. GalleryAdapter decodes each image from
 * the drawables array the first time it is shown and caches it in picMap behind a SoftReference.
 * The collector may therefore drop an image under memory pressure, and getView then decodes it
 * again. onDestroy walks picMap and recycles every bitmap still held. The title bar's icon size
 * comes from BaseActivity.onCreate.
 */
package alrerex.spit.com.cn.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Set;

import alrerex.spit.com.cn.util.Logger;

public class AssistanceActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = AssistanceActivity.class.getSimpleName();
    ViewGroup root;
    ViewGroup top;
    View left1;
    TextView center;
    LayoutInflater inflater;
    Gallery gallery;
    /**
     * Milliseconds the gallery waits before running the task posted when the last image is
     * selected.
     */
    static final long DELAY_TIME = 1000L;
    /**
     * Resource ids of the help images in display order; an adapter position is used directly as an
     * index into this array.
     */
    public static int[] drawables = {R.drawable.help_one, R.drawable.help_two, R.drawable.help_three};
    /**
     * Keyed by adapter position. A SoftReference lets a bitmap be collected while the screen is
     * still open, so every read checks both the reference and its referent for null.
     */
    private HashMap<Integer, SoftReference<Bitmap>> picMap = new HashMap<Integer, SoftReference<Bitmap>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistance_layout);
        initView();
        fitOnScreen();
        fitOnScreen();
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the cached bitmaps after super.onDestroy; any that the collector already
        // cleared are skipped.
        recyleMap();

    }

    private void initView() {
        left1 = findViewById(R.id.left_1);
        center = (TextView) findViewById(R.id.center);
        top = (ViewGroup) findViewById(R.id.top);
        root = (ViewGroup) findViewById(R.id.root);
        left1.setOnClickListener(this);
        center.setText("帮助");
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new GalleryAdapter());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 2 is the last of the three images, since positions start at 0.
                if (position == (3 - 1)) {
                    gallery.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, DELAY_TIME);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Squares the back control to iconSize and makes the bar tall enough for one icon plus its own
     * padding.
     */
    private void fitOnScreen() {
        int size = TucaoApplication.iconSize;
        left1.getLayoutParams().height = size;
        left1.getLayoutParams().width = size;
        center.getLayoutParams().height = size;
        LinearLayout.LayoutParams appToplp = (LinearLayout.LayoutParams) top.getLayoutParams();
        appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
    }

    private void initAnimation() {
        // Slides the root from one own-width to the right into place over 300 ms.
        TranslateAnimation startAnima = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        startAnima.setDuration(300);
        root.startAnimation(startAnima);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_1:
                TranslateAnimation endAnima = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
                endAnima.setDuration(300);
                endAnima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Finishing only after the slide-out ends keeps the animation visible.
                        AssistanceActivity.this.finish();
                    }
                });
                root.startAnimation(endAnima);

                break;
        }

    }

    /**
     * Serves a fixed three items. getCount must stay equal to drawables.length, or getView would
     * index past the array.
     */
    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are both the position itself, since the only data behind each item is
            // its index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, "position=" + position);
            // A recycled view is reused as it is; only when none is passed is a new ImageView
            // created and sized to fill the gallery.
            if (convertView == null) {
                convertView = new ImageView(AssistanceActivity.this.getApplicationContext());
                convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            // Uses the cached bitmap when both the reference and its target survive. Otherwise it
            // decodes the resource again and replaces the map entry.
            if (picMap.get(position) != null && picMap.get(position).get() != null) {
                ((ImageView) convertView).setImageBitmap(picMap.get(position).get());
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawables[position]);
                picMap.put(position, new SoftReference<>(bitmap));
                ((ImageView) convertView).setImageBitmap(picMap.get(position).get());
            }

            return convertView;
        }

    }

    /**
     * Iterates the key set directly; releaseBmp only reads the map, so the set does not change
     * during the loop.
     */
    private void recyleMap() {
        Set<Integer> keys = picMap.keySet();
        for (int position : keys) {
            releaseBmp(position);
        }
    }

    /**
     * Recycles the bitmap at this position if it is still reachable; the map entry itself is left
     * in place.
     */
    private void releaseBmp(int position) {
        if(picMap.get(position)!=null&&picMap.get(position).get()!=null){
            Logger.d(TAG,"帮助页面回收");
            picMap.get(position).get().recycle();
        }

    }
}

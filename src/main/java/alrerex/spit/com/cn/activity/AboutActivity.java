/*
 * Shows a static about screen. onCreate binds the title bar, decodes one bitmap as the image's
 * background, sizes the bar from the shared icon size, and slides the whole screen in from the
 * right. The back control reverses that slide and finishes the activity only when the animation
 * ends. onDestroy recycles the decoded bitmap. fitOnScreen depends on BaseActivity.onCreate
 * storing the icon size first, which the super.onCreate call at the start of onCreate ensures.
 */
package alrerex.spit.com.cn.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alrerex.spit.com.cn.util.Logger;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private  final static  String TAG=AboutActivity.class.getSimpleName();
    ViewGroup root;
    ViewGroup top;
    View left1;
    TextView center;
    LayoutInflater inflater;
    ImageView imageView;
    /**
     * Decoded once in initView and kept so that onDestroy can recycle it.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        // Order matters: initView must bind left1, center, top and root before fitOnScreen and
        // entranceAnimation use them.
        initView();
        fitOnScreen();
        entranceAnimation();
    }

    private void initView(){
        left1 = findViewById(R.id.left_1);
        center = (TextView) findViewById(R.id.center);
        top = (ViewGroup) findViewById(R.id.top);
        root=(ViewGroup)findViewById(R.id.root);
        left1.setOnClickListener(this);
        center.setText("关于");
        imageView=(ImageView)findViewById(R.id.imageview);
        root=(ViewGroup)findViewById(R.id.root);
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.about);
        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));

    }
    /**
     * Makes the back control a square of iconSize and sets the bar's height to that size plus its
     * own vertical padding. For example, an icon size of 90 with 10 px padding above and below
     * gives a 110 px bar.
     */
    private void fitOnScreen() {
        int size = TucaoApplication.iconSize;
        left1.getLayoutParams().height = size;
        left1.getLayoutParams().width = size;
        center.getLayoutParams().height = size;
        LinearLayout.LayoutParams appToplp = (LinearLayout.LayoutParams) top.getLayoutParams();
        appToplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
    }

    private void entranceAnimation() {
        // Starts one own-width to the right (RELATIVE_TO_SELF 1f) and ends at its laid-out place
        // (0f), with no vertical movement, over 300 ms.
        TranslateAnimation startAnima = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        startAnima.setDuration(300);
        root.startAnimation(startAnima);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap!=null){
            Logger.d(TAG,"关于图片回收");
            bitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.d(TAG,"id="+id);
        switch(id){
            case R.id.left_1:
                // The mirror of the entrance slide: it moves from the laid-out place to one
                // own-width right.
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
                        // finish waits for the end callback so the slide-out is visible before the
                        // activity closes.
                        AboutActivity.this.finish();
                    }
                });
                root.startAnimation(endAnima);

                break;
        }


    }
}

package alrerex.spit.com.cn.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import alrerex.spit.com.cn.util.AsyncImageLoader;

/**
 * Shows the picture at the "image" extra's URL; a tap anywhere closes it.
 */
public class TucaoPicActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageView;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tucao_pic_layout);
        imageView = (ImageView) findViewById(R.id.imageview);
        findViewById(R.id.root).setOnClickListener(this);
        imageView.setOnClickListener(this);
        // A cached picture comes back at once; otherwise the callback shows it once downloaded.
        Bitmap bitmap = asyncImageLoader.loadDrawable(getIntent().getStringExtra("image"),
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                        imageView.setImageBitmap(imageDrawable);
                    }
                });
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

/*
 * Runs a swipeable sequence of help pages, each backed by an image decoded from resources, then
 * hands off to the agreement screen. onCreate sets the layout, starts the pager on its first page,
 * installs the page-change listener and then calls initView to fill the pages; onDestroy frees the
 * images afterwards.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.w.song.widget.scroll.SlidePageView;

public class SlidePageActivity extends CommentActivity {
	LinearLayout item1;
	LinearLayout item2;
	LinearLayout item3;
	/**
	 * The decoded images stay in fields so onDestroy can recycle the same bitmaps that initView
	 * created.
	 */
	Bitmap bitmap1;
	Bitmap bitmap2;
	Bitmap bitmap3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silde_page_layout);
		SlidePageView spv = (SlidePageView) findViewById(R.id.slidepage_view);
		spv.setCurrPagePosition(0);
		spv.setOnPageViewChangedListener(new SlidePageView.OnPageViewChangedListener() {
			
			@Override
			public void OnPageViewChanged(int currPagePosition, View currPageView) {
				
				// Reaching page 3 moves on to the agreement screen
				if (currPagePosition==3) {
					startActivity(new Intent().setClass(SlidePageActivity.this, AgreementActivity.class));
					// Finishing means Back from the agreement screen does not return to these help
					// pages.
					finish();
				}
				
			}
		});
		initView();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This depends on initView having run in onCreate, which sets all three fields; recycle
		// frees each bitmap's pixel memory.
		bitmap1.recycle();
		bitmap2.recycle();
		bitmap3.recycle();
	}
	
	/**
	 * Each help image is decoded once and becomes the background of its matching container:
	 * help_one for helpe_1, help_two for helpe_2, help_three for helpe_3.
	 */
	private void initView(){
		item1 = (LinearLayout) findViewById(R.id.helpe_1);
		item2 = (LinearLayout) findViewById(R.id.helpe_2);
		item3 = (LinearLayout) findViewById(R.id.helpe_3);
		bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.help_one);
		bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.help_two);
		bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.help_three);
		item1.setBackgroundDrawable(new BitmapDrawable(bitmap1));
		item2.setBackgroundDrawable(new BitmapDrawable(bitmap2));
		item3.setBackgroundDrawable(new BitmapDrawable(bitmap3));
	}
}

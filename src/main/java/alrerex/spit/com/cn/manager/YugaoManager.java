/*
 * Shows the three images of the first announcement and lets the user enroll in it by phone number.
 * The constructor reads a stored user id; if there is one, onCreate fetches announcements on a
 * background thread and sends message 0, which loads the images and records the announcement id in
 * aId. The send button checks the number and calls getEnroll with that aId on another thread, and
 * message 2 reports the reply. Each image comes from asyncImageLoader, either at once from its
 * cache or later through a callback.
 */
package alrerex.spit.com.cn.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.AnnounceInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

/**
 * 预告页管理器
 * */
public class YugaoManager extends BaseMangager implements View.OnClickListener 
 {
	private static final String TAG = YugaoManager.class.getSimpleName();
	/**
	 * Written by the fetch thread and read only in handler case 0.
	 */
	private List<AnnounceInfo> announceInfos;
	
	/**
	 * Case 0 reads indices 0 to 2, so pics must hold at least three URLs separated by ';'.
	 */
	private String [] picUrl;
	private PublishInfo publishInfo;
	/**
	 * Stays null until message 0 sets it; onClick passes whatever value it holds at the time.
	 */
	private String aId;
	/**
	 * Message 0 shows the first announcement. Message 1, sent when no user id is stored, does
	 * nothing. Message 2 tells the enrollment's answer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(announceInfos.size()!=0){
					
					picUrl = getSplit(announceInfos.get(0).getPics());
					announceLoadImage(picUrl[0], R.id.first_img);
					announceLoadImage(picUrl[1], R.id.second_img);
					announceLoadImage(picUrl[2], R.id.third_img);
					aId=announceInfos.get(0).getId();
				}
				break;
			case 1:
				
				break;
			case 2:
				if (publishInfo != null) {
					Toast.makeText(ac, publishInfo.getRspMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
	ViewGroup app_content;

	private Activity ac;

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	View send;
	EditText mEditText;
	View top;
	ScrollView scrollView;
	private String userId;
	public YugaoManager(Activity ac) {
		super();
		this.ac = ac;
		SharedPreferences  sh=ac.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		// The default is the field itself, still null here, so a missing key leaves userId null
		// and skips the fetch.
		userId=sh.getString("userId", userId);
	}

	public void onCreate(ViewGroup app_content) {
		this.app_content = app_content;
		initView();
		fitOnScreen();
		
		if (userId!= null) {
			Thread thread = new Thread() {
				public void run() {
					try {
						// Any exception is caught silently: no message is sent, and the image
						// slots stay empty.
						announceInfos = SystemForTuCao.getInstance()
								.getAnnounceData(
										TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey());
						mHandler.sendEmptyMessage(0);
					} catch (Exception e) {

					}
				};
			};
			thread.start();
		} else {

			mHandler.sendEmptyMessage(1);
		}
		if (onCreateFinishListener != null) {
			onCreateFinishListener.onCreateFinish();
		}

	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		long time = System.currentTimeMillis();
		if (asyncImageLoader != null) {
			Logger.d(TAG, "预告页面回收内存");
			asyncImageLoader.recycleMap();
		}
		Logger.d(TAG, "cosumeTime=" + (System.currentTimeMillis() - time));
		
		if(announceInfos!=null){
			announceInfos.clear();
			announceInfos = null;
		}
		
		picUrl = null;
		publishInfo = null;
		
		//注意gc
		mHandler = null;
		scrollView = null;
		System.gc();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(ac);
		View view = inflater.inflate(R.layout.yugao_layout, app_content);
		
		mEditText = (EditText) view.findViewById(R.id.edit);
		send = view.findViewById(R.id.send);
		send.setOnClickListener(this);
		top= view.findViewById(R.id.top);
		// Sets the top area to the app's icon size.
		top.getLayoutParams().height =TucaoApplication.iconSize;
		scrollView=(ScrollView)view.findViewById(R.id.scroller);
	}
	
	private void fitOnScreen() {
		LinearLayout.LayoutParams fl = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// Pushes the scroll area 10 px below the app's top height.
		fl.topMargin = TucaoApplication.topHeight + 10;
		fl.bottomMargin = 10;
	}


	/**
	 * The empty check runs before the format check. getEnroll runs on a background thread, and a
	 * toast (message 2) appears only when a response object exists.
	 */
	@Override
	public void onClick(View v) {
		if (mEditText.getText().toString() == null
				|| "".equals(mEditText.getText().toString())) {
			Toast.makeText(ac, "电话号码不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Util.checkPhone(mEditText.getText().toString())) {
			Toast.makeText(ac, "电话号码格式不正确!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Read once on the UI thread so the enroll thread gets a fixed value.
		final String phone = mEditText.getText().toString();
		new Thread() {
			public void run() {
				try {
					publishInfo = SystemForTuCao.getInstance().getEnroll(
							TucaoApplication.getUserId_2(),
							TucaoApplication.getUserKey(), aId,
							phone);
					mHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	private String[] getSplit(String pics) {
		// For example, "a.jpg;b.jpg;c.jpg" gives three URLs.
		return pics.split(";");
	}
	
	/**
	 * Each image is set to the app width, with the height scaled as width * size[1] / size[0] in
	 * integer math; width 720 with size {400, 300} gives 540.
	 */
	private void announceLoadImage(String picUrl, final int id) {
		Bitmap cacheImage = asyncImageLoader.loadDrawableToYugao(picUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							int size[] = ImageUtils
									.getPicSize(bitmap);

							ImageView imageView = (ImageView) ac
									.findViewById(id);
							if (imageView != null) {
								imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
								imageView.getLayoutParams().width = TucaoApplication.width;
								imageView.getLayoutParams().height = TucaoApplication.width
										* size[1] / size[0];
							}

						}

					}
				});

		// On a cache hit the image is sized at once, without the null check the callback path
		// makes.
		if (cacheImage != null) {
			int[] size = ImageUtils.getPicSize(cacheImage);
			ImageView imageView = (ImageView) ac.findViewById(id);
			imageView.setBackgroundDrawable(new BitmapDrawable(cacheImage));
			imageView.getLayoutParams().width = TucaoApplication.width;
			imageView.getLayoutParams().height = TucaoApplication.width * size[1]
					/ size[0];
		}
	}
	@Override
	public void onRefresh() {
		
	}
}

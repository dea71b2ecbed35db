/*
 * Builds rows for a list of AroundInfo posts, each with author name, location, text, relative
 * time, head picture and an optional attached picture. getView reuses rows through a
 * TuCaoViewCache kept in the row tag, then takes one of two branches. Content containing
 * TucaoApplication.ANONYMOUS gets a masked name, no location, and a head tap that opens the
 * anonymity shake dialog. Other posts show nickname, address and a head that opens
 * HisSpaceActivity. Both pictures go through one AsyncImageLoader whose callbacks locate their
 * target in listView by URL tag, so reused rows must have their tags reset or replaced.
 */
package alrerex.spit.com.cn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoPicActivity;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.FileUtils;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

public class TucaoAdapter extends ArrayAdapter<AroundInfo> {
	private static final String TAG = TucaoAdapter.class.getSimpleName();
	private ListView listView;
	/**
	 * One loader serves both the head and the attached pictures of this list.
	 */
	public AsyncImageLoader asyncImageLoader;
	/**
	 * Reassigned on each getView call; holds the cache of the last row handled.
	 */
	TuCaoViewCache viewCache;
	Activity ac;

	public TucaoAdapter(Activity activity, List<AroundInfo> lists,
			ListView listView) {
		super(activity, 0, lists);
		this.ac = activity;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.tucao_item, null);
			viewCache = new TuCaoViewCache((ViewGroup) rowView);
			rowView.setTag(viewCache);
			// Sized only at inflation; a recycled row keeps the frame size it got here.
			ViewGroup.LayoutParams lp = rowView.findViewById(R.id.icon_frame)
					.getLayoutParams();
			lp.width = TucaoApplication.iconSize;
			lp.height = TucaoApplication.iconSize;
		} else {
			viewCache = (TuCaoViewCache) rowView.getTag();
		}
		final AroundInfo aroundInfo = getItem(position);
		TextView userName = viewCache.getUserName();
		TextPaint paint = userName.getPaint();
		// Applied on every call to the name view's paint, so anonymous and named rows both render
		// bold.
		paint.setFakeBoldText(true);// 加黑加粗
		TextView location = viewCache.getLocation();
		TextView tucao_content = viewCache.getTucaoContent();
		TextView tucao_time = viewCache.getTucaoTime();
		ImageView icon = viewCache.getIcon();
		RelativeLayout pic = viewCache.getPic();
		final ImageView picMark = viewCache.getPicMark();
		viewCache.getPicRoot();

		// Reset so a recycled row never shows the previous post's head while the new one loads, and
		// so a late head download of that post no longer finds this icon by its URL.
		icon.setImageResource(R.drawable.default_image_index);
		icon.setTag(null);
		String result = aroundInfo.getContent();//屏蔽对方唯一识别码
		// Made visible again before branching, because the anonymous branch hides it and the view
		// may be recycled.
		location.setVisibility(View.VISIBLE);
		if (aroundInfo.getContent().contains(TucaoApplication.ANONYMOUS)) {
			// Shows the content without its first 11 characters. The masked name is the user id
			// shifted left by 2, that is times 4, so id 7 becomes 面具_28; parseInt throws
			// NumberFormatException for a non-numeric id.
			result = aroundInfo.getContent().substring(11);
			location.setVisibility(View.GONE);
			userName.setText("面具_"
					+ String.valueOf(Integer.parseInt(aroundInfo.getUserId()) << 2));
			icon.setImageResource(R.drawable.default_image_index);
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Shake.showAnonymityShakeDialog(ac, aroundInfo.getUserId());
				}
			});

		} else {
			location.setText(aroundInfo.getAddress());
			userName.setText(Util.NickNotIsNull(aroundInfo.getNickName(),
					aroundInfo.getUserId()));
			
			String imageUrl = aroundInfo.getUserHead();
			Logger.d(TAG, "POSITION=" + position + "imageUrl=" + imageUrl
					+ ",imageUrl.hashCode()=" + imageUrl.hashCode());

			// Tag set before loadDrawable so the callback can find this icon after a delay.
			icon.setTag(imageUrl);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// Looked up by tag rather than captured, so if the row now shows
							// another post no view carries this URL and nothing is updated. The
							// instanceof check skips a picture layout that carries the same URL.
							View iv = listView.findViewWithTag(imageUrl);
							if (iv != null && iv instanceof ImageView) {
								((ImageView) iv).setImageBitmap(imageDrawable);
							}
						}

					});
			// With no bitmap ready yet, the default shows until the callback fills the icon.
			if (cachedImage == null) {
				Logger.d(TAG, "position==" + position + ",cachedImage==NULL");
				icon.setImageResource(R.drawable.default_image);
			} else {
				Logger.d(TAG, "position==" + position + ",cachedImage!=NULL");
				icon.setImageBitmap(cachedImage);
			}
			//点击头像事件
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String sendId = aroundInfo.getUserId();
					Intent intent = new Intent();
					intent.setClass(ac, HisSpaceActivity.class);
					intent.putExtra("user", sendId);
					ac.startActivity(intent);
				}
			});
		}

		Logger.d(TAG, "aroundInfo.getUserId()=" + aroundInfo.getBroId()
				+ ",TucaoApplication.getUserId()=" + TucaoApplication.getUserId_2());
		// For the current user's own posts the head always opens HisSpaceActivity, replacing the
		// anonymity dialog listener set above when such a post is anonymous.
		if (aroundInfo.getUserId().equalsIgnoreCase(
				TucaoApplication.getUserId_2())) {
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final String sendId = aroundInfo.getUserId();
					Intent intent = new Intent();
					intent.setClass(ac, HisSpaceActivity.class);
					intent.putExtra("user", sendId);
					ac.startActivity(intent);
				}
			});
		}

		tucao_content.setText(result);
		tucao_time.setText(Util.getHowLongStr(Util.parseDateTime(aroundInfo
				.getAddTime())));
		if (aroundInfo.getImage() != null
				&& !"".equals(aroundInfo.getImage())) {
			// Tagged with the picture URL so the callback finds this layout; posts without a
			// picture clear the tag in the else branch.
			pic.setTag(aroundInfo.getImage());
			pic.setVisibility(View.VISIBLE);
			picMark.setVisibility(View.VISIBLE);
			picMark.setVisibility(View.GONE);
			Logger.d(TAG, "有图片");
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					aroundInfo.getImage(), new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							View iv = listView.findViewWithTag(imageUrl);

							// The callback sets the bitmap as background, passes its size and the
							// layout's params to ImageUtils.setSize, and shows the layout.
							if (iv != null && iv instanceof RelativeLayout) {
								iv.setBackgroundDrawable(new BitmapDrawable(
										imageDrawable));
								int[] size = ImageUtils.getPicSize(imageDrawable);
								ImageUtils.setSize(iv.getLayoutParams(), size,
										size[0], true);
								iv.setVisibility(View.VISIBLE);
								picMark.setVisibility(View.GONE);

							} else {
								Logger.d(TAG, "没有找到回调的图片");
							}
						}

					});
			// Without a ready bitmap the picture stays hidden until the callback makes it visible.
			if (cachedImage == null) {
				pic.setVisibility(View.GONE);
				picMark.setVisibility(View.GONE);
			} else {
				pic.setVisibility(View.VISIBLE);
				picMark.setVisibility(View.GONE);
				pic.setBackgroundDrawable(new BitmapDrawable(cachedImage));
				int[] size = ImageUtils.getPicSize(cachedImage);
				ImageUtils.setSize(pic.getLayoutParams(), size, size[0], true);
			}

		} else {
			// Cleared so a late picture download of the row's previous post no longer finds it.
			pic.setTag(null);
			pic.setVisibility(View.GONE);
			picMark.setVisibility(View.GONE);
			Logger.d(TAG, "无图片");
		}

		// Set for every row. It builds a second URL from the post's picture URL by dropping its
		// last 7 characters and appending 320220.jpg, and opens TucaoPicActivity with it.
		pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ac, TucaoPicActivity.class);
				String image = aroundInfo.getImage().substring(0,
						aroundInfo.getImage().length() - 7);
				image += "320220.jpg";
				intent.putExtra("image", image);
				ac.startActivity(intent);
			}
		});

		return rowView;
	}

	/**
	 * 删除给定地址的图片
	 */
	static public void deletLocalUserHead(String url) {
		// Builds the file name from AsyncImageLoader.splitUrl(url) plus .jpg inside the app image
		// folder. Any exception while building the path ends the method without deleting; a null
		// or empty url does nothing.
		if (url != null && !"".equalsIgnoreCase(url)) {
			File file = null;
			try {
				file = new File(FileUtils.getAppImageFolder() + File.separator
						+ AsyncImageLoader.splitUrl(url) + ".jpg");
			} catch (Exception e) {
				return;
			}
			if (file.exists()) {
				// TucaoApplication.headHashChange is set to false only when the file existed and
				// was deleted.
				if (file.delete()) {
					// 标记头像地址更改
					TucaoApplication.headHashChange = false;
					Logger.d(TAG, "文件删除成功");
				} else {
					Logger.d(TAG, "文件删除失败");
				}
			}
			Logger.d(TAG, "文件不存在");
		}
	}
}

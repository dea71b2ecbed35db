/*
 * Binds news items into rows of the shared tucao_item layout, showing each item's title in bold
 * and its summary, with distance and time hidden. A picture URL, when present, becomes the tag of
 * the row's picture container, so the loader callback can find that container through the list
 * view and set the bitmap as its background. A bitmap the loader returns at once is shown straight
 * away; otherwise the container stays hidden until the callback fills it. Tapping the picture
 * opens TucaoPicActivity with the URL as the "image" extra.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoPicActivity;
import alrerex.spit.com.cn.entity.AroundNewsInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.TuCaoViewCache;

/**
 * 新闻List数据适配器
 */
public class AroundNewsAdapter extends ArrayAdapter<AroundNewsInfo> {
	private final static String TAG = AroundNewsAdapter.class.getSimpleName();
	/**
	 * Activity kept for starting TucaoPicActivity from the picture's click listener.
	 */
	Activity ac;
	/**
	 * Reassigned on every getView to the cache of the row being bound, so it only ever holds the
	 * latest row's views.
	 */
	TuCaoViewCache viewCache;
	private ListView listView;
	/**
	 * One loader per adapter, shared by every row.
	 */
	public  AsyncImageLoader asyncImageLoader;

	/**
	 * The list view is kept so loader callbacks can look up rows by tag after the row may have
	 * been recycled.
	 */
	public AroundNewsAdapter(Activity activity, List<AroundNewsInfo> transactions, ListView listView) {
		super(activity, 0, transactions);
		this.ac = activity;
		this.listView = listView;
		asyncImageLoader=new AsyncImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The context is the activity handed to super, so the cast holds.
		Activity activity = (Activity) getContext();

		// Inflate the views from XML
		View rowView = convertView;
		 // Views are inflated only when no recycled row is offered; the view cache goes into the
		 // tag so a recycled row skips its lookups, and the icon frame is made a square of
		 // TucaoApplication.iconSize.
		 if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.tucao_item, null);
				viewCache = new TuCaoViewCache((ViewGroup) rowView);
				rowView.setTag(viewCache);
				ViewGroup.LayoutParams lp = rowView.findViewById(R.id.icon_frame).getLayoutParams();
				lp.width = TucaoApplication.iconSize;
				lp.height = TucaoApplication.iconSize;
			} else {
				viewCache = (TuCaoViewCache) rowView.getTag();
			}
		 final AroundNewsInfo aroundNewsInfo = getItem(position);
		 
			TextView userName = viewCache.getUserName();
			TextPaint tp = userName.getPaint();
			tp.setFakeBoldText(true);
			TextView distance = viewCache.getLocation();
			distance.setVisibility(View.GONE);
			TextView tucaoContent = viewCache.getTucaoContent();
			TextView time = viewCache.getTucaoTime();
			final ImageView headerIcon=viewCache.getIcon();
			// Reset to the default on each bind, so a recycled row never keeps the previous item's
			// header image.
			headerIcon.setImageResource(R.drawable.default_newslist);
			final FrameLayout iconBg=viewCache.getIcon_bg_layout();
			iconBg.setVisibility(View.VISIBLE);
			final RelativeLayout pic=viewCache.getPic();
			final ImageView picmark=viewCache.getPicMark();
			viewCache.getPicRoot();
			String summary=aroundNewsInfo.getSummary();

		      distance.setVisibility(View.GONE);
			userName.setText(aroundNewsInfo.getTitle());
			tucaoContent.setText(summary);
			time.setVisibility(View.GONE);
				
			// 有图片
			if (aroundNewsInfo.getPic()!=null&&!"".equals(aroundNewsInfo.getPic())) {
				// The URL tag lets the callback reach only a container still showing this URL;
				// once the row is rebound, findViewWithTag no longer returns it.
				pic.setTag(aroundNewsInfo.getPic());
				pic.setVisibility(View.VISIBLE);
				picmark.setVisibility(View.VISIBLE);
				picmark.setVisibility(View.GONE);
				Logger.d(TAG, "有图片");
				// A non-null return is shown at once below; on null the callback fills the
				// container later.
				Bitmap cachedImage = asyncImageLoader.loadDrawable(aroundNewsInfo.getPic(), new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						View image = listView.findViewWithTag(imageUrl);
						// Only a RelativeLayout with the tag gets the background.
						if (image != null && image instanceof RelativeLayout) {
							((RelativeLayout) image).setBackgroundDrawable(new BitmapDrawable(imageDrawable));
							int[] size=null;
							// A null bitmap leaves the container's size and visibility as they
							// were.
							if (imageDrawable!=null) {
								 size=ImageUtils.getPicSize(imageDrawable);
								ImageUtils.setSize(image.getLayoutParams(), size, size[0], true);
								image.setVisibility(View.VISIBLE);
								picmark.setVisibility(View.VISIBLE);
							}
						} else {
							Logger.d(TAG, "没有找到回调的图片");
						}
					}
				});
				// Hidden until the callback makes it visible.
				if (cachedImage == null) {
					pic.setVisibility(View.GONE);
					picmark.setVisibility(View.GONE);
				}else{
					pic.setVisibility(View.VISIBLE);
					picmark.setVisibility(View.VISIBLE);
					pic.setBackgroundDrawable(new BitmapDrawable(cachedImage));
					int[] size=ImageUtils.getPicSize(cachedImage);
					ImageUtils.setSize(pic.getLayoutParams(), size, size[0], true);
				}
			}else{
				// Cleared so a late download of the row's previous picture no longer finds it.
				pic.setTag(null);
				pic.setVisibility(View.GONE);
				picmark.setVisibility(View.GONE);
				Logger.d(TAG, "无图片");
			}
			// Set on every bind and capturing this row's item, so a recycled row opens its current
			// item's picture.
			pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(ac,TucaoPicActivity.class);
					i.putExtra("image", aroundNewsInfo.getPic());
					ac.startActivity(i);
				}
			});
		return rowView;
	}


}

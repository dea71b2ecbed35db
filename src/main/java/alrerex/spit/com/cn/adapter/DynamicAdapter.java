/*
 * Binds a list of DynamicInfo activity entries to message_item rows in a ListView. Each row shows
 * the location, the relative send time, a poster name, the entry text with a prefix chosen from
 * its title, and an avatar loaded through AsyncImageLoader. Rows reuse a MegViewCache kept as the
 * view's tag. The avatar ImageView is tagged with its URL, so a late download reaches only a view
 * that listview.findViewWithTag still finds under that URL. Tapping the avatar frame opens
 * HisSpaceActivity with the poster's id in the "user" extra.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.DynamicInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.MegViewCache;
import alrerex.spit.com.cn.util.Util;

public class DynamicAdapter extends BaseAdapter {

	public static final String TAG = DynamicAdapter.class.getSimpleName();

	/**
	 * TAG_PUBLISH and TAG_COMMENT are matched against getTitle(), ignoring case, to pick
	 * PRE_TXT_PUBLISH or PRE_TXT_COMMENT. Any other title gets no prefix.
	 */
	private static String TAG_PUBLISH = "发表广播";
	private static String TAG_COMMENT = "回复广播";
	private static String PRE_TXT_PUBLISH = "TA的说说: "; //发表说说
	private static String PRE_TXT_COMMENT = "TA的评论: "; //评论

	private Context context;
	private LayoutInflater inflater;
	private List<DynamicInfo> data;
	/**
	 * Reassigned on every getView call, so it holds only the cache of the row bound last.
	 */
	private MegViewCache megCacheView;
	/**
	 * The image callback searches this view for the URL tag, so it must be the ListView that shows
	 * this adapter's rows.
	 */
	private ListView listview;
	private AsyncImageLoader asyncImageLoader;

	// 构造
	public DynamicAdapter(Context context, List<DynamicInfo> data, ListView listview) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		asyncImageLoader = new AsyncImageLoader();
		this.listview = listview;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is then never asked for a row.
		return (data != null) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the DynamicInfo at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_item,
					null);
			// Done only for a new view: the cache goes into the tag and the icon frame is made
			// square at TucaoApplication.iconSize. A recycled view keeps both.
			megCacheView = new MegViewCache((ViewGroup) convertView);
			convertView.setTag(megCacheView);

			View frame = convertView.findViewById(R.id.icon_frame);
			android.view.ViewGroup.LayoutParams imgLayout = frame
					.getLayoutParams();
			imgLayout.width = TucaoApplication.iconSize;
			imgLayout.height = TucaoApplication.iconSize;
		}

		final DynamicInfo dynamicInfo = data.get(position);
		// Read back from the tag on both paths, so new and recycled views are bound the same way.
		megCacheView = (MegViewCache) convertView.getTag();
		megCacheView.getLocationView().setText(dynamicInfo.getLocation());
		megCacheView.getTimeView().setText(
				Util.getHowLongStr(Util.parseDateTime(dynamicInfo
						.getSendTime())));
		// A post name that is neither empty nor "邻友" goes through Util.NickNotIsNull with the
		// sender id. Any other name is replaced, e.g. send id "42" gives "邻友_42".
		String userName = "";
		if (!"".equalsIgnoreCase(dynamicInfo.getPostName())
				&& !"邻友".equalsIgnoreCase(dynamicInfo.getPostName())) {
			userName = dynamicInfo.getPostName();
			userName = Util.NickNotIsNull(userName, dynamicInfo.getSendId());

		} else {
			userName = "邻友_" + dynamicInfo.getSendId();
		}
		megCacheView.getUserNameView().setText(userName);

		String titleCont = "";
		String title = "";
		Logger.d(TAG, "dynamicInfo.getTitle()=" + dynamicInfo.getTitle());
		// Example: a title equal to TAG_COMMENT yields "TA的评论: " plus the act words. A title
		// matching neither constant leaves title empty, so only the act words show.
		if (TAG_COMMENT.equalsIgnoreCase(dynamicInfo.getTitle())) {
			title = PRE_TXT_COMMENT;
		} else if (TAG_PUBLISH.equalsIgnoreCase(dynamicInfo.getTitle())) {
			title = PRE_TXT_PUBLISH;
		}
		titleCont = title + dynamicInfo.getActWords();
		megCacheView.getContentView().setText(titleCont);

		// 头像
		ImageView iconView = megCacheView.getIconView();
		String imageUrl = dynamicInfo.getImage();
		// Only for the signed-in user's own entries, and only while headHashChange is set, the
		// local copy of this head is removed before loading, so the new picture is fetched.
		if(TucaoApplication.getUserId_2().equalsIgnoreCase(dynamicInfo.getSendId())){
			if(TucaoApplication.headHashChange){
				// 删除缓存，避免更新头像，列表中头像不变
				TucaoAdapter.deletLocalUserHead(imageUrl);
			}
		}
		// Set before loadDrawable, because the callback finds its target by this tag. A recycled
		// row now tagged with another URL no longer gets the old download.
		iconView.setTag(imageUrl);
		Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listview
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});

		// Null means no bitmap was at hand yet; the default image shows until the callback sets
		// the loaded one.
		if (cachedImage == null) {
			iconView.setImageResource(R.drawable.default_image);
		} else {
			iconView.setImageBitmap(cachedImage);
		}

		// A fresh listener on each bind captures this position's dynamicInfo and replaces the one
		// left from the row's earlier binding.
		megCacheView.getIconFrame().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String sendId = dynamicInfo.getSendId();
				Intent intent = new Intent();
				intent.setClass(DynamicAdapter.this.context,
						HisSpaceActivity.class);
				intent.putExtra("user", sendId);
				DynamicAdapter.this.context.startActivity(intent);
			}
		});

		return convertView;
	}

}

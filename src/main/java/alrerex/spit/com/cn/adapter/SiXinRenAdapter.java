/*
 * Fills a list with one row per SiXinInfo entry, each showing the other party's name and head
 * picture. getView reuses inflated rows through a ViewCache kept as the row's tag. It picks which
 * side of the entry to show by comparing the entry's userId with TucaoApplication.getUserId_2(),
 * then hands the picture to setIcon. setIcon asks the shared AsyncImageLoader for the image: a
 * ready bitmap is shown at once, otherwise the callback later finds the ImageView in listview by
 * its URL tag, so the icon's tag must hold the URL it waits for. Tapping the head opens
 * HisSpaceActivity for that party's id.
 */
package alrerex.spit.com.cn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.SiXinInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

public class SiXinRenAdapter extends BaseAdapter {
	private static final String TAG = SiXinRenAdapter.class.getSimpleName();
	/**
	 * Backing list read by getCount and getView; when it is null the list shows no rows.
	 */
	List<SiXinInfo> siXinInfos;
	LayoutInflater inflater;
	Activity ac;
	/**
	 * Holds the cache of whichever row getView handled last; each call reassigns it from the row's
	 * tag before use.
	 */
	ViewCache viewCache;
	/**
	 * One loader per adapter, shared by every row of this list.
	 */
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Searched by tag in image callbacks to find the row still waiting for a given URL.
	 */
	ListView listview;

	public SiXinRenAdapter(Activity ac, List<SiXinInfo> siXinInfos,
			ListView listview) {
		this.ac = ac;
		this.inflater = LayoutInflater.from(ac);
		this.siXinInfos = siXinInfos;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list.
		if (siXinInfos != null && siXinInfos.size() > 0) {
			return siXinInfos.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the entry; getView reads siXinInfos directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets a new ViewCache; a recycled row already carries one in
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sixin_ren_item,
					null);
			viewCache = new ViewCache((ViewGroup) convertView);
			convertView.setTag(viewCache);
		}
		viewCache = (ViewCache) convertView.getTag();
		// Called for their side effects: the first call on a row sizes the icon frame and the
		// arrow to TucaoApplication.iconSize, and the sex view is only looked up.
		viewCache.getIconFrame();
		ImageView icon = viewCache.getIcon();
		viewCache.getSex();
		viewCache.getArrows();
		TextView name = viewCache.getUserName();
		final SiXinInfo siXinInfo = siXinInfos.get(position);
		final String userId = siXinInfo.getUserId();
		String userHead = siXinInfo.getUserHead();
		String userName = siXinInfo.getUserName();
		String friendId = siXinInfo.getFriendId();
		String friendHead = siXinInfo.getFriendHead();
		String friendName = siXinInfo.getFriendName();
		// Reset before choosing a picture, so a recycled row never keeps the previous entry's
		// image while the new one loads, nor that image's URL tag for its late download to find.
		icon.setImageResource(R.drawable.default_image);
		icon.setTag(null);
		// When the current user is the entry's userId side, the other party is the friend, so the
		// friend's name and head are shown; otherwise the user side is shown.
		if (TucaoApplication.getUserId_2().equalsIgnoreCase(userId)) {
			name.setText(Util.NickNotIsNull(friendName, friendId));
			setIcon(friendHead, icon, friendId);
		} else {
			name.setText(userName);
			setIcon(userHead, icon, userId);
		}

		return convertView;
	}

	/**
	 * Shows the head at url in icon and makes it open the profile of id; with a null or empty url,
	 * the default image and null tag set by getView stay.
	 */
	private void setIcon(String url, ImageView icon, final String id) {

		if (url != null && !"".equalsIgnoreCase(url)) {
			Logger.d(TAG, "有图片");
			// Tag set before loading so the callback, which may run after the row is recycled, can
			// find this view by URL.
			icon.setTag(url);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							ImageView iv = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageDrawable);
							}
						}

					});
			// With no bitmap ready yet, the default stays until the callback fills the view in.
			if (cachedImage == null) {
				icon.setImageResource(R.drawable.default_image);
			} else {
				icon.setImageBitmap(cachedImage);
			}

		} else {
			Logger.d(TAG, "无图片");
		}
		// Set on every call, even without a picture, replacing the listener of the row's previous
		// entry.
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ac, HisSpaceActivity.class);
				intent.putExtra("user", id);
				ac.startActivity(intent);
			}
		});
	}

	/**
	 * Looks up each child view on first request and keeps it, so recycled rows skip findViewById.
	 */
	class ViewCache {
		private ViewGroup root;
		private ViewGroup iconFrame;
		private ImageView icon;
		private ImageView sex;
		private ImageView arrows;
		private TextView userName;

		public ViewCache(ViewGroup root) {
			super();
			this.root = root;
		}

		public ViewGroup getIconFrame() {
			if (iconFrame == null) {
				this.iconFrame = (ViewGroup) root.findViewById(R.id.icon_frame);
				// Sizing happens only on first lookup; the row's layout params keep these values
				// across recycling.
				ViewGroup.LayoutParams lp = this.iconFrame.getLayoutParams();
				lp.width = TucaoApplication.iconSize;
				lp.height = TucaoApplication.iconSize;
			}
			return iconFrame;
		}

		public ImageView getIcon() {
			if (icon == null) {
				this.icon = (ImageView) root.findViewById(R.id.icon);
			}
			return icon;
		}

		public ImageView getSex() {
			if (sex == null) {
				this.sex = (ImageView) root.findViewById(R.id.sex);
			}
			return sex;
		}

		public ImageView getArrows() {
			if (arrows == null) {
				this.arrows = (ImageView) root.findViewById(R.id.arrows);
				int[] picSize = ImageUtils.getPicSize(ac.getResources(),
						R.drawable.arrows);
				fitOnArraws(picSize, arrows);
			}
			return arrows;
		}

		public TextView getUserName() {
			if (userName == null) {
				this.userName = (TextView) root.findViewById(R.id.username);
			}
			return userName;
		}

		/**
		 * Sets the arrow height to iconSize minus 20 and scales the width to keep the drawable's
		 * aspect ratio. With iconSize 100 and a 30x60 drawable, the height is 80 and the width
		 * 80*30/60 = 40. Integer math truncates the width.
		 */
		private void fitOnArraws(int[] size, View v) {
			int width = size[0];
			int height = size[1];
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v
					.getLayoutParams();
			rl.height = TucaoApplication.iconSize - 20;
			rl.width = (TucaoApplication.iconSize - 20) * width / height;

		}
	}
}

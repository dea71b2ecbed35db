/*
 * Backs the fans list: each FansCollectInfo becomes a fan_item row with an avatar, a nickname from
 * Util.NickNotIsNull, a sex icon and a remove button. getView builds or reuses a Holder kept in
 * the row's tag. It loads avatars through AsyncImageLoader with the URL as the ImageView's tag,
 * and it tags the remove button with the fan's id. Pressing remove sends AttendFriends with "move"
 * on a new thread. That thread posts what 0 or 1, with the id, to the handler, which relabels
 * whichever button it finds under that id.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.FansCollectInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

/**
 * 粉丝页面的ListView适配器
 * 
 */
public class FanAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = FanAdapter.class.getSimpleName();
	private Context context;// 上下文
	ListView listview;
	private LayoutInflater inflater;
	private Holder holder;
	private List<FansCollectInfo> fansCollectInfos;
	/**
	 * Compared with getSex() in getView: this value selects R.drawable.nan, and any other value,
	 * null included, selects R.drawable.nv.
	 */
	private static final String SEX = "1";
	public AsyncImageLoader asyncImageLoader;
	private PublishInfo publishInfo;
	
	public FanAdapter(Context context, List<FansCollectInfo> fansCollectInfos,ListView listview) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader();
		this.fansCollectInfos = fansCollectInfos;
		this.listview=listview;
	}

	@Override
	public int getCount() {
		// No null check, so the list must be set before the adapter is attached.
		return fansCollectInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fansCollectInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A view without a tag is inflated anew just like a null one, so the cast in the else
		// branch meets only views this adapter tagged with a Holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.fan_item, null);
			View frame = convertView.findViewById(R.id.icon_frame);
			android.view.ViewGroup.LayoutParams imgLayout = frame.getLayoutParams();
			imgLayout.width = TucaoApplication.iconSize;
			imgLayout.height = TucaoApplication.iconSize;
			
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.user = (TextView) convertView.findViewById(R.id.username);
			holder.removeAttention = (Button) convertView
					.findViewById(R.id.remove_attention);
			
			//性别
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.log = (ImageView) convertView.findViewById(R.id.log);
			// The sex and location icons are sized from the pixel size of their drawables through
			// ImageUtils.setSize, once per inflated row.
			ImageUtils.setSize(holder.sex.getLayoutParams(), ImageUtils.getPicSize(context.getResources(), R.drawable.nan), 20, true);
			ImageUtils.setSize(holder.log.getLayoutParams(), ImageUtils.getPicSize(context.getResources(), R.drawable.tucao_details_position_ico), 10, true);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Only a non-null, non-empty image URL starts a load; any other value takes the else
		// branch.
		if (fansCollectInfos.get(position).getImage() != null
				&& !"".equals(fansCollectInfos.get(position).getImage())) {
			// For the signed-in user's own row, while headHashChange is set, the cached head for
			// this URL is deleted first so the changed picture is fetched again.
			if(TucaoApplication.getUserId_2().equalsIgnoreCase(fansCollectInfos.get(position).getId())){
				if(TucaoApplication.headHashChange){
					// 删除缓存，避免更新头像，列表中头像不变
					TucaoAdapter.deletLocalUserHead(fansCollectInfos.get(position).getImage());
				}
			}
			holder.icon.setTag(fansCollectInfos.get(position).getImage());
			Bitmap cachedImage = asyncImageLoader.loadDrawable(
					fansCollectInfos.get(position).getImage(),
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageDrawable);
							}
						}
						
					});
			
			// A null result means the bitmap is not at hand yet: the default image shows until the
			// callback finds the icon by its URL tag.
			if (cachedImage == null) {
				Logger.d(TAG, "position=="+position+",cachedImage==NULL");
				holder.icon.setImageResource(R.drawable.default_image);
			} else {
				Logger.d(TAG, "position=="+position+",cachedImage!=NULL");
				holder.icon.setImageBitmap(cachedImage);
			}
		}else{
			// Cleared so a late download of the row's previous fan no longer finds this icon.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.default_image);
		}
		holder.user.setText(Util.NickNotIsNull(fansCollectInfos.get(position)
				.getName(), fansCollectInfos.get(position).getId()));
		// == matches only the same String instance, and equals also catches equal text held in
		// another instance.
		if (fansCollectInfos.get(position).getSex() == SEX
				|| SEX.equals(fansCollectInfos.get(position).getSex())) {
			holder.sex.setImageResource(R.drawable.nan);
		} else {
			holder.sex.setImageResource(R.drawable.nv);
		}

		holder.removeAttention.setFocusable(true);
		holder.removeAttention.setFocusableInTouchMode(true);
		// Set on every bind, so a recycled row never keeps another fan's label. The fan's id as tag
		// lets the reply find the row that shows this fan when it comes.
		holder.removeAttention.setText("移除");
		holder.removeAttention.setTag(fansCollectInfos.get(position).getId());
		// Replaced on every bind and captures this call's position and holder. Calling
		// setOnClickListener also makes the button clickable again after an earlier success
		// disabled it.
		holder.removeAttention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The in-progress label is set at once on the UI thread, before the request thread
				// starts.
				holder.removeAttention.setText("正在移除...");
				final String id = fansCollectInfos.get(position).getId();
				// The request runs off the UI thread, and this thread reaches the views only
				// through handler messages carrying the id.
				new Thread() {
					@Override
					public void run() {
						try {
							 publishInfo = SystemForTuCaoSecond
									.getInstance()
									.AttendFriends(
											TucaoApplication.getUserId_2(),
											TucaoApplication.getUserKey(),
											id,
											"move");
							// Only "000000" posts the success. Any other code, or an exception,
							// posts the failure.
							if (publishInfo.getRspCode() == "000000"
									|| "000000"
											.equals(publishInfo.getRspCode())) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = id;
								handler.sendMessage(msg);
							} else {
								// obtainMessage(1, id) fills what and obj just like the hand-built
								// success message above.
								handler.sendMessage(handler.obtainMessage(1, id));
							}
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(1, id));
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
		return convertView;
	}

	/**
	 * Created with the adapter, so handleMessage runs on the Looper of the thread that built it.
	 * That thread must have a Looper, or construction throws.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// msg.obj is the fan's id: a row rebound to another fan meanwhile is left alone.
				View button = listview.findViewWithTag(msg.obj);
				if (button != null) {
					((Button) button).setText("成功移除");
					// Only success blocks clicks; a failure keeps the listener, so the fan can be
					// removed again.
					button.setClickable(false);
				}
				break;
			case 1:
				// The failure label stays until the row is bound again, which resets the text to
				// "移除".
				button = listview.findViewWithTag(msg.obj);
				if (button != null) {
					((Button) button).setText("移除失败");
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		}

	}

	/**
	 * Views found once per inflated row and reused through the row's tag.
	 */
	private class Holder {
		private ImageView icon;
		private TextView user;
		private Button removeAttention;
		private ImageView sex,log;
	}
	
}

package alrerex.spit.com.cn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.AttendCollectsInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

/**
 * Lists followed users, each with a button that cancels the follow through a network call.
 */
public class AttentionAdapter extends    BaseAdapter implements View.OnClickListener {
	private final static String TAG = FanAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<AttendCollectsInfo> attendCollectsInfos;

	ListView listview;

	private Holder holder;
	private PublishInfo publishInfo;
	private static final String SEX="1";
	public AsyncImageLoader asyncImageLoader;
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper. Message
	 * what 0 carries the cancelled user's id and marks the row that shows that user now cancelled
	 * and unclickable; what 1 shows the failure there. A row rebound to another user is left alone.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				View button = listview.findViewWithTag(msg.obj);
				if (button != null) {
					((TextView) button).setText("取消成功");
					button.setClickable(false);
				}
				break;
			case 1:
				button = listview.findViewWithTag(msg.obj);
				if (button != null) {
					((TextView) button).setText("取消失败");
				}
				break;
			default:
				break;
			}
		}
	};


	public AttentionAdapter(Context context, List<AttendCollectsInfo> attendCollectsInfos, ListView listview) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.attendCollectsInfos = attendCollectsInfos;
		this.listview = listview;
		this.asyncImageLoader=new AsyncImageLoader();
	}

	@Override
	public int getCount() {

		return attendCollectsInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return attendCollectsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// 获取实例化的视图
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.fan_item, null);
			ViewGroup.LayoutParams lp = convertView.findViewById(R.id.icon_frame).getLayoutParams();
			lp.width = TucaoApplication.iconSize;
			lp.height = TucaoApplication.iconSize;
			// 实例化viewhoder
			holder = new Holder();
			// 获取各控件
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.user = (TextView) convertView.findViewById(R.id.username);
			holder.addAttention = (TextView) convertView.findViewById(R.id.remove_attention);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.log = (ImageView) convertView.findViewById(R.id.log);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			// The sex and location icons are sized once per inflated row, from the drawables' own
			// dimensions.
			ImageUtils.setSize(holder.sex.getLayoutParams(), ImageUtils.getPicSize(context.getResources(), R.drawable.nan), 20, true);
			ImageUtils.setSize(holder.log.getLayoutParams(), ImageUtils.getPicSize(context.getResources(), R.drawable.tucao_details_position_ico), 10, true);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (attendCollectsInfos.get(position).getImage()!=null&&!"".equals(attendCollectsInfos.get(position).getImage())) {
			// The icon is tagged with its URL so the async callback can find it. If the row was
			// rebound meanwhile, the lookup returns null and nothing is set.
			holder.icon.setTag(attendCollectsInfos.get(position).getImage());
			Bitmap cachedImage = asyncImageLoader.loadDrawable(attendCollectsInfos.get(position).getImage(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					
				}
			});
			if (cachedImage == null) {
				Logger.d(TAG, "position==" + position + ",cachedImage==NULL");
				holder.icon.setImageResource(R.drawable.default_image);
			} else {
				Logger.d(TAG, "position==" + position + ",cachedImage!=NULL");
				holder.icon.setImageBitmap(cachedImage);
			}
		} else {
			// A null or empty image URL gets a different default than an image still loading. The tag
			// is cleared so a late download of the row's previous user no longer finds this icon.
			holder.icon.setTag(null);
			holder.icon.setImageResource(R.drawable.default_image_index);
		}
		holder.user.setText(Util.NickNotIsNull(attendCollectsInfos.get(position).getName(),attendCollectsInfos.get(position).getId() ));  
	
		     // Any sex value other than "1", including null, shows the female icon.
		     if (attendCollectsInfos.get(position).getSex()!=SEX&&!SEX.equals(attendCollectsInfos.get(position).getSex())) {
			holder.sex.setImageResource(R.drawable.nv);
		} else {
			holder.sex.setImageResource(R.drawable.nan);
		}
		     // 初始化数据: set on every bind, so a recycled row never keeps another user's label. The
		     // user's id as tag lets the reply find the row that shows this user when it comes.
		     holder.addAttention.setText("取消关注");
		     holder.addAttention.setTag(attendCollectsInfos.get(position).getId());
		     // A final copy is needed so the anonymous listener and thread can capture it.
		     final Holder rowHolder=holder;
			 holder.addAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					rowHolder.addAttention.setText("正在取消...");
					final String id = attendCollectsInfos.get(position).getId();
					// The network call runs off the UI thread. All text changes go back through
					// handler.
					new Thread() {
					public void run() {
							try {

								publishInfo = SystemForTuCaoSecond.getInstance().AttendFriends(
										TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
										id, "cancel");
								// Only code "000000" posts success. Any other code posts the
								// failure.
								if (publishInfo.getRspCode() == "000000" || "000000".equals(publishInfo.getRspCode())) {
					
									Message msg = new Message();
									msg.what = 0;
									msg.obj = id;
									handler.sendMessage(msg);
								} else {
									handler.sendMessage(handler.obtainMessage(1, id));
								}

							} catch (Exception e) {
								// 界面只能在主线程中更新. Any exception, including a null
								// publishInfo, ends here with the failure text.
								handler.sendMessage(handler.obtainMessage(1, id));
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
			return convertView;

	}

	private class Holder {
		private ImageView icon;
		private TextView user, addAttention, location;
		private ImageView sex, log;
		private TextView content;

	}

	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remove_attention:

			break;
		}

	}

}

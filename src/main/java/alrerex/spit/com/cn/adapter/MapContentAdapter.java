/*
 * Turns one encoded string of nearby entries into map_list_item rows showing a head picture, a
 * nickname and content. The constructor splits the value into entries and each entry into content,
 * head URL, user id, nickname and broadcast id. getView gives anonymous entries a mask head and a
 * name built from the user id, hides the head for type "news", and otherwise loads the head
 * through AsyncImageLoader. Tapping the head opens Shake's anonymity dialog or HisSpaceActivity;
 * tapping the content opens TucaoItemActivity with the entry's broId, type and nickname.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoItemActivity;
import alrerex.spit.com.cn.entity.TemporaryToMapInfo;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.Util;

/**
 * 查看周围的人的内容适配器
 * 
 */
public class MapContentAdapter extends BaseAdapter {
	/**
	 * Filled only by the constructor, one entry per '+'-separated part, in order.
	 */
	private List<TemporaryToMapInfo> temporaryToMapInfos = new ArrayList<TemporaryToMapInfo>();
	private Context mContext;
	private String mValue;
	private LayoutInflater inflater;
	/**
	 * "news" hides the head and passes the type to the detail screen; any other value passes an
	 * empty type.
	 */
	private String type=null;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MapContentAdapter(Context mContext, String value,String type) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		mValue = value;
		this.type=type;
		// Example: "c1*h1*7*n1*99+c2*h2*8*n2*100" gives two entries, the first with content "c1",
		// head "h1", id "7", nick "n1" and broId "99". An entry with fewer than five fields throws
		// ArrayIndexOutOfBoundsException; fields past the fifth are ignored.
		String[] entries = value.split("\\+");
		for (int i = 0; i < entries.length; i++) {
			String[] fields = entries[i].split("\\*");
			TemporaryToMapInfo temporaryToMapInfo = new TemporaryToMapInfo();
			temporaryToMapInfo.setUserContent(fields[0]);
			temporaryToMapInfo.setUserHead(fields[1]);
			temporaryToMapInfo.setUserId(fields[2]);
			temporaryToMapInfo.setUserNick(fields[3]);
			temporaryToMapInfo.setBroId(fields[4]);
			temporaryToMapInfos.add(temporaryToMapInfo);
		}
	}

	@Override
	public int getCount() {
		return temporaryToMapInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return temporaryToMapInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The else branch runs for any view without a tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.map_list_item, null);

			holder = new Holder();

			holder.head_img = (ImageView) convertView
					.findViewById(R.id.head_img);
			holder.user_nick = (TextView) convertView
					.findViewById(R.id.user_nick);
			holder.user_content = (TextView) convertView
					.findViewById(R.id.user_content);
		}

		// The head is sized on every bind, not only when inflated.
		holder.head_img.getLayoutParams().width = TucaoApplication.iconSize;
		holder.head_img.getLayoutParams().height = TucaoApplication.iconSize;
		
		holder.user_content.setText(temporaryToMapInfos.get(position)
				.getUserContent());
		String userContent=temporaryToMapInfos.get(position).getUserContent();
		// Anonymous content drops its first 11 characters from the shown text. The nickname shifts
		// the numeric user id left by 2, e.g. id "25" gives "面具_100", and a non-numeric id throws
		// NumberFormatException.
		if (temporaryToMapInfos.get(position).getUserContent()
				.contains(TucaoApplication.ANONYMOUS)) {
			userContent=temporaryToMapInfos.get(position).getUserContent().substring(11);
			holder.head_img.setImageResource(R.drawable.map_anonymous_head);
			holder.user_nick.setText("面具_"
					+ String.valueOf(Integer.parseInt(temporaryToMapInfos
							.get(position).getUserId()) << 2));
		}else{
			// == matches the same instance and equals matches equal text. A null type takes the
			// else branch.
			if(type=="news"||"news".equals(type)){
				holder.head_img.setVisibility(View.GONE);
			}else{
				// A null or empty head URL shows the default map head without starting a load.
				if(temporaryToMapInfos.get(position).getUserHead()==null||"".equals(temporaryToMapInfos.get(position).getUserHead())){
					holder.head_img.setImageResource(R.drawable.map_default_head);
				}else{
					// Fetched off the UI thread; the default head shows until the picture arrives. The
					// callback sets this row's icon directly: rows here keep no holder tag, so none is
					// reused for another entry.
					Bitmap cachedImage = asyncImageLoader.loadDrawable(temporaryToMapInfos.get(position).getUserHead(), new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							holder.head_img.setImageBitmap(imageDrawable);
						}
					});
					if (cachedImage == null) {
						holder.head_img.setImageResource(R.drawable.map_default_head);
					} else {
						holder.head_img.setImageBitmap(cachedImage);
					}
				}
				
			}
			holder.user_nick.setText(temporaryToMapInfos.get(position)
					.getUserNick());
		}
		holder.user_nick.getPaint().setFakeBoldText(true);
		holder.user_nick.setTextColor(Color.BLACK);
		holder.user_content.setText(userContent);
		// An anonymous entry from another user opens the anonymity dialog with that user's id. The
		// user's own entries and any non-anonymous entry open HisSpaceActivity with the id in
		// "user".
		holder.head_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TucaoApplication.getUserId_2().equalsIgnoreCase(temporaryToMapInfos.get(position).getUserId())
						&& temporaryToMapInfos.get(position).getUserContent()
								.contains(TucaoApplication.ANONYMOUS)) {
					Shake.showAnonymityShakeDialog(mContext,
							temporaryToMapInfos.get(position)
									.getUserId());
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("user", temporaryToMapInfos.get(position)
							.getUserId());
					mIntent.setClass(mContext, HisSpaceActivity.class);
					mContext.startActivity(mIntent);
				}
			
			}
		});

		holder.user_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The broId always goes along; the nickname extra is added only when the type is
				// not "news".
				Intent intent = new Intent(mContext, TucaoItemActivity.class);
				intent.putExtra("broId", temporaryToMapInfos.get(position)
						.getBroId());
				if(type=="news"||"news".equals(type)){
					intent.putExtra("type", type);
				}else{
					intent.putExtra("type","");
					if (temporaryToMapInfos.get(position).getUserContent()
							.contains(TucaoApplication.ANONYMOUS)) {
						// The detail screen gets "邻友_" with the same shifted id, e.g. id "25"
						// gives "邻友_100", unlike the "面具_" name shown in the row.
						intent.putExtra(
								"nickname",
								"邻友_"
										+ String.valueOf(Integer
												.parseInt(temporaryToMapInfos
														.get(position).getUserId()) << 2));
					} else {
						intent.putExtra(
								"nickname",
								Util.NickNotIsNull(
										temporaryToMapInfos.get(position)
												.getUserNick(), temporaryToMapInfos
												.get(position).getUserId()));
					}
				}
				
				
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Views found once per inflated row.
	 */
	private class Holder {
		private ImageView head_img;
		private TextView user_nick;
		private TextView user_content;

	}
}

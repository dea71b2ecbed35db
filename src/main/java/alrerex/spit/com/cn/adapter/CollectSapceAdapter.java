/*
 * Binds collected posts into space_item rows, showing time since the post was added, its comment
 * count, its content and its poster's name, with the forward text and icon frame hidden. Content
 * carrying the anonymous marker is shown through Util.checkAnonymous under a mask name built from
 * the poster's id. The poster's picture is still loaded through the async loader and matched to
 * its icon by a URL tag.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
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
import alrerex.spit.com.cn.entity.CollectListInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

public class CollectSapceAdapter extends  BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CollectListInfo> collectListInfos;

	
	public  AsyncImageLoader asyncImageLoader;
	private ListView listView;

	public CollectSapceAdapter(Context context, List<CollectListInfo> collectListInfos, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collectListInfos = collectListInfos;
		this.listView = listView;
		asyncImageLoader=new AsyncImageLoader();	}

	@Override
	public int getCount() {

		return collectListInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		TuCaoViewCache viewCache;
		// Views are inflated once per recycled view; the forward text is hidden only here and this
		// adapter never shows it again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.space_item, null);
			convertView.findViewById(R.id.transmit_txt_tv).setVisibility(View.GONE);
			viewCache = new TuCaoViewCache((ViewGroup) convertView);
			convertView.setTag(viewCache);
			ViewGroup.LayoutParams lp = convertView.findViewById(R.id.icon_frame).getLayoutParams();
			lp.width = TucaoApplication.iconSize;
			lp.height = TucaoApplication.iconSize;
		} else {
			viewCache = (TuCaoViewCache) convertView.getTag();
		}
		// Hidden on every bind, not just at inflation.
		viewCache.getIconFrame().setVisibility(View.GONE);
		TextView userName = viewCache.getUserName();
		TextPaint tp = userName.getPaint();
		tp.setFakeBoldText(true);
		TextView tucaoContent = viewCache.getTucaoContent();
		TextView time = viewCache.getTucaoTime();
		TextView danmu = viewCache.getComment();
		ImageView icon = viewCache.getIcon();
		icon.setVisibility(View.GONE);
		String userPic="";
		// The add time is parsed and turned into a relative "how long ago" string.
		time.setText(Util.getHowLongStr(Util.parseDateTime(collectListInfos.get(position).getAddTime())));
		danmu.setText(collectListInfos.get(position).getCommentNun());
		userPic=collectListInfos.get(position).getUserPic();
		// The picture URL as tag lets the callback reach only the icon still showing that URL.
		icon.setTag(userPic);
		Bitmap cachedImage = asyncImageLoader.loadDrawable(userPic, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(imageDrawable);
				}
			}
		});
		// Default image until the callback delivers the bitmap.
		if (cachedImage == null) {
			 icon.setImageResource(R.drawable.default_image);
		}else{
			icon.setImageBitmap(cachedImage);
		}
		// Any content containing the anonymous marker hides the poster; a null content would throw
		// here.
		if (collectListInfos.get(position).getContent().contains(TucaoApplication.ANONYMOUS)) {
			// The mask number is the user id shifted left by two, i.e. times four: id "7" gives
			// "面具_28". A non-numeric id makes parseInt throw.
			userName.setText("面具_"+String.valueOf(Integer.parseInt(collectListInfos.get(position).getUserId())<<2));
			tucaoContent.setText(Util.checkAnonymous(collectListInfos.get(position).getContent()));
		} else {
			// Nick and user id both go to Util.NickNotIsNull, which picks the displayed name.
			userName.setText(Util.NickNotIsNull(collectListInfos.get(position).getNick(),collectListInfos.get(position).getUserId()));
			tucaoContent.setText(collectListInfos.get(position).getContent());
		}
		return convertView;
	}

}

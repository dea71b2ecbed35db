/*
 * Builds comment rows for a list of AnswerInfo entries, reusing the tucao_item layout and
 * TuCaoViewCache. getView inflates a row only when none is recycled, hiding its picture mark and
 * sizing its icon frame once, then fills name, location, text and time. Comments whose content
 * contains TucaoApplication.ANONYMOUS get a masked name and the default head. Other comments load
 * the commenter's head through the adapter's AsyncImageLoader, whose callback finds the icon in
 * listView by its URL tag.
 */
package alrerex.spit.com.cn.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.AnswerInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

public class TucaoCommentAdapter extends ArrayAdapter<AnswerInfo> {
	/**
	 * Searched by tag when a head image arrives.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public TucaoCommentAdapter(Activity activity, List<AnswerInfo> lists,
			ListView listView) {
		super(activity, 0, lists);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		TuCaoViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.tucao_item, null);
			// Hidden only at inflation; nothing below shows it again, so it stays hidden on reuse.
			View picMark = rowView.findViewById(R.id.pic_mark);
			picMark.setVisibility(View.GONE);
			viewCache = new TuCaoViewCache((ViewGroup) rowView);
			rowView.setTag(viewCache);
			ViewGroup.LayoutParams lp = rowView.findViewById(R.id.icon_frame)
					.getLayoutParams();
			lp.width = TucaoApplication.iconSize;
			lp.height = TucaoApplication.iconSize;
		} else {
			viewCache = (TuCaoViewCache) rowView.getTag();

		}

		AnswerInfo answerInfo = getItem(position);
		ImageView icon = viewCache.getIcon();
		TextView userName = viewCache.getUserName();
		TextPaint paint = userName.getPaint();
		paint.setFakeBoldText(true);// 加黑加粗
		TextView location = viewCache.getLocation();
		TextView content = viewCache.getTucaoContent();
		TextView addTime = viewCache.getTucaoTime();

		if (answerInfo.getContent().contains(TucaoApplication.ANONYMOUS)) {
			icon.setImageResource(R.drawable.default_image_index);
			// Cleared so a late head download of the row's previous commenter no longer finds it.
			icon.setTag(null);
			// The masked name is the user id times 4 (shift left by 2), so id 3 shows 面具_12. The
			// shown text drops the content's first 11 characters.
			userName.setText("面具_"
					+ String.valueOf(Integer.parseInt(answerInfo.getUserId()) << 2));
			String result = answerInfo.getContent().substring(11);
			content.setText(result);
			location.setVisibility(View.GONE);
		} else {
			icon.setImageResource(R.drawable.default_image);
			location.setVisibility(View.VISIBLE);
			location.setText(answerInfo.getAddress());
			// With a null nickname the name falls back to 邻友_ plus the id parsed as an integer, so
			// id 007 shows as 邻友_7.
			if (answerInfo.getNickname() != null) {
				userName.setText(Util.NickNotIsNull(answerInfo.getNickname(),
						answerInfo.getUserId()));
			} else {
				userName.setText("邻友_"
						+ String.valueOf(Integer.parseInt(answerInfo.getUserId())));
			}

			content.setText(answerInfo.getContent());

			String imageUrl = answerInfo.getUserHead();
			// Tag set before loading so the callback can locate this icon; the anonymous branch
			// clears it on reuse.
			icon.setTag(imageUrl);
			Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							ImageView iv = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (iv != null) {
								iv.setImageBitmap(imageDrawable);
							}
						}

					});
			// With no bitmap ready yet, the default stays until the callback fills the icon.
			if (cachedImage == null) {
				icon.setImageResource(R.drawable.default_image);
			} else {
				icon.setImageBitmap(cachedImage);
			}
		}
		// Set for anonymous comments too, so a recycled row never keeps another comment's time.
		addTime.setText(Util.getHowLongStr(Util.parseDateTime(answerInfo
				.getAddTime())));
		return rowView;
	}

}

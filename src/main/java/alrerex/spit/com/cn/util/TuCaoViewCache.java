/*
 * Caches the child views of one post row. Each child is looked up under the base view by id only
 * on its first request, and the stored reference is returned after that. Two pairs of getters
 * share an id: getIcon_bg_layout and getIconFrame both find icon_frame, and getPic and getPicRoot
 * both find pic_root. Each pair therefore returns the same view through separate fields.
 */
package alrerex.spit.com.cn.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alrerex.spit.com.cn.activity.R;

/**
 * 吐槽View
 * 
 */
public class TuCaoViewCache {
	/**
	 * Root searched by every getter; it is set once in the constructor.
	 */
	private ViewGroup baseView;
	private ViewGroup iconFrame;
	private ImageView icon;
	private FrameLayout icon_bg_layout;
	private TextView userName;
	private TextView tucaoContent;
	private TextView tucaoTime;
	private TextView location;
	private TextView transmit;
	private TextView comment;
	private ImageView picMark;
	private TextView commentTxt;

	private LinearLayout dataRoot;
	private RelativeLayout pic;

	private RelativeLayout picRoot;

	public FrameLayout getIcon_bg_layout() {
		if (icon_bg_layout == null) {
			// A missing id leaves the field null, so the lookup repeats on each call.
			icon_bg_layout = (FrameLayout) baseView.findViewById(R.id.icon_frame);
		}
		return icon_bg_layout;
	}



	public TuCaoViewCache(ViewGroup baseView) {
		this.baseView = baseView;
	}

	public ViewGroup getIconFrame() {
		if (iconFrame == null) {
			iconFrame = (ViewGroup) baseView.findViewById(R.id.icon_frame);
		}
		return iconFrame;
	}

	public TextView getCommentTxt() {
		if (commentTxt == null) {
			commentTxt = (TextView) baseView.findViewById(R.id.comment_txt_tv);
		}
		return commentTxt;
	}

	private ImageView ranking;

	public ImageView getRanking() {
		if (ranking == null) {
			ranking = (ImageView) baseView.findViewById(R.id.ranking);
		}
		return ranking;
	}

	public RelativeLayout getPicRoot() {
		if (picRoot == null) {
			picRoot = (RelativeLayout) baseView.findViewById(R.id.pic_root);
		}
		return picRoot;
	}

	public ImageView getIcon() {
		if (icon == null) {
			icon = (ImageView) baseView.findViewById(R.id.icon);
		}
		return icon;
	}

	public TextView getUserName() {
		if (userName == null) {
			userName = (TextView) baseView.findViewById(R.id.user_name);
		}
		return userName;
	}

	public TextView getTucaoContent() {
		if (tucaoContent == null) {
			tucaoContent = (TextView) baseView.findViewById(R.id.content);
		}
		return tucaoContent;
	}

	public TextView getTucaoTime() {
		if (tucaoTime == null) {
			tucaoTime = (TextView) baseView.findViewById(R.id.time);
		}
		return tucaoTime;
	}

	public TextView getLocation() {
		if (location == null) {
			location = (TextView) baseView.findViewById(R.id.location);
		}
		return location;
	}

	public TextView getTransmit() {
		if (transmit == null) {
			transmit = (TextView) baseView.findViewById(R.id.transmit);
		}
		return transmit;
	}

	public TextView getComment() {
		if (comment == null) {
			comment = (TextView) baseView.findViewById(R.id.comment);
		}
		return comment;
	}

	public RelativeLayout getPic() {
		if (pic == null) {
			pic = (RelativeLayout) baseView.findViewById(R.id.pic_root);
		}
		return pic;
	}

	public ImageView getPicMark() {
		if (picMark == null) {
			picMark = (ImageView) baseView.findViewById(R.id.pic_mark);
		}
		return picMark;
	}

	public LinearLayout getDataRoot() {
		if (dataRoot == null) {
			// Each getter casts to a fixed widget type, so a layout that puts a different view
			// type at this id fails with ClassCastException on the first call.
			dataRoot = (LinearLayout) baseView.findViewById(R.id.data_root);
		}
		return dataRoot;
	}
}

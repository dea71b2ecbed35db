/*
 * Holds one message row's root view and looks up each child view by id only on its first request.
 * The child is kept in a field, so later calls skip findViewById. Each getter works independently
 * and needs only the root given to the constructor.
 */
package alrerex.spit.com.cn.util;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import alrerex.spit.com.cn.activity.R;

public class MegViewCache {
	/**
	 * Every lookup searches below this root, which is fixed at construction.
	 */
	private ViewGroup rootView;
	private ViewGroup iconFrame;
	private ImageView iconView;
	private TextView userNameView;
	private TextView timeView;
	private TextView contentView;
	private TextView commentView;
	private TextView locationView;

	public MegViewCache(ViewGroup rootView) {
		this.rootView = rootView;
	}
	public ViewGroup getIconFrame() {
		// If the id is missing from the layout, the field stays null, so the search repeats on
		// every call and null is returned.
		if(iconFrame==null){
			iconFrame = (ViewGroup)rootView.findViewById(R.id.icon_frame);
		}
		return iconFrame;
	}
	public ImageView getIconView() {
		if(iconView==null){
			iconView = (ImageView)rootView.findViewById(R.id.icon);
		}
		return iconView;
	}
	public TextView getUserNameView() {
		if(userNameView ==null){
			userNameView = (TextView)rootView.findViewById(R.id.user_name);
		}
		return userNameView;
	}
	public TextView getTimeView() {
		if(timeView==null){
			timeView = (TextView)rootView.findViewById(R.id.time);
		}
		return timeView;
	}
	public TextView getContentView() {
		if(contentView==null){
			contentView = (TextView)rootView.findViewById(R.id.content);
		}
		return contentView;
	}
	public TextView getCommentView() {
		if(commentView==null){
			commentView = (TextView)rootView.findViewById(R.id.comment);
		}
		return commentView;
	}
	public TextView getLocationView() {
		if(locationView ==null){
			locationView = (TextView)rootView.findViewById(R.id.location);
		}
		return locationView;
	}
}

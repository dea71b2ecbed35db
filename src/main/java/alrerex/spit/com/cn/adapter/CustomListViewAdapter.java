/*
 * Builds a simple list from parallel arrays of drawables and names, one row per name, with the row
 * image hidden. In the send state each row hides its arrow and shows a checkbox bound to the
 * global shake setting; toggling it updates TucaoApplication.shakeSetting and persists the value
 * through SharedPref. The first row can also show a bangding marker.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.SharedPref;

public class CustomListViewAdapter extends  BaseAdapter {
	private static String TAG = CustomListViewAdapter.class.getSimpleName();
	/** 数据源 **/
	private int[] drawables;
	private String[] names;
	/**主界面**/
	public static final int STATE_NORMAL = 0x00;
	/**发表页**/
	public static final int STATE_SEND = 0x01;
	/**
	 * Read only when a row is inflated, so it must be set before the list first draws.
	 */
	public int state = STATE_NORMAL;

	/**
	 * When true, only row 0 shows the bangding marker.
	 */
	public boolean showbangding = false;

	/** 内容解析 **/
	private LayoutInflater inflater;
	/**
	 * Overwritten on each getView with the holder of the row being bound.
	 */
	private Holder holder;
	private Context context=null;
	public CustomListViewAdapter(Context context, int ResourceId, int[] drawables, String[] names) {
		this.drawables = drawables;
		this.names = names;
		this.inflater = LayoutInflater.from(context);
		this.context=context;

	}

	public CustomListViewAdapter(Context context, int[] drawables, String[] names) {
		this.drawables = drawables;
		this.names = names;
		this.inflater = LayoutInflater.from(context);
		this.context=context;

	}

	public CustomListViewAdapter(Context context, int[] drawables, String[] names, int state) {
		this.drawables = drawables;
		this.names = names;
		this.inflater = LayoutInflater.from(context);
		this.state = state;
		this.context=context;

	}

	public CustomListViewAdapter(Context context, int[] drawables, String[] names, int state, boolean bangding) {
		this.drawables = drawables;
		this.names = names;
		this.inflater = LayoutInflater.from(context);
		this.state = state;
		this.showbangding = bangding;
		this.context=context;

	}

	@Override
	public int getCount() {

		// Row count comes from names alone.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object or id; callers work by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The checkbox is decided only when a row is inflated. A recycled view keeps whatever it was
		// given then.
		if (convertView == null || convertView.getTag() == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.custom_listview_item, null);
			// 获取相应的控件
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// Hidden at inflation, though its resource is still set on every bind.
			holder.imageView.setVisibility(View.GONE);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
			if (state == STATE_SEND) {// 发表内容
				convertView.findViewById(R.id.list_arrow).setVisibility(View.GONE);
				// Every row in the send state shows its own checkbox, all tied to the same global
				// flag.
				CheckBox shakeSetting = (CheckBox) convertView.findViewById(R.id.imgBtnOpenClose);
				ImageUtils.setSize(shakeSetting.getLayoutParams(), ImageUtils.getPicSize(context.getResources(), R.drawable.v2), 40, false);
				shakeSetting.setVisibility(View.VISIBLE);
				// Initial check state comes from the global flag as it is at inflation time.
				if (TucaoApplication.shakeSetting) {
					Logger.d(TAG, "shakeSetting.setChecked(true);");
					 shakeSetting.setChecked(true) ;  
				}else {
					Logger.d(TAG, "shakeSetting.setChecked(false);");
				  shakeSetting.setChecked(false) ; 
				}
				// Attached after setChecked, so setting the initial state fires no callback and
				// writes nothing back.
				shakeSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							Logger.d(TAG, "TucaoApplication.shakeSetting = true");
							TucaoApplication.shakeSetting=true;
							// Persisted as the string "true" or "false", alongside the in-memory
							// flag.
							new SharedPref().setShakeSetting(context, "true");
						} 
						else {
							Logger.d(TAG, "TucaoApplication.shakeSetting = false");
							TucaoApplication.shakeSetting=false;	
							new SharedPref().setShakeSetting(context, "false");
						}
					}
				});
				
			}
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Set on every bind: only the first row shows the bangding marker, recycled or not.
		convertView.findViewById(R.id.bangding).setVisibility(position == 0 && showbangding ? View.VISIBLE : View.GONE);
		// 为实例化的控件加载相应的数据
		holder.imageView.setImageResource(drawables[position]);
		holder.textView.setText(names[position]);
		return convertView;

	}

	// 定义一个内部类
	private class Holder {
		ImageView imageView;
		TextView textView;
	}

	

}

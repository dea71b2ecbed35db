/*
 * Lists DiaryInfo entries as space_item rows. Each row is labelled by its diary type with a "TA的"
 * or "我的" prefix chosen by ifHisSpace and shows the relative send time and the entry text. Rows
 * reuse a TuCaoViewCache stored as the view's tag, and the icon frame is hidden on every bind.
 * Entries whose words contain TucaoApplication.ANONYMOUS get anonymous labels, text passed through
 * Util.checkAnonymous and the index default image. The comment/forward area is hidden while
 * ifShowCommentAndTransf is false.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.DiaryInfo;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

/**
 * 广播列表适配器
 * 
 */
public class HisSapceAdapter extends BaseAdapter{

	private Context context;//上下文
	private LayoutInflater inflater;
	private List<DiaryInfo> diaryInfos;
	/**
	 * Codes compared with getDiaryType(). A type matching none of them leaves the name text as the
	 * view last had it.
	 */
	private static final String COMMENT = "3"; //评论
	private static final String FORWORD = "2"; //转发
	private static final String PUBLISH = "1"; //说说
	/**
	 * true picks the "TA的" labels, false the "我的" ones.
	 */
	private boolean ifHisSpace;
	/**
	 * false by default, so dataRoot is hidden until setIfShowCommentAndTransf(true).
	 */
	private  boolean ifShowCommentAndTransf=false;
	/**
	 * Leaves diaryInfos null; getCount and getView need the list, which only the other constructor
	 * sets.
	 */
	public HisSapceAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	//带评论列表
	public HisSapceAdapter(Context context,
			List<DiaryInfo> diaryInfos,boolean ifHisSpace) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.diaryInfos = diaryInfos;
		this.ifHisSpace=ifHisSpace;
	}

	@Override
	public int getCount() {
		return diaryInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TuCaoViewCache viewCache;
		// For a new view, the cache is stored as its tag and the icon frame is made square at
		// TucaoApplication.iconSize. A recycled view gets the cache back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.space_item, null);
			viewCache = new TuCaoViewCache((ViewGroup) convertView);
			convertView.setTag(viewCache);

			View frame = convertView.findViewById(R.id.icon_frame);
			android.view.ViewGroup.LayoutParams imgLayout = frame.getLayoutParams();
			imgLayout.width = TucaoApplication.iconSize;
			imgLayout.height = TucaoApplication.iconSize;
		} else {
			viewCache = (TuCaoViewCache) convertView.getTag();
		}
		//设置nameicon布居家头像不显示
		viewCache.getIconFrame().setVisibility(View.GONE);
		TextView nickName = viewCache.getUserName();
		nickName.getPaint().setFakeBoldText(true);
		TextView nickContent = viewCache.getTucaoContent();
		TextView nickTime = viewCache.getTucaoTime();
		ImageView nickIcon = viewCache.getIcon();
		LinearLayout dataRoot=viewCache.getDataRoot();
		nickIcon.setImageResource(R.drawable.default_image_index);
		System.out.println(diaryInfos.get(position).getDiaryType());
		// Example: type "3" with words containing ANONYMOUS and ifHisSpace true gives "TA的匿名评论:".
		// Only this branch turns the name gray.
		if (diaryInfos.get(position).getDiaryType()==COMMENT||COMMENT.equals(diaryInfos.get(position).getDiaryType())) {
			String dataType;
			if(diaryInfos.get(position).getDiaryWords().contains(TucaoApplication.ANONYMOUS)){
				dataType="匿名评论";
			}else{
				dataType="评论";
			}
			if(ifHisSpace){
				nickName.setText("TA的"+dataType+":");
			}else{
				nickName.setText("我的"+dataType+":");
			}
			
			nickName.setTextColor(Color.GRAY);
		}
		if (diaryInfos.get(position).getDiaryType()==PUBLISH||PUBLISH.equals(diaryInfos.get(position).getDiaryType())) {
			String dataType;
			if(diaryInfos.get(position).getDiaryWords().contains(TucaoApplication.ANONYMOUS)){
				dataType="匿名吐槽";
			}else{
				dataType="说说";
			}
			if(ifHisSpace){
				nickName.setText("TA的"+dataType+":");
			}else{
				nickName.setText("我的"+dataType+":");
			}
		}
		if (diaryInfos.get(position).getDiaryType()==FORWORD||FORWORD.equals(diaryInfos.get(position).getDiaryType())) {
			if(ifHisSpace){
				nickName.setText("TA的转发:");
			}else{
				nickName.setText("我的转发:");
			}
		}
		nickTime.setText(Util.getHowLongStr(Util
				.parseDateTime(diaryInfos.get(position).getSendTime())));

		// Anonymity decides both icon and text, overriding the image set above. Anonymous entries
		// get the index image and checkAnonymous text; other entries get default_image and the raw
		// words.
		if(diaryInfos.get(position).getDiaryWords().contains(TucaoApplication.ANONYMOUS)){
			nickIcon.setImageResource(R.drawable.default_image_index);
			nickContent.setText(Util.checkAnonymous(diaryInfos.get(position).getDiaryWords()));	
		}else{
			nickIcon.setImageResource(R.drawable.default_image);
			nickContent.setText(diaryInfos.get(position).getDiaryWords());
		}
		// Only hides the area; when the flag is true the area keeps the visibility it already has.
		if(!ifShowCommentAndTransf){
			dataRoot.setVisibility(View.GONE);
		}		
		return convertView;
	}
	/**
	 * Read in each getView, so it affects rows bound after this call.
	 */
	public void  setIfShowCommentAndTransf(boolean ifShow){
		this.ifShowCommentAndTransf=ifShow;
		
	}

}

/*
 * Binds RemindInfo records to message_item rows: location, relative send time, sender name,
 * reminder words and sender head. Tapping the head opens HisSpaceActivity for that sender. Row
 * children live in a MegViewCache kept as the row tag. Heads load through AsyncImageLoader, and
 * the icon carries its URL as a tag so the late callback can find it in the ListView.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.RemindInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.MegViewCache;
import alrerex.spit.com.cn.util.Util;

public class RemindAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Reassigned on every getView; it only holds the cache of the row being bound.
     */
    private MegViewCache megCacheView;
    private List<RemindInfo> data;
    private AsyncImageLoader asyncImageLoader;
    private ListView listview;

    public RemindAdapter(Context context,List<RemindInfo> data,ListView listview){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.data=data;
        asyncImageLoader=new AsyncImageLoader();
        this.listview=listview;
    }
    public int getCount(){
        // A null or empty list reports zero rows, so getView is not asked for any position.
        return data!=null&&!data.isEmpty()?data.size():0;
    }

    /**
     * Returns the position itself, not the RemindInfo; callers needing the record must read data.
     */
    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(final int position,View convertView,ViewGroup parent){
        if(convertView==null){
            ViewGroup row = (ViewGroup)inflater.inflate(R.layout.message_item,null);
            convertView=row;
            megCacheView=new MegViewCache(row);
            convertView.setTag(megCacheView);
            ViewGroup.LayoutParams lp=row.findViewById( R.id.icon_frame ).getLayoutParams();
            lp.width= TucaoApplication.iconSize;
            lp.height= TucaoApplication.iconSize;
        }else{
            megCacheView=(MegViewCache)convertView.getTag();
        }
        final RemindInfo remindInfo=data.get(position);
        megCacheView.getLocationView().setText(remindInfo.getLocation());
        megCacheView.getTimeView().setText(Util.getHowLongStr(Util.parseDateTime(remindInfo.getSendTime())));
        // An empty name, or one equal ignoring case to the fixed prefix word, falls back to that
        // prefix, an underscore and sendId, so sendId 42 shows as prefix_42. Any other name, null
        // included, goes to Util.NickNotIsNull.
        megCacheView.getUserNameView().setText(!"".equalsIgnoreCase(remindInfo.getPostName())&&!"邻友".equalsIgnoreCase(remindInfo.getPostName())?Util.NickNotIsNull(remindInfo.getPostName(),remindInfo.getSendId()):"邻友_"+remindInfo.getSendId());
        megCacheView.getContentView().setText(remindInfo.getRemindWords());
        ImageView imageView = megCacheView.getIconView();
        String imageUrl = remindInfo.getImage();
        // Tagging before the load lets the callback update only an icon that still shows this URL.
        imageView.setTag(imageUrl);
        Bitmap bitmap = asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap imageDrawable,String imageUrl){
                ImageView imageViewByTag = (ImageView)listview.findViewWithTag(imageUrl);
                if(imageViewByTag!=null){
                    imageViewByTag.setImageBitmap(imageDrawable);
                }
            }
        });
        if(bitmap==null){
            imageView.setImageResource(R.drawable.default_image);
        }else{
            imageView.setImageBitmap(bitmap);
        }
        // Setting a listener replaces the old one, so a recycled row opens the sender it now
        // shows. The id is passed as the "user" extra.
        megCacheView.getIconFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sendId=remindInfo.getSendId();
                Intent intent=new Intent();
                intent.setClass(context, HisSpaceActivity.class);
                intent.putExtra("user",sendId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}

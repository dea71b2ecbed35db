/*
 * Shows a private-message dialog as a list. Rows sit on the right when the sender matches the
 * current user id and on the left otherwise. getItemViewType picks the side, getViewTypeCount
 * declares two kinds, and getView inflates the matching layout only when no recycled row is given.
 * Each row keeps a ViewCache tag that looks up its frame, icon and text once. Heads load through
 * AsyncImageLoader, and late callbacks find their icon in the ListView by URL tag.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.SiXinDialogInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.Logger;

public class SiXinAdapter extends BaseAdapter{
    private static final int TYPE_LEFT=0;
    private static final int TYPE_RIGHT=1;
    private static final String TAG=SiXinAdapter.class.getSimpleName();
    /**
     * Shared and reassigned on every getView; it only points at the cache of the row being bound.
     */
    ViewCache viewCache;
    Context context;
    LayoutInflater inflater;
    List<SiXinDialogInfo> siXinDialogInfos;
    public AsyncImageLoader asyncImageLoader;
    ListView listview;
    public SiXinAdapter(Context context, List<SiXinDialogInfo> siXinDialogInfos,ListView listview) {
        this.context = context;
        this.inflater=LayoutInflater.from(context);
        this.siXinDialogInfos=siXinDialogInfos;
        asyncImageLoader=new AsyncImageLoader();
        this.listview=listview;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return (siXinDialogInfos != null&&siXinDialogInfos.size()>0) ? siXinDialogInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SiXinDialogInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The list recycles a row only into a position of the same view type, so a given
        // convertView already has this side's layout.
        if(convertView == null){
            switch(type){
                case TYPE_LEFT:
                    ViewGroup leftRow = (ViewGroup) inflater.inflate(R.layout.sixin_left_item, null);
                    viewCache = new ViewCache( leftRow );
                    convertView = leftRow;
                    convertView.setTag(viewCache);
                    break;
                case TYPE_RIGHT:
                    ViewGroup rightRow = (ViewGroup) inflater.inflate(R.layout.sixin_right_item, null);
                    viewCache = new ViewCache( rightRow );
                    convertView = rightRow;
                    convertView.setTag(viewCache);
                    break;
            }

        }
        SiXinDialogInfo siXinDialogInfo = siXinDialogInfos.get(position);
        // Read back from the tag for both new and recycled rows, so the field always matches
        // convertView.
        viewCache = (ViewCache) convertView.getTag();
        // looks up the icon frame and sizes it on first use
        viewCache.getIconFrame();

        ImageView icon=viewCache.getIcon();
        TextView content=viewCache.getContent();
        // Left rows get a right margin and right rows a left margin, each the icon size. A row
        // never changes side, so its other margin keeps the layout's value.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)content.getLayoutParams();
        if(type==TYPE_LEFT){
            lp.rightMargin=TucaoApplication.iconSize;
        }
        else{
            lp.leftMargin=TucaoApplication.iconSize;
        }
        content.setText(siXinDialogInfo.getWords());
        // A null or empty head skips the download and shows the default picture.
        if(siXinDialogInfo.getSendHead()==null||"".equalsIgnoreCase(siXinDialogInfo.getSendHead())){
            Logger.d(TAG, "siXinDialogInfo.getSendHead()=NULL");
            // Cleared so a late download of the row's previous sender no longer finds this icon.
            icon.setTag(null);
            icon.setImageResource(R.drawable.default_image);
        }
        else{
            Logger.d(TAG, "siXinDialogInfo.getSendHead()=" + siXinDialogInfo.getSendHead());
            icon.setTag(siXinDialogInfo.getSendHead());
            Bitmap bitmap = asyncImageLoader.loadDrawable(siXinDialogInfo.getSendHead(), new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    View v = listview.findViewWithTag(imageUrl);
                    // The type check is needed because findViewWithTag returns whatever view first
                    // carries the URL tag.
                    if (v != null && v instanceof ImageView) {
                        ((ImageView) v).setImageBitmap(imageDrawable);
                    }
                }
            });
            // Null means not loaded yet; the default picture stays until the callback sets the
            // bitmap.
            if (bitmap == null) {
                icon.setImageResource(R.drawable.default_image);
            } else {
                icon.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }
    @Override
    public int getItemViewType(int position) {
        SiXinDialogInfo siXinDialogInfo = siXinDialogInfos.get(position);
        // A message counts as the user's own when sendId equals getUserId_2 ignoring case, so
        // "abc" against "ABC" gives TYPE_RIGHT.
        return TucaoApplication.getUserId_2().equalsIgnoreCase(siXinDialogInfo.getSendId())?TYPE_RIGHT:TYPE_LEFT;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both constants, since each view type has to lie between 0 and this count
        // minus one.
        return 2;
    }

    /**
     * Looks each child up on first request and keeps it, so later binds of the same row skip
     * findViewById.
     */
    class ViewCache {
        private ViewGroup root ;
        private ViewGroup iconFrame;
        private ImageView icon;
        private TextView content;
        public ViewCache(ViewGroup root) {
            this.root = root;
        }
        /**
         * @return R.id.icon_frame
         */
        public ViewGroup getIconFrame() {
            // The frame is sized only on its first lookup, even though getView calls this on every
            // bind.
            if (iconFrame == null) {
                iconFrame = (ViewGroup)root.findViewById( R.id.icon_frame );
                ViewGroup.LayoutParams lp=iconFrame.getLayoutParams();
                lp.width= TucaoApplication.iconSize;
                lp.height= TucaoApplication.iconSize;
            }
            return iconFrame;
        }
        /**
         * @return R.id.icon
         */
        public ImageView getIcon() {
            if (icon == null) {
                icon = (ImageView)root.findViewById( R.id.icon );
            }
            return icon;
        }

        /**
         * @return R.id.content
         */
        public TextView getContent() {
            if (content == null) {
                content = (TextView)root.findViewById( R.id.content );
            }
            return content;
        }


    }
}

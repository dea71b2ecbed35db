/*
 * Binds each NewsCommentInfo to a recycled tucao_item row with icon, name, location, content and
 * relative time. A row's child views are looked up once into a TuCaoViewCache kept as the row tag.
 * Heads load through AsyncImageLoader. A cached bitmap shows at once; otherwise a default picture
 * shows until the callback finds the icon in the ListView by its URL tag. That is why every bind
 * must reset the icon's tag.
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
import alrerex.spit.com.cn.entity.NewsCommentInfo;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

public class NewsCommentAdapter  extends ArrayAdapter<NewsCommentInfo>{
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;

    public NewsCommentAdapter( Activity activity, List<NewsCommentInfo> newsCommentInfos,ListView listView ){
        super( activity, 0, newsCommentInfos );
        this.listView=listView;
        asyncImageLoader=new AsyncImageLoader();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ){

        Activity activity = ( Activity ) getContext();
        // Inflate the views from XML
        View rowView = convertView;
        TuCaoViewCache viewCache;
        // These steps run only when a row is inflated: hide pic_mark, cache the children and size
        // the icon frame to the app-wide square. A recycled row keeps all of them.
        if( rowView == null ){
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate( R.layout.tucao_item, null );
            rowView.findViewById( R.id.pic_mark ).setVisibility( View.GONE );
            viewCache = new TuCaoViewCache( ( ViewGroup ) rowView );
            rowView.setTag( viewCache );

            ViewGroup.LayoutParams lp=rowView.findViewById( R.id.icon_frame ).getLayoutParams();
            lp.width= TucaoApplication.iconSize;
            lp.height= TucaoApplication.iconSize;
        }
        else{
            viewCache = ( TuCaoViewCache ) rowView.getTag();
        }

        NewsCommentInfo newsCommentInfo = getItem( position );
        ImageView imageView = viewCache.getIcon();
        TextView usernameView = viewCache.getUserName();
        //fakeBoldText
        TextPaint paint=usernameView.getPaint();
        paint.setFakeBoldText(true );
        TextView locationView = viewCache.getLocation();
        TextView contentView = viewCache.getTucaoContent();
        TextView addTimeView = viewCache.getTucaoTime();
        // Anonymous comments get the default icon and a masked name instead of the author's
        // picture and location. The tag is cleared so a late head download of the row's previous
        // commenter no longer finds this icon.
        if( newsCommentInfo.getContent().contains(TucaoApplication.ANONYMOUS)){
            imageView.setImageResource( R.drawable.default_image_index );
            imageView.setTag( null );
            locationView.setVisibility( View.GONE );
            // The masked name is the fixed prefix plus the numeric user id shifted left by two, so
            // id 25 shows as prefix plus 100. A non-numeric id makes parseInt throw
            // NumberFormatException.
            usernameView.setText( "面具_"+ String.valueOf( Integer.parseInt( newsCommentInfo.getUserId() )<<2 ) );
            // Only the text after the first 11 characters is shown. Content shorter than that
            // throws StringIndexOutOfBoundsException.
            String result=newsCommentInfo.getContent().substring(11);
            contentView.setText(result);
        }else {
            String imageUrl = newsCommentInfo.getPic();
            // The tag is set before loading, so a late callback reaches only an icon that still
            // carries this URL. A row rebound to another comment has a new tag and is left alone.
            imageView.setTag( imageUrl );
            Bitmap bitmap = asyncImageLoader.loadDrawable( imageUrl, new AsyncImageLoader.ImageCallback() {

                @Override
                public void imageLoaded( Bitmap imageDrawable, String imageUrl ){
                    ImageView imageViewByTag = ( ImageView ) listView.findViewWithTag( imageUrl );
                    if( imageViewByTag != null ) {
                        imageViewByTag.setImageBitmap( imageDrawable );
                    }
                }
            } );

            // Null means no bitmap yet, so the default picture fills the slot until the callback
            // swaps in the download.
            if( bitmap == null ){
                imageView.setImageResource( R.drawable.default_image );
            }
            else{
                imageView.setImageBitmap( bitmap );
            }

            // Visibility is restored because an anonymous bind may have hidden the location on
            // this reused row.
            locationView.setVisibility( View.VISIBLE );
            locationView.setText( newsCommentInfo.getAddress() );
            // A null nick falls back to the prefix plus the parsed numeric user id, so "7" shows
            // as prefix plus 7. Other nicks go through Util.NickNotIsNull with the id.
            if(newsCommentInfo.getNick()!=null){
                usernameView.setText( Util.NickNotIsNull(newsCommentInfo.getNick(),newsCommentInfo.getUserId())  );
            }else{
                usernameView.setText( "邻友_"+ String.valueOf( Integer.parseInt( newsCommentInfo.getUserId() ) ) );
            }

            contentView.setText( newsCommentInfo.getContent() );
        }
        // Set for anonymous comments too, so a recycled row never keeps another comment's time.
        addTimeView.setText( Util.getHowLongStr( Util.parseDateTime( newsCommentInfo.getTime() ) ) );

        return rowView;
    }
}

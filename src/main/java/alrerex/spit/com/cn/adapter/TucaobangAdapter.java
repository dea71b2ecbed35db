/*
 * Builds each row of a ranked broadcast list from SpitNoticeInfo items. getView inflates or reuses
 * tucao_item, keeps its child views in a TuCaoViewCache stored in the row's tag, and fills name,
 * place, text, time, medal and counts. Avatar and attached picture both go through one
 * AsyncImageLoader. A bitmap it already holds is shown at once; otherwise a later callback finds
 * the target view in the ListView by its tag, the image URL. Anonymous items get a generated name
 * and open a shake dialog, while others open the author's space.
 */
package alrerex.spit.com.cn.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import alrerex.spit.com.cn.activity.HisSpaceActivity;
import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.activity.TucaoPicActivity;
import alrerex.spit.com.cn.entity.SpitNoticeInfo;
import alrerex.spit.com.cn.shake.Shake;
import alrerex.spit.com.cn.util.AsyncImageLoader;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.TuCaoViewCache;
import alrerex.spit.com.cn.util.Util;

/**
 * Rows of the ranking (吐槽榜): like TucaoAdapter, plus a medal for the first three places and
 * the forward and comment counts.
 */
public class TucaobangAdapter extends ArrayAdapter<SpitNoticeInfo> {
    /**
     * Medals for list positions 0, 1 and 2; position 3 and beyond falls outside this array and
     * hides the medal view.
     */
    private static final int[] RANK_DRAWABLES = { R.drawable.tucaobang_rank_1,
            R.drawable.tucaobang_rank_2, R.drawable.tucaobang_rank_3 };
    /**
     * Searched by tag when a bitmap arrives, because by then the row that asked for it may have
     * been recycled for another item.
     */
    private ListView listView;
    /**
     * Shared by avatar and picture loads; loadDrawable returns a bitmap it already has, or null
     * while the callback is still to come.
     */
    public AsyncImageLoader asyncImageLoader;
    private Activity ac;

    public TucaobangAdapter(Activity activity, List<SpitNoticeInfo> lists,
            ListView listView) {
        super(activity, 0, lists);
        this.ac = activity;
        this.listView = listView;
        asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        TuCaoViewCache viewCache;
        if (rowView == null) {
            rowView = ac.getLayoutInflater().inflate(R.layout.tucao_item, null);
            viewCache = new TuCaoViewCache((ViewGroup) rowView);
            rowView.setTag(viewCache);
            // The icon frame is fixed to a square of TucaoApplication.iconSize only on inflation;
            // recycled rows keep the params already set.
            ViewGroup.LayoutParams lp = viewCache.getIconFrame().getLayoutParams();
            lp.width = TucaoApplication.iconSize;
            lp.height = TucaoApplication.iconSize;
        } else {
            viewCache = (TuCaoViewCache) rowView.getTag();
        }
        final SpitNoticeInfo info = getItem(position);
        TextView userName = viewCache.getUserName();
        userName.getPaint().setFakeBoldText(true);
        TextView location = viewCache.getLocation();
        ImageView icon = viewCache.getIcon();
        RelativeLayout pic = viewCache.getPic();
        ImageView ranking = viewCache.getRanking();
        // The medal view may be absent from the cache; the null check lets the same row work
        // without it.
        if (ranking != null) {
            if (position < RANK_DRAWABLES.length) {
                ranking.setImageResource(RANK_DRAWABLES[position]);
                ranking.setVisibility(View.VISIBLE);
            } else {
                ranking.setVisibility(View.GONE);
            }
        }
        // Forward and comment counts are filled only when the data root exists, and that root is
        // then made visible.
        if (viewCache.getDataRoot() != null) {
            viewCache.getDataRoot().setVisibility(View.VISIBLE);
            viewCache.getTransmit().setText(info.getForwardCount());
            viewCache.getComment().setText(info.getCommentCount());
        }

        String content = info.getContent();
        // Reset before branching because the row may be recycled: clearing the tag stops a late
        // avatar callback for the previous item from landing on this icon.
        icon.setImageResource(R.drawable.default_image_index);
        icon.setTag(null);
        location.setVisibility(View.VISIBLE);
        if (content.contains(TucaoApplication.ANONYMOUS)) {
            // Anonymous: no place, a name made from the id (as TucaobangManager passes on).
            content = content.substring(11);
            location.setVisibility(View.GONE);
            // The name is the numeric id times four, e.g. id "25" gives 邻友_100; an id that is not
            // an integer makes parseInt throw NumberFormatException.
            userName.setText("邻友_" + (Integer.parseInt(info.getUserId()) * 4));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Shake.showAnonymityShakeDialog(ac, info.getUserId());
                }
            });
        } else {
            location.setText(info.getAddress());
            userName.setText(Util.NickNotIsNull(info.getNickName(), info.getUserId()));
            String imageUrl = info.getUserHead();
            // The head URL as tag lets the callback find this icon later; if the row has since
            // been given another URL, the lookup misses and the bitmap is dropped.
            icon.setTag(imageUrl);
            Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                            View iv = listView.findViewWithTag(imageUrl);
                            // Both the avatar and the picture views carry URLs as tags, so the
                            // type check keeps each callback on its own kind of view.
                            if (iv instanceof ImageView) {
                                ((ImageView) iv).setImageBitmap(imageDrawable);
                            }
                        }
                    });
            // Null means not loaded yet, so a placeholder shows until the callback sets the
            // bitmap.
            if (cachedImage == null) {
                icon.setImageResource(R.drawable.default_image);
            } else {
                icon.setImageBitmap(cachedImage);
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ac, HisSpaceActivity.class);
                    intent.putExtra("user", info.getUserId());
                    ac.startActivity(intent);
                }
            });
        }
        viewCache.getTucaoContent().setText(content);
        viewCache.getTucaoTime().setText(Util.getHowLongStr(Util.parseDateTime(info
                .getAddTime())));

        viewCache.getPicMark().setVisibility(View.GONE);
        if (info.getImage() != null && !"".equals(info.getImage())) {
            pic.setTag(info.getImage());
            Bitmap cachedImage = asyncImageLoader.loadDrawable(info.getImage(),
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                            View iv = listView.findViewWithTag(imageUrl);
                            if (iv instanceof RelativeLayout) {
                                showPicture(iv, imageDrawable);
                            }
                        }
                    });
            if (cachedImage == null) {
                // Shown by the callback once the picture has arrived.
                pic.setVisibility(View.GONE);
            } else {
                showPicture(pic, cachedImage);
            }
        } else {
            // Clearing the tag keeps a late callback for a previous item's picture from showing on
            // this recycled row.
            pic.setTag(null);
            pic.setVisibility(View.GONE);
        }
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big picture's URL: the last 7 characters become "320220.jpg".
                String image = info.getImage();
                Intent intent = new Intent(ac, TucaoPicActivity.class);
                // Trace: image "abc123456.jpg" (13 characters) keeps its first 6, giving
                // "abc123320220.jpg"; an image shorter than 7 characters throws
                // StringIndexOutOfBoundsException.
                intent.putExtra("image", image.substring(0, image.length() - 7) + "320220.jpg");
                ac.startActivity(intent);
            }
        });
        return rowView;
    }

    /**
     * Shared by the cached path in getView and the load callback: sets the bitmap as background,
     * resizes the frame's layout params from the bitmap's size through ImageUtils, and only then
     * shows it.
     */
    private void showPicture(View pic, Bitmap bitmap) {
        pic.setBackgroundDrawable(new BitmapDrawable(bitmap));
        int[] size = ImageUtils.getPicSize(bitmap);
        ImageUtils.setSize(pic.getLayoutParams(), size, size[0], true);
        pic.setVisibility(View.VISIBLE);
    }
}

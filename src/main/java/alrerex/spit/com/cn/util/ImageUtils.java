/*
 * Static helpers that read image dimensions from resources, drawables and bitmaps, and scale a
 * view's layout size so an image keeps its aspect ratio. Dimensions travel as two-element int
 * arrays, width first and then height, and setSize reads them back in that order.
 */
package alrerex.spit.com.cn.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import alrerex.spit.com.cn.activity.TucaoApplication;

public class ImageUtils {
	private static final String TAG = ImageUtils.class.getSimpleName();
	public static int getViewHeight(final int height,final int width){
		int b_width = width;
		int b_height = height;
		// Multiplies before dividing so that integer division loses less. A 300-high, 600-wide
		// image on a 720-wide screen gives 300*720/600 = 360. Width must be nonzero.
		int v_height = b_height*TucaoApplication.width/b_width;
		return v_height;
	}
	
	public static int[] getPicSize(Resources res,int id){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels, so the
		// returned bitmap is normally null.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap =  BitmapFactory.decodeResource(res, id, opts);
		int[] dimens = new int[]{opts.outWidth,opts.outHeight};
		if(bitmap!=null)bitmap.recycle();
		return dimens;
	}
	public static int[] getPicSize(Drawable drawable){
		return new int[]{drawable.getMinimumWidth(),drawable.getMinimumHeight()};
	}
	public static int[] getPicSize(Bitmap bitmap){
		if(bitmap==null)return null;
		return new int[]{bitmap.getWidth(),bitmap.getHeight()};
	}
	
	public static Bitmap getBitmapFromResource(Resources res,int id){
		return BitmapFactory.decodeResource(res, id);
	}
	public static void reycleBitmap(Bitmap bitmap){
		if(bitmap!=null)bitmap.recycle();
	}
	
	public static void setSize(ViewGroup.LayoutParams layoutParams,int[] dimens,int size,boolean wOrh){
		if(wOrh){
			layoutParams.width = size;
			// With dimens {400,200} and size 100, width becomes 100 and height becomes 100*200/400
			// = 50; the else branch would make height 100 and width 200.
			layoutParams.height = size*dimens[1]/dimens[0];
		}else{
			layoutParams.height = size;
			layoutParams.width = size*dimens[0]/dimens[1];
		}
	}
	
}

/*
 * Map overlay that gathers AroundInfo records into one marker per distinct coordinate and opens a
 * popup list for the tapped marker. The constructor buckets records by their "lat,lng" text and
 * writes each bucket into its marker's snippet. Then populate lets the base class pull markers
 * through size and createItem. A marker tap repositions the shared popup above the marker and
 * gives the snippet to MapContentAdapter; a tap elsewhere on the map hides it.
 */
package alrerex.spit.com.cn.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alrerex.spit.com.cn.activity.R;
import alrerex.spit.com.cn.entity.AroundInfo;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
    private Drawable marker;
    private Context mContext;
    private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
    private MapView mapView;
    List<AroundInfo>  tempTlist;
    private View mPopView = null;
    private ListView listView=null;
    private String type=null;
    public OverItemT(Drawable marker, Context context ,MapView mapView,View popview,List<AroundInfo>  aroundtucaos,String type) {
        super(ItemizedOverlay.boundCenterBottom(marker));
        this.marker=marker;
        this.mContext = context;
        this.mapView=mapView;
        this.mPopView=popview;
        this.type=type;
        // Records group on the text of their coordinates, so only identical lat and lng strings
        // share a marker.
        Map<String,List<AroundInfo>> m = new HashMap<String, List<AroundInfo>>(aroundtucaos.size());
        String latLng;
        for(AroundInfo d:aroundtucaos){
            latLng=d.getLat()+","+d.getLng();
            if(m.containsKey(latLng)){
                m.get(latLng).add(d); // add tucao to hashmap
            }
            else{
                List<AroundInfo> tempTlist=new ArrayList<AroundInfo>();
                tempTlist.add(d);
                m.put(latLng, tempTlist);
            }
        }
        // Marker order follows HashMap key order rather than the input list.
        for(int i=0;i<m.size();i++){
            latLng=(String)m.keySet().toArray()[i];
            List<AroundInfo> d=m.get(latLng);
            String value = null ;
            StringBuffer sb=new StringBuffer();
            for(int j=0;j<d.size();j++) {
                // Every record in a bucket adds content*userHead*userId*nickName*broId plus "+",
                // in list order. Two records yield "c1*h1*u1*n1*b1+c2*h2*u2*n2*b2+".
                value = sb.append(d.get(j).getContent()+"*"+d.get(j).getUserHead()+"*"+d.get(j).getUserId()+"*"+d.get(j).getNickName()+"*"+d.get(j).getBroId()+"+").toString();
            }
            String[] result=latLng.split(",");
            // Scaling by 1e6 and truncating gives integer microdegrees, so 120.25 becomes
            // 120250000.
            GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(result[0])*1e6), (int)(Double.parseDouble(result[1])*1e6));
            mGeoList.add(new OverlayItem(geoPoint, "", value));
        }
        // Must run after mGeoList is complete, since the base class reads items via size and
        // createItem.
        populate();
    }

    @Override
    public void draw(Canvas canvas,MapView mapview, boolean shadow) {
        Projection projection = mapview.getProjection();
        // Each empty title is drawn in blue at size 15, 30 px left of its point, before super.draw
        // paints the markers on top.
        for (int index = size() - 1; index >= 0; index--) { //遍历mGeoList
            OverlayItem overLayItem = getItem(index); //得到给定索引的item
            String title = overLayItem.getTitle();
            //把经纬度变换到相对于MapView左上角的屏幕像素坐标
            Point point = projection.toPixels(overLayItem.getPoint(), null);
            Paint paintText = new Paint();
            paintText.setColor(Color.BLUE);
            paintText.setTextSize(15);
            canvas.drawText(title,point.x-30,point.y, paintText); //绘制文本
        }
        super.draw(canvas, mapview, shadow);
        //调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
        boundCenterBottom(marker);
    }

    protected OverlayItem createItem(int i) {
        return mGeoList.get(i);

    }

    @Override
    public int size() {

        return mGeoList.size();
    }

    @Override
    protected boolean onTap(int i) {
        setFocus(mGeoList.get(i));
        //layout mPopView at current focuse location
        int lat = mGeoList.get(i).getPoint().getLatitudeE6()+800 ;
        int lon = mGeoList.get(i).getPoint().getLongitudeE6() ;
        GeoPoint pt = new GeoPoint(lat, lon);
        mapView.updateViewLayout(mPopView,
                new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,pt,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPopView.setVisibility(View.VISIBLE);
        listView=(ListView)mPopView.findViewById(R.id.map_content);
        // A fresh adapter is made on every tap from the tapped marker's snippet and the
        // constructor's type string.
        listView.setAdapter( new MapContentAdapter(mContext,mGeoList.get(i).getSnippet(),type));
        listView.setDividerHeight(0);  // set divider height in PX
        return true;
    }
    @Override
    public boolean onTap(GeoPoint point, MapView map) {
        //hide popview when tap on map ,other than item
        mPopView.setVisibility(View.GONE);
        return super.onTap(point, map);
    }


}

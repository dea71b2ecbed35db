/*
 * Shows the user's own space: a title bar with left, right and center buttons above a
 * pull-to-refresh list whose first row is a header holding a background picture, an avatar and a
 * sex icon. onCreate looks up views, sizes them, wires listeners and loads data, in that order.
 * Sizing and wiring read fields that initView fills, so initView must run first. The activity
 * itself receives the click and the header and footer refresh callbacks.
 */
package alrerex.spit.com.cn.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

/**
 * 用户我的空间页面
 */
public class MeSpaceActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

    ImageView left1;// 左边按钮
    ImageView right1; // 右边按钮
    TextView center; // 头部标题
    ViewGroup top;
    ViewGroup root;
    PullToRefreshView pullToRefreshView;
    ListView listview;
    ViewGroup header;
    ImageView headerIcon;
    TextView attention;
    TextView fan;
    TextView nickname;
    TextView location;
    ImageView sex;

    //背景图片bitmap
    Bitmap headBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_layout);
        initView();
        fitOnScreen();
        setListener();
        initData();
    }

    private void initView(){
        left1 = (ImageView) findViewById(R.id.left_1);
        right1 = (ImageView) findViewById(R.id.right_1);
        right1.setVisibility(View.VISIBLE);
        right1.setImageResource(R.drawable.his_space_top_right_drawable);
        center = (TextView) findViewById(R.id.center);
        center.setText("我的空间");
        top = (ViewGroup)findViewById(R.id.top);
        root = (ViewGroup)findViewById(R.id.root);

        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listview = (ListView) pullToRefreshView.findViewById(R.id.list);
        header = (ViewGroup) inflater.inflate(R.layout.space_header, null);

        //设置背景图片
        headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tucao_top_pic);
        header.setBackgroundResource(R.drawable.tucao_top_pic);
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
        // pixels. The header height then follows from the picture's own size through
        // ImageUtils.getViewHeight(height, width).
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.tucao_top_pic, options);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, ImageUtils.getViewHeight(options.outHeight, options.outWidth)));
        // On older platform versions a list header must be added before setAdapter is called.
        listview.addHeaderView(header);
        headerIcon = (ImageView) header.findViewById(R.id.icon);
        headerIcon.setImageResource(R.drawable.default_image);
        sex = (ImageView) header.findViewById(R.id.sex);
        sex.setBackgroundResource(R.drawable.nan);
        location = (TextView) findViewById(R.id.location);
        attention = (TextView) findViewById(R.id.attention);
        nickname= (TextView) findViewById(R.id.nickname);
        fan = (TextView) findViewById(R.id.fan);

    }

    /**
     * Scales the title bar and avatar to TucaoApplication.iconSize, so it must run after initView
     * has found these views.
     */
    private void fitOnScreen(){
        int iconSize = TucaoApplication.iconSize;
        left1.getLayoutParams().height = iconSize;
        left1.getLayoutParams().width = iconSize;
        center.getLayoutParams().height = iconSize;
        // The cast requires that top sits inside a RelativeLayout.
        RelativeLayout.LayoutParams appToplp = (RelativeLayout.LayoutParams) top.getLayoutParams();
        // The bar is the icon plus its vertical padding, for example 10 + 48 + 10 = 68 pixels.
        appToplp.height = top.getPaddingTop()+iconSize+top.getPaddingBottom();

        // The avatar is one and a half icons in integer math, for example 48 gives 72 and 45 gives
        // 67.
        headerIcon.getLayoutParams().height = TucaoApplication.iconSize * 3 / 2;
        headerIcon.getLayoutParams().width = TucaoApplication.iconSize * 3 / 2;

    }

    private void setListener(){
        left1.setOnClickListener(this);
        right1.setOnClickListener(this);
        center.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_1:
                break;
            case R.id.right_1:
                break;
            case R.id.center:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }
}

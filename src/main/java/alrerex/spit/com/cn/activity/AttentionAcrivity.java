/*
 * Lists the people a user follows, with pull-down to reload from page one and pull-up to append
 * the next page. The user id comes from the "userId" intent extra. initData shows a progress
 * dialog and loads on a background thread, while two AsyncTasks handle refresh and paging. All
 * three paths share attendCollectsInfos and mHandler: a fresh list triggers message 0, which
 * rebuilds the adapter, while appended pages reuse the existing adapter. initView needs the
 * inflater that BaseActivity.onCreate creates, so it must run after super.onCreate. Tapping a row
 * opens HisSpaceActivity for that entry's id.
 */
package alrerex.spit.com.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import alrerex.spit.com.cn.adapter.AttentionAdapter;
import alrerex.spit.com.cn.entity.AttendCollectsInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

public class AttentionAcrivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

    ViewGroup root;
    ViewGroup top;
    View left;
    ViewGroup iconFrame;
    ImageView icon;
    TextView center;
    ViewGroup listViewContent, bottom;
    ViewGroup content;
    PullToRefreshView pullToRefreshView;
    ListView listview;
    Bitmap bitmap;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * The backing list shared by the adapter, the paging task and row clicks. It is null until the
     * first load returns and is replaced whole by a successful refresh.
     */
    private List<AttendCollectsInfo> attendCollectsInfos;
    /**
     * Null until message 0 sees a non-empty list; MoreAsynTask checks it to choose between
     * notifying the adapter and building one.
     */
    private AttentionAdapter attentionAdapter;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. Message 0 means attendCollectsInfos holds fresh data; each time it
     * builds a new adapter over that list. Message 2 means the first load failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // An empty result keeps whatever adapter the list already has and only tells
                    // the user that nobody is followed.
                    if (attendCollectsInfos.size() > 0) {
                        attentionAdapter = new AttentionAdapter(getApplicationContext(), attendCollectsInfos, listview);
                        listview.setAdapter(attentionAdapter);
                    } else {
                        Toast.makeText(getApplicationContext(), "您还没有关注其他人", Toast.LENGTH_SHORT).show();
                    }
                    // The progress dialog is dismissed on message 0 and message 2.
                    if (mCustomProgressDialog.isShowing()) {
                        mCustomProgressDialog.dismiss();
                    }
                    break;
                case 1:
                    Toast.makeText(getApplicationContext(), "您还没有关注其他人", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    mCustomProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };

    /**
     * Read from the intent in onCreate and passed unchanged to every request; it stays null if the
     * extra is absent.
     */
    String userId = null;
    /**
     * 1-based index of the last page requested. Paging requests send it and size as strings, for
     * example page 3 with size 10.
     */
    private int page = 1;
    private int size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.fan_layout);
        initView();
        fitOnScreen();
        // The progress dialog is created here, before setListener enables pulls, so message 0 from
        // a refresh never finds mCustomProgressDialog null.
        initData();
        setListener();
        entranceAnimation();
    }

    /**
     * Squares the back control and the icon frame to iconSize, and sets the bar to that size plus
     * its vertical padding.
     */
    private void fitOnScreen() {
        int size = TucaoApplication.iconSize;
        left.getLayoutParams().height = size;
        left.getLayoutParams().width = size;
        iconFrame.getLayoutParams().height = size;
        iconFrame.getLayoutParams().width = size;
        LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) top.getLayoutParams();
        toplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
    }

    private void initView() {
        center = (TextView) findViewById(R.id.center);
        center.setText("关注列表");
        left = findViewById(R.id.left);
        iconFrame = (ViewGroup) findViewById(R.id.icon_frame);
        icon = (ImageView) findViewById(R.id.icon);
        root = (ViewGroup) findViewById(R.id.root);
        top = (ViewGroup) findViewById(R.id.top);
        content = (ViewGroup) findViewById(R.id.content);
        // Inflating with a parent attaches the pull-to-refresh layout into content and returns
        // content, so the search for pull_refresh_view runs over the newly added views.
        pullToRefreshView = (PullToRefreshView) inflater.inflate(R.layout.pull_refresh_layout, content).findViewById(R.id.pull_refresh_view);
        listview = (ListView) pullToRefreshView.findViewById(R.id.list);
        listview.setSelector(R.drawable.list_item_select);
        listview.setOnItemClickListener(this);
    }

    private void setListener() {
        left.setOnClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        listview.setOnItemClickListener(this);

    }

    /**
     * The first load runs on a plain thread without page or size arguments, and its result reaches
     * the UI only through mHandler. If the call throws, message 2 is sent.
     */
    private void initData() {
        mCustomProgressDialog = CustomProgressDialog.createDialog(this);
        mCustomProgressDialog.setMessage("啧啧，粉丝量大，小邻奋力加载中...");
        mCustomProgressDialog.show();
        new Thread() {
            public void run() {
                try {
                    // Written on the worker thread and read in handleMessage on the main thread
                    // after the message arrives.
                    attendCollectsInfos = SystemForTuCaoSecond.getInstance().getAttendCollectsInfo(userId, TucaoApplication.getUserKey());
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }.start();
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left:
                TranslateAnimation endAnima = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
                endAnima.setDuration(300);
                endAnima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AttentionAcrivity.this.finish();
                    }
                });
                root.startAnimation(endAnima);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Each pull starts a new task; the view's refresh state is cleared in onPostExecute
        // whether or not the request succeeded.
        new RefreshAsynTask().execute();

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        new MoreAsynTask().execute();
    }

    /**
     * Reloads from page 1. On success it replaces the whole list and lets message 0 rebuild the
     * adapter. On failure the old list stays and only the header is reset.
     */
    class RefreshAsynTask extends AsyncTask<Void, Void, List<AttendCollectsInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AttendCollectsInfo> doInBackground(Void... params) {
            List<AttendCollectsInfo> lists = null;
            try {
                // Reset before the request so that a later pull-up continues from page 2.
                page = 1;
                lists = SystemForTuCaoSecond.getInstance().getAttendCollectsInfo(userId, TucaoApplication.getUserKey(), String.valueOf(page), String.valueOf(size));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return lists;
        }

        @Override
        protected void onPostExecute(List<AttendCollectsInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                attendCollectsInfos = result;
                mHandler.sendEmptyMessage(0);
            }
            // Called on every outcome so the header never stays in its refreshing state.
            pullToRefreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * Fetches the page after the current one and appends it to the shown list.
     */
    class MoreAsynTask extends AsyncTask<Void, Void, List<AttendCollectsInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<AttendCollectsInfo> doInBackground(Void... params) {
            List<AttendCollectsInfo> lists = null;
            try {
                // Advanced before the request so each pull-up asks for the next page, and taken
                // back when the request fails so the next pull-up asks for the same page again.
                page = page + 1;
                lists = SystemForTuCaoSecond.getInstance().getAttendCollectsInfo(userId, TucaoApplication.getUserKey(), String.valueOf(page), String.valueOf(size));
            } catch (Exception e) {
                e.printStackTrace();
                page = page - 1;
            }
            return lists;
        }

        @Override
        protected void onPostExecute(List<AttendCollectsInfo> result) {
            super.onPostExecute(result);
            super.onPostExecute(result);
            // A page is kept only when an earlier load produced a list; with no list yet, the
            // result is dropped.
            if (result != null && attendCollectsInfos != null) {
                // Appends into the same list the adapter was built on, so notifyDataSetChanged is
                // enough to show the new rows. After an empty first load there is no adapter yet,
                // and message 0 builds one.
                attendCollectsInfos.addAll(result);
                if (attentionAdapter != null) {
                    attentionAdapter.notifyDataSetChanged();
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
            // Like the header, the footer is reset on every outcome, including a failed or dropped
            // page.
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    private void entranceAnimation() {
        // Slides the root in from one own-width to the right over 300 ms, matching the slide-out
        // used on back.
        TranslateAnimation startAnima = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
        startAnima.setDuration(300);
        root.startAnimation(startAnima);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent();
        // position indexes attendCollectsInfos, the same list the adapter shows, so the clicked
        // row and the entry match; the entry's id travels as the "user" extra.
        mIntent.putExtra("user", attendCollectsInfos.get(position).getId());
        mIntent.setClass(this, HisSpaceActivity.class);
        startActivity(mIntent);
    }

}

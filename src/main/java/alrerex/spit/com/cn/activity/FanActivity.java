/*
 * Lists the fans of the user whose id arrives in the "userId" extra, with pull-down refresh and
 * pull-up paging. The first load runs on a plain thread behind a progress dialog, stores its list
 * in the shared fansCollectInfos field, and posts message 0 to mHandler. On the main thread,
 * mHandler then builds a fresh FanAdapter over that list. A header pull reloads page 1 into a new
 * list, and a footer pull fetches the next page of size entries and appends it to the same list.
 * Tapping a row opens HisSpaceActivity for that fan's id.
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

import alrerex.spit.com.cn.adapter.FanAdapter;
import alrerex.spit.com.cn.entity.FansCollectInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.view.CustomProgressDialog;
import alrerex.spit.com.cn.view.pull.PullToRefreshView;

public class FanActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	View left;
	TextView center;
	ViewGroup iconFrame;
	ImageView icon;
	ViewGroup root;
	ViewGroup top;
	ViewGroup bottom;
	ViewGroup content;
	ViewGroup listViewContent;
	PullToRefreshView pullToRefreshView;
	ListView listview;
	private FanAdapter fanAdapter;
	Bitmap bitmap;

	String userId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is absent, userId stays null and is passed to the requests as is.
		userId = getIntent().getStringExtra("userId");
		setContentView(R.layout.fan_layout);
		initView();
		// Must follow initView: the handler that receives this load's result uses listview, which
		// initView assigns.
		initData();
		fitOnScreen();
		setListener();
		entranceAnimation();
	}

	private void fitOnScreen() {
		int size = TucaoApplication.iconSize;
		left.getLayoutParams().height = size;
		left.getLayoutParams().width = size;
		iconFrame.getLayoutParams().height = size;
		iconFrame.getLayoutParams().width = size;
		LinearLayout.LayoutParams toplp = (LinearLayout.LayoutParams) top.getLayoutParams();
		// The header becomes the icon size plus its top and bottom padding, so with size 96 and
		// padding 8 and 8 it is 112 px tall.
		toplp.height = top.getPaddingTop() + size + top.getPaddingBottom();
	}


	private void initView() {
		center = (TextView) findViewById(R.id.center);
		center.setText("粉丝列表");
		left = findViewById(R.id.left);
		iconFrame = (ViewGroup) findViewById(R.id.icon_frame);
		icon = (ImageView) findViewById(R.id.icon);

		root = (ViewGroup) findViewById(R.id.root);
		top = (ViewGroup) findViewById(R.id.top);
		content = (ViewGroup) findViewById(R.id.content);
		// Because a parent is given, inflate attaches the pull layout inside content and returns
		// content itself, so the lookups below search that subtree.
		View view = inflater.inflate(R.layout.pull_refresh_layout, content);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		listview = (ListView) pullToRefreshView.findViewById(R.id.list);
		listview.setSelector(R.drawable.list_item_select);
		listview.setOnItemClickListener(this);
	}

	private void setListener() {
		left.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	private CustomProgressDialog mCustomProgressDialog;

	private void initData() {
		mCustomProgressDialog = CustomProgressDialog.createDialog(this);
		mCustomProgressDialog.setMessage("啧啧，粉丝量大，小邻奋力加载中...");
		mCustomProgressDialog.show();

		new Thread() {
			public void run() {
				try {
					// This two-argument call leaves the page counter at 1, so the first footer
					// pull asks for page 2.
					fansCollectInfos = SystemForTuCaoSecond.getInstance().getFansCollectsInfo(userId,
							TucaoApplication.getUserKey());
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// Message 2 closes the progress dialog and reports a network failure, which
					// keeps the dialog from staying up when the first load throws.
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.left:

			Animation endAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					1.0f, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
			endAnimation.setDuration(300);
			endAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			root.startAnimation(endAnimation);
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new RefreshAsynTask().execute();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new MoreAsynTask().execute();
	}

	class RefreshAsynTask extends
			AsyncTask<Void, Void, List<FansCollectInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<FansCollectInfo> doInBackground(Void... params) {
			try {
				// Resetting to page 1 makes later footer pulls continue from page 2 after a
				// refresh.
				page = 1;
				return SystemForTuCaoSecond.getInstance().getFansCollectsInfo(userId,
						TucaoApplication.getUserKey(), page + "", size + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure the current list is returned, so onPostExecute redraws the existing rows
			// rather than clearing them.
			return fansCollectInfos;
		}

		@Override
		protected void onPostExecute(List<FansCollectInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				fansCollectInfos = result;
				// Message 0 builds a new adapter, because the field now points to a different list
				// object than the old adapter held.
				mHandler.sendEmptyMessage(0);
			}
			// Runs whether or not data arrived, so the header indicator always stops.
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// An empty list shows a toast instead of an adapter, so fanAdapter stays null
				// until a later load has rows.
				if (fansCollectInfos.size() > 0) {
					fanAdapter = new FanAdapter(
							getApplicationContext(), fansCollectInfos, listview);
					listview.setAdapter(fanAdapter);
				} else {
					Toast.makeText(getApplicationContext(),
							"您还没有粉丝", Toast.LENGTH_SHORT)
							.show();
				}
				// The dialog is only up after the first load; refresh and paging also send message
				// 0, hence the isShowing check.
				if (mCustomProgressDialog.isShowing()) {
					mCustomProgressDialog.dismiss();
				}
				break;

			case 1:
				Toast.makeText(getApplicationContext(), "您还没有粉丝",
						Toast.LENGTH_SHORT).show();
				break;

			case 2:
				mCustomProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Pages are 1-based and hold size entries; both values are sent to the server as decimal
	 * strings.
	 */
	private int page = 1;
	private int size = 10;
	private List<FansCollectInfo> fansCollectInfos;

	// 加载更多数据
	class MoreAsynTask extends
			AsyncTask<Void, Void, List<FansCollectInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<FansCollectInfo> doInBackground(
				Void... params) {
			List<FansCollectInfo> lists = null;
			try {
				// The page is advanced before the request and rolled back if it throws, so page 2
				// moving to 3 and failing returns to 2, and the next pull asks for 3 again.
				page++;
				lists = SystemForTuCaoSecond.getInstance().getFansCollectsInfo(userId,
						TucaoApplication.getUserKey(), page + "", size + "");
			} catch (Exception e) {
				e.printStackTrace();
				page--;
			}
			return lists;
		}

		@Override
		protected void onPostExecute(
				List<FansCollectInfo> result) {
			super.onPostExecute(result);
			super.onPostExecute(result);
			// A page is appended only when an earlier load produced a list; otherwise its results
			// are discarded.
			if (result != null && fansCollectInfos != null) {
				fansCollectInfos.addAll(result);
				if (fanAdapter != null) {
					fanAdapter.notifyDataSetChanged();
				} else {
					// No adapter exists yet when the first list was empty, so message 0 creates
					// one over the list that now has rows.
					mHandler.sendEmptyMessage(0);
				}
			}
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	private void entranceAnimation() {
		Animation startAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f);
		startAnimation.setDuration(300);
		root.startAnimation(startAnimation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent();
		// The position indexes fansCollectInfos directly, which matches the rows because the
		// adapter is built over this list and pages are appended to it.
		mIntent.putExtra("user", fansCollectInfos.get(position).getId());
		mIntent.setClass(this, HisSpaceActivity.class);
		startActivity(mIntent);

	}
}

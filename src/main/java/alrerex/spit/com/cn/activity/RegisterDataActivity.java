/*
 * Sets a user's nickname, sex and head picture, then saves them. A picture comes from the gallery
 * (request 1) or the camera (request 2) and both go through a crop (request 3). The cropped bitmap
 * is written to head.jpg on external storage and uploaded on a worker, and the returned path is
 * kept in result_img_path. Finishing validates the nickname, reads the sex from sexNan's selected
 * state and sends SetUserInfo on a worker. mHandler shows the result and, on success, opens
 * MenuActivity. The back key does not leave this screen.
 */
package alrerex.spit.com.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import alrerex.spit.com.cn.entity.MySpaceInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.ImageUtils;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;
import alrerex.spit.com.cn.view.CustomProgressDialog;

/**
 * 完善信息页面
 */
public class RegisterDataActivity extends BaseActivity implements
		View.OnClickListener,  RadioGroup.OnCheckedChangeListener{

    private static final String TAG="RegisterDataActivity";
	TextView center;
	ImageView left1;
	ImageView right1;

	ImageView photoView, imageView;
	EditText nick;
	/**
	 * "1" stands for sexNan and "0" for the other choice. It still holds "1" when updateNickData
	 * compares the stored sex, because no click has run yet.
	 */
	private String SEX = "1";
	Bitmap bitmap;
    View sexNan, sexNv;
    ViewGroup top, root, sexRoot, iconFrame;
	private File file;
	/**
	 * This stays null until an upload succeeds and is sent to SetUserInfo as it is, so finishing
	 * without a picture sends null.
	 */
	private String result_img_path = null;
	RadioGroup sexGroup;
	private PublishInfo publishInfo;
	LayoutInflater inflater;
	CustomProgressDialog mCustomProgressDialog;
	/**
	 * This is null when the intent carries no "mySpaceInfo" extra, as with the plain intent
	 * RegisterActivity starts. In that case the fields keep their defaults.
	 */
	private MySpaceInfo mySpaceInfo = null;

	/**
	 * 更新界面
	 */
	private Handler mHandler = new Handler() {
		// Message 0 means the profile was saved. Message 1 covers both a non-success code and an
		// exception in the worker.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showInfo(R.string.info_success);
				startActivity(new Intent().setClass(RegisterDataActivity.this, MenuActivity.class));
				finish();
				break;
			case 1:
				showInfo(R.string.error);
				break; 
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_data_layout);
		mySpaceInfo = (MySpaceInfo) getIntent().getSerializableExtra("mySpaceInfo");
		initView();
		// The default sex goes first, so that updateNickData can put the stored one over it.
		initData();
		try {
			// updateNickData needs the views from initView.
			updateNickData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sizing runs last, after initView has found every view it sets.
		fitOnScreen();
	}

	/**
	 * Checking a child fires onCheckedChanged, which moves the selected state between sexNan and
	 * sexNv. The child at index 1 is whichever one the layout puts second.
	 */
	private void initData() {
		//设置默认选中的性别
		((RadioButton)sexGroup.getChildAt(1)).setChecked(true);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		left1 = (ImageView) findViewById(R.id.left_1);
		left1.setVisibility(View.GONE);
		center = (TextView) findViewById(R.id.center);
		top = (ViewGroup) findViewById(R.id.top);
		root = (ViewGroup) findViewById(R.id.root);
		left1.setOnClickListener(this);
		center.setText("完善资料");
		root = (ViewGroup) findViewById(R.id.root);
		iconFrame = (ViewGroup) findViewById(R.id.icon_frame);
		sexRoot = (ViewGroup) findViewById(R.id.sex_root);
		sexNan = findViewById(R.id.sex_nan);
		sexNv = findViewById(R.id.sex_nv);
        // If the radio group never changes, SEX stays "1" on finish because sexNan is the selected
        // one.
        sexNan.setSelected(true);

		right1 = (ImageView) findViewById(R.id.right_1);
		right1.setVisibility(View.VISIBLE);
		//右边按钮设置为完成
		right1.setImageResource(R.drawable.finish_drawable);
		right1.setOnClickListener(this);

		nick = (EditText) findViewById(R.id.nick);
		sexGroup = (RadioGroup) findViewById(R.id.sex);
		sexGroup.setOnCheckedChangeListener(this);
		photoView = (ImageView) findViewById(R.id.icon);
		photoView.setOnClickListener(this);
		iconFrame.setOnClickListener(this);

	}

	/**
	 * 布局适配屏幕
	 */
	private void fitOnScreen() {
		int iconSize = TucaoApplication.iconSize;
		// 左边返回按钮
		left1.getLayoutParams().height = iconSize;
		left1.getLayoutParams().width = iconSize;
		// 头部标题
		center.getLayoutParams().height = iconSize;
		LinearLayout.LayoutParams appToplp = (LinearLayout.LayoutParams) top
				.getLayoutParams();
		appToplp.height = top.getPaddingTop() + iconSize + top.getPaddingBottom();
		
        // getPicSize returns the picture size as [width, height], so the frame matches
        // register_pic.
        int[] size = ImageUtils.getPicSize(getResources(), R.drawable.register_pic);
        iconFrame.getLayoutParams().width = size[0];
        iconFrame.getLayoutParams().height = size[1];
        sexRoot.getLayoutParams().height = iconSize;
        sexNan.getLayoutParams().height = iconSize;
        sexNan.getLayoutParams().width = iconSize;
        sexNv.getLayoutParams().height = iconSize;
        sexNv.getLayoutParams().width = iconSize;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//头像
		case R.id.icon:
            showPicDialog();
			break;
		//完成
		case R.id.right_1:
			// The final local shadows the nick field so that the worker can capture the text.
			final String nick = this.nick.getText().toString();
			if(checkNick(nick))
			{
				// onCheckedChanged keeps sexNan's selected state in step with the radio group, so
				// SEX follows the checked button.
				if (sexNan.isSelected()) {
					SEX = "1";
				} else {
					SEX = "0";
				}
				new Thread() {
					public void run() {
						try {
							publishInfo = SystemForTuCaoSecond.getInstance().SetUserInfo(
									TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(),
									nick, SEX, result_img_path);
							// "000000" leads to message 0 and any other code to message 1.
							if (publishInfo.getRspCode() == "000000"
									|| "000000".equals(publishInfo.getRspCode())) {
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
			break;
		}

	}

	/**
	 * An empty nickname reports nick_isNull and one that Util.checkNick rejects reports nick_long.
	 */
	private boolean checkNick(String nick) {
		if (nick == null || "".equals(nick)) {
			showInfo(R.string.nick_isNull);
			return false;
		} else if (!Util.checkNick(nick)) {
			showInfo(R.string.nick_long);
			return false;
		} else
			return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so that the screen stays open.
			return true;
		}
		return false;
	}

	private void showInfo(int id) {
		Toast mToast = Toast.makeText(RegisterDataActivity.this, id, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// The checked id is read from the group itself, which gives the same value as the id
		// parameter.
		int btn = radioGroup.getCheckedRadioButtonId();
		switch (btn){
			case R.id.sex_nan:
                sexNan.setSelected(true);
                sexNv.setSelected(false);
				break;
			case R.id.sex_nv:
                sexNv.setSelected(true);
                sexNan.setSelected(false);
				break;
		}
	}

    /**
     * 显示选择头像对话框
     */
    private void showPicDialog(){
        new AlertDialog.Builder(this)
                .setTitle("选择照片")
                .setNegativeButton("相册",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent local = new Intent(Intent.ACTION_PICK);
                        Logger.d(TAG,"MediaStore.Images.Media.EXTERNAL_CONTENT_URI="+MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        local.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(local, 1);
                    }
                })
                .setPositiveButton("拍照",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The camera writes the full picture to head.jpg at the storage root, and
                        // request 2 reads that file back for cropping.
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                        startActivityForResult(intentCamera, 2);
                    }
                })
                .show();
    }

	public void startPicCut(Uri uri) {
		// The crop asks for a 1:1 square scaled to 350 by 350. With return-data set, the bitmap
		// comes back in the "data" extra that setPicToView reads.
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		intentCarema.setDataAndType(uri, "image/*");
		intentCarema.putExtra("crop", true);
		intentCarema.putExtra("aspectX", 1);
		intentCarema.putExtra("aspectY", 1);
		intentCarema.putExtra("outputX", 350);
		intentCarema.putExtra("outputY", 350);
		intentCarema.putExtra("return-data", true);

		startActivityForResult(intentCarema, 3);
	}

	/**
	 * Writes the cropped bitmap as PNG into head.jpg, replacing any camera capture, and shows it.
	 * It also sets file so that onActivityResult can check that the file exists.
	 */
	private void setPicToView(Intent picData) throws IOException {
		Bundle bundle = picData.getExtras();
		// With no extras, nothing is written and file keeps its earlier value. On a first attempt
		// it is still null, so the caller reports that the picture is missing.
		if (bundle != null) {
			Bitmap photo = (Bitmap) bundle.getParcelable("data");
			file = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);

			photo.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			photoView.setImageBitmap(photo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG,"resultCode="+requestCode);
		switch (requestCode) {
		// 相册中获取
		case 1:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startPicCut(uri);
			}
			break;
		// 拍照获取
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");

			startPicCut(Uri.fromFile(temp));
			break;

		case 3:
			if (data != null) {
				try {
					setPicToView(data);
					mCustomProgressDialog = CustomProgressDialog.createDialog(RegisterDataActivity.this);
					mCustomProgressDialog.setMessage("正在上传图片...");
					mCustomProgressDialog.show();
					// upFile points to the same path that setPicToView just wrote.
					final File upFile = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
					if (file == null || !file.exists()) {
						mCustomProgressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "图片不存在", Toast.LENGTH_SHORT).show();
						return;
					}
					// The upload runs on a worker and its result is shown on the UI thread. The
					// returned path is kept and sent with SetUserInfo on finish. Null or empty
					// means the upload failed, and headHashChange is set only on success.
					new Thread() {
						public void run() {
							final String path = SystemForTuCaoSecond.getInstance().uploadPic(
									TucaoApplication.getUserId_2(), TucaoApplication.getUserKey(), "head.jpg",
									upFile, "1");
							mHandler.post(new Runnable() {
								public void run() {
									result_img_path = path;
									if (result_img_path != null && !"".equals(result_img_path)) {
										showInfo(R.string.image_upload);
										System.out.println(result_img_path);
										mCustomProgressDialog.dismiss();
										TucaoApplication.headHashChange=true;
									} else {
										showInfo(R.string.image_upload_error);
										mCustomProgressDialog.dismiss();
									}
								}
							});
						}
					}.start();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	
	private void updateNickData() throws IOException {
		if (mySpaceInfo != null) {
			nick.setText(mySpaceInfo.getNickName());
			// SEX is still "1" here, so a stored "1" checks sex_nan and any other value checks
			// sex_nv.
			if (mySpaceInfo.getSex() == SEX
					|| SEX.equals(mySpaceInfo.getSex())) {
                sexGroup.check(R.id.sex_nan);
			} else {
                sexGroup.check(R.id.sex_nv);
			}
			if (mySpaceInfo.getUserHead() != null
					&& !"".equals(mySpaceInfo.getUserHead())) {
				// The stored head picture downloads on a worker and is shown on the UI thread.
				final String head = mySpaceInfo.getUserHead();
				new Thread() {
					public void run() {
						try {
							// If the download throws IOException, the error is only printed and
							// the photo view keeps its current image.
							final Bitmap bitmap = Util.returnBitMap(head);
							mHandler.post(new Runnable() {
								public void run() {
									photoView.setImageBitmap(bitmap);
								}
							});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}


}

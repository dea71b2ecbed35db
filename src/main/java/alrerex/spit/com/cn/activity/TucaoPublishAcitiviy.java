/*
 * Collects a post and publishes it at the device's last fix. A picture is picked from the gallery
 * or the camera through showPicDialog; onActivityResult brings it into the file, shows it and
 * starts UploadAsynTask, which keeps the returned URL in image. PublishAsynTask later sends the
 * text with that URL, or with null when no upload has succeeded, and closes the screen on success.
 * afterTextChanged keeps the typed text within 200 characters; the anonymous marker is added only
 * when publishing, so its 11 characters do not count toward that cap.
 */
package alrerex.spit.com.cn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.view.CustomProgressDialog;

/**
 * 发布吐槽: text of at most 200 characters, the anonymous switch, an optional picture from the
 * gallery or the camera (uploaded as soon as it is picked) and the device's place. Guests never
 * get here: the callers show the login dialog instead.
 */
public class TucaoPublishAcitiviy extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = TucaoPublishAcitiviy.class.getSimpleName();
    /**
     * Request codes that tell onActivityResult which source answered.
     */
    private static final int PICK_GALLERY = 1;
    private static final int PICK_CAMERA = 2;

    View left;
    View right;
    EditText editText;
    ImageView photoView;
    CheckBox nameCheck;
    /** The picked picture, written here before it is uploaded. */
    private File file;
    /** URL of the uploaded picture; null while there is none. */
    private String image;
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tucao_publish_layout);
        // One fixed file on external storage is reused for every pick, so a new picture overwrites
        // the previous one.
        file = new File(Environment.getExternalStorageDirectory(), "tucao.jpg");
        initView();
        fitOnScreen();
    }

    private void initView() {
        left = findViewById(R.id.publish_left);
        right = findViewById(R.id.publish_right);
        editText = (EditText) findViewById(R.id.edit);
        photoView = (ImageView) findViewById(R.id.pht);
        nameCheck = (CheckBox) findViewById(R.id.name_check);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        photoView.setOnClickListener(this);
        editText.addTextChangedListener(this);
        // The switch only reports its new state; its value is read when the post is published.
        nameCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getApplicationContext(), isChecked ? "匿名吐槽" : "原名吐槽",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fitOnScreen() {
        int size = TucaoApplication.iconSize;
        left.getLayoutParams().height = size;
        left.getLayoutParams().width = size;
        right.getLayoutParams().height = size;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish_left:
            finish();
            break;
        case R.id.pht:
            showPicDialog();
            break;
        case R.id.publish_right:
            String words = editText.getText().toString();
            // Only an empty text is refused; text of spaces alone is published.
            if ("".equals(words)) {
                Toast.makeText(this, "吐槽内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The marker in front of the text is what every list checks to show it anonymously.
            if (nameCheck.isChecked()) {
                words = TucaoApplication.ANONYMOUS + words;
            }
            // When no upload has succeeded, image is null and the post goes out without a picture.
            new PublishAsynTask().execute(words);
            break;
        }
    }

    private void showPicDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择照片")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent local = new Intent(Intent.ACTION_PICK);
                        // Asks a picker for one image from shared storage; its Uri comes back in
                        // data.
                        local.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(local, PICK_GALLERY);
                    }
                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the picture into the file itself, which is why
                        // onActivityResult copies only for the gallery.
                        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intentCamera, PICK_CAMERA);
                    }
                })
                .show();
    }

    /**
     * A gallery picture is copied into the file; the camera has written it there already. The
     * file is then shown and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing: the shown picture and image stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == PICK_GALLERY) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                // The gallery image is decoded and written into the file as JPEG at quality 100,
                // so both sources end up in the same file for preview and upload.
                Bitmap picked = BitmapFactory.decodeStream(in);
                in.close();
                FileOutputStream out = new FileOutputStream(file);
                picked.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }
            // The preview is decoded from the file for both sources, so it shows the picture that
            // will be uploaded.
            photoView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            new UploadAsynTask().execute();
        } catch (Exception e) {
            // Any read or write failure leaves image as it was and only shows a message.
            Logger.w(TAG, e.toString());
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog(String message) {
        mCustomProgressDialog = CustomProgressDialog.createDialog(this);
        mCustomProgressDialog.setMessage(message);
        mCustomProgressDialog.show();
    }

    /**
     * Uploads the picked picture; its URL goes out with the post.
     */
    class UploadAsynTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showDialog("正在上传图片...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Type "2": a post's picture ("1" is a head picture).
            return SystemForTuCaoSecond.getInstance().uploadPic(TucaoApplication.getUserId_2(),
                    TucaoApplication.getUserKey(), file.getName(), file, "2");
        }

        @Override
        protected void onPostExecute(String result) {
            mCustomProgressDialog.dismiss();
            // A null or empty URL counts as failure: image is cleared and the placeholder put
            // back, so no picture is shown that would not be sent.
            if (result != null && !"".equals(result)) {
                image = result;
                Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
            } else {
                image = null;
                photoView.setImageResource(R.drawable.photo);
                Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Publishes the words at the device's place and address, with the uploaded picture if any.
     */
    class PublishAsynTask extends AsyncTask<String, Void, PublishInfo> {
        @Override
        protected void onPreExecute() {
            showDialog("骚等，这就帮你发布！");
        }

        @Override
        protected PublishInfo doInBackground(String... words) {
            try {
                // The fix is read when publishing, not when the screen opened; getAddress reads
                // the fix again itself to look up the address, and longitude goes before latitude.
                Location location = TucaoApplication.getGloabLocation();
                return SystemForTuCao.getInstance().publishContent(TucaoApplication.getUserId_2(),
                        TucaoApplication.getUserKey(), TucaoApplication.getAddress(), image, words[0],
                        String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
                        null);
            } catch (Exception e) {
                Logger.w(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(PublishInfo result) {
            mCustomProgressDialog.dismiss();
            if (result != null && "000000".equals(result.getRspCode())) {
                Toast.makeText(getApplicationContext(), "吐槽成功", Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on failure the text stays for another try.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "吐槽失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Caps the text at 200 characters, as the comment box of TucaoItemActivity does.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = editText.getText();
        // Past 200 the text is cut to its first 200 characters and the cursor kept, or moved to
        // the end if it now lies past it: pasting 30 characters at 190 gives 220, cut to 200,
        // cursor from 220 to 200. setText calls this method again, which then finds 200 and does
        // nothing.
        if (editable.length() > 200) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            editText.setText(editable.toString().substring(0, 200));
            editable = editText.getText();
            if (selEndIndex > editable.length()) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
            Toast toast = Toast.makeText(getApplicationContext(), "您的吐槽字数已超过限制", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Only afterTextChanged does any work; these two TextWatcher methods stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

/*
 * A loading dialog that createDialog builds with its own theme and layout and centres on screen.
 * onStart restarts the image's frame animation every time the dialog is shown. setMessage looks
 * its text view up in that layout, so the content has to be set first.
 */
package alrerex.spit.com.cn.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import alrerex.spit.com.cn.activity.R;

/**
 * Loading dialog: a turning picture (anim progress_round) above a message, centred on the screen.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Use this factory rather than the bare constructor, because setMessage and onStart both need
     * the content view set here.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context,
                R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.customprogressdialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        Drawable background = imageView.getBackground();
        // Only a frame-animation background is started; any other background stays still.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    /** Shows message under the picture. */
    public CustomProgressDialog setMessage(String message) {
        // Returns this so the call can be chained after createDialog.
        TextView messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        messageView.setText(message);
        return this;
    }
}

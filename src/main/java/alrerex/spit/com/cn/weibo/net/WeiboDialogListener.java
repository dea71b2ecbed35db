/*
 * Callbacks for an authorization dialog: success with a Bundle, dialog error, cancellation, or a
 * WeiboException.
 */
package alrerex.spit.com.cn.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
    /**
     * 认证/授权成功
     */
    public void onComplete(Bundle values);

    /**
     * 认证/授权失败
     */
    public void onError(DialogError e);

    /**
     * 认证/授权取消
     */
    public void onCancel();

    public void onWeiboException(WeiboException e);
}

// Stand-in for the Sina Weibo SDK's DialogError.
package alrerex.spit.com.cn.weibo.net;

/**
 * An error of the sign-in dialog; the stand-in sign-in shows no dialog, so none is raised.
 */
public class DialogError extends Throwable {
}

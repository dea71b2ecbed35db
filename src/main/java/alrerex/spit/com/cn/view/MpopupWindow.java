/*
 * A PopupWindow subclass that adds no fields, methods or overrides.
 */
package alrerex.spit.com.cn.view;

import android.widget.PopupWindow;

public class MpopupWindow extends PopupWindow {
}

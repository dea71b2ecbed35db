/*
 * A RelativeLayout subclass that adds nothing beyond a Context-only constructor.
 */
package alrerex.spit.com.cn.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class TucaoItemView extends RelativeLayout {
    public TucaoItemView(Context context) {
        super(context);
    }

}

/*
 * Declares two setters, each taking a View to use as an empty view.
 */
package alrerex.spit.com.cn.pull.lib.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}

/*
 * Base for page managers: holds an optional creation-finished listener, requires onRefresh, and
 * gives onDestory an empty default.
 */
package alrerex.spit.com.cn.manager;

public abstract class BaseMangager {
	OnCreateFinishListener onCreateFinishListener;

	public void setOnCreateFinishListener(
			OnCreateFinishListener onCreateFinishListener) {
		this.onCreateFinishListener = onCreateFinishListener;
	}

	public void removeOnCreateFinishListener() {
		onCreateFinishListener = null;
	}

	public abstract void onRefresh();

	public void onDestory() {
	}
}

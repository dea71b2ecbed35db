/*
 * Callback that AroundNewsManager invokes from initView after setting up its views.
 */
package alrerex.spit.com.cn.manager;

/**
 * 界面初始化完成监听接口
 */
public interface OnCreateFinishListener {
public void onCreateFinish();
}

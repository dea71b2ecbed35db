/*
 * Shows one conversation with the user named in the friendId extra and sends new messages to them.
 * Both requests run as AsyncTasks: onPreExecute shows a newly made progress dialog and
 * onPostExecute dismisses it, so mCustomProgressDialog always holds the latest one. Loading
 * fetches one fixed page, then marks the conversation read on the shared executor. A send that
 * succeeds starts a new load, so the sent message appears.
 */
package alrerex.spit.com.cn.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import alrerex.spit.com.cn.adapter.SiXinAdapter;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.entity.SiXinDialogInfo;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.net.SystemForTuCaoThird;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.view.CustomProgressDialog;

/**
 * 私信: the conversation with the user in the "friendId" extra, and sending them a message.
 */
public class SiXinActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SiXinActivity.class.getSimpleName();
    /**
     * Every load asks for page 1 with 20 messages; older messages are not loaded by this screen.
     */
    private static final String PAGE = "1";
    private static final String SIZE = "20";

    private String friendId;
    ViewGroup top;
    View left1;
    TextView center;
    ListView listView;
    EditText editText;
    View send;
    private CustomProgressDialog mCustomProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sixin_layout);
        // Null when the extra is absent; the value goes to the server as it is.
        friendId = getIntent().getStringExtra("friendId");
        initView();
        fitOnScreen();
        new SiXinDetailAsynTask().execute();
    }

    private void initView() {
        top = (ViewGroup) findViewById(R.id.top);
        left1 = findViewById(R.id.left_1);
        center = (TextView) findViewById(R.id.center);
        listView = (ListView) findViewById(R.id.list);
        editText = (EditText) findViewById(R.id.edit_send);
        send = findViewById(R.id.send);
        left1.setOnClickListener(this);
        send.setOnClickListener(this);
        center.setText("私信");
    }

    private void fitOnScreen() {
        int size = TucaoApplication.iconSize;
        left1.getLayoutParams().height = size;
        left1.getLayoutParams().width = size;
        center.getLayoutParams().height = size;
        // The bar fits the icon plus its own padding, as the main screen's bar does.
        top.getLayoutParams().height = top.getPaddingTop() + size + top.getPaddingBottom();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_1:
            finish();
            break;
        case R.id.send:
            String content = editText.getText().toString();
            // Only a fully empty text is refused; text of spaces alone is sent.
            if ("".equals(content)) {
                Toast.makeText(this, "私信内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            new SendAsynTask().execute(content);
            break;
        }
    }

    private void showDialog(String message) {
        // A new dialog is made for each request, so the field always points at the latest one,
        // which is the one its task dismisses.
        mCustomProgressDialog = CustomProgressDialog.createDialog(this);
        mCustomProgressDialog.setMessage(message);
        mCustomProgressDialog.show();
    }

    /**
     * Loads the latest page of the conversation and marks its messages read.
     */
    class SiXinDetailAsynTask extends AsyncTask<Void, Void, List<SiXinDialogInfo>> {
        @Override
        protected void onPreExecute() {
            showDialog("啧啧，吐槽量大，小邻奋力加载中...");
        }

        @Override
        protected List<SiXinDialogInfo> doInBackground(Void... params) {
            try {
                // Any failure is logged and turned into null, which onPostExecute shows as a
                // network error.
                return SystemForTuCaoThird.getInstance().getSiXinListDetail(TucaoApplication.getUserId_2(),
                        TucaoApplication.getUserKey(), friendId, PAGE, SIZE);
            } catch (Exception e) {
                Logger.w(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<SiXinDialogInfo> result) {
            mCustomProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), R.string.net_exception, Toast.LENGTH_SHORT).show();
                return;
            }
            // The page comes in time order: the chat reads oldest to newest, the newest at the bottom.
            listView.setAdapter(new SiXinAdapter(SiXinActivity.this, result, listView));
            // An empty conversation has nothing to scroll to or mark read, so both steps are
            // skipped.
            if (result.size() > 0) {
                // Scrolls to the last row, e.g. 20 messages select index 19.
                listView.setSelection(result.size() - 1);
                // Loading the conversation put its ids in TucaoApplication.ids.
                TucaoApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends type "2" with the ids string; a failure is only logged and the
                            // screen does not change.
                            SystemForTuCaoSecond.getInstance().getAlreadyNewMessageData(TucaoApplication.getUserId_2(),
                                    TucaoApplication.getUserKey(), "2", TucaoApplication.ids);
                        } catch (Exception e) {
                            Logger.w(TAG, e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends one message, then reloads the conversation so that it shows.
     */
    class SendAsynTask extends AsyncTask<String, Void, PublishInfo> {
        @Override
        protected void onPreExecute() {
            showDialog("骚等，这就帮你发送！");
        }

        @Override
        protected PublishInfo doInBackground(String... content) {
            try {
                return SystemForTuCaoThird.getInstance().publishSiXinContent(TucaoApplication.getUserId_2(),
                        TucaoApplication.getUserKey(), friendId, content[0]);
            } catch (Exception e) {
                Logger.w(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(PublishInfo result) {
            mCustomProgressDialog.dismiss();
            // Success needs an answer with the code "000000"; the text is cleared only then, so a
            // failed message stays in the box to be sent again.
            if (result != null && "000000".equals(result.getRspCode())) {
                editText.setText("");
                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                // Reloads the whole page so the new message shows at the bottom.
                new SiXinDetailAsynTask().execute();
            } else {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

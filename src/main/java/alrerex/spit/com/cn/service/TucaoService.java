/*
 * Polls the server in the background from four Timer threads. One sends a position report every 15
 * minutes, one checks message counts every minute, one fetches incoming shakes every minute, and
 * one looks up nearby users every 5 minutes. Results leave the service only as broadcasts, whose
 * action strings are what receivers listen for. Each run reads the user id, key, location and
 * settings from TucaoApplication statics, so changes there take effect on the next tick. The
 * location task keeps the last position in instance fields and hands its network call to a fresh
 * thread, which picks a receiver through setReceiver.
 */
package alrerex.spit.com.cn.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.AroundInfo;
import alrerex.spit.com.cn.entity.NewMessageInfo;
import alrerex.spit.com.cn.entity.PublishInfo;
import alrerex.spit.com.cn.entity.ReceiveShakeInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;
import alrerex.spit.com.cn.net.SystemForTuCaoSecond;
import alrerex.spit.com.cn.util.Logger;
import alrerex.spit.com.cn.util.Util;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Each delivered intent starts four repeating Timer tasks and cancels those of the intent before,
 * so one set polls at a time. Their non-daemon threads keep running after onHandleIntent returns.
 */
public class TucaoService extends IntentService {

	/**
	 * Fixed arguments passed to getReportInfo on every report run.
	 */
	private static final String DEFAULT_TYPE = "0";
	private static final String DEFAULT_LINKID = "0";
	private static final String DEFAULT_ISOPEN = "1";

	/**
	 * Repeat periods in milliseconds: 15 minutes for reports, 1 minute for the message and shake
	 * polls, 5 minutes for the nearby lookup; the l suffix makes each product a long.
	 */
	private static final long GET_USER_STATE_PERIOD = 15 * 60 * 1000l;
	private static final long GET_USER_MESG_PERIOD = 1 * 60 * 1000l;
	private static final long GET_SHAKE_LOCATION_MESG_PERIOD = 5 * 60 * 1000l;
	private static final long GET_SHAKE_MESG_PERIOD = 1 * 60 * 1000l;

	/**
	 * Last position seen by the location task; 0 in either coordinate counts as no earlier
	 * reading, so that task's first run always queries.
	 */
	private double lastLat = 0;
	private double lastLng = 0;

	public static final String TAG = TucaoService.class.getSimpleName();

	public TucaoService() {
		super("TucaoService");
	}

	/**
	 * Reused to build each of the four tasks in turn; reassigning it does not touch a task already
	 * handed to its Timer.
	 */
	TimerTask timerTask;

	/** The timers of the last start (each start gets a new service instance). */
	private static Timer[] timers = new Timer[0];

	/**
	 * 启动后台任务
	 */
	private void startGetUserState() {
		// Cancel the previous start's timers before scheduling new ones; because timers is static,
		// this reaches timers made by an earlier service instance.
		for (Timer old : timers) {
			old.cancel();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					PublishInfo  publishInfo = SystemForTuCaoSecond.getInstance()
							.getReportInfo(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey(),
									TucaoApplication.getGloabLocation()
											.getLatitude()
											+ "",
									TucaoApplication.getGloabLocation()
											.getLongitude()
											+ "",
									TucaoApplication.getAddress(), DEFAULT_TYPE,
									DEFAULT_LINKID, null, DEFAULT_ISOPEN);
					// The result is only logged; a null response or a caught exception changes
					// nothing else.
					if(publishInfo==null){
						Logger.d(TAG, "publishInfo==null");
					}else{
						Logger.d(TAG, "publishInfo不为null");
						Logger.d(TAG, "publishInfo.getRspMsg()="+publishInfo.getRspMsg());
					}
				} catch (ClientProtocolException e) {
					Logger.w(TAG, e.toString());
				} catch (IOException e) {
					Logger.w(TAG, e.toString());
				} catch (JSONException e) {
					Logger.w(TAG, e.toString());
				}
			}
		};

		Timer reportTimer = new Timer();
		// First report after 1 ms, then every GET_USER_STATE_PERIOD.
		reportTimer.schedule(timerTask, 1, GET_USER_STATE_PERIOD);

		timerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					NewMessageInfo newMessageInfo = SystemForTuCaoSecond
							.getInstance().getNewMessageData(
									TucaoApplication.getUserId_2(),
									TucaoApplication.getUserKey());
					// Casual users (flag equal to "casual", ignoring case) and null responses get
					// no broadcast at all.
					if (!"casual".equalsIgnoreCase(TucaoApplication
							.getCasualTlag()) && newMessageInfo != null) {
						int proCount = Integer.valueOf(newMessageInfo
								.getActMsgCnt()) +
								Integer.valueOf(newMessageInfo
										.getRemindMsgCnt() +""+Integer.valueOf(newMessageInfo.getPrivateMsgCnt()));
						// Exactly one of the two broadcasts goes out per run, so receivers learn
						// both when messages appear and when they are gone.
						if(proCount > 0){  //有新消息
							Intent intent = new Intent();
							intent.setAction("intent.tucao.action_has_new_mesg");
							sendBroadcast(intent);
						}else{  //无新消息
							Intent intent = new Intent();
							intent.setAction("intent.tucao.action_no_new_mesg");
							sendBroadcast(intent);
						}
					}
				} catch (ClientProtocolException e) {
					Logger.w(TAG, e.toString());
				} catch (IOException e) {
					Logger.w(TAG, e.toString());
				} catch (JSONException e) {
					Logger.w(TAG, e.toString());
				}
			}
		};

		Timer messageTimer = new Timer();
		// First check 10 s after scheduling.
		messageTimer.schedule(timerTask, 10000, GET_USER_MESG_PERIOD);

		timerTask = new TimerTask() {

			@Override
			public void run() {
				try {
					if (TucaoApplication.shakeSetting) {
						Logger.d(TAG, "List<ReceiveShakeInfo> ");
						List<ReceiveShakeInfo> list = SystemForTuCaoSecond
								.getInstance()
								.getShakeData(TucaoApplication.getUserId_2(),
										TucaoApplication.getUserKey(), "1");
						// Only list.get(0) is handled on each run.
						if (list != null && list.size() != 0) {
							ReceiveShakeInfo shakeInfo = list.get(0);
							String id = shakeInfo.getId();
							String friendName = shakeInfo.getSendName();
							String friendId = shakeInfo.getSendId();
							Logger.d(TAG, "friendName=" + friendName
									+ ",friendId=" + friendId);
							Intent intent = new Intent();
							intent.setAction("intent.tucao.action_shake");
							intent.putExtra(
									"friendName",
									friendName);
							intent.putExtra(
									"friendId",
									friendId);
							getApplicationContext().sendBroadcast(intent);

							// upDateShake is called with the entry id only after the broadcast has
							// been sent.
							SystemForTuCaoSecond.getInstance().upDateShake(id);
						}
					}
				} catch (ClientProtocolException e) {
					Logger.w(TAG, e.toString());
				} catch (IOException e) {
					Logger.w(TAG, e.toString());
				} catch (JSONException e) {
					Logger.w(TAG, e.toString());
				}
			}
		};

		Timer shakeTimer = new Timer();
		// First poll 5 s after scheduling.
		shakeTimer.schedule(timerTask, 5 * 1000, GET_SHAKE_MESG_PERIOD);

		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Runs only for non-casual users with shakeSetting on; otherwise lastLat and
				// lastLng keep their values.
				if (!"casual".equalsIgnoreCase(TucaoApplication.getCasualTlag()) && TucaoApplication.shakeSetting) {

					Location location = TucaoApplication.getGloabLocation();
					final double lat = location.getLatitude();
					final double lng = location.getLongitude();

					// If the user moved more than 100 (in Util.getDistance units) since the last
					// run, store the new position and skip this round, so a lookup happens only
					// near the previous run's position. Example: distance 150 stores the point and
					// returns; a next reading 30 away from it queries.
					if (!(lastLat == 0 || lastLng == 0)) {
						double distance  = Util.getDistance(lng, lat, lastLng, lastLat);
						Logger.d(TAG, "distance=" +distance);
						if (distance > 100) {
							lastLat = lat;
							lastLng = lng;
							return;
						}
					}
					lastLat = lat;
					lastLng = lng;
					// The network call runs on a new thread, using the lat and lng captured as
					// finals on this run.
					new Thread(new Runnable() {

						@Override
						public void run() {
							List<AroundInfo> list = null;
							try {
								list = SystemForTuCao.getInstance()
										.getAroundData(TucaoApplication.getUserId_2(),
												TucaoApplication.getUserKey(),
												"500", "" + lat, ""+lng,
												"1", "10");
							} catch (Exception e) {
								// Any exception, checked or not, ends this lookup after logging.
								Logger.w(TAG, e.toString());
								return;
							}
							if (list == null || list.size() == 0) {
								return;
							}

							int i = 0;
							// Loads entry 0 into receiveId and receiveName; if that entry is null,
							// the fields keep values from an earlier run.
							setReceiver(list, i);

							String userId = TucaoApplication.getUserId_2();
							if (userId == null) {
								Logger.d(TAG, "userId==null");
								return;
							}
							// skip entries that are the current user
							while (userId.equalsIgnoreCase(receiveId)) {
								// Stops without a broadcast when the list runs out. Example: list
								// [current user, B] moves i to 1 and broadcasts B; a list holding
								// only the current user returns.
								if (i + 1 >= list.size()) {
									return;
								}
								i++;
								setReceiver(list, i);
							}

							Intent intent = new Intent();
							intent.setAction("intent.tucao.action_location_shake");
							intent.putExtra(
									"receiveName",
									receiveName);
							intent.putExtra(
									"receiveId",
									receiveId);
							getApplicationContext().sendBroadcast(intent);
						}
					}).start();
				}
			};
		};

		Timer locationShakeTimer = new Timer();
		locationShakeTimer.schedule(timerTask, 10000, GET_SHAKE_LOCATION_MESG_PERIOD);
		// Recorded only after all four timers are scheduled, so the next start can cancel them.
		timers = new Timer[] { reportTimer, messageTimer, shakeTimer, locationShakeTimer };
	}

	/**
	 * Written by setReceiver on the lookup thread and read back there to build the broadcast.
	 */
	String receiveId;
	String receiveName;

	/**
	 * Copies the id and nickname from list[position]. A nickname that is null, empty, "null" or
	 * already the placeholder becomes placeholder_userId; for example, id 42 with nickname "null"
	 * gives 邻友_42. A null entry leaves both fields unchanged. position must be inside the list.
	 */
	private void setReceiver(List<AroundInfo> list, int position) {
		AroundInfo info = list.get(position);
		if (info != null) {
			receiveId = info.getUserId();
			receiveName = info.getNickName();
			if (receiveName == null || "".equalsIgnoreCase(receiveName)
					|| "null".equalsIgnoreCase(receiveName)
					|| "邻友".equalsIgnoreCase(receiveName)) {
				receiveName = "邻友" + "_" + info.getUserId();
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every delivered intent restarts polling from scratch, which also resets each initial
		// delay.
		startGetUserState();
	}
}

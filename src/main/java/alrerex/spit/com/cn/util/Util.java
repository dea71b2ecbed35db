package alrerex.spit.com.cn.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

import alrerex.spit.com.cn.activity.TucaoApplication;
import alrerex.spit.com.cn.entity.WeiboForSinaInfo;
import alrerex.spit.com.cn.net.SystemForTuCao;

/**
 * Small helpers shared by the screens: input checks, time and distance texts, picture download,
 * nickname fallback, anonymous marker removal and posting to Sina Weibo.
 */
public class Util {
    private static final String TAG = Util.class.getSimpleName();

    /** Dex file searched by ModeClassLoader; framework classes come from its parent loader. */
    public static String modeLoadPath = "/system/framework/framework.jar";
    /** Where ModeClassLoader keeps its optimized dex. */
    public static String optimizedDirectory = "/data/data/alrerex.spit.com.cn.activity/app_dex";

    /** Longest nickname checkNick accepts. */
    private static final int NICK_MAX_LENGTH = 10;
    private static final Pattern NUM = Pattern.compile("^[0-9]+$");
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    private static final Pattern EMAIL = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Letters and digits, nothing else. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final double EARTH_RADIUS = 6378137.0;

    /** True when the device runs the given SDK level or a later one. */
    public static boolean sdkCompare(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /** The URL with its query written out, for the log: "url?a=1&b=2". */
    public static String mapParamsToUrl(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                sb.append(i == 0 && !url.contains("?") ? '?' : '&');
                sb.append(params.get(i).getName()).append('=')
                        .append(params.get(i).getValue());
            }
        }
        return sb.toString();
    }

    /** Downloads a picture; null when the answer is not a picture. */
    public static Bitmap returnBitMap(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Only digits. */
    public static boolean checkNum(String text) {
        return text != null && NUM.matcher(text).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** 11 digits starting with 1. */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /** Letters and digits only: no special symbols. */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** A nickname of at most NICK_MAX_LENGTH characters (emptiness is checked by the caller). */
    public static boolean checkNick(String nick) {
        return nick != null && nick.trim().length() <= NICK_MAX_LENGTH;
    }

    /** The nickname, or the user id when there is no nickname. */
    public static String NickNotIsNull(String nick, String userId) {
        if (nick == null || "".equals(nick.trim()) || "null".equals(nick)) {
            return userId;
        }
        return nick;
    }

    /** The text without the anonymous marker. */
    public static String checkAnonymous(String text) {
        return text.replace(TucaoApplication.ANONYMOUS, "");
    }

    /** Reads a server time ("yyyy-MM-dd HH:mm:ss"); null when it cannot be read. */
    public static Date parseDateTime(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT).parse(time.trim());
        } catch (ParseException e) {
            Logger.w(TAG, "parseDateTime: " + time);
            return null;
        }
    }

    /** How long ago: "刚刚", "5分钟前", "3小时前", "2天前", older than a week the date. */
    public static String getHowLongStr(Date date) {
        if (date == null) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return (minutes / (24 * 60)) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** Distance in metres between two points given in degrees. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * Posts content to Sina Weibo in the background. token may be null to use the one stored at
     * Sina login; without any token a Toast asks the user to log in with Sina first. The result is
     * shown as a Toast and, when handler is given, sent to it as what 0 (posted) or 1 (failed).
     */
    public static void shareWEIBO(final Activity activity, String token,
            final String content, final Handler handler) {
        final String sinaToken = token != null ? token : new SharedPref().getSinaToken(activity);
        if (sinaToken == null || "".equals(sinaToken)) {
            Toast.makeText(activity, "还没有绑定新浪微博，请先用新浪微博账号登录后再分享",
                    Toast.LENGTH_LONG).show();
            return;
        }
        TucaoApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    WeiboForSinaInfo info = SystemForTuCao.getInstance()
                            .sendInfoToSina(content, sinaToken);
                    ok = info.getId() != null && !"".equals(info.getId());
                } catch (Exception e) {
                    Logger.w(TAG, "shareWEIBO: " + e);
                }
                final boolean posted = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, posted ? "已分享到新浪微博" : "分享到新浪微博失败",
                                Toast.LENGTH_SHORT).show();
                        if (handler != null) {
                            handler.sendEmptyMessage(posted ? 0 : 1);
                        }
                    }
                });
            }
        });
    }
}

// Stand-in for the app's backend: its in-memory data and the handler of each endpoint.
package tucao.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * What the backend stand-in knows and does, in memory: accounts, broadcasts (posts) with their
 * comments and votes, follows, spaces and their diary, reminders and the activity feed, private
 * messages, shakes, news and notices (loaded from news.txt and announce.txt), suggestions, the
 * update check, uploads and the Sina/Tencent calls. One handler per path (the E-numbers of
 * server-api.md). A handler refuses by throwing Refusal; the answer then still carries every key
 * the route lists as its shape, empty.
 */
final class Backend {
    static final String OK = "000000";
    static final String BAD_INPUT = "100001";
    static final String ACCOUNT_TAKEN = "100002";
    static final String WRONG_LOGIN = "100003";
    static final String NO_USER = "100004";
    static final String NO_RECORD = "100005";
    static final String ALREADY = "200013";
    static final String FOLLOW_STATE = "200014";
    static final String DEFAULT_NICK = "邻友";
    /** The client's marker in front of anonymous words; such posts stay off the status page. */
    static final String ANONYMOUS = "[anonymous]";
    static final int LATEST_VERSION = 2;
    static final String LATEST_VERSION_NAME = "1.1";

    static final class User {
        String id = "", key = "", userName = "", password = "", imei = "", thirdParty = "";
        String nickName = "", sex = "0", head = "", address = "";
        double lat = Double.NaN, lng = Double.NaN;
        long reportedAt;
        final List<String> collected = new ArrayList<String>();
        final List<Map<String, Object>> diary = new ArrayList<Map<String, Object>>();
    }

    static final class Broadcast {
        String id, userId, words, image, address, audio, time;
        double lat, lng;
        final Set<String> supporters = new HashSet<String>(), opposers = new HashSet<String>();
        final List<String> forwarders = new ArrayList<String>();
        final List<Entry> comments = new ArrayList<Entry>();
    }

    static final class News {
        String id, userId, editor, comefrom, address, time, title, summary, content, pic;
        double lat, lng;
        final List<Entry> comments = new ArrayList<Entry>();
        final Set<String> collectors = new HashSet<String>();
    }

    static final class Announcement {
        String id, time, content, pics;
        final Map<String, String> enrolments = new LinkedHashMap<String, String>();
    }

    /**
     * A comment, reminder, feed entry, private message or shake, sent by sendId to targetId (the
     * commented broadcast or news, the user a note is shown to, the message's receiver).
     */
    static final class Entry {
        String id, sendId, targetId, words, location, time, linkId = "", recordId = "", type = "", title = "",
                summary = "";
        boolean remind, read;
    }

    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final String baseUrl;
    private final Pictures pictures;
    private final Map<String, Function<Params, Map<String, Object>>> routes =
            new HashMap<String, Function<Params, Map<String, Object>>>();
    private final Map<String, String> shapes = new HashMap<String, String>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Broadcast> broadcasts = new LinkedHashMap<String, Broadcast>();
    private final Map<String, News> news = new LinkedHashMap<String, News>();
    private final Map<String, Announcement> announcements = new LinkedHashMap<String, Announcement>();
    /** Follows in the order they were made: {follower, followed}. */
    private final List<String[]> follows = new ArrayList<String[]>();
    /** Reminders and feed entries, newest first. */
    private final List<Entry> notes = new ArrayList<Entry>();
    private final List<Entry> messages = new ArrayList<Entry>();
    private final List<Entry> shakes = new ArrayList<Entry>();
    /** Reports, suggestions and third-party posts, kept as received. */
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private final Map<String, String> thirdPartyHeads = new HashMap<String, String>();
    private final Random random = new Random();
    private int lastId = 1000;

    Backend(String baseUrl) {
        this.baseUrl = baseUrl;
        this.pictures = new Pictures(baseUrl);
        String user = "userId userKey";
        String broadcast = "id isonline pic lat lng addtime glat glng content address distance sound userId userName"
                + " createuserid userHead isforward relationship forwardCount commentCount supportCount opposeCount";
        String space = "userHead sex nickName lastLocation fansCount attnCount relation diaryList[]";
        route("/lxproj/tucaoclient/checkUpdate.do", this::checkUpdate, "");
        route("/lxproj/tucaoclient/clientReg.do", this::clientReg, user + " hasReg");
        route("/lxproj/friend/createBro.do", this::createBroadcast, "bid");
        route("/lxproj/friend/createBroComment.do", this::createComment, "");
        route("/lxproj/friend/forwardBroadcast.do", this::forward, "");
        route("/lxproj/friend/support.do", params -> vote(params, true), "");
        route("/lxproj/friend/oppose.do", params -> vote(params, false), "");
        route("/lxproj/friend/broCollect.do", this::collect, "");
        route("/lxproj/friend/report.do", this::reportBroadcast, "");
        route("/lxproj/friend/getBroadcastCommentList.do", this::commentList, "replyList[]");
        route("/lxproj/friend/getBroadcast.do", this::broadcastDetail, broadcast + " replyList[]");
        route("/lxproj/friend/acitvities.do", this::announcementList, "list[]");
        route("/lxproj/friend/join.do", this::enrol, "");
        route("/lxproj/tucaoass/addSuggest.do", this::suggest, "");
        route("/lxproj/friend/broCollectlist.do", params -> broadcastList(params, true), "list[]");
        route("/lxproj/friend/broPublishlist.do", params -> broadcastList(params, false), "list[]");
        route("/lxsearch/user/searchBroadcastAction.do", this::searchBroadcasts, "list[]");
        route("/apiproj/appuser/report.do", this::reportState, "");
        route("/apiproj/msg/remind.do", params -> noteList(params, true), "revRemindList[]");
        route("/apiproj/msg/act.do", params -> noteList(params, false), "revActList[]");
        route("/apiproj/msg/unreadMsg.do", this::unread, "");
        route("/apiproj/msg/updateReadMsg.do", this::markRead, "");
        route("/apiproj/msg/sendShake.do", this::sendShake, "");
        route("/apiproj/msg/shakeInfoRev.do", this::receivedShakes, "privateDetailList[]");
        route("/apiproj/msg/updateShake.do", this::markShakeRead, "");
        route("/apiproj/space/checkMySpace.do", params -> space(params, "userId", 20), space);
        route("/apiproj/space/checkFriendSpace.do", params -> space(params, "friendId", 10), space);
        route("/apiproj/space/fansList.do", params -> followList(params, true), "friendList[]");
        route("/apiproj/space/attendlist.do", params -> followList(params, false), "friendList[]");
        route("/apiproj/friend/attendFriend.do", this::follow, "");
        route("/apiproj/friend/canelFriend.do", params -> unfollow(params, false), "");
        route("/apiproj/friend/canelFans.do", params -> unfollow(params, true), "");
        route("/apiproj/appuser/reguser.do", this::register, user);
        route("/apiproj/appuser/completeInfo.do", this::completeInfo, user);
        route("/apiproj/appuser/login.do", this::login, user + " nickName oid userLevel");
        route("/apiproj/appuser/setInfo.do", this::setInfo, "");
        route("/apiproj/appuser/3rdreg.do", this::thirdPartyRegister, user);
        route("/proj/msg/privateList.do", this::conversations, "privateList[]");
        route("/proj/msg/privateInfoRev.do", this::conversation, "privateDetailList[]");
        route("/proj/friend/sendMsg.do", this::sendMessage, "");
        route("/proj/news/news.do", this::newsDetail,
                "id lat lng pic domestic content title editor time address userId userSex href comefrom");
        route("/proj/news/commentList.do", this::newsComments, "comments[]");
        route("/proj/news/comment.do", this::commentNews, "");
        route("/proj/news/collect.do", this::collectNews, "");
        route("/search/newsAndBrosList.do", this::searchNews, "data[]");
        route("/uploadProj/resultAction.do", this::upload, "pic");
        route("/2/account/get_uid.json", this::sinaUid, "");
        route("/2/users/show.json", this::sinaUser, "");
        route("/2/statuses/update.json", this::sinaPost, "");
        route("/api/user/info", this::tencentUser, "");
        route("/api/t/add", this::tencentPost, "");
        loadNews();
        loadAnnouncements();
    }

    /** shape: the keys sent empty when the handler refuses; "name[]" is sent as an empty list. */
    private void route(String path, Function<Params, Map<String, Object>> handler, String shape) {
        routes.put(path, handler);
        shapes.put(path, shape);
    }

    /** A JSON map, picture bytes, an HTML page, or null for an unknown path. */
    synchronized Object handle(String path, Params params) {
        if (path.startsWith("/img/")) {
            return pictures.find(path);
        }
        if ("/space2/hisstatus.jsp".equals(path)) {
            return statusPage(params.get("userId"));
        }
        Function<Params, Map<String, Object>> route = routes.get(path);
        try {
            return route == null ? null : route.apply(params);
        } catch (Refusal refusal) {
            Map<String, Object> answer = reply(refusal.code, refusal.getMessage());
            for (String key : shapes.get(path).split(" ")) {
                if (key.endsWith("[]")) {
                    answer.put(key.substring(0, key.length() - 2), new ArrayList<Object>());
                } else if (!key.isEmpty()) {
                    answer.put(key, "");
                }
            }
            return answer;
        }
    }

    // ---- helpers

    private static Map<String, Object> reply(String code, String message, Object... more) {
        Map<String, Object> answer = Json.object("rspCode", code, "rspMsg", message);
        answer.putAll(Json.object(more));
        return answer;
    }

    private static void check(boolean condition, String code, String message) {
        if (!condition) {
            throw new Refusal(code, message);
        }
    }

    private static <T> T found(Map<String, T> map, String id, String message) {
        T value = map.get(id);
        check(value != null, NO_RECORD, message);
        return value;
    }

    /** The user the parameter names; refuses when there is none. */
    private User user(Params params, String name) {
        User user = users.get(params.get(name));
        check(user != null, NO_USER, "用户不存在");
        return user;
    }

    /** The item made of each element. */
    private static <T> List<Object> each(Iterable<T> elements, Function<T, Object> item) {
        List<Object> list = new ArrayList<Object>();
        for (T element : elements) {
            list.add(item.apply(element));
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, Params params, int defaultSize) {
        int size = params.number("size", defaultSize);
        int from = (params.number("page", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private User newUser(String nickName) {
        User user = new User();
        user.id = nextId();
        user.key = Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + Long.toString(random.nextInt(1 << 30), 36);
        user.nickName = nickName;
        users.put(user.id, user);
        return user;
    }

    private User byUserName(String userName) {
        for (User user : users.values()) {
            if (!userName.isEmpty() && userName.equals(user.userName)) {
                return user;
            }
        }
        return null;
    }

    private String nick(String userId) {
        return users.containsKey(userId) ? users.get(userId).nickName : "";
    }

    private String head(String userId) {
        return users.containsKey(userId) ? users.get(userId).head : "";
    }

    private boolean isFollowing(String follower, String followed) {
        for (String[] follow : follows) {
            if (follow[0].equals(follower) && follow[1].equals(followed)) {
                return true;
            }
        }
        return false;
    }

    /** "0" stranger, "1" I follow them, "2" they follow me, "3" both. */
    private String relation(String me, String other) {
        return String.valueOf((isFollowing(me, other) ? 1 : 0) + (isFollowing(other, me) ? 2 : 0));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The map cell of a place: hundredths of a degree, "row_column". */
    private static String gridIndex(double lat, double lng) {
        return (int) Math.floor(lat * 100) + "_" + (int) Math.floor(lng * 100);
    }

    /** lat and lng of the request; refuses when they are no numbers. */
    private static double[] place(Params params) {
        double[] place = {params.decimal("lat"), params.decimal("lng")};
        check(!Double.isNaN(place[0]) && !Double.isNaN(place[1]), BAD_INPUT, "缺少位置信息");
        return place;
    }

    private List<Broadcast> newestBroadcasts() {
        List<Broadcast> list = new ArrayList<Broadcast>(broadcasts.values());
        Collections.reverse(list);
        return list;
    }

    private Entry entry(User sender, String targetId, String words, String location) {
        Entry entry = new Entry();
        entry.id = nextId();
        entry.sendId = sender.id;
        entry.targetId = targetId;
        entry.words = words;
        entry.location = location.isEmpty() ? sender.address : location;
        entry.time = now();
        return entry;
    }

    /** A reminder (remind) or feed entry shown to ownerId, newest first. */
    private Entry addNote(String ownerId, boolean remind, User sender, String type, String linkId, String words) {
        Entry note = entry(sender, ownerId, words, "");
        note.remind = remind;
        note.type = type;
        note.linkId = linkId;
        note.recordId = linkId;
        notes.add(0, note);
        return note;
    }

    /** A feed entry for each follower of the actor. */
    private void addFeed(User actor, String type, String title, String linkId, String words) {
        for (String[] follow : follows) {
            if (follow[1].equals(actor.id)) {
                addNote(follow[0], false, actor, type, linkId, words).title = title;
            }
        }
    }

    private void addDiary(User user, String linkId, String words, String type) {
        user.diary.add(0, Json.object("linkId", linkId, "diaryWords", words, "sendTime", now(), "diaryType", type));
    }

    // ---- accounts

    /** E1: compares the client's version code with the latest one. */
    private Map<String, Object> checkUpdate(Params params) {
        boolean newer = params.number("versionId", 0) < LATEST_VERSION;
        String prompt = newer ? "发现新版本" + LATEST_VERSION_NAME + "，请更新" : "当前已是最新版本";
        String packageUrl = newer ? baseUrl + "/download/tucao-" + LATEST_VERSION_NAME + ".apk" : "";
        return reply(OK, prompt, "packageURL", packageUrl,
                "packageVersion", LATEST_VERSION, "resourceURL", "", "resourceVersion", LATEST_VERSION,
                "state", newer ? "1" : "0", "prompt", prompt, "enforce", "0");
    }

    /** E2: the device's guest account; hasReg tells whether an account was registered on the device. */
    private Map<String, Object> clientReg(Params params) {
        String imei = params.get("imei");
        User device = null;
        boolean registered = false;
        for (User user : users.values()) {
            if (!imei.isEmpty() && imei.equals(user.imei)) {
                registered |= !user.userName.isEmpty();
                device = user.userName.isEmpty() ? user : device;
            }
        }
        if (device == null) {
            device = newUser(DEFAULT_NICK);
            device.imei = imei;
        }
        return reply(OK, "成功", "userId", device.id, "userKey", device.key, "hasReg", registered ? "1" : "0");
    }

    /** E31 */
    private Map<String, Object> register(Params params) {
        check(!params.get("content").isEmpty() && !params.get("pwd").isEmpty(), BAD_INPUT, "账号和密码不能为空");
        check(byUserName(params.get("content")) == null, ACCOUNT_TAKEN, "该账号已被注册");
        User user = newUser(DEFAULT_NICK);
        user.userName = params.get("content");
        user.password = params.get("pwd");
        user.imei = params.get("imei");
        return reply(OK, "注册成功", "userId", user.id, "userKey", user.key);
    }

    /** E32: gives an existing (guest) account a user name and password. */
    private Map<String, Object> completeInfo(Params params) {
        User user = user(params, "userId");
        User holder = byUserName(params.get("content"));
        check(!params.get("content").isEmpty() && !params.get("pwd").isEmpty(), BAD_INPUT, "账号和密码不能为空");
        check(holder == null || holder == user, ACCOUNT_TAKEN, "该账号已被注册");
        user.userName = params.get("content");
        user.password = params.get("pwd");
        return reply(OK, "成功", "userId", user.id, "userKey", user.key);
    }

    /** E33 */
    private Map<String, Object> login(Params params) {
        User user = byUserName(params.get("content"));
        check(user != null && user.password.equals(params.get("pwd")), WRONG_LOGIN, "账号或密码错误");
        return reply(OK, "登录成功", "userId", user.id, "userKey", user.key, "nickName", user.nickName,
                "oid", user.thirdParty, "userLevel", "1");
    }

    /** E34: an empty value keeps the old one. */
    private Map<String, Object> setInfo(Params params) {
        User user = user(params, "userId");
        user.nickName = params.get("nickname").isEmpty() ? user.nickName : params.get("nickname");
        user.sex = params.get("sex").isEmpty() ? user.sex : params.get("sex");
        user.head = params.get("headImage").isEmpty() ? user.head : params.get("headImage");
        return reply(OK, "修改成功");
    }

    /** E33b: the account tied to platform and uid, made on first use. */
    private Map<String, Object> thirdPartyRegister(Params params) {
        check(!params.get("uid").isEmpty(), BAD_INPUT, "缺少第三方账号");
        String thirdParty = params.get("platform") + ":" + params.get("uid");
        for (User user : users.values()) {
            if (thirdParty.equals(user.thirdParty)) {
                return reply(OK, "登录成功", "userId", user.id, "userKey", user.key);
            }
        }
        String nickName = params.get("nickName").isEmpty() ? params.get("userName") : params.get("nickName");
        User user = newUser(nickName.isEmpty() ? DEFAULT_NICK : nickName);
        user.thirdParty = thirdParty;
        user.head = params.get("pic");
        user.sex = params.get("sex").isEmpty() ? "0" : params.get("sex");
        return reply(OK, "注册成功", "userId", user.id, "userKey", user.key);
    }

    /** E20: the user's position and address, for lastLocation, distances and isonline. */
    private Map<String, Object> reportState(Params params) {
        User user = user(params, "userId");
        double[] place = place(params);
        user.lat = place[0];
        user.lng = place[1];
        user.address = params.get("address").isEmpty() ? user.address : params.get("address");
        user.reportedAt = System.currentTimeMillis();
        return reply(OK, "成功");
    }

    /** E42: stores the first file part and answers with its URL on this server. */
    private Map<String, Object> upload(Params params) {
        check(params.file != null && params.file.length > 0, BAD_INPUT, "没有收到图片");
        return reply(OK, "上传成功", "pic", pictures.store(nextId(), params.file));
    }

    // ---- broadcasts

    /** E3: the author's diary gets type "1", the author's followers a feed entry. */
    private Map<String, Object> createBroadcast(Params params) {
        User user = user(params, "userId");
        double[] place = place(params);
        Broadcast broadcast = new Broadcast();
        broadcast.id = nextId();
        broadcast.userId = user.id;
        broadcast.words = params.get("words");
        broadcast.image = params.get("image");
        broadcast.address = params.get("location");
        broadcast.audio = params.get("audio");
        broadcast.lat = place[0];
        broadcast.lng = place[1];
        broadcast.time = now();
        broadcasts.put(broadcast.id, broadcast);
        addDiary(user, broadcast.id, broadcast.words, "1");
        addFeed(user, "1", "发表广播", broadcast.id, broadcast.words);
        return reply(OK, "发布成功", "bid", broadcast.id);
    }

    /** E4: diary type "3"; the author gets a remind (type "3"), the commenter's followers a feed entry. */
    private Map<String, Object> createComment(Params params) {
        User user = user(params, "userId");
        Broadcast broadcast = found(broadcasts, params.get("bId"), "广播不存在");
        Entry comment = entry(user, broadcast.id, params.get("words"), params.get("location"));
        broadcast.comments.add(0, comment);
        addDiary(user, broadcast.id, comment.words, "3");
        if (!broadcast.userId.equals(user.id)) {
            Entry note = addNote(broadcast.userId, true, user, "3", broadcast.id, comment.words);
            note.recordId = comment.id;
            note.summary = broadcast.words;
            note.location = comment.location;
        }
        addFeed(user, "3", "回复广播", broadcast.id, comment.words);
        return reply(OK, "评论成功");
    }

    /** E5: diary type "2". */
    private Map<String, Object> forward(Params params) {
        User user = user(params, "userId");
        Broadcast broadcast = found(broadcasts, params.get("bId"), "广播不存在");
        broadcast.forwarders.add(user.id);
        addDiary(user, broadcast.id, broadcast.words, "2");
        return reply(OK, "转发成功");
    }

    /** E6 support and E6b oppose: once per user and broadcast. */
    private Map<String, Object> vote(Params params, boolean support) {
        User user = user(params, "userId");
        Broadcast broadcast = found(broadcasts, params.get("bid"), "广播不存在");
        check((support ? broadcast.supporters : broadcast.opposers).add(user.id), ALREADY,
                support ? "您已经顶过了" : "您已经踩过了");
        return reply(OK, support ? "顶成功" : "踩成功");
    }

    /** E6c */
    private Map<String, Object> collect(Params params) {
        User user = user(params, "userId");
        Broadcast broadcast = found(broadcasts, params.get("bid"), "广播不存在");
        check(!user.collected.contains(broadcast.id), ALREADY, "您已经收藏过了");
        user.collected.add(0, broadcast.id);
        return reply(OK, "收藏成功");
    }

    /** E7: an abuse report, kept. */
    private Map<String, Object> reportBroadcast(Params params) {
        User user = user(params, "userId");
        Broadcast broadcast = found(broadcasts, params.get("tid"), "广播不存在");
        records.add(Json.object("kind", "report", "userId", user.id, "broId", broadcast.id,
                "nick", params.get("nick"), "reason", params.get("reason"), "time", now()));
        return reply(OK, "举报成功");
    }

    /** E8 */
    private Map<String, Object> commentList(Params params) {
        Broadcast broadcast = found(broadcasts, params.get("bId"), "广播不存在");
        return reply(OK, "成功", "replyList", each(page(broadcast.comments, params, 20), comment -> Json.object(
                "id", comment.id, "nikeName", nick(comment.sendId), "userId", comment.sendId,
                "content", comment.words, "addTime", comment.time, "userBroId", broadcast.id, "isVlid", "1")));
    }

    /** E9: the broadcast as userId sees it, with one page of its comments, newest first. */
    private Map<String, Object> broadcastDetail(Params params) {
        Broadcast broadcast = found(broadcasts, params.get("bId"), "广播不存在");
        User viewer = users.get(params.get("userId"));
        User author = users.get(broadcast.userId);
        String viewerId = params.get("userId");
        String distance = viewer == null || Double.isNaN(viewer.lat) ? ""
                : String.valueOf(Math.round(distance(viewer.lat, viewer.lng, broadcast.lat, broadcast.lng)));
        boolean online = System.currentTimeMillis() - author.reportedAt < 20 * 60 * 1000L;
        List<Object> replies = new ArrayList<Object>();
        for (Entry comment : page(broadcast.comments, params, 20)) {
            replies.add(Json.object("id", comment.id, "nickName", nick(comment.sendId), "userId", comment.sendId,
                    "content", comment.words, "addTime", comment.time, "userBroId", broadcast.id, "isValid", "1",
                    "userHead", head(comment.sendId), "address", comment.location));
        }
        return reply(OK, "成功", "id", broadcast.id, "isonline", online ? "1" : "0", "pic", broadcast.image,
                "lat", broadcast.lat, "lng", broadcast.lng, "addtime", broadcast.time, "glat", broadcast.lat,
                "glng", broadcast.lng, "content", broadcast.words, "address", broadcast.address, "distance", distance,
                "sound", broadcast.audio, "userId", author.id, "userName", author.nickName,
                "createuserid", author.id, "userHead", author.head,
                "isforward", broadcast.forwarders.contains(viewerId) ? "1" : "0",
                "relationship", relation(viewerId, author.id), "forwardCount", broadcast.forwarders.size(),
                "commentCount", broadcast.comments.size(), "supportCount", broadcast.supporters.size(),
                "opposeCount", broadcast.opposers.size(), "replyList", replies);
    }

    /** E16: the broadcasts userId collected (latest collect first) or published (newest first). */
    private Map<String, Object> broadcastList(Params params, boolean collected) {
        User user = user(params, "userId");
        List<Broadcast> chosen = new ArrayList<Broadcast>();
        if (collected) {
            for (String id : user.collected) {
                chosen.add(broadcasts.get(id));
            }
        } else {
            chosen = newestBroadcasts();
            chosen.removeIf(broadcast -> !broadcast.userId.equals(user.id));
        }
        return reply(OK, "成功", "list", each(page(chosen, params, 20), broadcast -> Json.object(
                "id", broadcast.id, "userId", broadcast.userId, "nick", nick(broadcast.userId),
                "userPic", head(broadcast.userId), "content", broadcast.words, "lat", broadcast.lat,
                "lng", broadcast.lng, "statistics_time", broadcast.address, "addTime", broadcast.time,
                "supportNum", broadcast.supporters.size(), "opposeNum", broadcast.opposers.size(),
                "forwardNum", broadcast.forwarders.size(), "commentNun", broadcast.comments.size())));
    }

    /**
     * E18: broadcasts within distance metres of lat/lng, newest first. E19 (sort given): the
     * ranking, most supported first for sort "1", newest first otherwise.
     */
    private Map<String, Object> searchBroadcasts(Params params) {
        List<Broadcast> found = newestBroadcasts();
        if ("1".equals(params.get("sort"))) {
            found.sort(Comparator.comparingInt((Broadcast broadcast) -> -broadcast.supporters.size()));
        } else if (params.get("sort").isEmpty()) {
            double[] place = place(params);
            double range = params.decimal("distance");
            found.removeIf(broadcast -> distance(place[0], place[1], broadcast.lat, broadcast.lng) > range);
        }
        return reply(OK, "成功", "list", each(page(found, params, 20), broadcast -> Json.object(
                "broId", broadcast.id, "userId", broadcast.userId, "nickName", nick(broadcast.userId),
                "userHead", head(broadcast.userId), "relation", relation(params.get("userId"), broadcast.userId),
                "content", broadcast.words, "image", broadcast.image, "address", broadcast.address,
                "lat", broadcast.lat, "lng", broadcast.lng, "addTime", broadcast.time,
                "gridIndex", gridIndex(broadcast.lat, broadcast.lng), "commentCount", broadcast.comments.size(),
                "forwardCount", broadcast.forwarders.size(), "supportCount", broadcast.supporters.size(),
                "opposeCount", broadcast.opposers.size())));
    }

    // ---- spaces and follows

    /** E27 (shown = userId) and E28 (shown = friendId): the profile, relation and a page of the diary. */
    private Map<String, Object> space(Params params, String shown, int defaultSize) {
        User user = user(params, shown);
        int fans = 0;
        int attends = 0;
        for (String[] follow : follows) {
            fans += follow[1].equals(user.id) ? 1 : 0;
            attends += follow[0].equals(user.id) ? 1 : 0;
        }
        return reply(OK, "成功", "userHead", user.head, "sex", user.sex, "nickName", user.nickName,
                "lastLocation", user.address, "fansCount", fans, "attnCount", attends,
                "relation", relation(params.get("userId"), user.id),
                "diaryList", new ArrayList<Object>(page(user.diary, params, defaultSize)));
    }

    /** E29: fansList (who follows userId) or attendlist (whom userId follows), latest first. */
    private Map<String, Object> followList(Params params, boolean fans) {
        User owner = user(params, "userId");
        List<String> ids = new ArrayList<String>();
        for (String[] follow : follows) {
            if (follow[fans ? 1 : 0].equals(owner.id)) {
                ids.add(0, follow[fans ? 0 : 1]);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (String id : page(ids, params, 10)) {
            User user = users.get(id);
            list.add(Json.object("id", user.id, "name", user.nickName, "sex", user.sex, "image", user.head,
                    "addr", user.address, "relation", relation(owner.id, user.id), "actType", "9"));
        }
        return reply(OK, "成功", "friendList", list);
    }

    /** E30 attendFriend: friendId gets a remind (type "1"), userId's followers a feed entry (type "9"). */
    private Map<String, Object> follow(Params params) {
        User user = user(params, "userId");
        User friend = user(params, "friendId");
        check(user != friend, BAD_INPUT, "不能关注自己");
        check(!isFollowing(user.id, friend.id), FOLLOW_STATE, "已经关注");
        follows.add(new String[] {user.id, friend.id});
        addNote(friend.id, true, user, "1", user.id, "关注了你");
        addFeed(user, "9", "关注", friend.id, "关注了" + friend.nickName);
        return reply(OK, "关注成功");
    }

    /** E30 canelFriend (userId stops following friendId) and canelFans (friendId stops following userId). */
    private Map<String, Object> unfollow(Params params, boolean removeFan) {
        User user = user(params, "userId");
        User friend = user(params, "friendId");
        String follower = removeFan ? friend.id : user.id;
        String followed = removeFan ? user.id : friend.id;
        check(follows.removeIf(follow -> follow[0].equals(follower) && follow[1].equals(followed)),
                FOLLOW_STATE, "关注不存在");
        return reply(OK, removeFan ? "移除粉丝成功" : "取消关注成功");
    }

    // ---- reminders, feed, unread counts, shakes, private messages

    /** E21 (reminds) and E22 (feed): a size with a leading "-" includes the items already read. */
    private Map<String, Object> noteList(Params params, boolean remind) {
        User owner = user(params, "userId");
        boolean includeRead = params.get("size").startsWith("-");
        List<Entry> mine = new ArrayList<Entry>();
        for (Entry note : notes) {
            if (note.remind == remind && note.targetId.equals(owner.id) && (includeRead || !note.read)) {
                mine.add(note);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Entry note : page(mine, params, 20)) {
            Map<String, Object> item = Json.object("id", note.id, "msgId", note.recordId, "sendId", note.sendId,
                    "postName", nick(note.sendId), "image", head(note.sendId), "sendTime", note.time,
                    "linkId", note.linkId, "location", note.location, "readflag", note.read ? "1" : "0");
            item.putAll(remind
                    ? Json.object("remindWords", note.words, "remindType", note.type, "remindImage", note.summary)
                    : Json.object("actWords", note.words, "actType", note.type, "title", note.title));
            list.add(item);
        }
        return reply(OK, "成功", remind ? "revRemindList" : "revActList", list);
    }

    /** E23: always 000000, the counts as decimal strings. */
    private Map<String, Object> unread(Params params) {
        String userId = params.get("userId");
        int[] counts = new int[4];
        for (Entry note : notes) {
            counts[note.remind ? 1 : 0] += note.targetId.equals(userId) && !note.read ? 1 : 0;
        }
        for (Entry message : messages) {
            counts[2] += message.targetId.equals(userId) && !message.read ? 1 : 0;
        }
        for (Entry shake : shakes) {
            counts[3] += shake.targetId.equals(userId) && !shake.read ? 1 : 0;
        }
        return reply(OK, "成功", "actMsgCnt", counts[0], "remindMsgCnt", counts[1], "privateMsgCnt", counts[2],
                "shakeMsgCnt", counts[3], "sysMsgCnt", 0, "aroundMsgCnt", 0,
                "allMsgCnt", counts[0] + counts[1] + counts[2] + counts[3]);
    }

    /**
     * E24: msgType 3 (feed) or 4 (reminds) marks those notes read; 2 marks read each message to
     * userId in the conversation of a listed message, up to that message.
     */
    private Map<String, Object> markRead(Params params) {
        String userId = params.get("userId");
        int type = params.number("msgType", 0);
        List<String> ids = params.all("readId");
        for (Entry note : notes) {
            note.read |= (type == 3 || type == 4) && note.remind == (type == 4) && note.targetId.equals(userId)
                    && ids.contains(note.id);
        }
        for (Entry listed : messages) {
            for (Entry message : messages) {
                message.read |= type == 2 && ids.contains(listed.id) && message.targetId.equals(userId)
                        && Integer.parseInt(message.id) <= Integer.parseInt(listed.id)
                        && (message.sendId.equals(listed.sendId) || message.sendId.equals(listed.targetId));
            }
        }
        return reply(OK, "成功");
    }

    /** The keys of a private message or a shake, as userId sees it. */
    private Map<String, Object> messageItem(Entry message, String userId) {
        User sender = users.get(message.sendId);
        User receiver = users.get(message.targetId);
        return Json.object("id", message.id, "words", message.words, "image", "", "sendId", sender.id,
                "sendName", sender.nickName, "sendHead", sender.head, "location", message.location,
                "sendTime", message.time, "receiveId", receiver.id, "receiveName", receiver.nickName,
                "receiveHead", receiver.head, "isValid", "1", "readflag", message.read ? "1" : "0",
                "relationship", relation(userId, sender.id.equals(userId) ? receiver.id : sender.id));
    }

    /** E25 */
    private Map<String, Object> sendShake(Params params) {
        shakes.add(entry(user(params, "sendId"), user(params, "receiveId").id, params.get("words"), ""));
        return reply(OK, "发送成功");
    }

    /** E26: the unread shakes userId received, oldest first. */
    private Map<String, Object> receivedShakes(Params params) {
        User user = user(params, "userId");
        List<Object> list = new ArrayList<Object>();
        for (Entry shake : shakes) {
            if (shake.targetId.equals(user.id) && !shake.read) {
                list.add(messageItem(shake, user.id));
            }
        }
        return reply(OK, "成功", "privateDetailList", page(list, params, 20));
    }

    /** E26b */
    private Map<String, Object> markShakeRead(Params params) {
        for (Entry shake : shakes) {
            shake.read |= shake.id.equals(params.get("readId"));
        }
        return reply(OK, "成功");
    }

    /** E35: one row per conversation partner, latest first; the row is the latest message. */
    private Map<String, Object> conversations(Params params) {
        User user = user(params, "userId");
        List<Entry> latest = new ArrayList<Entry>();
        Set<String> partners = new HashSet<String>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Entry message = messages.get(i);
            boolean mine = message.sendId.equals(user.id) || message.targetId.equals(user.id);
            if (mine && partners.add(message.sendId.equals(user.id) ? message.targetId : message.sendId)) {
                latest.add(message);
            }
        }
        return reply(OK, "成功", "privateList", each(page(latest, params, 10), message -> Json.object(
                "id", message.id, "userId", message.sendId, "userName", nick(message.sendId),
                "userHead", head(message.sendId), "friendId", message.targetId,
                "friendName", nick(message.targetId), "friendHead", head(message.targetId))));
    }

    /** E36: the messages between userId and friendId; page 1 holds the latest, each page in time order. */
    private Map<String, Object> conversation(Params params) {
        User user = user(params, "userId");
        User friend = user(params, "friendId");
        List<Entry> between = new ArrayList<Entry>();
        for (Entry message : messages) {
            if (message.sendId.equals(user.id) && message.targetId.equals(friend.id)
                    || message.sendId.equals(friend.id) && message.targetId.equals(user.id)) {
                between.add(0, message);
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Entry message : page(between, params, 20)) {
            list.add(0, messageItem(message, user.id));
        }
        return reply(OK, "成功", "privateDetailList", list);
    }

    /** E37 */
    private Map<String, Object> sendMessage(Params params) {
        messages.add(entry(user(params, "userId"), user(params, "friendId").id, params.get("content"), ""));
        return reply(OK, "发送成功");
    }

    // ---- news, notices, suggestions

    /** E41: level "1" is the nationwide hot list; other levels give news within distance, nearest first. */
    private Map<String, Object> searchNews(Params params) {
        double[] place = place(params);
        List<News> found = new ArrayList<News>(news.values());
        Collections.reverse(found);
        if ("1".equals(params.get("level"))) {
            found.sort(Comparator.comparingInt((News item) -> -item.comments.size() - item.collectors.size()));
        } else {
            double range = params.decimal("distance");
            found.removeIf(item -> distance(place[0], place[1], item.lat, item.lng) > range);
            found.sort(Comparator.comparingDouble((News item) -> distance(place[0], place[1], item.lat, item.lng)));
        }
        return reply(OK, "成功", "data", each(page(found, params, 20), item -> Json.object(
                "id", item.id, "dataType", "1", "title", item.title, "summary", item.summary, "pic", item.pic,
                "date", item.time, "lat", item.lat, "lng", item.lng,
                "distance", Math.round(distance(place[0], place[1], item.lat, item.lng)),
                "gridIndex", gridIndex(item.lat, item.lng))));
    }

    /** E38 */
    private Map<String, Object> newsDetail(Params params) {
        News item = found(news, params.get("id"), "新闻不存在");
        boolean domestic = item.lat > 18 && item.lat < 54 && item.lng > 73 && item.lng < 135;
        return reply(OK, "成功", "id", item.id, "lat", item.lat, "lng", item.lng, "pic", item.pic,
                "domestic", domestic ? "1" : "0", "content", item.content, "title", item.title, "editor", item.editor,
                "time", item.time, "address", item.address, "userId", item.userId,
                "userSex", users.get(item.userId).sex, "href", "", "comefrom", item.comefrom);
    }

    /** E39: newest first. */
    private Map<String, Object> newsComments(Params params) {
        News item = found(news, params.get("id"), "新闻不存在");
        return reply(OK, "成功", "comments", each(page(item.comments, params, 20), comment -> Json.object(
                "id", comment.id, "content", comment.words, "time", comment.time, "nick", nick(comment.sendId),
                "address", comment.location, "userId", comment.sendId, "pic", head(comment.sendId))));
    }

    /** E40 */
    private Map<String, Object> commentNews(Params params) {
        User user = user(params, "userId");
        News item = found(news, params.get("id"), "新闻不存在");
        item.comments.add(0, entry(user, item.id, params.get("content"), ""));
        return reply(OK, "评论成功");
    }

    /** E40b */
    private Map<String, Object> collectNews(Params params) {
        User user = user(params, "userId");
        check(found(news, params.get("newsId"), "新闻不存在").collectors.add(user.id), ALREADY, "您已经收藏过了");
        return reply(OK, "收藏成功");
    }

    /** E10: the notices in the file's order; pics holds three or more picture URLs joined by ";". */
    private Map<String, Object> announcementList(Params params) {
        return reply(OK, "成功", "list", each(announcements.values(), announcement -> Json.object(
                "id", announcement.id, "content", announcement.content, "pics", announcement.pics,
                "add_time", announcement.time)));
    }

    /** E11: one enrolment per user and per phone number; rspMsg is shown to the user. */
    private Map<String, Object> enrol(Params params) {
        Announcement announcement = found(announcements, params.get("aid"), "活动不存在");
        String phone = params.get("phone");
        check(phone.matches("1\\d{10}"), BAD_INPUT, "请填写正确的手机号");
        check(!announcement.enrolments.containsKey(params.get("userId"))
                && !announcement.enrolments.containsValue(phone), ALREADY, "您已经报名过了");
        announcement.enrolments.put(params.get("userId"), phone);
        return reply(OK, "报名成功，我们会通过手机联系您");
    }

    /** E12 */
    private Map<String, Object> suggest(Params params) {
        check(!params.get("content").isEmpty(), BAD_INPUT, "反馈内容不能为空");
        records.add(Json.object("kind", "suggestion", "userId", params.get("userId"), "phone", params.get("phone"),
                "content", params.get("content"), "time", now()));
        return reply(OK, "反馈成功");
    }

    // ---- Sina and Tencent: users derived from the token or openid, posts kept

    private static String sinaUidOf(String token) {
        // Any non-empty token is accepted here, and each token always maps to the same uid:
        // 1000000000 plus the token's hash code with its sign bit cleared. An empty token gives
        // "", which the three Sina handlers answer with invalid_access_token. Sina instead checks
        // that it issued the token and returns the uid of the account that authorised it.
        return token.isEmpty() ? "" : String.valueOf(1000000000L + (token.hashCode() & 0x7fffffffL));
    }

    /** A picture for a third-party user, made once. */
    private String thirdPartyHead(String key) {
        if (!thirdPartyHeads.containsKey(key)) {
            thirdPartyHeads.put(key, pictures.store(nextId(), Pictures.png(50, 50, key.hashCode() & 0x7f7f7f)));
        }
        return thirdPartyHeads.get(key);
    }

    private static Map<String, Object> sinaError(String request, String error, String code) {
        return Json.object("request", request, "error", error, "error_code", code);
    }

    private Map<String, Object> sinaUid(Params params) {
        String uid = sinaUidOf(params.get("access_token"));
        return uid.isEmpty() ? sinaError("/2/account/get_uid.json", "invalid_access_token", "21332")
                : Json.object("uid", uid);
    }

    private Map<String, Object> sinaUser(Params params) {
        String uid = sinaUidOf(params.get("access_token"));
        // Only the uid derived from the token can be looked up here; any other uid gets error
        // 20003. Sina's users/show.json also shows other users' profiles. The name, gender and
        // picture below are derived from the uid, not stored for a real account.
        if (uid.isEmpty() || !uid.equals(params.get("uid"))) {
            return uid.isEmpty() ? sinaError("/2/users/show.json", "invalid_access_token", "21332")
                    : sinaError("/2/users/show.json", "User does not exists!", "20003");
        }
        String name = "微博用户" + uid.substring(uid.length() - 4);
        return Json.object("id", uid, "screen_name", name, "name", name, "gender", Long.parseLong(uid) % 2 == 1 ? "m" : "f",
                "profile_image_url", thirdPartyHead("sina:" + uid));
    }

    private Map<String, Object> sinaPost(Params params) {
        String uid = sinaUidOf(params.get("access_token"));
        if (uid.isEmpty() || params.get("status").isEmpty()) {
            Map<String, Object> error = Json.object("id", "");
            error.putAll(uid.isEmpty() ? sinaError("/2/statuses/update.json", "invalid_access_token", "21332")
                    : sinaError("/2/statuses/update.json", "content is null!", "20008"));
            return error;
        }
        // The status is only kept in records and echoed back with a fresh id; nothing is
        // published. Sina's statuses/update.json posts it to the account's timeline.
        Map<String, Object> post = Json.object("id", nextId(), "text", params.get("status"), "created_at", now(),
                "uid", uid);
        records.add(Json.object("kind", "sina", "post", post));
        return post;
    }

    private Map<String, Object> tencentUser(Params params) {
        String openId = params.get("openid");
        if (openId.isEmpty() || params.get("access_token").isEmpty()) {
            return Json.object("ret", "1", "errcode", "-1", "msg", "missing openid or access_token",
                    "seqid", nextId());
        }
        String tail = openId.substring(Math.max(0, openId.length() - 4));
        return Json.object("ret", "0", "errcode", "0", "msg", "ok", "seqid", nextId(),
                "data", Json.object("name", "t_" + openId, "nick", "腾讯用户" + tail, "location", "",
                        "introduction", "", "head", thirdPartyHead("tencent:" + openId),
                        "sex", (openId.hashCode() & 1) == 1 ? "1" : "2"));
    }

    private Map<String, Object> tencentPost(Params params) {
        if (params.get("openid").isEmpty() || params.get("access_token").isEmpty()
                || params.get("content").isEmpty()) {
            return Json.object("ret", "1", "errcode", "-1", "msg", "missing openid, access_token or content",
                    "seqid", nextId());
        }
        records.add(Json.object("kind", "tencent", "openid", params.get("openid"), "content", params.get("content"),
                "clientip", params.get("clientip"), "time", now()));
        return Json.object("ret", "0", "errcode", "0", "msg", "ok", "seqid", nextId(),
                "data", Json.object("id", nextId(), "time", System.currentTimeMillis() / 1000));
    }

    // ---- status page (W) and the data the server holds

    /** The user's status and posts; a click on a post calls the app's bridge with its id. */
    private String statusPage(String userId) {
        User user = users.get(userId);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        if (user == null) {
            return html.append("<p>用户不存在</p></body></html>").toString();
        }
        html.append("<h3>").append(escape(user.nickName)).append("</h3><p>").append(escape(user.address))
                .append("</p><ul>");
        for (Broadcast broadcast : newestBroadcasts()) {
            if (broadcast.userId.equals(user.id) && !broadcast.words.contains(ANONYMOUS)) {
                html.append("<li><a href=\"javascript:android.showToast('").append(broadcast.id).append("')\">")
                        .append(escape(broadcast.words)).append("</a> ").append(broadcast.time).append("</li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The rows of a data file beside this class: "|"-separated fields, "#" comments. */
    private static List<String[]> readData(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }

    /** news.txt: lat|lng|time|colour|editor|source|address|title|summary|content. Each editor is a user. */
    private void loadNews() {
        Map<String, User> editors = new HashMap<String, User>();
        for (String[] row : readData("news.txt")) {
            News item = new News();
            item.id = nextId();
            item.lat = Double.parseDouble(row[0]);
            item.lng = Double.parseDouble(row[1]);
            item.time = row[2];
            item.pic = pictures.store(nextId(), Pictures.png(160, 110, Integer.parseInt(row[3], 16)));
            item.editor = row[4];
            if (!editors.containsKey(row[4])) {
                editors.put(row[4], newUser(row[4]));
            }
            item.userId = editors.get(row[4]).id;
            item.comefrom = row[5];
            item.address = row[6];
            item.title = row[7];
            item.summary = row[8];
            item.content = row[9];
            news.put(item.id, item);
        }
    }

    /** announce.txt: time|colours|content; one picture per colour. */
    private void loadAnnouncements() {
        for (String[] row : readData("announce.txt")) {
            Announcement announcement = new Announcement();
            announcement.id = nextId();
            announcement.time = row[0];
            List<String> urls = new ArrayList<String>();
            for (String color : row[1].split(",")) {
                urls.add(pictures.store(nextId(), Pictures.png(320, 220, Integer.parseInt(color.trim(), 16))));
            }
            announcement.pics = String.join(";", urls);
            announcement.content = row[2];
            announcements.put(announcement.id, announcement);
        }
    }
}

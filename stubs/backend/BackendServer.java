// Stands in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers every endpoint of com.evvevex.quke.api.*, keeps its state in memory and reads its
// catalogue from stubs/backend/data.json. It also stores the files that the Qiniu upload stand-in
// sends it and serves them, with the placeholder files of stubs/backend/files, under /files/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes each request by its path: /files/ serves uploaded bytes or files from the files folder,
 * /web/ wraps an HTML fragment from data.json's pages, /qiniu/upload stores a request body under a
 * key, and every other path goes to a handler registered by routes(). api() turns a form-encoded
 * or JSON body into a Req, whose token comes from the token header or else from a token field. It
 * answers a handler's result as {code 0, msg, data} and a Refused as its code and message, both
 * with HTTP 200. Handlers share the in-memory lists and maps filled from data.json when the object
 * is built, and each new record takes its tid from one counter that starts above 100000.
 */
public class BackendServer {

    /** Key and IV of the media URL encryption, the same as com.evvevex.base.utils.Des3Utils. */
    private static final String DES3_KEY = "REPLACE_WITH_24_BYTE_KEY";
    private static final String DES3_IV = "01234567";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refusal: answered as {"code": code, "msg": message}. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final File filesDir;
    private final JsonObject data;
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;

    private final List<JsonObject> albums, users, groups, articles, products;
    private final List<JsonObject> members = new ArrayList<>(), applies = new ArrayList<>(),
            comments = new ArrayList<>(), orders = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>(), checkins = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        File dataFile = new File(System.getProperty("quke.server.data",
                new File(System.getProperty("user.dir"), "stubs/backend/data.json").getPath()));
        filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        albums = objects("albums");
        users = objects("users");
        groups = objects("groups");
        articles = objects("articles");
        products = objects("products");
        for (JsonObject g : groups) {
            members.add(obj("tid", nextId(), "fkFantuanTid", l(g, "tid"), "fkUserTid", l(g, "fkUserTid"),
                    "role", 1, "lastTime", s(g, "createTime"), "createTime", s(g, "createTime")));
        }
        routes();
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port); returns when it is listening. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            server.log("listening on " + server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The lines this server has written: requests with their answer codes, and the SMS codes. */
    public List<String> log() {
        return log;
    }

    public static void main(String[] args) {
        start(Integer.getInteger("quke.server.port", 8989));
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        JsonObject config = data.getAsJsonObject("config");

        // accounts
        on("api/sms/send", r -> {
            String area = area(r), mobile = r.need("mobile"), business = r.need("businessCode");
            JsonObject u = findUser(area, mobile);
            if ("1".equals(business) && u != null) throw new Refused(2002, "该手机号已注册");
            if (!"1".equals(business) && u == null) throw new Refused(2003, "该手机号未注册");
            // Four digits, as many as the app's code boxes hold.
            String code = String.format("%04d", random.nextInt(10000));
            // No text message is sent, unlike a real SMS send: the code is only stored here and
            // written to the log, which is where AppTestSupport.smsCode reads it.
            smsCodes.put(area + " " + mobile + " " + business, code);
            log("SMS " + area + " " + mobile + " business " + business + " code " + code);
            return null;
        });
        on("api/sms/validate", r -> {
            checkCode(area(r), r.need("mobile"), r.need("businessCode"), r.need("code"), false);
            return null;
        });
        on("api/user/register", r -> {
            String area = area(r), mobile = r.need("mobile"), password = password(r, "password");
            if (findUser(area, mobile) != null) throw new Refused(2002, "该手机号已注册");
            checkCode(area, mobile, "1", r.need("smsCode"), true);
            // A new account is no VIP: its VIP time ends when it is made.
            JsonObject u = obj("tid", nextId(), "areaCode", area, "mobile", mobile, "password", password,
                    "username", "趣刻" + mobile.substring(Math.max(0, mobile.length() - 4)),
                    "avatarUrl", base + "files/gray.png", "gender", 0, "marryStatus", 0, "fkUserRoleTid", 1,
                    "vipEndTime", now(), "pointTotal", 0, "powerTotal", 0, "createTime", now());
            users.add(u);
            message(u, "欢迎来到趣刻", "开通VIP，解锁全部课程", "{\"op\":\"jump\",\"view\":\"vip\"}");
            return login(u);
        });
        on("api/user/login", r -> {
            String area = area(r), mobile = r.need("mobile");
            JsonObject u = findUser(area, mobile);
            if (u == null) throw new Refused(2003, "该手机号未注册");
            if ("2".equals(r.str("type"))) {
                checkCode(area, mobile, "2", r.need("smsCode"), true);
            } else if (!s(u, "password").equals(r.str("password"))) {
                throw new Refused(2004, "手机号或密码错误");
            }
            return login(u);
        });
        on("api/user/forgetPassword", r -> {
            String area = area(r), mobile = r.need("mobile"), password = password(r, "password");
            JsonObject u = findUser(area, mobile);
            if (u == null) throw new Refused(2003, "该手机号未注册");
            checkCode(area, mobile, "3", r.need("smsCode"), true);
            u.addProperty("password", password);
            return userView(u);
        });
        on("api/user/update", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"username", "nickname", "country", "city", "avatarUrl", "birthday", "email"}) {
                if (r.str(k) != null) u.addProperty(k, r.str(k));
            }
            for (String k : new String[]{"gender", "marryStatus"}) {
                if (r.str(k) != null) u.addProperty(k, r.num(k, 0));
            }
            return userView(u);
        });
        on("api/user/resetPassword", r -> {
            JsonObject u = r.user();
            if (!s(u, "password").equals(r.str("password"))) throw new Refused(2004, "原密码错误");
            u.addProperty("password", password(r, "newPassword"));
            return userView(u);
        });
        on("api/user/answer", r -> {
            JsonObject u = r.user();
            u.add("answerList", GSON.toJsonTree(r.list("answerList")));
            return userView(u);
        });
        on("api/user/logout", r -> {
            r.user();
            tokens.remove(r.token);
            return null;
        });
        on("api/user/info", r -> userView(r.user()));
        on("api/qiniu/token", r -> {
            String token = r.need("bucketName") + ":" + UUID.randomUUID().toString().replace("-", "");
            uploadTokens.add(token);
            return token;
        });
        on("api/qrCode/inviteCode", r -> {
            r.user();
            return data.get("qrCode");
        });
        on("api/message/list", r -> {
            long uid = l(r.user(), "tid");
            long since = r.str("synTime") == null ? Long.MIN_VALUE : Long.parseLong(r.str("synTime"));
            List<JsonObject> list = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                if (l(m, "receiverUserTid") == uid && time(s(m, "createTime")) > since) list.add(m);
            }
            return obj("list", list);
        });

        // catalogue
        on("api/common/getAppConfig", r -> config);
        on("api/common/getDict", r -> {
            long parent = r.id("fkDictTid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : objects("dict")) if (l(d, "fkParentTid") == parent) list.add(d);
            return list;
        });
        on("api/album/home", r -> {
            List<JsonObject> recommond = new ArrayList<>();
            for (JsonObject a : albums) {
                recommond.add(pick(a, "tid", "title", "type", "readCount", "difLevel", "duration", "imageUrl"));
            }
            // The classroom tabs: the home feed's own entry first, then one per category.
            JsonArray categorys = new JsonArray();
            categorys.add(obj("tid", 0, "name", "推荐"));
            categorys.addAll(config.getAsJsonArray("categorys"));
            return obj("banners", config.get("homeBanners"), "categorys", categorys,
                    "recommond", page(recommond, r));
        });
        on("api/album/homeV101", r -> obj("categorys", config.get("categorys"), "banners", config.get("homeBanners")));
        on("api/album/homeList", r -> page(albumViews(null), r));
        on("api/album/list", r -> page(albumViews(r.str("fkDictTid")), r));
        on("api/album/homeListV101", r -> {
            // The app shows one album of the first section, the featured one.
            List<JsonObject> sections = new ArrayList<>();
            sections.add(obj("dictEntity", obj("tid", 0, "name", "今日推荐", "subName", "每天学一点"),
                    "albumList", albumViews(null).subList(0, 1)));
            for (JsonElement c : config.getAsJsonArray("categorys")) {
                List<JsonObject> list = albumViews(s(c.getAsJsonObject(), "tid"));
                if (!list.isEmpty()) sections.add(obj("dictEntity", c, "albumList", list));
            }
            return sections;
        });
        on("api/album/info", r -> {
            JsonObject a = album(r);
            add(a, "leaningCount", 1);
            JsonArray catalogs = new JsonArray();
            for (JsonObject c : catalogs(a)) {
                JsonObject view = c.deepCopy();
                for (JsonElement act : view.getAsJsonArray("actList")) {
                    JsonObject o = act.getAsJsonObject();
                    o.addProperty("fkAlbumTid", l(a, "tid"));
                    o.addProperty("fkCatalogTid", l(c, "tid"));
                    o.addProperty("mediaUrl", encrypt(s(o, "mediaUrl")));
                }
                catalogs.add(view);
            }
            // Both readers of this route: AlbumInfoModel takes the album's own fields,
            // AlbumActBo takes album and catalogList.
            JsonObject view = albumView(a);
            view.add("album", albumView(a));
            view.add("catalogList", catalogs);
            return view;
        });
        on("api/audio/list", r -> page(objects("audios"), r));
        on("api/product/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products) {
                if (r.str("productType") == null || r.str("productType").equals(s(p, "productType"))) list.add(p);
            }
            return list;
        });

        // learning
        on("api/act/play", r -> {
            r.user();
            JsonObject a = album(r);
            add(act(a, r.id("fkActTid")), "playCount", 1);
            add(a, "readCount", 1);
            return null;
        });
        on("api/album/addLearningRecrod", r -> {
            JsonObject u = r.user(), a = album(r);
            act(a, r.id("fkActTid"));
            learn(u, a);
            return null;
        });
        on("api/album/finishLearningRecrod", r -> {
            JsonObject u = r.user(), a = album(r);
            act(a, r.id("fkActTid"));
            JsonObject rec = record(u, a);
            if (l(rec, "learnStatus") < 3) rec.addProperty("learnStatus", exam(a).size() > 0 ? 3 : 5);
            return null;
        });
        on("api/album/startLearning", r -> {
            JsonObject u = r.user(), a = album(r);
            if (s(a, "mediaUrl1") == null) throw new Refused(1002, "该课程没有视频");
            add(a, "readCount", 1);
            learn(u, a);
            return obj("url", encrypt(s(a, "mediaUrl1")));
        });
        on("api/album/exam", r -> {
            JsonObject u = r.user(), a = album(r);
            JsonArray exam = exam(a);
            if (exam.size() > 0) record(u, a).addProperty("learnStatus", 4);
            return exam;
        });
        on("api/album/testLearning", r -> {
            JsonObject u = r.user(), a = album(r);
            int right = 0, total = exam(a).size();
            for (String answer : r.need("testResult").split("-")) if ("1".equals(answer)) right++;
            int score = total == 0 ? 0 : Math.min(100, right * 100 / total);
            JsonObject rec = record(u, a);
            rec.addProperty("testPoint", score);
            rec.addProperty("learnStatus", 5);
            add(u, "powerTotal", score);
            int others = 0, below = 0;
            for (JsonObject o : records.values()) {
                if (o != rec && l(o, "albumTid") == l(a, "tid") && o.has("testPoint")) {
                    others++;
                    if (l(o, "testPoint") < score) below++;
                }
            }
            String title = score >= 90 ? "学霸就是你！" : score >= 60 ? "表现不错，继续保持！" : "再接再厉，继续加油！";
            return obj("title", title, "rate", String.valueOf(others == 0 ? 1000 : below * 1000 / others));
        });
        on("api/album/learningRecord", r -> {
            long uid = l(r.user(), "tid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : records.values()) {
                if (l(rec, "uid") != uid) continue;
                JsonObject a = find(albums, l(rec, "albumTid"));
                JsonObject view = pick(a, "tid", "title", "subTitle", "type", "verticalImageUrl");
                for (String k : new String[]{"testPoint", "learnStatus", "learningCount", "updated"}) view.add(k, rec.get(k));
                list.add(view);
            }
            list.sort(Comparator.comparingLong((JsonObject o) -> l(o, "updated")).reversed());
            return page(list, r);
        });
        on("api/checkin/in", r -> {
            JsonObject u = r.user();
            if (!checkins.add(l(u, "tid") + " " + now().substring(0, 10))) return "1";
            add(u, "pointTotal", 10);
            return "0";
        });
        on("api/checkin/check", r -> checkins.contains(l(r.user(), "tid") + " " + now().substring(0, 10)) ? "1" : "0");

        // groups
        on("api/fantuan/create", r -> {
            JsonObject u = r.user();
            JsonObject g = obj("tid", nextId(), "fkUserTid", l(u, "tid"), "createTime", now());
            editGroup(g, r);
            groups.add(g);
            members.add(obj("tid", nextId(), "fkFantuanTid", l(g, "tid"), "fkUserTid", l(u, "tid"), "role", 1,
                    "lastTime", now(), "createTime", now()));
            return groupView(g);
        });
        on("api/fantuan/update", r -> {
            JsonObject g = ownGroup(r, r.user());
            editGroup(g, r);
            return groupView(g);
        });
        on("api/fantuan/info", r -> {
            r.user();
            return groupView(group(r));
        });
        on("api/fantuan/list", r -> {
            long uid = l(r.user(), "tid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members) if (l(m, "fkUserTid") == uid) list.add(groupView(find(groups, l(m, "fkFantuanTid"))));
            return page(list, r);
        });
        on("api/fantuan/countList", r -> {
            long uid = l(r.user(), "tid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members) {
                if (l(m, "fkUserTid") != uid) continue;
                long count = 0, seen = time(s(m, "lastTime"));
                for (JsonObject a : articles) {
                    if (l(a, "fkFantuanTid") == l(m, "fkFantuanTid") && l(a, "fkUserTid") != uid
                            && time(s(a, "createTime")) > seen) count++;
                }
                list.add(obj("fkFantuanTid", l(m, "fkFantuanTid"), "totalCount", count));
            }
            return page(list, r);
        });
        on("api/fantuan/destory", r -> {
            long tid = l(ownGroup(r, r.user()), "tid");
            groups.removeIf(g -> l(g, "tid") == tid);
            members.removeIf(m -> l(m, "fkFantuanTid") == tid);
            applies.removeIf(a -> l(a, "fkFantuanTid") == tid && l(a, "status") == 1);
            for (JsonObject a : articles) if (l(a, "fkFantuanTid") == tid) comments.removeIf(c -> l(c, "fkArticleTid") == l(a, "tid"));
            articles.removeIf(a -> l(a, "fkFantuanTid") == tid);
            return null;
        });
        on("api/fantuan/apply", r -> {
            JsonObject u = r.user(), g = group(r);
            if (member(g, l(u, "tid")) != null) throw new Refused(5002, "您已是该饭团成员");
            for (JsonObject a : applies) {
                if (l(a, "fkFantuanTid") == l(g, "tid") && l(a, "applyUserTid") == l(u, "tid") && l(a, "status") == 1) {
                    throw new Refused(5001, "您已经申请了饭团，请耐心等待");
                }
            }
            applies.add(obj("tid", nextId(), "fkFantuanTid", l(g, "tid"), "fkFantuanTitle", s(g, "title"), "type", 1,
                    "applyUserTid", l(u, "tid"), "applyUserName", s(u, "username"), "applyMobile", s(u, "mobile"),
                    "applyAreaCode", s(u, "areaCode"), "status", 1, "createTime", now()));
            message(find(users, l(g, "fkUserTid")), "饭团申请", s(u, "username") + "申请加入" + s(g, "title"), "");
            return null;
        });
        on("api/fantuan/handleApply", r -> {
            JsonObject u = r.user(), a = get(applies, r.id("fkApplyTid"), "申请");
            JsonObject g = find(groups, l(a, "fkFantuanTid"));
            if (g == null || l(g, "fkUserTid") != l(u, "tid")) throw new Refused(4003, "只有团长可以处理申请");
            if (l(a, "status") != 1) throw new Refused(5004, "该申请已处理");
            String status = r.need("handleStatus");
            if (!"2".equals(status) && !"3".equals(status)) throw new Refused(1001, "参数错误handleStatus");
            a.addProperty("status", Integer.parseInt(status));
            a.addProperty("updateTime", now());
            if ("2".equals(status) && member(g, l(a, "applyUserTid")) == null) {
                members.add(obj("tid", nextId(), "fkFantuanTid", l(g, "tid"), "fkUserTid", l(a, "applyUserTid"),
                        "role", 2, "lastTime", now(), "createTime", now()));
            }
            message(find(users, l(a, "applyUserTid")), "饭团申请",
                    "您加入" + s(g, "title") + "的申请" + ("2".equals(status) ? "已通过" : "被拒绝"), "");
            return null;
        });
        // the applications to the caller's own groups, which the caller can handle
        on("api/fantuan/applyList", r -> {
            long uid = l(r.user(), "tid");
            List<JsonObject> list = new ArrayList<>();
            for (int i = applies.size() - 1; i >= 0; i--) {
                JsonObject a = applies.get(i), g = find(groups, l(a, "fkFantuanTid"));
                if (g != null && l(g, "fkUserTid") == uid) list.add(a);
            }
            return page(list, r);
        });
        on("api/fantuan/out", r -> {
            JsonObject u = r.user(), g = group(r), m = member(g, l(u, "tid"));
            if (l(g, "fkUserTid") == l(u, "tid")) throw new Refused(5003, "团长不能退出饭团");
            if (m == null) throw new Refused(4003, "您不是该饭团成员");
            members.remove(m);
            return null;
        });
        on("api/fantuan/remove", r -> {
            JsonObject u = r.user(), m = get(members, r.id("fkMemberTid"), "成员");
            JsonObject g = find(groups, l(m, "fkFantuanTid"));
            if (l(g, "fkUserTid") != l(u, "tid")) throw new Refused(4003, "只有团长可以移除成员");
            if (l(m, "fkUserTid") == l(u, "tid")) throw new Refused(4003, "不能移除自己");
            members.remove(m);
            message(find(users, l(m, "fkUserTid")), "饭团通知", "您已被移出" + s(g, "title"), "");
            return null;
        });
        on("api/fantuan/memberList", r -> {
            r.user();
            JsonObject g = group(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members) {
                if (l(m, "fkFantuanTid") != l(g, "tid")) continue;
                JsonObject u = find(users, l(m, "fkUserTid")), view = m.deepCopy();
                view.addProperty("fkUserName", s(u, "username"));
                view.addProperty("nickname", s(u, "nickname"));
                view.addProperty("fkUserAvatar", s(u, "avatarUrl"));
                if (l(m, "role") == 1) list.add(0, view); else list.add(view);
            }
            return page(list, r);
        });

        // articles and comments
        on("api/article/send", r -> {
            JsonObject u = r.user(), g = group(r);
            if (member(g, l(u, "tid")) == null) throw new Refused(4003, "请先加入饭团");
            List<String> images = r.list("imgArray");
            String content = r.str("content") == null ? "" : r.str("content").trim();
            if (content.isEmpty() && images.isEmpty()) throw new Refused(1001, "内容不能为空");
            JsonObject a = obj("tid", nextId(), "fkFantuanTid", l(g, "tid"), "fkUserTid", l(u, "tid"),
                    "content", content, "urlList", images, "createTime", now());
            articles.add(a);
            return articleView(a);
        });
        on("api/article/delete", r -> {
            JsonObject u = r.user(), a = get(articles, r.id("fkArticleTid"), "文章");
            JsonObject g = find(groups, l(a, "fkFantuanTid"));
            if (l(a, "fkUserTid") != l(u, "tid") && (g == null || l(g, "fkUserTid") != l(u, "tid"))) {
                throw new Refused(4003, "只能删除自己的文章");
            }
            articles.remove(a);
            comments.removeIf(c -> l(c, "fkArticleTid") == l(a, "tid"));
            return articleView(a);
        });
        on("api/article/list", r -> {
            JsonObject u = r.user(), g = group(r), m = member(g, l(u, "tid"));
            if (m != null) m.addProperty("lastTime", now());
            List<JsonObject> list = new ArrayList<>();
            for (int i = articles.size() - 1; i >= 0; i--) {
                if (l(articles.get(i), "fkFantuanTid") == l(g, "tid")) list.add(articleView(articles.get(i)));
            }
            return page(list, r);
        });
        on("api/comment/send", r -> {
            JsonObject u = r.user(), a = get(articles, r.id("fkArticleTid"), "文章");
            JsonObject c = obj("tid", nextId(), "fkArticleTid", l(a, "tid"), "fkUserTid", l(u, "tid"),
                    "content", r.need("content"), "createTime", now());
            if (r.str("fkCommentTid") != null) c.addProperty("fkCommentTid", l(get(comments, r.id("fkCommentTid"), "评论"), "tid"));
            comments.add(c);
            return articleView(c);
        });
        on("api/comment/list", r -> {
            r.user();
            long tid = l(get(articles, r.id("fkArticleTid"), "文章"), "tid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments) if (l(c, "fkArticleTid") == tid) list.add(articleView(c));
            return page(list, r);
        });
        on("api/comment/delete", r -> {
            JsonObject u = r.user(), c = get(comments, r.id("fkCommentTid"), "评论");
            if (l(c, "fkUserTid") != l(u, "tid")) throw new Refused(4003, "只能删除自己的评论");
            comments.remove(c);
            return null;
        });

        // discover
        on("api/found/recommend", r -> page(recommend(r), r));
        on("api/found/hotArticle", r -> page(hotArticles(), r));
        on("api/found/rank", r -> page(rank(), r));
        on("api/found/home", r -> obj("banners", config.get("foundBanners"), "recommendList", page(recommend(r), r),
                "hotList", page(hotArticles(), r), "rankList", page(rank(), r)));

        // orders: payment stays unpaid here, no order is ever marked paid
        on("api/order/create", r -> {
            JsonObject u = r.user(), p = get(products, r.id("fkProductTid"), "商品");
            int payType = r.num("payType", 0);
            if (payType != 1 && payType != 2) throw new Refused(1001, "参数错误payType");
            long tid = nextId();
            JsonObject o = obj("tid", tid, "orderNo", now().replaceAll("\\D", "").substring(0, 8) + String.format("%08d", tid),
                    "orderType", r.num("orderType", 0), "payType", payType, "orderSource", 0,
                    "sourceCode", r.str("sourceCode"), "sourceName", r.str("sourceName"), "isFree", 0,
                    "fkProductTid", l(p, "tid"), "fkUserTid", l(u, "tid"), "price", p.get("price"), "status", 0,
                    "orderTime", now(), "createTime", now());
            orders.add(o);
            return o;
        });
        on("api/pay/create", r -> {
            JsonObject u = r.user(), o = get(orders, r.id("fkOrderTid"), "订单");
            if (l(o, "fkUserTid") != l(u, "tid")) throw new Refused(4003, "订单不存在");
            JsonObject p = find(products, l(o, "fkProductTid"));
            if (l(o, "payType") == 1) {
                // Unlike a real Alipay order string, this one carries no sign or sign_type and a
                // fixed app_id, so only code that reads its fields, and not the Alipay SDK, can
                // use it.
                return obj("zfbOrderStr", "app_id=app0007&out_trade_no=" + s(o, "orderNo") + "&total_amount="
                        + s(o, "price") + "&subject=" + s(p, "productName"));
            }
            String nonce = UUID.randomUUID().toString().replace("-", ""), stamp = String.valueOf(new Date().getTime() / 1000);
            JsonObject pay = obj("appId", "wxapp0007", "partnerid", "1000000001", "prepayid", "wx" + s(o, "orderNo"),
                    "nonceStr", nonce, "timeStamp", stamp, "packageValue", "Sign=WXPay");
            // WeChat Pay signs the sorted key=value pairs with the merchant key, but here the sign
            // is the MD5 of this object's JSON text, so the WeChat SDK would not accept this
            // payment request.
            pay.addProperty("sign", hex("MD5", pay.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
            return pay;
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                files(ex, path.substring(7));
            } else if (path.startsWith("/web/")) {
                JsonElement page = data.getAsJsonObject("pages").get(path.substring(5));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "<h3>404</h3>"
                        : "<html><head><meta charset=\"utf-8\"></head><body>" + page.getAsString() + "</body></html>");
            } else if (path.equals("/qiniu/upload")) {
                upload(ex);
            } else {
                api(ex, path.substring(1));
            }
        } catch (Exception e) {
            log("error " + ex.getRequestURI() + " " + e);
            send(ex, 500, "application/json; charset=utf-8", "{\"code\":500,\"msg\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Handler handler = routes.get(path);
        if (handler == null) {
            send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"msg\":\"接口不存在\"}");
            return;
        }
        String text = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject body = new JsonObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                String k = URLDecoder.decode(kv[0], "UTF-8"), v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (!body.has(k)) {
                    body.addProperty(k, v);
                } else {
                    JsonArray values = body.get(k).isJsonArray() ? body.getAsJsonArray(k) : new JsonArray();
                    if (!body.get(k).isJsonArray()) values.add(body.get(k));
                    values.add(v);
                    body.add(k, values);
                }
            }
        } else if (!text.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Req req = new Req(body, token != null && !token.isEmpty() ? token : s(body, "token"));
        JsonObject answer = new JsonObject();
        try {
            Object result = handler.handle(req);
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            answer.add("data", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
        } catch (Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        log(path + " " + answer.get("code"));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
    }

    private void upload(HttpExchange ex) throws Exception {
        String token = ex.getRequestHeaders().getFirst("token");
        byte[] bytes = read(ex.getRequestBody());
        if (token == null || !uploadTokens.contains(token)) {
            send(ex, 401, "application/json; charset=utf-8", "{\"error\":\"bad token\"}");
            return;
        }
        String hash = hex("SHA-1", bytes), query = ex.getRequestURI().getRawQuery(), key = hash;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("key=")) key = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        uploads.put(key, bytes);
        log("upload " + key + " " + bytes.length + " bytes");
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(obj("key", key, "hash", hash)));
    }

    private void files(HttpExchange ex, String key) throws IOException {
        key = URLDecoder.decode(key, "UTF-8");
        byte[] bytes = uploads.get(key);
        File file = new File(filesDir, key);
        if (bytes == null && !key.contains("..") && file.isFile()) bytes = Files.readAllBytes(file.toPath());
        // The app update, <downlink>_<channel>_<version>_release.apk: one package for every channel.
        if (bytes == null && key.matches("quke_[^/]*_release\\.apk")) bytes = Files.readAllBytes(new File(filesDir, "quke.apk").toPath());
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** One request's fields (values arrive as strings) and its token. */
    private final class Req {
        final JsonObject body;
        final String token;

        Req(JsonObject body, String token) {
            this.body = body;
            this.token = token;
        }

        String str(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String k) {
            String v = str(k);
            if (v == null || v.trim().isEmpty()) throw new Refused(1001, "缺少参数" + k);
            return v.trim();
        }

        long id(String k) {
            try {
                return Long.parseLong(need(k));
            } catch (NumberFormatException e) {
                throw new Refused(1001, "参数错误" + k);
            }
        }

        int num(String k, int fallback) {
            try {
                return str(k) == null ? fallback : Integer.parseInt(str(k).trim());
            } catch (NumberFormatException e) {
                throw new Refused(1001, "参数错误" + k);
            }
        }

        /** An array field; a single value, or "[a, b]" text from a form, counts too. */
        List<String> list(String k) {
            List<String> list = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsString());
            } else if (str(k) != null) {
                for (String item : str(k).replaceAll("^\\[|]$", "").split(",")) if (!item.trim().isEmpty()) list.add(item.trim());
            }
            return list;
        }

        /** The token's user; code 600 when the token is missing or unknown. */
        JsonObject user() {
            Long uid = token == null ? null : tokens.get(token);
            if (uid == null) throw new Refused(600, "登录已失效，请重新登录");
            return find(users, uid);
        }

        JsonObject userOrNull() {
            Long uid = token == null ? null : tokens.get(token);
            return uid == null ? null : find(users, uid);
        }
    }

    // ---------------------------------------------------------------- model helpers

    private static String area(Req r) {
        return r.need("areaCode").replace("+", "").trim();
    }

    private static String password(Req r, String k) {
        String password = r.need(k);
        if (password.length() < 6) throw new Refused(1001, "密码至少6位");
        return password;
    }

    private JsonObject findUser(String area, String mobile) {
        for (JsonObject u : users) if (area.equals(s(u, "areaCode")) && mobile.equals(s(u, "mobile"))) return u;
        return null;
    }

    private void checkCode(String area, String mobile, String business, String code, boolean use) {
        String key = area + " " + mobile + " " + business;
        if (!code.equals(smsCodes.get(key))) throw new Refused(2001, "验证码错误");
        if (use) smsCodes.remove(key);
    }

    private JsonObject login(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, l(u, "tid"));
        return obj("user", userView(u), "token", obj("token", token));
    }

    private static JsonObject userView(JsonObject u) {
        JsonObject view = u.deepCopy();
        view.remove("password");
        view.remove("answerList");
        return view;
    }

    private void message(JsonObject to, String title, String content, String extendField) {
        if (to == null) return;
        messages.add(obj("tid", nextId(), "title", title, "content", content, "createTime", now(),
                "receiverUserTid", l(to, "tid"), "extendField", extendField, "isRead", false));
    }

    private JsonObject album(Req r) {
        return get(albums, r.id("fkAlbumTid"), "课程");
    }

    private static List<JsonObject> catalogs(JsonObject a) {
        List<JsonObject> list = new ArrayList<>();
        if (a.has("catalogList")) for (JsonElement c : a.getAsJsonArray("catalogList")) list.add(c.getAsJsonObject());
        return list;
    }

    private static JsonObject act(JsonObject a, long tid) {
        for (JsonObject c : catalogs(a)) {
            for (JsonElement act : c.getAsJsonArray("actList")) if (l(act.getAsJsonObject(), "tid") == tid) return act.getAsJsonObject();
        }
        throw new Refused(1002, "课时不存在");
    }

    private static JsonArray exam(JsonObject a) {
        return a.has("exam") ? a.getAsJsonArray("exam") : new JsonArray();
    }

    /** The album's own fields, without its acts, exam and video address; isExam 2 when it has an exam. */
    private static JsonObject albumView(JsonObject a) {
        JsonObject view = a.deepCopy();
        view.remove("catalogList");
        view.remove("exam");
        view.remove("mediaUrl1");
        view.addProperty("isExam", exam(a).size() > 0 ? 2 : 1);
        return view;
    }

    private List<JsonObject> albumViews(String fkDictTid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : albums) {
            if (fkDictTid == null || fkDictTid.isEmpty() || fkDictTid.equals(s(a, "fkDictTid"))) list.add(albumView(a));
        }
        return list;
    }

    private JsonObject record(JsonObject u, JsonObject a) {
        String key = l(u, "tid") + " " + l(a, "tid");
        JsonObject rec = records.get(key);
        if (rec == null) {
            rec = obj("uid", l(u, "tid"), "albumTid", l(a, "tid"), "learnStatus", 1, "learningCount", 0);
            records.put(key, rec);
        }
        rec.addProperty("updated", nextId());
        return rec;
    }

    private void learn(JsonObject u, JsonObject a) {
        JsonObject rec = record(u, a);
        add(rec, "learningCount", 1);
        if (l(rec, "learningCount") > 1 && l(rec, "learnStatus") == 1) rec.addProperty("learnStatus", 2);
    }

    private JsonObject group(Req r) {
        return get(groups, r.id("fkFantuanTid"), "饭团");
    }

    private JsonObject ownGroup(Req r, JsonObject u) {
        JsonObject g = group(r);
        if (l(g, "fkUserTid") != l(u, "tid")) throw new Refused(4003, "只有团长可以操作");
        return g;
    }

    private static void editGroup(JsonObject g, Req r) {
        g.addProperty("title", r.need("title"));
        for (String k : new String[]{"imageUrl", "intro", "fkDictName"}) if (r.str(k) != null) g.addProperty(k, r.str(k));
        for (String k : new String[]{"type", "fkDictTid"}) if (r.str(k) != null) g.addProperty(k, r.id(k));
    }

    private JsonObject member(JsonObject g, long uid) {
        for (JsonObject m : members) if (l(m, "fkFantuanTid") == l(g, "tid") && l(m, "fkUserTid") == uid) return m;
        return null;
    }

    private int memberCount(JsonObject g) {
        int n = 0;
        for (JsonObject m : members) if (l(m, "fkFantuanTid") == l(g, "tid")) n++;
        return n;
    }

    private JsonObject groupView(JsonObject g) {
        JsonObject view = g.deepCopy(), owner = find(users, l(g, "fkUserTid"));
        view.addProperty("fkUserName", s(owner, "username"));
        view.addProperty("fkUserAvatar", s(owner, "avatarUrl"));
        view.addProperty("memberCount", memberCount(g));
        return view;
    }

    private JsonObject articleView(JsonObject a) {
        JsonObject view = a.deepCopy(), u = find(users, l(a, "fkUserTid"));
        view.addProperty("fkUserName", s(u, "username"));
        view.addProperty("fkUserAvatar", s(u, "avatarUrl"));
        return view;
    }

    /** Groups the caller has not joined, the most members first. */
    private List<JsonObject> recommend(Req r) {
        JsonObject u = r.userOrNull();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : groups) {
            if (u != null && member(g, l(u, "tid")) != null) continue;
            list.add(obj("tid", l(g, "tid"), "fkFantuanTid", l(g, "tid"), "title", s(g, "title"), "intro", s(g, "intro"),
                    "imageUrl", s(g, "imageUrl"), "memberCount", memberCount(g), "createTime", s(g, "createTime")));
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> l(o, "memberCount")).reversed());
        return list;
    }

    /** Articles with the most comments first, then the newest. */
    private List<JsonObject> hotArticles() {
        final Map<Long, Integer> counts = new HashMap<>();
        for (JsonObject c : comments) counts.merge(l(c, "fkArticleTid"), 1, Integer::sum);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            JsonObject g = find(groups, l(a, "fkFantuanTid")), u = find(users, l(a, "fkUserTid"));
            list.add(obj("tid", l(a, "tid"), "fkArticleTid", l(a, "tid"), "fkArticleContent", s(a, "content"),
                    "fkUserTid", l(a, "fkUserTid"), "fkUserName", s(u, "username"), "fkFantuanTid", l(a, "fkFantuanTid"),
                    "fkFantuanTitle", s(g, "title"), "createTime", s(a, "createTime")));
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> counts.getOrDefault(l(o, "tid"), 0))
                .thenComparingLong(o -> l(o, "tid")).reversed());
        return list;
    }

    /** Groups by activity: 10 a member, 5 an article, 2 a comment. */
    private List<JsonObject> rank() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : groups) {
            long power = 10L * memberCount(g);
            for (JsonObject a : articles) {
                if (l(a, "fkFantuanTid") != l(g, "tid")) continue;
                power += 5;
                for (JsonObject c : comments) if (l(c, "fkArticleTid") == l(a, "tid")) power += 2;
            }
            list.add(obj("tid", l(g, "tid"), "fkFantuanTid", l(g, "tid"), "fkFantuanTitle", s(g, "title"),
                    "fkFantuanIntro", s(g, "intro"), "imageUrl", s(g, "imageUrl"), "power", power));
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> l(o, "power")).reversed());
        for (int i = 0; i < list.size(); i++) list.get(i).addProperty("rankNo", i + 1);
        return list;
    }

    // ---------------------------------------------------------------- JSON and other helpers

    private List<JsonObject> objects(String name) {
        List<JsonObject> list = new ArrayList<>();
        if (data.has(name)) for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int limit = Math.max(1, r.num("limit", 10)), from = (Math.max(1, r.num("page", 1)) - 1) * limit;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(list.size(), from + limit)));
    }

    private static JsonObject get(List<JsonObject> list, long tid, String what) {
        JsonObject o = find(list, tid);
        if (o == null) throw new Refused(1002, what + "不存在");
        return o;
    }

    private static JsonObject find(List<JsonObject> list, long tid) {
        for (JsonObject o : list) if (l(o, "tid") == tid) return o;
        return null;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject view = new JsonObject();
        for (String k : keys) if (o.has(k)) view.add(k, o.get(k));
        return view;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static void add(JsonObject o, String k, long n) {
        o.addProperty(k, l(o, k) + n);
    }

    private synchronized long nextId() {
        return ++seq;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** 3DES/CBC/PKCS5 and Base64, as Des3Utils.decode reads it. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede")
                            .generateSecret(new DESedeKeySpec(DES3_KEY.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(DES3_IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String algorithm, byte[] bytes) throws Exception {
        StringBuilder text = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) text.append(String.format("%02x", b));
        return text.toString();
    }
}

/*
 * Keeps the signed-in user, the app config and the token in memory, backed by JSON rows in
 * MapDBHelper stored under keys from Keys. Each getter loads its model from its row on first use,
 * and each update method writes both the field and the row, so the two stay in step as long as
 * writes go through this class. getToken drives isLogin, checkLogin and the token sent by both
 * request helpers. updateMessageList limits message sync to once per 60 seconds per user, and
 * JumpScene routes a JSON scene string to a screen.
 */
package com.evvevex.quke.db;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.evvevex.base.utils.LUtils;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.net.bean.PageListBean;
import com.evvevex.quke.R;
import com.evvevex.quke.data.Keys;
import com.evvevex.quke.db.handler.MapDBHelper;
import com.evvevex.quke.db.handler.MessageDbHelper;
import com.evvevex.quke.db.model.MapBean;
import com.evvevex.quke.db.model.MessageBean;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.manager.request.RequestAlbumManager;
import com.evvevex.quke.manager.request.RequestUserManager;
import com.evvevex.quke.model.AppConfigModel;
import com.evvevex.quke.model.TokenModel;
import com.evvevex.quke.model.UserModel;
import com.evvevex.quke.utils.CalendarUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CacheCenter {

    /**
     * 弹出更新窗口的日期
     */
    public static String ShowUpdateVersionDateKey = "ShowUpdateVersionDateKey";

    /**
     * In-memory copy of the M1 row; while it is null, because nothing is loaded or nothing is
     * stored, getUserModel queries the table again on every call.
     */
    private UserModel userModel;

    private AppConfigModel appConfigModel;

    private TokenModel tokenModel;

    private static CacheCenter instance;

    //签到状态
    public boolean checkinStatus = false;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares the cached models.
     */
    public static CacheCenter getInstance() {
        if (instance == null) {
            instance = new CacheCenter();
        }
        return instance;
    }

    public boolean isLogin() {
        return !StringUtils.isEmpty(getToken());
    }

    /**
     * Returns 0 when no user is cached, so a missing user cannot be told apart from a tid of 0.
     */
    public long getUserTid(){
        long fkUserTid = 0;
        if(getUserModel()!=null){
            fkUserTid = getUserModel().getTid();
        }
        return fkUserTid;
    }

    /**
     * With no token, opens the password login screen, passing true, and returns false so the
     * caller can stop its own action.
     */
    public boolean checkLogin(Activity activity) {
        boolean isLogin = true;
        if (StringUtils.isEmpty(getToken())) {
            OpenActivityHandler.OpenLoginPasswordActivity(activity, true);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Parses the M1 JSON once and keeps the result; a missing row leaves the field null and
     * returns null.
     */
    public UserModel getUserModel() {
        if (userModel == null) {
            Gson gson = new Gson();
            MapBean itemByKey = MapDBHelper.getInstance().getItemByKey(Keys.MAP_KEY_USER_BEAN_M1);
            if (itemByKey != null) {
                userModel = gson.fromJson(itemByKey.getValue(), UserModel.class);
            }
        }
        return userModel;
    }

    /**
     * Ignores null, so it never clears the user. It sets the field, then reuses the existing M1
     * row if there is one and writes the JSON through insertOrUpdate.
     */
    public void updateUserModel(UserModel bean) {
        if (bean == null) {
            return;
        }
        userModel = bean;

        if (userModel == null) {
            return;
        }

        Gson gson = new Gson();
        String jsonValue = gson.toJson(userModel);

        MapDBHelper db = MapDBHelper.getInstance();

        MapBean mapBean = db.getItemByKey(Keys.MAP_KEY_USER_BEAN_M1);
        if (mapBean == null) {
            mapBean = new MapBean();
        }

        mapBean.setKey(Keys.MAP_KEY_USER_BEAN_M1);
        mapBean.setValue(jsonValue);

        db.insertOrUpdate(mapBean);
    }


    public AppConfigModel getAppConfigModel() {
        if (appConfigModel == null) {
            Gson gson = new Gson();
            MapBean itemByKey = MapDBHelper.getInstance().getItemByKey(Keys.MAP_KEY_APP_CONFIG_M2);
            if (itemByKey != null) {
                appConfigModel = gson.fromJson(itemByKey.getValue(), AppConfigModel.class);
            }
        }
        return appConfigModel;
    }

    public void updateAppConfigModel(AppConfigModel bean) {
        if (bean == null) {
            return;
        }
        appConfigModel = bean;

        if (appConfigModel == null) {
            return;
        }

        Gson gson = new Gson();
        String jsonValue = gson.toJson(appConfigModel);

        MapDBHelper db = MapDBHelper.getInstance();

        MapBean mapBean = db.getItemByKey(Keys.MAP_KEY_APP_CONFIG_M2);
        if (mapBean == null) {
            mapBean = new MapBean();
        }

        mapBean.setKey(Keys.MAP_KEY_APP_CONFIG_M2);
        mapBean.setValue(jsonValue);

        db.insertOrUpdate(mapBean);
    }


    /**
     * Loads the M7 row into tokenModel in the same way as getTokenModel, then returns its token,
     * or null when nothing is stored.
     */
    public String getToken() {
        if (tokenModel == null) {
            Gson gson = new Gson();
            MapBean itemByKey = MapDBHelper.getInstance().getItemByKey(Keys.MAP_KEY_TOKEN_BEAN_M7);
            if (itemByKey != null) {
                tokenModel = gson.fromJson(itemByKey.getValue(), TokenModel.class);
            }
        }
        if (tokenModel == null) {
            return null;
        }
        return tokenModel.getToken();
    }

    public TokenModel getTokenModel() {
        if (tokenModel == null) {
            Gson gson = new Gson();
            MapBean itemByKey = MapDBHelper.getInstance().getItemByKey(Keys.MAP_KEY_TOKEN_BEAN_M7);
            if (itemByKey != null) {
                tokenModel = gson.fromJson(itemByKey.getValue(), TokenModel.class);
            }
        }
        return tokenModel;
    }

    public void updateTokenModel(TokenModel bean) {
        if (bean == null) {
            return;
        }
        tokenModel = bean;

        if (tokenModel == null) {
            return;
        }

        Gson gson = new Gson();
        String jsonValue = gson.toJson(tokenModel);

        MapDBHelper db = MapDBHelper.getInstance();

        MapBean mapBean = db.getItemByKey(Keys.MAP_KEY_TOKEN_BEAN_M7);
        if (mapBean == null) {
            mapBean = new MapBean();
        }

        mapBean.setKey(Keys.MAP_KEY_TOKEN_BEAN_M7);
        mapBean.setValue(jsonValue);

        db.insertOrUpdate(mapBean);
    }

    /**
     * Removes the M1 and M7 rows as well as the fields, because clearing only the fields would let
     * the lazy getters reload the old user and token. The M2 app config is kept.
     */
    public void clearnCacheData() {

        MapDBHelper db = MapDBHelper.getInstance();
        db.removeItemByKey(Keys.MAP_KEY_USER_BEAN_M1);
        db.removeItemByKey(Keys.MAP_KEY_TOKEN_BEAN_M7);

        userModel = null;
        tokenModel = null;
    }

    /**
     * Runs an asynchronous message sync for the cached user, at most once per 60 seconds. Per-user
     * keys hold the last request time, the sync point sent as synTime and a new-message flag.
     */
    public void updateMessageList(Context context) {

        if (!isLogin()) {
            return;
        }

        if (getUserModel() == null) {
            return;
        }

        // The user-tid suffix keeps each account's state apart: user 42 reads MessageKey_42 and
        // never another account's sync point.
        String messageKey = "MessageKey_" + getUserModel().getTid();
        String messageNewKey = "MessageNewKey_" + getUserModel().getTid();
        String messageReqTimeKey = "messageReqTimeKey_" + getUserModel().getTid();

        //判断是否需要请求
        boolean isNeedRequest = true;
        MapDBHelper db = MapDBHelper.getInstance();

        MapBean mapBean = db.getItemByKey(messageReqTimeKey);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowdate = new Date();

        // If the stored time fails to parse, the catch leaves isNeedRequest true and does not
        // rewrite the stored time.
        if (mapBean != null) {
            Date preDate = null;
            try {
                preDate = sdf.parse(mapBean.getValue());
                //上次请求时间
                long pretime = preDate.getTime();
                //当前时间
                long nowtime = nowdate.getTime();

                // Elapsed whole seconds. After a request at 10:00:00, a call at 10:00:45 gives 45
                // and skips the request; a call at 10:01:30 gives 90, sends the request and stores
                // 10:01:30. Exactly 60 still skips.
                long interval = (nowtime - pretime) / 1000;

                if (interval > 60) {
                    isNeedRequest = true;

                    mapBean.setKey(messageReqTimeKey);
                    mapBean.setValue(sdf.format(nowdate));
                    db.insertOrUpdate(mapBean);
                } else {
                    isNeedRequest = false;
                }
                LUtils.i("=============请求的间隔时间：" + interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // On the first call for this user, the stamp is stored and isNeedRequest stays true,
            // so the first sync happens at once.
            mapBean = new MapBean();
            mapBean.setKey(messageReqTimeKey);
            mapBean.setValue(sdf.format(nowdate));
            db.insertOrUpdate(mapBean);
        }


        // The stamp is already written at this point, so if the network check below fails, calls
        // during the next 60 seconds still skip the request.
        if (isNeedRequest) {

            MapBean synTimeBean = db.getItemByKey(messageKey);

            String synTime = null;
            if (synTimeBean != null) {
                synTime = synTimeBean.getValue();
            }

            String token = getToken();

            // When offline, shows the network_off string as a short toast and returns without
            // sending a request.
            if (!NetWorkUtils.isNetConnect(context)) {
                TUtils.showShort(context, context.getResources().getString(R.string.network_off));
                return;
            }

            // No scheduler is set here and the Disposable is not kept; an error is only logged and
            // leaves the stored state untouched.
            RequestUserManager.getInstance().requestMessageList(context, token, synTime, null).subscribe(new Observer<BaseResponseBean<PageListBean<MessageBean>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(BaseResponseBean<PageListBean<MessageBean>> pageListBeanBaseResponseBean) {

                    PageListBean<MessageBean> data = pageListBeanBaseResponseBean.getData();
                    if (data == null) {
                        return;
                    }
                    List<MessageBean> list = data.getList();
                    // A null or empty list changes nothing, so the sync point and the new-message
                    // flag stay as they were.
                    if (list != null && list.size() > 0) {
                        //保存最新时间
                        String createTime = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The first item's createTime becomes the next sync point. It must match
                        // yyyy-MM-dd HH:mm:ss, or the ParseException skips saving the sync point,
                        // the flag and the messages.
                        createTime = list.get(0).getCreateTime();
                        Date dt = null;
                        try {
                            dt = sdf.parse(createTime);

                            MapDBHelper db = MapDBHelper.getInstance();
                            // Stored as epoch milliseconds in text, not in the parsed format, and
                            // sent as synTime on the next sync.
                            String time = dt.getTime() + "";

                            MapBean mapBean = db.getItemByKey(messageKey);
                            if (mapBean == null) {
                                mapBean = new MapBean();
                            }

                            mapBean.setKey(messageKey);
                            mapBean.setValue(time);

                            db.insertOrUpdate(mapBean);

                            MapBean newFlagBean = db.getItemByKey(messageNewKey);
                            if (newFlagBean == null) {
                                newFlagBean = new MapBean();
                            }

                            newFlagBean.setKey(messageNewKey);
                            newFlagBean.setValue("1");

                            db.insertOrUpdate(newFlagBean);


                            // Saves each message of the page in turn; an insertOrUpdate result of
                            // -1 is logged, and the loop moves on to the next message.
                            for (int i = 0; i < list.size(); i++) {
                                MessageBean bean = list.get(i);
                                long id = MessageDbHelper.getInstance().insertOrUpdate(bean);
                                if (id == -1) {
                                    LUtils.i("--------  数据保存失败" + bean.getTid() + " content  " + bean.getContent());
                                } else {
                                    LUtils.i("++++++++  数据保存成功" + bean.getTid() + " content  " + bean.getContent());
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LUtils.e(e);
                }

                @Override
                public void onComplete() {

                }
            });

        }


    }

    /**
     * Opens a screen only when op is jump and view is vip, web with a url, or album with a
     * fkAlbumTid; any other combination does nothing. For example,
     * {"op":"jump","view":"album","fkAlbumTid":"12"} opens course detail for album 12, passing 2.
     */
    public void JumpScene(Activity mContext, String scene) {
        if (StringUtils.isEmpty(scene)) {
            return;
        }
        Gson gson = new Gson();
        JsonObject jsonObject;
        try {
            jsonObject = new JsonParser().parse(scene).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // Text that is not a JSON object names no scene.
            LUtils.e(e);
            return;
        }

        // JsonObject.get returns null for an absent key, which String.valueOf turns into "null",
        // so a scene without op or view matches nothing. toString yields JSON text, which is why
        // quotes are stripped.
        String op = String.valueOf(jsonObject.get("op")).replace("\"", "");

        if (op.equals("jump")) {
            String view = String.valueOf(jsonObject.get("view")).replace("\"", "");
            if (view.equals("vip")) {
                OpenActivityHandler.OpenBuyVipActivity(mContext);
            } else if (view.equals("web")) {
                JsonElement url = jsonObject.get("url");
                if (url != null) {
                    OpenActivityHandler.OpenCommonWebActivity(mContext, "趣刻", url.toString().replace("\"", ""));
                }
            } else if (view.equals("album")) {
                JsonElement fkAlbumTid = jsonObject.get("fkAlbumTid");
                if (fkAlbumTid != null) {
                    // fkAlbumTid may be a JSON number or a quoted string; once quotes are
                    // stripped, both 12 and "12" parse to 12.
                    OpenActivityHandler.OpenCourseDetailActivity(mContext, Long.parseLong(fkAlbumTid.toString().replace("\"", "")), 2);
                }
            }
        }
    }

    /**
     * Returns true when nothing is stored under ShowUpdateVersionDateKey. Otherwise it returns
     * true only when CalendarUtils.toDateOnly for now gives a larger millisecond value than the
     * stored decimal long; equal values return false.
     */
    public boolean isCanShowUpdate() {
        boolean isshow = true;
        MapDBHelper db = MapDBHelper.getInstance();
        MapBean mapBean = db.getItemByKey(ShowUpdateVersionDateKey);
        if (mapBean == null) {
            return isshow;
        }
        long val = Long.parseLong(mapBean.getValue().toString());

        Calendar calendar = Calendar.getInstance();
        long toDateOnly = CalendarUtils.toDateOnly(calendar).getTimeInMillis();
        if (toDateOnly > val) {
            isshow = true;
        } else {
            isshow = false;
        }
        return isshow;
    }

    /**
     * Sends an asynchronous check with the cached token and sets checkinStatus when the reply
     * arrives; until then, and after an error, the previous value stays.
     */
    public void reqeustCheckinCheck(Context context) {
        RequestAlbumManager.getInstance().requestCheck(context, getToken()).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean bean) {
                // Only code 0 updates the status. The data must then be a String holding an
                // integer, where 0 means false and any other number, such as 3, means true.
                int code = Integer.parseInt(bean.getCode());
                if (code == 0) {
                    int value = Integer.parseInt((String) bean.getData());
                    if (value == 0) {
                        checkinStatus = false;
                    } else {
                        checkinStatus = true;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

}

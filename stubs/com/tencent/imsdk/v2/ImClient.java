/*
 * Stand-in for the Tencent IM SDK (client), its inner part (no SDK class of this name): the link
 * to the stand-in server's /im/* routes at the system property gedian.server (default
 * http://127.0.0.1:8765). Requests run one after another on a worker thread, a second thread
 * long-polls /im/events for the logged-in user, and every callback and listener runs on the main
 * Looper.
 */
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImClient {
    static final Gson GSON = new Gson();
    private static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-requests");
        t.setDaemon(true);
        return t;
    });
    /** this client's id: a new login from the same client ends the earlier one without a kick */
    static final String DEVICE = UUID.randomUUID().toString();
    static volatile String token, user;
    static volatile int status = V2TIMManager.V2TIM_STATUS_LOGOUT;
    static volatile V2TIMSDKListener sdkListener;
    static volatile V2TIMGroupListener groupListener;
    static final List<V2TIMSimpleMsgListener> SIMPLE = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> ADVANCED = new CopyOnWriteArrayList<>();
    /** the old API's message listeners (TIMManager.addMessageListener) */
    public static final List<TIMMessageListener> TIM_LISTENERS = new CopyOnWriteArrayList<>();

    private ImClient() {
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Posts {op} with the body (plus the session token unless the body names one) on the worker
     * thread; cb, which may be null, hears the answer's data or error on the main thread. Without
     * a login every op but "login" fails with 6014.
     */
    public static void call(String op, JsonObject body, V2TIMValueCallback<JsonElement> cb) {
        String t = body.has("token") ? body.get("token").getAsString() : token;
        if (t == null && !op.equals("login")) {
            if (cb != null) main(() -> cb.onError(6014, "not logged in"));
            return;
        }
        if (t != null) body.addProperty("token", t);
        WORK.execute(() -> {
            int code;
            String desc;
            JsonElement data;
            try {
                JsonObject r = post(op, body);
                code = r.get("code").getAsInt();
                desc = r.get("desc").getAsString();
                data = r.get("data");
            } catch (IOException | RuntimeException e) {
                code = 6012;
                desc = "stand-in server not reachable: " + e;
                data = null;
            }
            if (code == 6014 && t != null) ended(t);
            int c = code;
            String d = desc;
            JsonElement v = data;
            if (cb != null) main(() -> {
                if (c == 0) cb.onSuccess(v);
                else cb.onError(c, d);
            });
        });
    }

    private static JsonObject post(String op, JsonObject body) throws IOException {
        String base = System.getProperty("gedian.server", "http://127.0.0.1:8765").replaceAll("/+$", "");
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/im/" + op).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonObject.class);
        }
    }

    /** A callback that maps the answer's data to T. */
    static <T> V2TIMValueCallback<JsonElement> as(Type type, V2TIMValueCallback<T> cb) {
        return cb == null ? null : new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                cb.onSuccess(GSON.fromJson(data, type));
            }

            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }
        };
    }

    static Type listOf(Class<?> c) {
        return TypeToken.getParameterized(ArrayList.class, c).getType();
    }

    static V2TIMValueCallback<JsonElement> done(V2TIMCallback cb) {
        return cb == null ? null : new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }
        };
    }

    static JsonObject body(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static synchronized void loggedIn(String account, String tok) {
        token = tok;
        user = account;
        status = V2TIMManager.V2TIM_STATUS_LOGINED;
        Thread poll = new Thread(() -> poll(tok), "im-events");
        poll.setDaemon(true);
        poll.start();
    }

    /** Ends the session tok if it is the current one; true when it was. */
    static synchronized boolean ended(String tok) {
        if (!tok.equals(token)) return false;
        token = null;
        user = null;
        status = V2TIMManager.V2TIM_STATUS_LOGOUT;
        return true;
    }

    private static void poll(String tok) {
        boolean failing = false;
        while (tok.equals(token)) {
            try {
                JsonObject r = post("events", body("token", tok));
                int code = r.get("code").getAsInt();
                if (code != 0) {
                    if (ended(tok) && code == 6208) main(() -> {
                        V2TIMSDKListener l = sdkListener;
                        if (l != null) l.onKickedOffline();
                    });
                    return;
                }
                if (failing) main(() -> {
                    V2TIMSDKListener l = sdkListener;
                    if (l != null) l.onConnectSuccess();
                });
                failing = false;
                JsonArray events = r.getAsJsonArray("data");
                if (events != null && events.size() > 0) main(() -> {
                    if (tok.equals(token)) for (JsonElement e : events) dispatch(e.getAsJsonObject());
                });
            } catch (IOException | RuntimeException e) {
                if (!failing) main(() -> {
                    V2TIMSDKListener l = sdkListener;
                    if (l != null) l.onConnectFailed(6012, "stand-in server not reachable: " + e);
                });
                failing = true;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private static void dispatch(JsonObject e) {
        String g = e.has("groupID") ? e.get("groupID").getAsString() : null;
        V2TIMGroupListener gl = groupListener;
        switch (e.get("type").getAsString()) {
            case "msg": {
                V2TIMMessage m = GSON.fromJson(e.get("msg"), V2TIMMessage.class);
                for (V2TIMAdvancedMsgListener l : ADVANCED) l.onRecvNewMessage(m);
                boolean text = m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
                for (V2TIMSimpleMsgListener l : SIMPLE) {
                    if (g != null) {
                        V2TIMGroupMemberInfo from = GSON.fromJson(e.get("from"), V2TIMGroupMemberInfo.class);
                        if (text) l.onRecvGroupTextMessage(m.getMsgID(), g, from, m.getTextElem().getText());
                        else l.onRecvGroupCustomMessage(m.getMsgID(), g, from, m.getCustomElem().getData());
                    } else {
                        V2TIMUserInfo from = GSON.fromJson(e.get("from"), V2TIMUserInfo.class);
                        if (text) l.onRecvC2CTextMessage(m.getMsgID(), from, m.getTextElem().getText());
                        else l.onRecvC2CCustomMessage(m.getMsgID(), from, m.getCustomElem().getData());
                    }
                }
                // Each message reaches the old-API listeners in its own one-element list, whereas
                // the SDK's onNewMessages may hand over several messages in one call.
                List<TIMMessage> msgs = Collections.singletonList(new TIMMessage(m, e.has("groupName") ? e.get("groupName").getAsString() : null));
                for (TIMMessageListener l : TIM_LISTENERS) if (l.onNewMessages(msgs)) break;
                break;
            }
            case "revoke":
                for (V2TIMAdvancedMsgListener l : ADVANCED) l.onRecvMessageRevoked(e.get("msgID").getAsString());
                break;
            case "enter":
                if (gl != null) gl.onMemberEnter(g, GSON.fromJson(e.get("members"), listOf(V2TIMGroupMemberInfo.class)));
                break;
            case "leave":
                if (gl != null) gl.onMemberLeave(g, GSON.fromJson(e.get("member"), V2TIMGroupMemberInfo.class));
                break;
            case "kicked":
                if (gl != null) gl.onMemberKicked(g, GSON.fromJson(e.get("op"), V2TIMGroupMemberInfo.class),
                        GSON.fromJson(e.get("members"), listOf(V2TIMGroupMemberInfo.class)));
                break;
            case "dismiss":
                if (gl != null) gl.onGroupDismissed(g, GSON.fromJson(e.get("op"), V2TIMGroupMemberInfo.class));
                break;
            case "info":
                if (gl != null) gl.onGroupInfoChanged(g, GSON.fromJson(e.get("changes"), listOf(V2TIMGroupChangeInfo.class)));
                break;
            default:
        }
    }
}

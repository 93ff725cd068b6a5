/*
 * Stand-in for the Tencent IM SDK (client): TIMGroupManager of the old API, used for the groups'
 * custom fields (roomStatus, likesCount, introduceGoods, introshops, allusernum …) kept by the
 * stand-in server. Members are told of changed fields through V2TIMGroupListener.onGroupInfoChanged.
 */
package com.tencent.imsdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.v2.ImClient;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends group-info reads and custom-field writes through ImClient.call as "groupInfo" and
 * "modifyGroup", and converts the JSON both ways. Custom values travel as strings: they become
 * UTF-8 byte arrays on read, byte arrays are sent as UTF-8 strings on write, and a null value is
 * sent as an empty string. Both callbacks may be null.
 */
public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** One result per id, in order; an unknown group gives an empty custom map. */
    public void getGroupInfo(List<String> groupIdList, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        JsonObject b = new JsonObject();
        b.add("ids", new Gson().toJsonTree(groupIdList));
        ImClient.call("groupInfo", b, new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                List<TIMGroupDetailInfoResult> out = new ArrayList<>();
                for (JsonElement r : data.getAsJsonArray()) {
                    Map<String, byte[]> custom = new HashMap<>();
                    JsonObject c = r.getAsJsonObject().getAsJsonObject("groupInfo").getAsJsonObject("custom");
                    if (c != null) for (Map.Entry<String, JsonElement> e : c.entrySet())
                        custom.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    out.add(new TIMGroupDetailInfoResult(custom));
                }
                if (callback != null) callback.onSuccess(out);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    /** Sets the param's custom fields (members of the group only); other fields keep their values. */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callback) {
        JsonObject b = new JsonObject();
        b.addProperty("groupID", param.groupId);
        JsonObject custom = new JsonObject();
        if (param.customInfo != null) for (Map.Entry<String, byte[]> e : param.customInfo.entrySet())
            custom.addProperty(e.getKey(), e.getValue() == null ? "" : new String(e.getValue(), StandardCharsets.UTF_8));
        b.add("custom", custom);
        ImClient.call("modifyGroup", b, new V2TIMValueCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    public static class ModifyGroupInfoParam {
        private final String groupId;
        private Map<String, byte[]> customInfo;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public Map<String, byte[]> getCustomInfo() {
            return customInfo;
        }

        public void setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
        }
    }
}

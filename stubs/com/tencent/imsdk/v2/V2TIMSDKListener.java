/*
 * Stand-in for the Tencent IM SDK (client): V2TIMSDKListener (given to initSDK). Connect events
 * follow the event poll's link to the stand-in server; onKickedOffline comes when another login
 * of the same account replaced this one.
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }
}

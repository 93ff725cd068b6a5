/* Stand-in for HMS's RemoteMessage (com.huawei.hms.push): a pushed message (the app only prints it). */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }
}

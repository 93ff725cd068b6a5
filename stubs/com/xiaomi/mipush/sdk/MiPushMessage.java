/* Stand-in for MiPush's MiPushMessage (com.xiaomi.mipush.sdk): a pushed message. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Unlike the SDK's class, this has no message id, description or extras.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String content;

    public MiPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", content=" + content + "}";
    }
}

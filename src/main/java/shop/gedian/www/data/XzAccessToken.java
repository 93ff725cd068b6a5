package shop.gedian.www.data;

import java.util.UUID;

/**
 * The AUTHORIZATION token sent with the platform calls (pages, counters, pay, upload, store map).
 * A token lasts two hours; callers renew it when zsTokenIsExpire() returns false.
 */
public class XzAccessToken {
    private static final long LIFETIME = 2 * 3600 * 1000L;
    private static final XzAccessToken INSTANCE = new XzAccessToken();

    private String token = "";
    private long expiresAt;

    public static XzAccessToken getInstance() {
        return INSTANCE;
    }

    /** True while the current token has not run out. */
    public synchronized boolean zsTokenIsExpire() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresAt;
    }

    public synchronized void zsRequestAccessToken() {
        token = UUID.randomUUID().toString().replace("-", "");
        expiresAt = System.currentTimeMillis() + LIFETIME;
    }

    public synchronized String zsReturnAccessToken() {
        return token;
    }
}

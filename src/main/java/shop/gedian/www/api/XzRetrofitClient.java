/*
 * Lazily creates the single Retrofit implementation of the API and shares one in-memory cookie jar
 * with it. The OkHttp client stores and sends cookies through that jar, with a 15 s connect
 * timeout and a 30 s read timeout. When a server override is configured, an interceptor rewrites
 * URLs before requests leave. Replies are parsed by Gson and delivered on the main thread.
 */
package shop.gedian.www.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import shop.gedian.www.data.XzConfig;

/** The one Retrofit client of the app (base URL commentHttp) and its cookie store. */
public class XzRetrofitClient {
    /**
     * The cookie store is created eagerly and lives for the process, so getCookieStore() reaches
     * the same cookies the client uses.
     */
    private static final CookieStore cookieStore = new CookieStore();
    private static XzRequestClient client;

    /**
     * Being synchronized, concurrent first calls build just one client, and later calls return the
     * cached instance.
     */
    public static synchronized XzRequestClient zsGetRequestClient() {
        if (client == null) {
            OkHttpClient.Builder http = new OkHttpClient.Builder()
                    .cookieJar(cookieStore)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // The rewrite is installed only with a configured server; otherwise requests go to the
            // URLs exactly as built.
            if (XzConfig.SERVER != null)
                http.addInterceptor(chain -> chain.proceed(toPlainHttp(chain.request())));
            // page bodies may carry org.json values: send them as the JSON they hold
            JsonSerializer<Object> orgJson = (src, type, ctx) -> new JsonParser().parse(src.toString());
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(JSONObject.class, orgJson)
                    .registerTypeHierarchyAdapter(JSONArray.class, orgJson)
                    .create();
            // Callbacks of enqueued calls are posted to the main looper, so they can touch views
            // directly.
            Handler main = new Handler(Looper.getMainLooper());
            client = new Retrofit.Builder()
                    .baseUrl(XzConfig.commentHttp + "/")
                    .client(http.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .callbackExecutor(main::post)
                    .build()
                    .create(XzRequestClient.class);
        }
        return client;
    }

    public static CookieStore getCookieStore() {
        return cookieStore;
    }

    /** The configured server speaks plain HTTP: https URLs built for its host go there as http; it also stands in for the platform hosts. */
    private static Request toPlainHttp(Request request) {
        HttpUrl url = request.url();
        HttpUrl server = HttpUrl.parse(XzConfig.SERVER);
        if (server != null && url.host().endsWith(XzConfig.APP_HOST))
            return request.newBuilder().url(url.newBuilder().scheme("http").host(server.host()).port(server.port()).build()).build();
        if (!url.isHttps() || server == null || !url.host().equals(server.host()) || url.port() != server.port())
            return request;
        return request.newBuilder().url(url.newBuilder().scheme("http").port(server.port()).build()).build();
    }

    /** Cookies of the pages and the API, kept for the app's run. */
    public static class CookieStore implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        public synchronized void add(HttpUrl url, Cookie cookie) {
            // Removing first lets a cookie replace an earlier one with the same name, domain and
            // path. An already-expired cookie therefore deletes its stored match without being
            // added.
            remove(url, cookie);
            if (cookie.expiresAt() > System.currentTimeMillis())
                cookies.add(cookie);
        }

        public synchronized boolean remove(HttpUrl url, Cookie cookie) {
            boolean removed = false;
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                // Matching uses only name, domain and path; the url argument plays no part.
                if (c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path())) {
                    it.remove();
                    removed = true;
                }
            }
            return removed;
        }

        public synchronized boolean removeAll() {
            boolean had = !cookies.isEmpty();
            cookies.clear();
            return had;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list)
                add(url, c);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            // Expired cookies are pruned here while loading. The survivors are filtered by
            // OkHttp's own domain, path and secure matching for the URL.
            for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                Cookie c = it.next();
                if (c.expiresAt() <= now)
                    it.remove();
                else if (c.matches(url))
                    out.add(c);
            }
            return out;
        }
    }
}

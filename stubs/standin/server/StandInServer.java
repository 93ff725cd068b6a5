/*
 * Stand-in server (not the real backend): a small HTTP server on the JDK's com.sun.net.httpserver,
 * loopback only, with its state in memory (seeded from seed.json). The app is pointed at it by the
 * system property gedian.server (e.g. http://127.0.0.1:8765). URLs the app spells out with other
 * hosts reach it through a hosts file (jdk.net.hosts.file) plus extra listeners on their ports.
 * Run alone: java standin.server.StandInServer [port [extra ports …]] (default 8765).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.server.im.ImHub;

public final class StandInServer {
    private final Store store = Store.seed();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private final Gw gw = new Gw(this);
    private final Web web = new Web(this);
    private ImLink im;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1 at the port (0 = a free one). */
    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        HttpServer http = s.bind(port);
        s.im = ImHub.install(http);
        s.mirror();
        http.start();
        return s;
    }

    /** Tells the IM side about the seeded users, groups (group id = IM group id) and system notices. */
    private void mirror() {
        synchronized (store) {
            for (JsonObject u : store.where("users", u -> true))
                im.ensureUser(Store.str(u, "account"), Store.str(u, "username"), fileUrl(Store.str(u, "headpic")));
            for (JsonObject g : store.where("groups", g -> Store.num(g, "status", 1) == 1)) {
                String gid = Store.str(g, "_id");
                List<String> members = new ArrayList<>();
                List<JsonObject> managers = new ArrayList<>();
                for (JsonObject x : store.where("members", x -> gid.equals(Store.str(x, "groupid")) && Store.num(x, "status", 0) == 1)) {
                    if (Store.num(x, "idtype", 3) != 1)
                        members.add(Store.str(store.user(Store.str(x, "userid")), "account"));
                    if (Store.num(x, "idtype", 3) == 2)
                        managers.add(x);
                }
                im.createGroup(gid, "Public", Store.str(g, "name"), fileUrl(Store.str(g, "pic")),
                        Store.str(store.user(Store.str(g, "userid")), "account"), members);
                for (JsonObject x : managers)
                    im.setRole(gid, Store.str(store.user(Store.str(x, "userid")), "account"), 300);
            }
            for (JsonObject n : store.where("notices", n -> true))
                im.sendCustom(Store.str(n, "from"), Store.str(store.user(Store.str(n, "userid")), "account"), false,
                        Store.obj("msgType", Store.num(n, "msgType", 101), "title", Store.str(n, "title"), "jumpUrl", "", "id", "").toString());
        }
    }

    /** The URL of a stored file key (keys that are URLs already stay). */
    public String fileUrl(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : baseUrl() + "/files/" + key;
    }

    /** Serves the same routes on another loopback port too (e.g. 80 for hosts mapped to 127.0.0.1). */
    public void listen(int port) {
        bind(port).start();
    }

    private HttpServer bind(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", web);
            http.setExecutor(pool);
            servers.add(http);
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        for (HttpServer http : servers)
            http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public ImLink im() {
        return im;
    }

    Gw gw() {
        return gw;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        for (int i = 1; i < args.length; i++)
            s.listen(Integer.parseInt(args[i]));
        System.out.println("stand-in server at " + s.baseUrl());
    }
}

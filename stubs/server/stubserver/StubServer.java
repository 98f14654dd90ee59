/*
 * Stand-in for the servers the app talks to: the maker's API server (ApiServer) and the
 * media sites the native engine reaches (MediaSite), on one loopback HTTP server. The address comes
 * from the one setting `anyvid.server` (a system property, e.g. http://127.0.0.1:18080), which the
 * NoHttp stand-in and the native engine stand-in also read. Started by the tests and by the start
 * command; `java stubserver.StubServer` runs it alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final String SETTING = "anyvid.server";

    private static HttpServer server;
    private static ApiServer api;
    private static MediaSite site;

    private StubServer() {
    }

    /** Starts the server once, on the port of the `anyvid.server` setting; returns its address. */
    public static synchronized String start() throws IOException {
        String address = System.getProperty(SETTING);
        if (address == null || address.isEmpty()) {
            throw new IllegalStateException("set -D" + SETTING + "=http://127.0.0.1:<port>");
        }
        if (server == null) {
            URI uri = URI.create(address);
            server = bind(new InetSocketAddress(uri.getHost(), uri.getPort()));
            api = new ApiServer();
            site = new MediaSite(address);
            server.createContext("/site", site);
            server.createContext("/", api);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return address;
    }

    /** Waits while another test run on this machine still holds the port. */
    private static HttpServer bind(InetSocketAddress at) throws IOException {
        long end = System.currentTimeMillis() + 20 * 60 * 1000;
        while (true) {
            try {
                return HttpServer.create(at, 50);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    public static ApiServer api() {
        return api;
    }

    public static MediaSite site() {
        return site;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server on " + start());
    }
}

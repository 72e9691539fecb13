/*
 * Opens HTTP and HTTPS connections for URLs and serves as a URLStreamHandlerFactory for those two
 * schemes. Each request runs on a copy of the client: null settings get defaults, and the copy
 * shares the connection pool and route registry with its parent. The destination address comes
 * from SpdcClient.settings for hosts in SpdcHosts.presetHosts, preferring an address that already
 * has a live session in the default SessionManager; other hosts use local DNS.
 * presetResolveAndConnectDomains opens connections ahead of time and adds domains to presetHosts,
 * which changes how later resolveProxyAddress calls resolve those hosts. open picks a direct or
 * SPDY route from fallbackRoute and ClientMode bit 4.
 */
package com.alibaba.sdk.android.mac.client;

import android.content.Context;

import com.alibaba.sdk.android.mac.MacSdk;
import com.alibaba.sdk.android.mac.internal.Internal;
import com.alibaba.sdk.android.mac.internal.SpdycInetAddress;
import com.alibaba.sdk.android.mac.internal.Utils;
import com.alibaba.sdk.android.mac.internal.http.ClientHttpConnection;
import com.alibaba.sdk.android.mac.internal.http.ClientHttpsConnection;
import com.alibaba.sdk.android.mac.internal.http.DefaultConnectionPolicy;
import com.alibaba.sdk.android.mac.internal.http.ResponseCacheWrapper;
import com.alibaba.sdk.android.mac.internal.http.RouteRegistry;
import com.alibaba.sdk.android.mac.internal.http.RouteRequest;
import com.alibaba.sdk.android.mac.internal.tls.DefaultHostnameVerifier;
import com.alibaba.sdk.android.mac.degrade.SpdcClient;
import com.alibaba.sdk.android.mac.degrade.SpdcHosts;
import com.alibaba.sdk.android.mac.transport.ProtocolType2;
import com.alibaba.sdk.android.mac.transport.ProxyConfig;
import com.alibaba.sdk.android.mac.transport.TraceLogger;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SpdyHttpClient implements URLStreamHandlerFactory {

    /**
     * Set to System.nanoTime() on each per-request copy when openConnectionWithProtocol starts it.
     */
    public long startTime;
    /**
     * On per-request copies, this is a RequestTimer built against the parent client and already
     * started with the URL host.
     */
    public RequestListener2 requestListener;
    public static ConcurrentHashMap sessions = new ConcurrentHashMap();
    /**
     * Counts requests opened over a SPDY route; openConnectionWithProtocol increments it whenever
     * type is not 1.
     */
    public static AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Passed to MacSdk.initialize by InitRunnable.
     */
    static Context context;

    /**
     * Not copied per request: the private constructor points each copy at the parent's pool.
     */
    private final ConnectionPool connectionPool;
    private ProxySelector proxySelector;
    private CookieHandler cookieHandler;
    private ResponseCache responseCache;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private ConnectionPolicy connectionPolicyDefault;
    private SessionManager sessionManager;
    /**
     * Both timeouts are in milliseconds and default to 15 seconds; the setters convert from any
     * TimeUnit.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private boolean followRedirects = true;
    private boolean spdyOnly = false;
    private int spdyRetryTimes;
    private ConnectionDispatcher connectionPolicy;
    public ConnectionConfig connectionConfig;
    public RequestConfig requestConfig;
    private ProxyConfig connectionRoute;
    private ProxyConfig fallbackRoute;

    private final RouteRegistry routeRegistry;

    /**
     * Used when no transports are set, and as the transport list in every ConnectionKey built here
     * for session lookups.
     */
    private static final List defaultTransports = Utils.immutableList(Arrays.asList(new String[]{
            "spdy/3", "http/1.1"
    }));

    private List transports;

    private int unused;


    public SpdyHttpClient() {
        unused = 0;
        TraceLogger.d("SPDU_OkHttpClient",  "[OkHttpClient] - OkHttpClient initialization.");
        Internal.initialize();
        // Only the public constructor creates a pool and registry; the private constructor reuses
        // the parent's.
        connectionPool = new ConnectionPool();
        routeRegistry = new RouteRegistry();
    }

    private SpdyHttpClient(SpdyHttpClient spduhttpclient) {
        unused = 0;
        connectionPool = spduhttpclient.connectionPool;
        routeRegistry = spduhttpclient.routeRegistry;
    }

    /**
     * Builds the per-request snapshot. Every null setting is replaced by its platform or library
     * default, so a copy never holds null for these, while the parent keeps its nulls.
     * connectionRoute and fallbackRoute are not carried over; openConnectionWithProtocol sets the
     * route right after copying.
     */
    private SpdyHttpClient copy() {
        SpdyHttpClient spdyHttpClient = new SpdyHttpClient(this);
        spdyHttpClient.proxySelector = proxySelector == null ? ProxySelector.getDefault() : proxySelector;
        spdyHttpClient.cookieHandler = cookieHandler == null ? CookieHandler.getDefault() : cookieHandler;
        spdyHttpClient.responseCache = responseCache == null ? ResponseCache.getDefault() : responseCache;
        spdyHttpClient.sslSocketFactory = sslSocketFactory == null ? HttpsURLConnection.getDefaultSSLSocketFactory() : sslSocketFactory;
        spdyHttpClient.hostnameVerifier = hostnameVerifier == null ? DefaultHostnameVerifier.INSTANCE : hostnameVerifier;
        spdyHttpClient.connectionPolicyDefault = connectionPolicyDefault == null ? DefaultConnectionPolicy.INSTANCE : connectionPolicyDefault;
        spdyHttpClient.sessionManager = sessionManager == null ? SessionManager.getDefault() : sessionManager;
        spdyHttpClient.followRedirects = followRedirects;
        spdyHttpClient.transports = transports == null ? defaultTransports : transports;
        spdyHttpClient.connectTimeout = connectTimeout;
        spdyHttpClient.readTimeout = readTimeout;
        // RequestConfig is built from the parent client, not from the copy.
        spdyHttpClient.requestConfig = new RequestConfig(this);
        spdyHttpClient.spdyRetryTimes = spdyRetryTimes;
        spdyHttpClient.spdyOnly = spdyOnly;
        return spdyHttpClient;
    }

    /**
     * Returns the adapter of a CachedResponseHandler directly, wraps any other ResponseCache in a
     * ResponseCacheWrapper, and returns null when none is set; ResponseCache.getDefault is applied
     * only in copy().
     */
    public ResponseCacheAdapter getResponseCache() {
        if(responseCache instanceof CachedResponseHandler)
            return ((CachedResponseHandler)responseCache).adapter;
        if(responseCache != null)
            return new ResponseCacheWrapper(responseCache);
        else
            return null;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    /**
     * Returns connectionPolicy, which setMode also consults to decide whether a mode other than 8
     * forces DIRECT.
     */
    public ConnectionDispatcher getConnectionConfig() {
        return connectionPolicy;
    }

    /**
     * On copies this is never null, because copy() falls back to DefaultConnectionPolicy.INSTANCE.
     */
    public ConnectionPolicy getRequestListener() {
        return connectionPolicyDefault;
    }

    public SpdyHttpClient setConnectionRoute(ProxyConfig proxyConfig) {
        connectionRoute = proxyConfig;
        return this;
    }

    /**
     * Makes the list immutable first, then checks in order that it contains http/1.1, has no null
     * and has no empty string; for example [spdy/3] fails the first check. On success it replaces
     * the defaultTransports that copy() would otherwise use.
     */
    public SpdyHttpClient setTransports(List list) {
        list= Utils.immutableList(list);
        if (!list.contains("http/1.1")) {
            throw new IllegalArgumentException((new StringBuilder("transports doesn't contain http/1.1: "))
                    .append(list).toString());
        }
        if (list.contains(null)) {
            throw new IllegalArgumentException("transports must not contain null");
        }
        if (list.contains("")) {
            throw new IllegalArgumentException("transports contains an empty string");
        } else {
            transports = list;
            return this;
        }
    }

    public SpdyHttpClient setHostnameVerifier(HostnameVerifier hostnameverifier) {
        hostnameVerifier = hostnameverifier;
        return this;
    }

    public SpdyHttpClient setSslSocketFactory(SSLSocketFactory sslsocketfactory) {
        sslSocketFactory = sslsocketfactory;
        return this;
    }

    /**
     * On per-request copies this is the route chosen in openConnectionWithProtocol.
     */
    public ProxyConfig getConnectionRoute() {
        return connectionRoute;
    }

    public CookieHandler getCookieHandler() {
        return cookieHandler;
    }

    /**
     * Each call works on a fresh copy(). Type 1 gives a DIRECT route. Any other type is counted as
     * a SPDY request and gets a SPDY route. Both paths resolve the address through
     * resolveProxyAddress, which can throw UnknownHostException.
     */
    public HttpURLConnection openConnectionWithProtocol(URL url, int type) throws UnknownHostException {
        String protocol = url.getProtocol();
        ProxyConfig proxyConfig;
        SpdyHttpClient spdyHttpClient = copy();
        spdyHttpClient.startTime = System.nanoTime();
        // The timer refers to the parent client and starts with the URL host before the route is
        // chosen.
        spdyHttpClient.requestListener = new RequestTimer(this);
        spdyHttpClient.requestListener.onRequestStart(url.getHost());
        if (type == 1) {
            proxyConfig = new ProxyConfig(ProtocolType2.DIRECT, resolveProxyAddress(url), type);
        } else {
            // The SessionManager hook and requestCount both count only these non-direct requests.
            SessionManager.onSpdyRequest();
            requestCount.incrementAndGet();
            proxyConfig = new ProxyConfig(ProtocolType2.SPDY, resolveProxyAddress(url), type);
        }
        // The route is resolved and counted before the scheme check, so an unsupported scheme
        // still does this work before the exception below.
        spdyHttpClient.connectionRoute = proxyConfig;
        // Mode bit 4 in the copy's RequestConfig picks the HTTPS connection class even for an http
        // URL; both classes receive the copy and the parent.
        if (protocol.equals("https") || spdyHttpClient.requestConfig.hasMode(4)){
            return new ClientHttpsConnection(url, spdyHttpClient, this);
        } else if (protocol.equals("http")){
            return new ClientHttpConnection(url, spdyHttpClient, this);
        }else{
            throw new IllegalArgumentException((new StringBuilder("Unexpected protocol: ")).append(protocol).toString());
        }
    }

    // Prefers an httpdns address with a reusable session, then the first httpdns address, then local DNS.
    public synchronized InetSocketAddress resolveProxyAddress(URL url) throws UnknownHostException {
        // Initialization runs on a new thread and is not awaited, so this call goes on with
        // whatever SpdcClient.settings holds now. The method is synchronized, so a slow DNS lookup
        // here blocks other callers on this client.
        if(MacSdk.isInitialized() == false){
            (new Thread(new InitRunnable(this))).start();
        }
        InetSocketAddress inetSocketAddress;
        String host = url.getHost();
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        String[] ips = null;
        // Only hosts in SpdcHosts.presetHosts are looked up in the settings; all other hosts fall
        // through to local DNS.
        if(SpdcClient.settings != null){
            if(SpdcHosts.presetHosts.contains(host)){
                ips = SpdcClient.settings.getIps(host);
            }
        }else{
            TraceLogger.d("SPDU_OkHttpClient", "[getSpdcProxyAddr] - httpdns is uninitialized!");
        }
        if(ips != null){
            TraceLogger.d("SPDU_OkHttpClient", "[getSpdcProxyAddr] - httpdns returned ip cnt: " + ips.length + " for host: " + host);
            String[] candidates = ips;
            int length = candidates.length;
            int j = 0;
            while(j < length) {
                String ip = candidates[j];
                TraceLogger.d("SPDU_OkHttpClient", "[getSpdcProxyAddr] - httpdns returned ip: " + ip + " for host: " + host);
                // Each candidate is probed with a SPDY key on the URL port; the first address
                // whose key matches a live connection in the default SessionManager wins, and that
                // connection's route address is returned.
                ProxyConfig proxyConfig = new ProxyConfig(ProtocolType2.SPDY, new InetSocketAddress(ip, port), 2);
                ConnectionKey connectionKey = new ConnectionKey(host, port, null, null, DefaultConnectionPolicy.INSTANCE, proxyConfig, defaultTransports);
                ClientConnection clientConnection = SessionManager.getDefault().findConnection(connectionKey);
                if(clientConnection != null){
                    TraceLogger.d("SPDU_OkHttpClient", "[getSpdcProxyAddr] - session reused ip: " + ip);
                    return clientConnection.getRoute().getSocketAddress();
                }
                j++;
            }
            // With no session found, the first address is used, which requires a non-empty array.
            inetSocketAddress = new InetSocketAddress(ips[0], port);
        }else{
            // The local DNS fallback takes the first address returned for the host.
            String remoteHost = SpdycInetAddress.DEFAULT.getAllByName(host)[0].getHostAddress();
            TraceLogger.d("SPDU_OkHttpClient", "[getSpdcProxyAddr] - httpdns degrade use local dns: " + remoteHost + " for host: " + host);
            inetSocketAddress = new InetSocketAddress(remoteHost, port);
        }
        return inetSocketAddress;
    }

    public List getTransports() {
        return transports;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setFallbackRoute(ProxyConfig proxyConfig) {
        fallbackRoute = proxyConfig;
    }

    /**
     * Warms a connection on port 80 for each domain. The domain is resolved through
     * SpdcClient.settings.resolveIps or, failing that, local DNS. A domain that already has a
     * matching session is skipped; otherwise a connection is opened and released. Either way the
     * domain is added to SpdcHosts.presetHosts, so later resolveProxyAddress calls consult the
     * settings for it.
     */
    public void presetResolveAndConnectDomains(String[] domains) {
        int count = domains.length;
        int j = 0;
        while(j < count){
            String domain = domains[j];
            try{
                int k;
                String[] ips;
                String ipAddress = null;
                InetSocketAddress inetSocketAddress = null;
                if(SpdcClient.settings != null){
                    // Uses resolveIps here, while resolveProxyAddress reads getIps.
                    ips = SpdcClient.settings.resolveIps(domain);
                }else{
                    ips = null;
                }
                if(ips != null){
                    TraceLogger.d("SPDU_OkHttpClient", "[presetResolveAndConnectDomains] - httpdns returned ip cnt: " + ips.length + " for host: " + domain);
                    k = 0;
                    while(k < ips.length){
                        String ip = ips[k];
                        TraceLogger.d("SPDU_OkHttpClient", "[presetResolveAndConnectDomains] - httpdns returned ip: " + ip + " for host: " + domain);
                        // Port 80 is fixed for both the session probe and any new connection.
                        inetSocketAddress = new InetSocketAddress(ip, 80);
                        ProxyConfig proxyConfig = new ProxyConfig(ProtocolType2.SPDY, inetSocketAddress, 2);
                        ConnectionKey connectionKey = new ConnectionKey(domain, 80, null, null, DefaultConnectionPolicy.INSTANCE, proxyConfig, defaultTransports);
                        SessionManager sessionmanager = SessionManager.getDefault();
                        if(sessionmanager.findConnection(connectionKey) != null){
                            TraceLogger.d("SPDU_OkHttpClient", "[presetResolveAndConnectDomains] - session reused connection, ip: " + ip);
                            // A reused session marks the domain as preset without opening anything
                            // new.
                            SpdcHosts.presetHosts.add(domain);
                            break;
                        }
                        k++;
                    }

                    // k stays below ips.length only after the break, meaning a session was found
                    // and this domain is done; j is advanced here because continue skips the
                    // increment at the end of the loop.
                    if(k < ips.length){
                        j++;
                        continue;
                    }
                    // No address has a live session, so the first one is connected.
                    ipAddress = ips[0];
                }else{
                    // Without settings or addresses, local DNS is used; a domain resolved this way
                    // is still added to presetHosts after it connects.
                    ipAddress = SpdycInetAddress.DEFAULT.getAllByName(domain)[0].getHostAddress();
                }
                if(ipAddress != null){
                    TraceLogger.d("SPDU_OkHttpClient", "[presetResolveAndConnectDomains] - start a new connection to host: " + domain + " ip: " + ipAddress);
                    inetSocketAddress = new InetSocketAddress(ipAddress, 80);
                    ProxyConfig proxyConfig1 = new ProxyConfig(ProtocolType2.SPDY, inetSocketAddress, 2);
                    ConnectionKey connectionKey1 = new ConnectionKey(domain, 80, null, null, DefaultConnectionPolicy.INSTANCE, proxyConfig1, defaultTransports);
                    String url = (new StringBuilder("http://")).append(domain).append("/").toString();
                    URI uri = new URI(url);
                    ProxySelector proxySelector = ProxySelector.getDefault();
                    SessionManager sessionManager = SessionManager.getDefault();
                    SpdycInetAddress dns = SpdycInetAddress.DEFAULT;
                    ConnectionPool connectionPool = getConnectionPool();
                    RouteRequest routeRequest = new RouteRequest(connectionKey1, uri, proxySelector, sessionManager, dns, connectionPool);
                    SessionManager sessionManager1 = SessionManager.getDefault();
                    ClientConnection clientConnection = sessionManager1.obtainConnection(connectionKey1, routeRequest, "GET");
                    try{
                        // Connects with 15000 ms connect and read timeouts; the connection is
                        // released whether or not connect throws.
                        clientConnection.connect(15000, 15000, null);
                    }finally{
                        clientConnection.release();
                    }
                    // Reached only when connect returns normally; an exception skips this line and
                    // goes to the catch below.
                    SpdcHosts.presetHosts.add(domain);
                }else{
                    TraceLogger.d("SPDU_OkHttpClient", "[presetResolveAndConnectDomains] - cannot resolve to host: " + domain);
                }
            }catch(Exception exception){
                // A failure for one domain, such as URISyntaxException or UnknownHostException, is
                // logged, and the remaining domains are still processed.
                TraceLogger.logException(exception);
            }
            j++;
        }
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * When this is non-null, open bypasses this client and uses the URL's own handler.
     */
    public ProxyConfig getFallbackRoute() {
        return fallbackRoute;
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Returning null for other schemes lets java.net.URL use its built-in handler for them.
        if (protocol.equals("http") || protocol.equals("https")) {
            return new SpdyStreamHandler(this, protocol);
        } else {
            return null;
        }
    }

    public int getSpduRetryTimes(){
        return spdyRetryTimes;
    }

    public boolean isSpdyOnly() {
        return spdyOnly;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * On per-request copies this getter and the ones near it never return null, because copy()
     * fills in defaults.
     */
    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public ProxySelector getProxySelector() {
        return proxySelector;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * If ClientMode bit 4 is set, it first tries a SPDY route (type 0) and casts the result to
     * HttpsURLConnection. Any exception from that attempt, including a ClassCastException, is
     * logged, and the call falls back to a direct route (type 1).
     */
    public HttpURLConnection open(URL url) throws IOException{
        if(getFallbackRoute() != null){
            TraceLogger.d("SPDU_OkHttpClient", "[open] - via original http mode.");
            return (HttpURLConnection)url.openConnection();
        }else{
            if(ClientMode.isModeEnabled(4)){
                try{
                    return (HttpsURLConnection)openConnectionWithProtocol(url, 0);
                }catch(Exception e){
                    TraceLogger.e("SPDU_OkHttpClient", "[open] - open failed");
                }
            }
            // Exceptions from the direct attempt, such as UnknownHostException, go to the caller.
            return openConnectionWithProtocol(url, 1);
        }
    }

    /**
     * Rejects a negative value or a null unit, converts to milliseconds, and rejects anything
     * above Integer.MAX_VALUE; zero is accepted. For example 30 SECONDS stores 30000, while 25
     * DAYS is 2,160,000,000 ms and throws.
     */
    public void setConnectTimeout(long timeout, TimeUnit timeunit) {
        if (timeout < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (timeunit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        timeout = timeunit.toMillis(timeout);
        if (timeout > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        } else {
            connectTimeout = (int) timeout;
            return;
        }
    }

    /**
     * Stores the mode on requestConfig. Exactly 8, not a bit test, switches connectionRoute to
     * SPDY; any other value switches it to DIRECT unless connectionPolicy is set. Needs
     * requestConfig and connectionRoute to be non-null, as they are on copies prepared by
     * openConnectionWithProtocol; the public constructor leaves requestConfig null.
     */
    public void setMode(int mode){
        requestConfig.mode = mode;
        if(requestConfig.mode == 8){
            connectionRoute.setProtocol(ProtocolType2.SPDY);
        }else if(connectionPolicy == null){
            connectionRoute.setProtocol(ProtocolType2.DIRECT);
        }
    }

    /**
     * Does the same checks and conversion as setConnectTimeout but stores into readTimeout; for
     * example 500 MILLISECONDS stores 500.
     */
    public void setReadTimeout(long timeout, TimeUnit timeunit) {
        if (timeout < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (timeunit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        timeout = timeunit.toMillis(timeout);
        if (timeout > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        } else {
            readTimeout = (int) timeout;
            return;
        }
    }

    /**
     * copy() passes this value on to every per-request client, where getSpduRetryTimes reads it.
     */
    public void setSpdyRetryConnectionTime(int times){
        spdyRetryTimes = times;
    }
}

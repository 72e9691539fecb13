/*
 * Implements the HttpURLConnection API on top of a per-request HttpEngine, picking a plain or
 * secure engine from the URL scheme and the client's mode flags. connect() and getResponse() both
 * create the engine lazily through initHttpEngine and then call execute until it succeeds.
 * getResponse also asks getRetryType whether an auth retry or a redirect is needed and, if so,
 * builds a new engine with the same headers. Any IOException goes to handleFailure, which records
 * it and then either rethrows it, stores it as the permanent failure, or changes the shared
 * clientConfig's mode and route and installs a fresh engine for another attempt. The degraded flag
 * and the static PresetHosts.degradeHosts set link the response checks to those mode switches.
 */
package com.alibaba.sdk.android.mac.internal.http;

import android.util.Base64;

import com.alibaba.sdk.android.mac.client.ClientConnection;
import com.alibaba.sdk.android.mac.client.ClientMode;
import com.alibaba.sdk.android.mac.client.SpdyHttpClient;
import com.alibaba.sdk.android.mac.internal.Internal;
import com.alibaba.sdk.android.mac.internal.InternalLog;
import com.alibaba.sdk.android.mac.degrade.PresetHosts;
import com.alibaba.sdk.android.mac.degrade.SpdcClient;
import com.alibaba.sdk.android.mac.transport.FailureReport;
import com.alibaba.sdk.android.mac.transport.NetworkClient;
import com.alibaba.sdk.android.mac.transport.NetworkStatus;
import com.alibaba.sdk.android.mac.transport.NetworkUnavailableException;
import com.alibaba.sdk.android.mac.transport.ProtocolType;
import com.alibaba.sdk.android.mac.transport.ProtocolType2;
import com.alibaba.sdk.android.mac.transport.ProxyConfig;
import com.alibaba.sdk.android.mac.transport.TraceLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.SocketPermission;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUrlConnectionImpl extends HttpURLConnection implements EngineOwner {
    /**
     * Collected before connecting and handed to every engine this connection builds, including
     * retries and redirects, so headers added by an auth retry carry over to the next attempt.
     */
    private final Headers requestHeaders = new Headers();
    /**
     * Only handleFailure uses owner: it must be a SpdcClient for any retry to happen, and it
     * supplies the fallback route and the system proxy refresh.
     */
    final SpdyHttpClient owner;
    /**
     * Holds the timeouts, mode flags and connection route that this connection reads and also
     * changes when it degrades or falls back.
     */
    final SpdyHttpClient clientConfig;
    /**
     * -1 means no fixed length. It is kept as a long because the inherited int field is clamped.
     */
    private long fixedContentLengthLong = -1;
    /**
     * Counts the redirects followed across the getResponse loop. getRetryType throws once it
     * passes MAX_REDIRECTS.
     */
    private int redirectCount;
    /**
     * Null until initHttpEngine runs. It is replaced on each redirect, auth retry and recovered
     * failure, so never keep a reference to an old engine.
     */
    protected HttpEngine engine;
    /**
     * Counts consecutive retryable failures. handleFailure increments it, and connect or any
     * received response resets it to 0. It is compared against getSpduRetryTimes to decide when to
     * change route or mode.
     */
    private int connectErrorCount = 0;
    public static volatile boolean retryEnabled = true;

    /**
     * Once set, initHttpEngine rethrows it on every later call, so the connection cannot be used
     * again after a terminal failure.
     */
    protected IOException failure;
    /**
     * While true, getRetryType keeps redirects on the same connection and redirectToHttpMode may
     * switch the client to mode 1.
     */
    private boolean degraded = false;

    public void setDegraded() {
        degraded = true;
    }

    /**
     * 降级到http，避免后面走spdy
     */
    private void degradeToHttp() {
        // The host is dropped from the shared set before the flag is checked, so this also happens
        // when the connection was never marked degraded.
        PresetHosts.degradeHosts.remove(url.getHost());
        if (!degraded) {
            return;
        }
        TraceLogger.error("SPDU_HttpURLConnectionImpl", "[degradeToHttp] - " + "try http way!");
        degraded = false;
    }

    /**
     * 主机不在降级列表中时，切换到 http 模式
     */
    private void redirectToHttpMode() throws IOException {
        // Acts only on a degraded connection whose host is no longer in degradeHosts, for example
        // after getResponse removed it because the response had no matching X-Mac-Control entry.
        if (!degraded) {
            return;
        }
        TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[proxyRedirect] - redirect in cas mode!");
        if (!PresetHosts.degradeHosts.contains(url.getHost())) {
            TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[proxyRedirect] - redirect to http mode, host: " + url.getHost());
            degraded = false;
            clientConfig.setMode(1);
            clientConfig.getConnectionRoute().update(ProtocolType2.DIRECT, ProtocolType.HTTP, new InetSocketAddress("0.0.0.0", 0));
            // The body comes from the engine being replaced. A body that is not a
            // StreamedRequestBody fails the cast and is reported as an IOException.
            OutputStream requestBody = engine.getRequestBody();
            try {
                engine = newEngine(method, requestHeaders, null, (StreamedRequestBody) requestBody);
                // The rebuilt engine starts without a route selector instead of inheriting one.
                engine.routeRequest = null;
            } catch (ClassCastException cle) {
                throw new IOException("response code: " + getResponseCode() + "host:" + url.getHost() + "Cannot transform streamed HTTP body");
            } catch (IOException e) {
                throw new IOException("response code: " + getResponseCode() + "host:" + url.getHost() + "Cannot transform streamed HTTP body");
            }
        }
    }

    public HttpUrlConnectionImpl(URL url, SpdyHttpClient config, SpdyHttpClient owner) {
        super(url);
        this.owner = owner;
        this.clientConfig = config;
        // No network work happens here; the engine is built on the first connect or response
        // access.
        TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[HttpURLConnectionImpl] - new HttpURLConnectionImpl: ", config.startTime);
    }

    public HttpEngine getEngine() {
        return engine;
    }

    @Override
    public HttpURLConnection getHttpURLConnection() {
        return this;
    }

    @Override
    public final long getFixedContentLength() {
        return fixedContentLengthLong;
    }

    @Override
    public final int getChunkLength() {
        return chunkLength;
    }

    @Override
    public final void connect() throws IOException {
        TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[connect] - client.open: ", clientConfig.startTime);
        initHttpEngine();
        TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[connect] - initHttpEngine: ", clientConfig.startTime);
        // execute(false) only prepares the connection. A false result means handleFailure has
        // installed a new engine, so the loop repeats until it succeeds or an exception escapes.
        while (true) {
            if (execute(false)) {
                break;
            }
        }
        // Reset so that failures after a successful connect are counted from zero.
        connectErrorCount = 0;
        TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[connect] - finish connect: ", clientConfig.startTime);
    }

    @Override
    public final void disconnect() {
        TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[disconnect] - ");
        // A connection that never created an engine has nothing to release. The response body is
        // closed only once it has been read, and the stored failure is left in place.
        if (engine != null) {
            if (engine.isResponseRead()) {
                Internal.closeQuietly(engine.getResponseBody());
            }
            engine.release(true);
        }
    }

    @Override
    public int getConnectTimeout() {
        return clientConfig.getConnectTimeout();
    }

    @Override
    public final InputStream getErrorStream() {
        try {
            // This can trigger the whole request. Only codes of 400 and above that have an error
            // body return a stream, and any IOException becomes null instead of propagating.
            HttpEngine response = getResponse();
            if (response.hasErrorBody() && response.getResponseCode() >= HTTP_BAD_REQUEST) {
                return response.getResponseBody();
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getHeaderField(int position) {
        try {
            // A failed request gives null here rather than an exception.
            return getResponse().getResponseInfo().getHeaders().getValue(position);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getHeaderField(String fieldName) {
        try {
            Headers headers = getResponse().getResponseInfo().getHeaders();
            if (fieldName == null) {
                // A null name returns the status line instead of a header value.
                return headers.getStatusLine();
            }
            String value = headers.get(fieldName);
            // Falls back to the lower-case name, so a lookup of Content-Type also finds a header
            // stored as content-type.
            return (value != null) ? value : headers.get(fieldName.toLowerCase());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final String getHeaderFieldKey(int position) {
        try {
            return getResponse().getResponseInfo().getHeaders().getFieldName(position);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public final Map getHeaderFields() {
        try {
            return getResponse().getResponseInfo().getHeaders().toMultimap(true);
        } catch (IOException e) {
            // Failures are swallowed and reported as a null map.
            return null;
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        // Rejected before any network work is done.
        if (!doInput) {
            throw new ProtocolException("This protocol does not support input");
        }

        HttpEngine response = getResponse();

        // Error responses are reported as FileNotFoundException
        if (getResponseCode() >= HTTP_BAD_REQUEST) {
            throw new FileNotFoundException(String.format("Response error for url %s  response code %d", url.toString(), getResponseCode()));
        }

        InputStream result = response.getResponseBody();
        if (result == null) {
            // A response that has no body stream is reported as a ProtocolException rather than
            // returning null.
            throw new ProtocolException("No response body exists; responseCode=" + getResponseCode());
        }

        TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[getInputStream] - ", clientConfig.startTime);

        return result;
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        // connect() creates the engine and prepares the connection without sending the request, so
        // the body is still writable. It also turns a GET into a POST when doOutput is set.
        connect();

        OutputStream result = engine.getRequestBody();
        if (result == null) {
            throw new ProtocolException("method does not support a request body: " + method);
        } else if (engine.isResponseRead()) {
            // Once the response has been read, the body can no longer be written.
            throw new ProtocolException("cannot write request body after response has been read");
        }

        return result;
    }

    @Override
    public final Permission getPermission() {
        String hostname = getURL().getHost();
        int hostPort = Internal.getPort(getURL());
        // When going through a proxy, the permission names the proxy's host and port from the
        // client route instead of the URL's.
        if (usingProxy()) {
            InetSocketAddress proxyAddress = clientConfig.getConnectionRoute().getAddress();
            hostname = proxyAddress.getHostName();
            hostPort = proxyAddress.getPort();
        }
        return new SocketPermission(hostname + ":" + hostPort, "connect, resolve");
    }

    @Override
    public int getReadTimeout() {
        return clientConfig.getReadTimeout();
    }

    @Override
    public final Map getRequestProperties() {
        // Unlike getRequestProperty, bulk access is refused once the engine has been created.
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after connection is set");
        }

        return requestHeaders.toMultimap(false);
    }

    @Override
    public final String getRequestProperty(String field) {
        if (field == null) {
            return null;
        }

        return requestHeaders.get(field);
    }

    @Override
    public final int getResponseCode() throws IOException {
        // Runs the full request, including redirects and retries, the first time it is called.
        return getResponse().getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return getResponse().getResponseInfo().getHeaders().getResponseMessage();
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        clientConfig.setConnectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        setFixedLengthStreamingMode((long) contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // Must be called before connecting and cannot be combined with chunked mode.
        if (connected) {
            throw new IllegalStateException("Already connected");
        }
        if (chunkLength > 0) {
            throw new IllegalStateException("Already in chunked mode");
        }
        if (contentLength < 0) {
            throw new IllegalArgumentException("contentLength < 0");
        }
        this.fixedContentLengthLong = contentLength;
        // For example, 3000000000 is kept whole in the long field, while the inherited int field
        // is clamped to 2147483647. getFixedContentLength reports the long value.
        fixedContentLength = (int) Math.min(contentLength, Integer.MAX_VALUE);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        clientConfig.setReadTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void setRequestProperty(String field, String newValue) {
        if (connected) {
            throw new IllegalStateException("Cannot set request property after connection is made");
        } else if (field == null) {
            throw new NullPointerException("field == null");
        } else if (newValue == null) {
            // A null value is ignored with a warning instead of throwing.
            InternalLog.getInstance().warn("Ignoring header " + field + " because its value was null.");
            return;
        }

        // This pseudo-header is never sent. It replaces the client's transport list instead.
        if ("X-Android-Transports".equals(field)) {
            setTransports(newValue, false /* append */);
        } else {
            requestHeaders.set(field, newValue);
        }
    }

    private void setTransports(String transports, boolean append) {
        List<String> transportList = new ArrayList<String>();

        if (append) {
            transportList.addAll(clientConfig.getTransports());
        }

        // The limit of -1 keeps trailing empty entries, so "a,b," yields [a, b, ""]. With append,
        // the client's existing transports stay in front.
        for (String transport : transports.split(",", -1)) {
            transportList.add(transport);
        }

        clientConfig.setTransports(transportList);
    }

    @Override
    public final void addRequestProperty(String field, String newValue) {
        if (connected) {
            throw new IllegalStateException("Cannot add request property after connection is made");
        } else if (field == null) {
            throw new NullPointerException("field == null");
        } else if (newValue == null) {
            InternalLog.getInstance().warn("Ignoring header " + field + " because its value was null.");
            return;
        }

        if ("X-Android-Transports".equals(field)) {
            // Adding this header appends to the client's transport list instead of replacing it.
            setTransports(newValue, true /* append */);
        } else {
            requestHeaders.add(field, newValue);
        }
    }

    @Override
    public final boolean usingProxy() {
        ProxyConfig proxyConfig = clientConfig.getConnectionRoute();
        // A missing route counts as no proxy. Any route type other than DIRECT counts as a proxy.
        return (proxyConfig != null && proxyConfig.getType() != ProtocolType2.DIRECT);
    }

    /**
     * Maximum number of redirects that are followed.
     */
    private static final int MAX_REDIRECTS = 20;

    /**
     * Defined here because HttpURLConnection has no constant for 307.
     */
    private static final int HTTP_TEMP_REDIRECT = 307;

    /**
     * Decides whether and how the request should be retried after a response.
     */
    private RetryType getRetryType() throws IOException {
        // Uses the live connection's proxy when there is one, otherwise the configured route.
        ClientConnection currentConnection = engine.connection;
        ProxyConfig proxyConfig = (currentConnection != null)
                ? currentConnection.getRoute().getProxy() : clientConfig.getConnectionRoute();

        int responseCode = getResponseCode();
        switch (responseCode) {
            case HTTP_PROXY_AUTH:
                // A 407 is only valid through an HTTP proxy; otherwise the response is rejected as
                // a ProtocolException.
                if (proxyConfig.getType() != ProtocolType2.HTTP) {
                    throw new ProtocolException("Received HTTP_PROXY_AUTH (407) code while not using proxy");
                }
                // Both auth codes retry on the same connection only when shouldRetryAuth accepts,
                // and it receives requestHeaders, which the next engine reuses.
                if (HttpDefaults.shouldRetryAuth(clientConfig.getRequestListener(),
                        getResponseCode(), engine.getResponseInfo().getHeaders(),
                        requestHeaders, proxyConfig, url)) {
                    return RetryType.SAME_CONNECTION;
                } else {
                    return RetryType.NONE;
                }

            case HTTP_UNAUTHORIZED:
                if (HttpDefaults.shouldRetryAuth(clientConfig.getRequestListener(),
                        getResponseCode(), engine.getResponseInfo().getHeaders(),
                        requestHeaders, proxyConfig, url)) {
                    return RetryType.SAME_CONNECTION;
                } else {
                    return RetryType.NONE;
                }

            // The five redirect codes fall through to the checks below. Every other code ends
            // retrying.
            case HTTP_MULT_CHOICE:
            case HTTP_MOVED_PERM:
            case HTTP_MOVED_TEMP:
            case HTTP_SEE_OTHER:
            case HTTP_TEMP_REDIRECT:
                break;

            default:
                return RetryType.NONE;
        }

        if (!getInstanceFollowRedirects()) {
            return RetryType.NONE;
        }
        // The counter is incremented before the check, so the 21st redirect throws. Redirects
        // rejected by the later checks still count.
        if (++redirectCount > MAX_REDIRECTS) {
            throw new ProtocolException("Too many redirects: " + redirectCount);
        }

        // A 307 is followed only for GET and HEAD. For any other method the 307 response is
        // returned to the caller.
        if (responseCode == HTTP_TEMP_REDIRECT) {
            if (!method.equals("GET") && !method.equals("HEAD")) {
                return RetryType.NONE;
            }
        }

        String location = getHeaderField("Location");
        if (location == null) {
            return RetryType.NONE;
        }

        // While the global mode 2 flag is set, no redirect is followed.
        if (ClientMode.isModeEnabled(2)) {
            return RetryType.NONE;
        }
        URL previousUrl = url;
        // The url field is overwritten before the checks below, so even a redirect that is then
        // refused leaves getURL reporting the new target.
        url = new URL(previousUrl, location);
        TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[processResponseHeaders] - previous: " + previousUrl.toString() + " now: " + url.toString());
        // Only http and https targets are followed.
        if (!url.getProtocol().equals("https") && !url.getProtocol().equals("http")) {
            return RetryType.NONE;
        }

        boolean sameProtocol = previousUrl.getProtocol().equals(url.getProtocol());
        // A redirect between http and https also needs clientConfig.isFollowRedirects.
        if (!sameProtocol && !clientConfig.isFollowRedirects()) {
            return RetryType.NONE;
        }

        // If the scheme and authority is the same, we should be able to retain this
        // connection, though we may want to go through a different route.
        boolean sameHost = previousUrl.getHost().equals(url.getHost());
        boolean samePort = Internal.getPort(previousUrl) == Internal.getPort(url);
        if (sameHost && samePort && sameProtocol || degraded) {
            return RetryType.SAME_CONNECTION;
        } else {
            return RetryType.DIFFERENT_CONNECTION;
        }
    }

    private HttpEngine getResponse() throws IOException {
        initHttpEngine();

        // Once a response has been read, later getters reuse it without sending again.
        if (engine.isResponseRead()) {
            return engine;
        }

        while (true) {
            // False means handleFailure has prepared a new engine.
            if (!execute(true)) {
                TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[getResponse] - " + "Execute again!");
                continue; // Couldn't connect; retry the call.
            }

            // Every received response updates the shared degradeHosts set from its X-Mac-Control
            // header, adding or removing the current host.
            if (isHostInWhiteList()) {
                PresetHosts.degradeHosts.add(url.getHost());
            } else if (PresetHosts.degradeHosts.contains(url.getHost())) {
                PresetHosts.degradeHosts.remove(url.getHost());
            }

            TraceLogger.infoElapsed("SPDU_HttpURLConnectionImpl", "[getResponse] - finish reading response header: ", clientConfig.startTime);

            // now we had already get a response, reset errorConnCount
            connectErrorCount = 0;
            // This may follow a Location header and change url.
            RetryType retryType = getRetryType();
            TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[getResponse] - "
                    + "retry: " + retryType);
            if (retryType == RetryType.NONE) {

                engine.finish();
                return engine;
            }

            // The first request was insufficient. Prepare for another...
            String retryMethod = this.method;
            OutputStream requestBody = engine.getRequestBody();
            TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[getResponse] - " + "redirect request.");
            int responseCode = getResponseCode();
            TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[getResponse] - " + "response code : " + Integer.toString(responseCode));

            /*
             * The second request's body is the first request's body. Recall that
             * we've already written it in an attempt to connect.
             */
            if (responseCode == HTTP_MULT_CHOICE || responseCode == HTTP_MOVED_PERM
                    || responseCode == HTTP_MOVED_TEMP || responseCode == HTTP_SEE_OTHER) {
                // Don't retry the request body.
                requestBody = null;
                retryMethod = "GET";
            }

            // Only a StreamedRequestBody can be replayed. Any other body type ends the retry with
            // HttpRetryException.
            if (requestBody != null &&
                    !(requestBody instanceof StreamedRequestBody)) {
                throw new HttpRetryException("Cannot retry streamed HTTP body", engine.getResponseCode());
            }

            // The engine is finished only when it moves to a different connection, but it is
            // released without true in both cases.
            if (retryType == RetryType.DIFFERENT_CONNECTION) {
                engine.finish();
            }
            engine.release(false);
            // update engine
            redirectToHttpMode();
            engine = newEngine(retryMethod, requestHeaders, engine.getConnection(), (StreamedRequestBody) requestBody);

            if (requestBody == null) {
                // When the body was dropped, Content-Length is removed so the GET does not carry a
                // stale length.
                engine.getRequestHeaders().removeContentLength();
            }
        }
    }

    /**
     * new an engine.
     */
    private HttpEngine newEngine(String method, Headers requestHeaders,
                                 ClientConnection connection, StreamedRequestBody requestBody) throws IOException {
        HttpEngine engine = null;
        // A SecureHttpEngine is chosen for https, when mode 4 is enabled, or for a spdy-only
        // client in mode 2 with an HTTP-type route, so a plain http URL can still get a secure
        // engine. A scheme other than http or https is an assertion error.
        if (url.getProtocol().equals("https")
                || clientConfig.requestConfig.isModeEnabled(4) ||
                (clientConfig.isSpdyOnly()
                        && clientConfig.requestConfig.isModeEnabled(2) && clientConfig.getConnectionRoute().getType() == ProtocolType2.HTTP)) {
            engine = new SecureHttpEngine(clientConfig, this,
                    method, requestHeaders, connection, requestBody);
        } else if (url.getProtocol().equals("http")) {
            engine = new HttpEngine(clientConfig, this,
                    method, requestHeaders, connection, requestBody);
        } else {
            throw new AssertionError();
        }

        return engine;
    }

    private boolean execute(boolean readResponse) throws IOException {
        // Returns true on success and false when handleFailure has installed a new engine. It
        // rethrows when handleFailure declines to retry; most of those paths also store the
        // failure in this.failure.
        try {
            // The request is sent only when a response is wanted; connect() stops after preparing
            // the connection.
            engine.prepareConnection();
            if (readResponse) {
                engine.sendRequest();
            }
            return true;
        } catch (IOException e) {
            if (!handleFailure(e)) {
                throw e;
            }
            TraceLogger.error("SPDU_HttpURLConnectionImpl", "[execute] - handleFailure");
            return false;
        } catch (NoSuchElementException e) {
            // Make sure that NoSuchElementException is not peeking through internal
            // invocations.
            throw new IOException("Illegal disconnect before network retry finishes.");
        }
    }

    /**
     * Returns true once a new engine is ready for another attempt and false when the caller must
     * rethrow. It can also throw directly. The checks run in a fixed order: interrupts, too many
     * timeouts, a non-SpdcClient owner, and no network each release the engine and throw.
     */
    private boolean handleFailure(IOException failure) throws IOException {
        if (TraceLogger.isEnabled()) {
            failure.printStackTrace();
        }

        // Every failure is timestamped in the shared list and submitted as a FailureReport before
        // any retry decision is made.
        PresetHosts.failureTimes.add(new Long(System.currentTimeMillis()));
        String statusLine = failure.getMessage();
        String errorReason = failure.toString();
        ProtocolType2 connectType = clientConfig.getConnectionRoute().getType();
        ProtocolType2 protocolType = ProtocolType2.SPDY;
        InetSocketAddress address = clientConfig.getConnectionRoute().getAddress();
        NetworkClient.connectionRegistry.submit(new FailureReport(this, address, statusLine));

        // 非网络错误
        if (failure instanceof InterruptedIOException
                && !(failure instanceof SocketTimeoutException)) {

            engine.release(true);
            throw failure;
        }

        // SocketTimeout 次数过多时不再重试
        if (failure instanceof SocketTimeoutException
                && connectErrorCount > clientConfig.getSpduRetryTimes() + 1) {
            TraceLogger.error("SPDU_HttpURLConnectionImpl", "[handlefailure] - SocketTimeoutException too many times: " + connectErrorCount);

            engine.release(true);
            throw failure;
        }

        // Retrying and degrading are done only for SpdcClient owners.
        if (!(owner instanceof SpdcClient)) {
            engine.release(true);
            throw failure;
        }

        // 判断网络是否可用
        // We are now going to try change connection or mode.
        if (!NetworkStatus.isNetworkAvailable(NetworkClient.getContext())) {
            // 抛出无网络异常
            engine.release(true);
            throw new NetworkUnavailableException(String.valueOf(0));
        }

        RouteRequest selector = engine.routeRequest;
        if (selector != null) {
            ClientConnection failedConnection = engine.connection;
            if (failedConnection != null) {
                // Lets the route selector record the failed connection before the next route is
                // picked.
                selector.connectFailed(failedConnection, failure);
            }
        }

        // connection is null or A connection fail happened, and don't use routeSelector.
        boolean connectionIsNull = selector == null
                && engine.connection == null;

        boolean canRetryRequestBody = true;
        OutputStream requestBody = engine.getRequestBody();
        if (requestBody != null
                && !(requestBody instanceof StreamedRequestBody)) {
            canRetryRequestBody = false;
        }

        // if the failure is not recoverable or Null, then let the caller throw it
        if (connectionIsNull || !isRetryable(failure) || !canRetryRequestBody) {
            engine.release(true);
            this.failure = failure;
            return false;
        }
        engine.release(true);

        // The count is raised only for failures that will be retried, which drives the thresholds
        // below.
        connectErrorCount++;
        TraceLogger.error("SPDU_HttpURLConnectionImpl", "[handleFailure] - connErrorCnt: " + String.valueOf(connectErrorCount));

        ((NetworkClient) owner).updateSysProxy();

        // A fallback route takes priority whenever one exists and either mode 8 is on or the route
        // is direct. The client then switches to mode 1 on that route.
        if (owner.getFallbackRoute() != null &&
                (clientConfig.requestConfig.isModeEnabled(8)
                        || clientConfig.getConnectionRoute().getType() == ProtocolType2.DIRECT)) {
            TraceLogger.error("SPDU_HttpURLConnectionImpl", "[handleFailure] - Change to http mode via system proxy!");
            degradeToHttp();
            clientConfig.setMode(1);
            clientConfig.setConnectionRoute(owner.getFallbackRoute());
            engine = newEngine(method, requestHeaders, null, (StreamedRequestBody) requestBody);
            engine.routeRequest = null;
            return true;
        }

        if (clientConfig.requestConfig.isModeEnabled(8)) {
            // In mode 8 with getSpduRetryTimes of 4, the route moves to a proxy at count 2, since
            // 5 / 2 = 2, and the client switches to direct HTTP at count 4. Counts 1 and 3 retry
            // with the existing selector.
            if (connectErrorCount >= clientConfig.getSpduRetryTimes()) {
                TraceLogger.error("SPDU_HttpURLConnectionImpl", "[handleFailure] - Change to http mode!");
                clientConfig.setMode(1);
                degradeToHttp();
                clientConfig.getConnectionRoute().update(ProtocolType2.DIRECT, ProtocolType.HTTP, new InetSocketAddress("0.0.0.0", 0));
                engine = newEngine(method, requestHeaders, null, (StreamedRequestBody) requestBody);
                engine.routeRequest = null;
                return true;
            }

            engine = newEngine(method, requestHeaders, null, (StreamedRequestBody) requestBody);

            if (connectErrorCount == (clientConfig.getSpduRetryTimes() + 1) / 2) {
                clientConfig.getConnectionRoute().toProxy(clientConfig.resolveProxyAddress(url));
                engine.routeRequest = null;
                return true;
            }

            engine.routeRequest = selector;
            return true;
        } else if (clientConfig.requestConfig.isModeEnabled(1)) {
            // This may be a retry for a recovered route. Either way, we can reuse
            // the current engine's request body.
            if (selector == null || selector.hasNext()) {
                engine = newEngine(method, requestHeaders, null, (StreamedRequestBody) requestBody);
                engine.routeRequest = selector;
                return true;
            }

            // Reaching here means the selector is non-null with no routes left, so this is always
            // false.
            boolean hasNext = (selector != null && selector.hasNext());
            TraceLogger.error("SPDU_HttpURLConnectionImpl", "[handleFailure] - routeSelector: " +
                    String.valueOf(selector == null) +
                    " !routeSelector.hasNext(): " + String.valueOf(!hasNext));
            // The exhausted-routes failure is wrapped and stored so later calls rethrow it.
            IOException e = new IOException("After degrade to http then occur: " + failure.getMessage(), failure);
            this.failure = e;
            return false;
        } else {
            // Any mode other than 8 or 1 is treated as an invalid state.
            throw new IllegalStateException("Should be in MODE_PROXY or MODE_HTTP");
        }
    }

    private boolean isRetryable(IOException failure) {
        // 证书校验的异常，不重试
        boolean certificatePinnerException = (failure instanceof SSLHandshakeException)
                && (failure.getCause() instanceof CertificateException);
        // 协议异常，不重试
        boolean protocolException = failure instanceof ProtocolException;
        // A handshake failure caused by a CertificateException, and any ProtocolException, are
        // final. All other IOExceptions may be retried.
        return !certificatePinnerException && !protocolException;
    }

    /**
     * 判断config 是否在白名单中
     */
    private boolean isHostInWhiteList() {
        // The header is looked up by its exact name and then in lower case.
        String config = engine.getResponseInfo().getHeaders().get("X-Mac-Control");
        if (config == null) {
            config = engine.getResponseInfo().getHeaders().get("X-Mac-Control".toLowerCase());
        }
        if (config == null) {
            TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[checkIfHostInWhiteList] - " + "X-Mac-Control Header is null!");
            return false;
        }
        TraceLogger.debug("SPDU_HttpURLConnectionImpl", "[checkIfHostInWhiteList] - " + "X-Mac-Control Header: " + config);
        try {
            // The value is Base64-decoded into a JSON array of objects. The first object whose "v"
            // is "1.0" returns true. A decode error, a non-object element or a missing "v" before
            // a match is logged and gives false.
            byte[] decodeStr = Base64.decode(config, Base64.DEFAULT);
            JSONArray jsonArray = new JSONArray(new String(decodeStr));
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = (JSONObject) jsonArray.get(i);
                if (jsonObject.getString("v").equals("1.0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            TraceLogger.logException(e);
        }
        return false;
    }

    private void initHttpEngine() throws IOException {
        // A stored failure is rethrown, and an existing engine is kept, so repeated calls create
        // at most one engine.
        if (failure != null) {
            throw failure;
        } else if (engine != null) {
            return;
        }

        // Set before the engine is built, so header setters refuse changes even if building fails.
        connected = true;

        try {
            // With doOutput, a GET becomes a POST, and any method other than POST or PUT is
            // rejected.
            if (doOutput) {
                if (method.equals("GET")) {
                    // they are requesting a stream to write to. This implies a POST method
                    method = "POST";
                } else if (!method.equals("POST") && !method.equals("PUT")) {
                    // If the request method is neither POST nor PUT, then you're not writing
                    throw new ProtocolException(method + " does not support writing");
                }
            }


            engine = newEngine(method, requestHeaders, null, null);
        } catch (IOException e) {
            // Stored so that every later call fails the same way.
            failure = e;
            throw e;
        }
    }
}

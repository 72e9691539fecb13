package com.alibaba.sdk.android.mac.internal.http;

import com.alibaba.sdk.android.mac.client.ClientConnection;
import com.alibaba.sdk.android.mac.client.ConnectionDispatcher;
import com.alibaba.sdk.android.mac.client.SpdyHttpClient;
import com.alibaba.sdk.android.mac.internal.Internal;
import com.alibaba.sdk.android.mac.transport.TraceLogger;

import java.io.IOException;
import java.net.CacheResponse;
import java.net.SecureCacheResponse;
import java.net.URL;

import javax.net.ssl.SSLSocket;

public final class SecureHttpEngine extends HttpEngine {
    private SSLSocket sslSocket;

    public SecureHttpEngine(
            SpdyHttpClient client, EngineOwner owner, String method, Headers requestHeaders,
            ClientConnection connection, StreamedRequestBody requestBody) throws IOException {
        super(client, owner, method, requestHeaders, connection, requestBody);
        // The socket is null until a connection exists, and the connection's socket must be an
        // SSLSocket.
        sslSocket = (connection != null) ? (SSLSocket) connection.getSocket() : null;
    }

    public SSLSocket getSslSocket() {
        return sslSocket;
    }

    @Override
    protected boolean isSecureCache(CacheResponse response) {
        // Only a SecureCacheResponse counts as a secure cached response.
        return (response instanceof SecureCacheResponse);
    }

    @Override
    protected ConnectionDispatcher createRouteAddress() {
        String proto = clientConfig.getProtocol();
        // The engine default protocol is used when the client sets none.
        if (proto == null) {
            proto = HttpEngine.defaultProtocol();
        }
        if (proxyConfig.getProxyAddress() != null && !"0.0.0.0".equals(proxyConfig.getProxyAddress().getHost())) {
            ConnectionDispatcher rt =
                    new ConnectionDispatcher(proxyConfig.getProxyAddress().getHost(),
                            proxyConfig.getProxyAddress().getPort(), proto, clientConfig.isSecureRequest());
            return rt;
        } else {
            URL url = owner.getURL();
            ConnectionDispatcher rt = new ConnectionDispatcher(url.getHost(), Internal.getPort(url), proto,
                    clientConfig.isSecureRequest());
            return rt;
        }
    }

    @Override
    protected void onConnected(ClientConnection connection) {
        TraceLogger.debug("SPDU_HttpsEngine", "[connected] - ");
        sslSocket = (SSLSocket) connection.getSocket();
    }

    @Override
    protected boolean requiresProxyTunnel() {
        return false;
    }
}

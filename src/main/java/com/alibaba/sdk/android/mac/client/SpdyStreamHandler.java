/*
 * A URL stream handler for the http and https schemes that passes every connection to
 * SpdyHttpClient.open, so all routing choices stay in the client.
 */
package com.alibaba.sdk.android.mac.client;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

class SpdyStreamHandler extends URLStreamHandler {
    final SpdyHttpClient client;
    final String protocol;

    SpdyStreamHandler(SpdyHttpClient spduhttpclient, String scheme){
        client = spduhttpclient;
        protocol = scheme;
    }

    @Override
    protected int getDefaultPort() {
        // createURLStreamHandler builds this handler only for http and https, the two schemes
        // given default ports here.
        if (protocol.equals("http"))
            return 80;
        if (protocol.equals("https"))
            return 443;
        else
            throw new AssertionError();
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        return client.open(url);
    }
}

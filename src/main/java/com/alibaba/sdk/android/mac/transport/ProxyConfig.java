package com.alibaba.sdk.android.mac.transport;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 代理配置类。
 */
public class ProxyConfig {
    // 代理类型。
    private ProtocolType2 type = ProtocolType2.DIRECT;

    // 代理服务器地址。
    private InetSocketAddress address = new InetSocketAddress("0.0.0.0", 0);

    // 代理服务器协议。
    private ProtocolType protocol = ProtocolType.HTTP;

    /**
     * protocolStatus is read only for DIRECT: bit 1 wins over bit 2, so 3 gives HTTP, 2 gives SPDY
     * and 0 gives DEFAULT, which isValid rejects; other types keep HTTP.
     */
    public ProxyConfig(ProtocolType2 type, InetSocketAddress address, int protocolStatus) {
        if (address != null) {
            this.address = address;
        }

        this.type = type;
        if (type == ProtocolType2.DIRECT) {
            this.protocol = (protocolStatus & 1) != 0 ? ProtocolType.HTTP :
                    (protocolStatus & 2) != 0 ? ProtocolType.SPDY : ProtocolType
                            .DEFAULT;
        }
    }

    /**
     * Proxy 的代理配置初始化。
     * @param proxy 代理配置对象实例
     */
    public ProxyConfig(Proxy proxy) {
        // Proxy.NO_PROXY has a null address, so it yields a DIRECT config with the default
        // address, which isValid rejects.
        if (proxy.address() != null) {
            address = (InetSocketAddress) proxy.address();
        }

        if (proxy.type() == Proxy.Type.DIRECT) {
            this.type = ProtocolType2.DIRECT;
            this.protocol = ProtocolType.HTTP;
        } else if (proxy.type() == Proxy.Type.HTTP) {
            this.type = ProtocolType2.HTTP;
        } else if (proxy.type() == Proxy.Type.SOCKS) {
            this.type = ProtocolType2.SOCKS;
        }
    }

    /**
     * 检测代理配置实例是否有效。
     * @return true 表示可以使用；false 表示不可以使用
     */
    public boolean isValid() {
        return (protocol == ProtocolType.DEFAULT || address.toString().equals("/0.0.0.0:0")) ? false : true;
    }

    /**
     * 转化为Proxy代理配置实例。
     * @param pc 代理配置实例
     * @return 代理配置对象实例
     */
    public static Proxy toProxy(ProxyConfig pc) {
        Proxy.Type type = Proxy.Type.DIRECT;

        // Types other than DIRECT, HTTP and SOCKS, such as SPDY, keep DIRECT and map to
        // Proxy.NO_PROXY.
        if (pc.getType() == ProtocolType2.DIRECT) {
            type = Proxy.Type.DIRECT;
        } else if (pc.getType() == ProtocolType2.HTTP) {
            type = Proxy.Type.HTTP;
        } else if (pc.getType() == ProtocolType2.SOCKS) {
            type = Proxy.Type.SOCKS;
        }
        return type == Proxy.Type.DIRECT ? Proxy.NO_PROXY : new Proxy(type, pc.address);
    }

    /**
     * 获取代理协议。
     * @return 代理协议
     */
    public ProtocolType getProtocol() {
        return this.protocol;
    }

    /**
     * 获取代理类型。
     * @return 代理类型
     */
    public ProtocolType2 getType() {
        return this.type;
    }

    /**
     * 设置代理类型。
     * @param type 代理类型
     */
    public void setType(ProtocolType2 type) {
        this.type = type;
    }

    /**
     * 更新代理协议、地址、端口数据。
     * @param newType 代理类型
     * @param newProtocol 代理协议
     * @param newAddress 服务器地址端口数据
     */
    public void update(ProtocolType2 newType, ProtocolType newProtocol, InetSocketAddress newAddress) {
        this.type = newType;
        this.protocol = newProtocol;
        this.address = newAddress;
    }

    /**
     * 设置代理地址。
     * @param address 地址端口数据
     */
    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    /**
     * 获取代理地址端口数据。
     * @return 地址端口数据
     */
    public InetSocketAddress getAddress() {
        return this.address;
    }

    /**
     * 判定是否使用spdy代理。
     * @return true 表示为spdy代理；false表示非spdy代理
     */
    public boolean usesSpdy() {
        // True for type SPDY regardless of protocol, or for DIRECT and HTTP when the protocol is
        // SPDY; SOCKS never qualifies.
        return (this.type == ProtocolType2.DIRECT && this.protocol == ProtocolType.SPDY) ||
                this.type == ProtocolType2.SPDY || (this.type == ProtocolType2.HTTP && this.protocol == ProtocolType
                .SPDY);
    }

    @Override
    public boolean equals(Object o) {
        // Protocol is compared only for DIRECT routes, so two HTTP configs with the same address
        // but different protocols are equal.
        if (o instanceof ProxyConfig) {
            ProxyConfig another = ((ProxyConfig) o);
            // DIRECT 代理还需比较协议
            if (this.type == another.type && (
                    this.type != ProtocolType2.DIRECT || this.protocol == another.protocol)) {
                if (this.address.equals(another.address)) {
                    return true;
                }
            }
        }
        return false;
    }
}

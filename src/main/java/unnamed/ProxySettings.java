/*
 * Plain mutable record of an applied proxy choice: type code, port and host, defaulting to no
 * proxy, port -1 and a null host.
 */
package unnamed;

public final class ProxySettings {
    // Proxy types stored in the type field
    public static final int PROXY_NONE = 0;
    public static final int PROXY_HTTP = 1;
    public static final int PROXY_SOCKS = 2;

    public int type = ProxySettings.PROXY_NONE;
    public int port = -1;
    public String host = null;

    public ProxySettings(final ProxyConfigurator configurator) {}
}

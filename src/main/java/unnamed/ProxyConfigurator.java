/*
 * Reads proxy preferences, decides the proxy type, host and port, and applies them to an
 * HttpClient and the JVM-wide system properties, returning a ProxySettings record of what was
 * applied. readProxySettings feeds applyProxySettings; one instance is shared through a weak
 * reference, and both methods synchronize on it.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;

public final class ProxyConfigurator {
    /**
     * Weak, so the shared instance can be garbage collected once unused; getInstance then builds
     * and records a fresh one.
     */
    private static WeakReference instanceRef;

    static {
        instanceRef = null;
    }

    public static ProxyConfigurator getInstance(final boolean b) {
        ProxyConfigurator proxyConfigurator = null;
        if (ProxyConfigurator.instanceRef != null) {
            proxyConfigurator = (ProxyConfigurator) ProxyConfigurator.instanceRef.get();
        }
        if (proxyConfigurator == null) {
            proxyConfigurator = new ProxyConfigurator();
            ProxyConfigurator.instanceRef = new WeakReference(proxyConfigurator);
        }
        return proxyConfigurator;
    }

    public final synchronized ProxySettings readProxySettings(final HttpClient httpClient) {
        int n = ProxySettings.PROXY_NONE;
        int intValue = -1;
        String string = null;
        String value = null;
        Boolean b;
        // Flags are checked in order so later ones win: with both http.ProxySet and socks.ProxySet
        // true the type is SOCKS, and http.NoProxySet true forces NONE. A missing flag counts as
        // false.
        if ((b = (Boolean) Preferences.get("http.ProxySet")) != null && b) {
            n = ProxySettings.PROXY_HTTP;
        }
        Boolean b2;
        if ((b2 = (Boolean) Preferences.get("socks.ProxySet")) != null && b2) {
            n = ProxySettings.PROXY_SOCKS;
        }
        Boolean b3;
        if ((b3 = (Boolean) Preferences.get("http.NoProxySet")) != null && b3) {
            n = ProxySettings.PROXY_NONE;
        }
        if (n == ProxySettings.PROXY_HTTP) {
            string = (String) Preferences.get("http.ProxyHost");
            value = (String) Preferences.get("http.ProxyPort");
            intValue = -1;
            // A missing HTTP port leaves -1; a present one must parse as an integer or parseInt
            // throws NumberFormatException.
            if (value != null) {
                intValue = Integer.parseInt(value);
            }
        }
        else if (n == ProxySettings.PROXY_SOCKS) {
            string = (String) Preferences.get("socks.ProxyHost");
            // A missing SOCKS port becomes "-1", so parsing yields the same -1 default the HTTP
            // branch uses.
            if ((value = (String) Preferences.get("socks.ProxyPort")) == null) {
                value = "-1";
            }
            intValue = Integer.parseInt(value);
        }
        return this.applyProxySettings(httpClient, n, intValue, string);
    }

    public final synchronized ProxySettings applyProxySettings(final HttpClient httpClient, final int type, final int port, final String host) {
        final Properties properties = System.getProperties();
        final ProxySettings proxySettings;
        (proxySettings = new ProxySettings(this)).type = type;
        proxySettings.port = port;
        proxySettings.host = host;
        if (proxySettings.type == ProxySettings.PROXY_HTTP) {
            // Clears SOCKS properties left by an earlier SOCKS setting before setting the client's
            // own proxy host and port.
            properties.remove("socksProxyHost");
            properties.remove("socksProxyPort");
            httpClient.getHostConfiguration().setProxy(proxySettings.host, proxySettings.port);
        }
        else if (proxySettings.type == ProxySettings.PROXY_SOCKS) {
            // SOCKS routing is set only through these system properties, which the standard
            // java.net socket layer reads.
            properties.setProperty("socksProxyHost", proxySettings.host);
            properties.setProperty("socksProxyPort", Integer.toString(proxySettings.port));
            properties.setProperty("socksProxySet", "true");
        }
        else {
            properties.remove("socksProxyHost");
            properties.remove("socksProxyPort");
            httpClient.getHostConfiguration().setProxyHost(null);
        }
        return proxySettings;
    }
}

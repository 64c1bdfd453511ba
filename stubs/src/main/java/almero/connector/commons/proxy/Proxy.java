// Stand-in for the host SDK: the proxy read from its section of the form.
package almero.connector.commons.proxy;

import java.math.BigDecimal;

import almero.connector.jdk.PropertyValueMap;

public final class Proxy {
    private final String hostname;
    private final int port;
    private final String scheme;
    private final String username;
    private final String password;

    private Proxy(String hostname, int port, String scheme, String username, String password) {
        this.hostname = hostname;
        this.port = port;
        this.scheme = scheme;
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getHostname() {
        return hostname;
    }

    /** -1 when unset: the scheme's default port. */
    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public static final class Builder {
        private PropertyValueMap configuration;

        public Builder configuration(PropertyValueMap configuration) {
            this.configuration = configuration;
            return this;
        }

        /** Null when no proxy host is set. */
        public Proxy build() {
            return configuration.get(ProxyCommonConfiguration.HOST)
                    .map(host -> new Proxy(host,
                            configuration.get(ProxyCommonConfiguration.PORT).map(BigDecimal::intValue).orElse(-1),
                            configuration.get(ProxyCommonConfiguration.SCHEME).orElse("http"),
                            configuration.get(ProxyCommonConfiguration.USERNAME).orElse(null),
                            configuration.get(ProxyCommonConfiguration.PASSWORD).orElse(null)))
                    .orElse(null);
        }
    }
}

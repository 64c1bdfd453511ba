// Stand-in for the host SDK: the proxy section of the form.
package almero.connector.commons.proxy;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public final class ProxyCommonConfiguration {
    private ProxyCommonConfiguration() {
    }

    public static final StringSourceConnectionConfigurationProperty HOST = ConnectorBuilders.stringConfig(
            UUID.fromString("3d9f4c85-a06e-4fb1-94c2-9e5b8a7f6d43"), ConfigPropertyKey.of("proxy.host"), "Proxy Host");
    public static final NumberSourceConnectionConfigurationProperty PORT = ConnectorBuilders.numberConfig(
            UUID.fromString("4ea05d96-b17f-40c2-a5d3-af6c9b8a7e54"), ConfigPropertyKey.of("proxy.port"), "Proxy Port");
    public static final StringSourceConnectionConfigurationProperty SCHEME = ConnectorBuilders.stringConfig(
            UUID.fromString("5fb16ea7-c280-41d3-b6e4-b07dac9b8f65"), ConfigPropertyKey.of("proxy.scheme"), "Proxy Scheme");
    public static final StringSourceConnectionConfigurationProperty USERNAME = ConnectorBuilders.stringConfig(
            UUID.fromString("60c27fb8-d391-42e4-87f5-c18ebdac9076"), ConfigPropertyKey.of("proxy.username"), "Proxy Username");
    public static final PasswordSourceConnectionConfigurationProperty PASSWORD = ConnectorBuilders.passwordConfig(
            UUID.fromString("71d380c9-e4a2-43f5-98a6-d29fcebd0187"), ConfigPropertyKey.of("proxy.password"), "Proxy Password");

    public static SourceSection section() {
        return ConnectorBuilders.sourceSection("Proxy")
                .property(HOST).property(PORT).property(SCHEME).property(USERNAME).property(PASSWORD).build();
    }
}

// Stand-in for the host SDK: the trust store section of the form, read and applied with the JDK.
package almero.connector.commons.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.log.TracingContext;
import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public final class TrustStoreConfig {
    public static final StringSourceConnectionConfigurationProperty PATH = ConnectorBuilders.stringConfig(
            UUID.fromString("0a6c1f52-7d3b-4c8e-a1f9-6b2e5d4c3a10"), ConfigPropertyKey.of("truststore.path"), "Trust Store File");
    public static final PasswordSourceConnectionConfigurationProperty PASSWORD = ConnectorBuilders.passwordConfig(
            UUID.fromString("1b7d2a63-8e4c-4d9f-b2a0-7c3f6e5d4b21"), ConfigPropertyKey.of("truststore.password"), "Trust Store Password");
    public static final StringSourceConnectionConfigurationProperty HOSTNAME_VERIFICATION = ConnectorBuilders.stringConfig(
            UUID.fromString("2c8e3b74-9f5d-4ea0-83b1-8d4a7f6e5c32"), ConfigPropertyKey.of("truststore.hostname_verification"), "Verify Host Name");

    private final Path path;
    private final char[] password;
    private final boolean verifyHostname;

    private TrustStoreConfig(Path path, char[] password, boolean verifyHostname) {
        this.path = path;
        this.password = password;
        this.verifyHostname = verifyHostname;
    }

    public static SourceSection section() {
        return ConnectorBuilders.sourceSection("Trust Store").property(PATH).property(PASSWORD).property(HOSTNAME_VERIFICATION).build();
    }

    /** Null when no trust store file is set. */
    public static TrustStoreConfig of(PropertyValueMap configuration) {
        return configuration.get(PATH)
                .map(path -> new TrustStoreConfig(Path.of(path),
                        configuration.get(PASSWORD).map(String::toCharArray).orElse(null),
                        !configuration.get(HOSTNAME_VERIFICATION).map("false"::equalsIgnoreCase).orElse(false)))
                .orElse(null);
    }

    public SSLContext createSSLContext(TracingContext ctx) {
        try (InputStream in = Files.newInputStream(path)) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(in, password);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            return context;
        } catch (IOException | GeneralSecurityException e) {
            throw new ConnectorConfigurationException(PATH, "Cannot load trust store " + path + ": " + e.getMessage(), e);
        }
    }

    public HostnameVerifier createHostnameVerifier() {
        return verifyHostname ? new DefaultHostnameVerifier() : NoopHostnameVerifier.INSTANCE;
    }
}

/*
 * Checks the factory as the host meets it. This covers the single pf4j extension and the form
 * sections and metadata it declares. It also covers login and logout, the settings it refuses,
 * prompt answers read from a file URL, and connecting through a proxy. Connectors come from
 * StandInServerTest.connect with standard credentials unless a test overrides them.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf4j.DefaultPluginManager;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.json.JsonParsingException;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.microstrategy.client.MicroStrategyApiException;
import almero.connector.microstrategy.client.MsAuthRequest;
import almero.connector.source.SourceVisualization;
import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.SourceConnectorConfiguration;

class MicroStrategyConnectorFactoryTest extends StandInServerTest {

    @Test
    void declaresItsFormAndMetadataToTheHost() {
        List<JConnectorFactory> factories = new DefaultPluginManager().getExtensions(JConnectorFactory.class);
        assertEquals(1, factories.size());
        SourceConnectorConfiguration configuration = factories.get(0).configuration();

        // Keys of the first section are compared in order, so reordering or adding a connection
        // field changes this list.
        assertEquals(List.of("connection.url", "connection.application_url", "connection.login_mode", "connection.username",
                        "connection.password", "connection.timeout", "inventory.fetch_page_size", "inventory.root_folder_list",
                        "inventory.prompt_answers", "dossier_category_path_level", "lineage.enabled", "multi_catalog_enabled"),
                configuration.dataStorageForm().sections().get(0).properties().stream()
                        .map(property -> property.key().key()).toList());
        assertEquals(List.of("Connection", "Trust Store", "Proxy"),
                configuration.dataStorageForm().sections().stream().map(section -> section.label()).toList());
        // Counts distinct entries, so an entry repeated in the list still counts once.
        assertEquals(17, configuration.technicalMetadataList().stream().distinct().count());
        assertEquals("visualization", configuration.itemCode());
        assertEquals(MicroStrategyConnector.class, configuration.connectorClass());
    }

    @Test
    void logsInAndOutWithTheConfiguredLoginMode() {
        // Not in try-with-resources, because the connector must still be called after close.
        DatastorageConnector connector = connect();
        assertEquals(4, connector.inventory().count());
        connector.close();
        // A call after close is expected to fail with status 401.
        MicroStrategyApiException afterClose = assertThrows(MicroStrategyApiException.class, connector::inventory);
        assertEquals(401, afterClose.getStatus());

        // Null values remove the username and password from the settings. Anonymous login must
        // still find all four dossiers.
        try (DatastorageConnector anonymous = connect("connection.login_mode", "anonymous",
                "connection.username", null, "connection.password", null)) {
            assertEquals(4, anonymous.inventory().count());
        }
        // The auth request's toString must not show the password.
        assertFalse(MsAuthRequest.builder().loginMode(1).username("admin").password("secret").build().toString().contains("secret"));
    }

    @Test
    void refusesBadSettingsAndCredentials() {
        // A wrong password fails at connect time with an authentication error, not a configuration
        // error.
        assertThrows(MicroStrategyAuthenticationException.class, () -> connect("connection.password", "wrong"));
        // Only the lower-case "standard" used in the default settings is accepted; "Standard" is
        // refused.
        assertRefused("connection.login_mode", () -> connect("connection.login_mode", "Standard"));
        // A URL with a space and a missing URL are both refused, with messages naming
        // connection.url.
        assertRefused("connection.url", () -> connect("connection.url", "http://local host/"));
        assertRefused("connection.url", () -> connect("connection.url", null));
        assertRefused("connection.application_url", () -> connect("connection.application_url", "http://local host/"));
        // Malformed prompt answer JSON fails with JsonParsingException.
        assertThrows(JsonParsingException.class, () -> connect("inventory.prompt_answers", "[{\"type\": "));
    }

    /**
     * The message must begin with the property key and a colon; it is also passed as the
     * assertion's failure text.
     */
    private static void assertRefused(String key, Runnable connect) {
        ConnectorConfigurationException e = assertThrows(ConnectorConfigurationException.class, connect::run);
        assertTrue(e.getMessage().startsWith(key + ":"), e.getMessage());
    }

    @Test
    void readsPromptAnswersFromAFileUrl(@TempDir Path dir) throws Exception {
        // These answers match by id and by key. The NUMERIC answer is the string "2024" here, not
        // a number, and D002 must still keep its one dataset.
        Path answers = Files.writeString(dir.resolve("answers.json"),
                "[{\"id\": \"PV01\", \"type\": \"VALUE\", \"dataType\": \"NUMERIC\", \"answers\": \"2024\"},"
                        + " {\"key\": \"PE01@0@10\", \"type\": \"ELEMENTS\", \"answers\": [{\"id\": \"h1;A001\"}]}]");
        // The setting holds a file: URI instead of inline JSON.
        try (DatastorageConnector connector = connect("inventory.prompt_answers", answers.toUri().toString())) {
            SourceVisualization dossier = (SourceVisualization) extract(connector, TUTORIAL + "\\D002").get(0);
            assertEquals(1, dossier.datasets().size());
        }
    }

    @Test
    void connectsThroughTheConfiguredProxyWithItsCredentials() {
        // The proxy count is read first, so the final check only sees requests made through this
        // connector.
        int proxied = server.proxiedRequests();
        // The proxy is the server's own port.
        try (DatastorageConnector connector = connect("proxy.host", "localhost", "proxy.port", String.valueOf(server.port()),
                "proxy.username", "proxyuser", "proxy.password", "proxypass")) {
            assertEquals(4, connector.inventory().count());
        }
        assertTrue(server.proxiedRequests() > proxied);
        // The same proxy without credentials is expected to fail with an API error.
        assertThrows(MicroStrategyApiException.class, () -> connect("proxy.host", "localhost",
                "proxy.port", String.valueOf(server.port())));
    }
}

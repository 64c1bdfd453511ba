/*
 * Base class for the connector tests. One server is shared by all tests of a subclass: it starts
 * before them and closes after them. Helpers build settings from key/value pairs, create
 * connectors and extract by slash-separated path.
 */
package almero.connector.microstrategy;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceItem;
import almero.connector.source.ZeePath;
import almero.connector.spi.DatastorageConnector;
import standin.MicroStrategyServer;

/**
 * Runs the MicroStrategy stand-in server on a free local port and connects through the factory as
 * the host does.
 */
abstract class StandInServerTest {
    /**
     * Project ids used as the first part of item paths, written project\object.
     */
    static final String TUTORIAL = "B7CA92F04B9FAE8D941C3E9B7E0CD754";
    static final String FINANCE = "4BAE16A340B995CAD24193B6E9E1E12D";

    static MicroStrategyServer server;

    @BeforeAll
    static void startServer() throws IOException {
        server = MicroStrategyServer.start(0, Path.of("stubs/microstrategy.json"));
    }

    @AfterAll
    static void stopServer() {
        server.close();
    }

    /** Settings of a standard login to the stand-in, with the given keys set (null removes one). */
    static Map<String, String> settings(String... keysAndValues) {
        // Copied into a HashMap because Map.of is immutable and cannot take the null overrides.
        Map<String, String> settings = new HashMap<>(Map.of(
                "connection.url", "http://localhost:" + server.port() + "/MicroStrategyLibrary",
                "connection.login_mode", "standard",
                "connection.username", "admin",
                "connection.password", "secret"));
        // Arguments come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            settings.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Null values override a default and are then removed, so ("connection.password", null)
        // drops the password.
        settings.values().removeIf(value -> value == null);
        return settings;
    }

    static DatastorageConnector connect(String... keysAndValues) {
        return new MicroStrategyConnectorFactory().newConnector(new PropertyValueMap(settings(keysAndValues)), "test");
    }

    static List<SourceItem> extract(DatastorageConnector connector, String path) {
        // Splits only on "/", so "dataset/<project>\C001" becomes two segments and the backslash
        // stays inside one.
        return connector.extract(new ZeePath(List.of(path.split("/"))));
    }
}

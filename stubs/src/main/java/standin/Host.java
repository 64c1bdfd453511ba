// Stand-in for the catalog program that loads this plug-in, doing only the host's part: finds the
// connector factory through PF4J, prints its configuration, creates the connector from a settings
// file (keys as in MicroStrategyConfiguration), prints the inventory and every extracted item as
// JSON, and closes the connector.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.pf4j.DefaultPluginManager;

import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.SourceItem;
import almero.connector.source.ZeePath;
import almero.connector.spi.DatastorageConnector;

public final class Host {
    private Host() {
    }

    /** Argument: the settings file, stubs/connection.properties when none is given. */
    public static void main(String[] args) throws IOException {
        ObjectMapper json = new ObjectMapper()
                .enable(SerializationFeature.INDENT_OUTPUT)
                .registerModule(new SimpleModule().addSerializer(ZeePath.class, ToStringSerializer.instance));

        List<JConnectorFactory> factories = new DefaultPluginManager().getExtensions(JConnectorFactory.class);
        if (factories.isEmpty()) {
            throw new IllegalStateException("No connector factory found");
        }
        JConnectorFactory factory = factories.get(0);
        System.out.println("== configuration of " + factory.getClass().getName());
        System.out.println(json.writeValueAsString(factory.configuration()));

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of(args.length > 0 ? args[0] : "stubs/connection.properties"))) {
            properties.load(reader);
        }
        Map<String, String> settings = new HashMap<>();
        properties.stringPropertyNames().forEach(key -> settings.put(key, properties.getProperty(key)));

        try (DatastorageConnector connector = factory.newConnector(new PropertyValueMap(settings), "stand-in")) {
            List<ZeePath> inventory = connector.inventory().toList();
            System.out.println("== inventory: " + inventory.size() + " items");
            inventory.forEach(System.out::println);
            for (ZeePath path : inventory) {
                for (SourceItem item : connector.extract(path)) {
                    System.out.println("== " + item.getClass().getSimpleName() + " " + item.nativePath());
                    System.out.println(json.writeValueAsString(item));
                }
            }
        }
    }
}

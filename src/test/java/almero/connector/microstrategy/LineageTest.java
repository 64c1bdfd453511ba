/*
 * Checks the upstream tables reported for datasets once lineage.enabled is on. Also checks the
 * catalog name that MicroStrategyConnector.catalog takes from ODBC and JDBC connection strings.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import almero.connector.source.SourceDataset;
import almero.connector.spi.DatastorageConnector;

class LineageTest extends StandInServerTest {

    /**
     * An ODBC connection string expected as the first segment of table paths; its DATABASE part,
     * sales, is the catalog.
     */
    private static final String SALES = "DRIVER={PostgreSQL Unicode};SERVER=warehouse.example;PORT=5432;DATABASE=sales;";

    private static List<List<String>> tables(DatastorageConnector connector, String datasetId) {
        SourceDataset dataset = (SourceDataset) extract(connector, "dataset/" + TUTORIAL + "\\" + datasetId).get(0);
        return dataset.upstreamTables().stream().map(path -> path.segments()).toList();
    }

    @Test
    void listsTheTablesADatasetReadsOnce() {
        try (DatastorageConnector connector = connect("lineage.enabled", "true", "multi_catalog_enabled", "true")) {
            // With multi_catalog_enabled, each path is connection string, catalog, schema, table,
            // and each table is listed once.
            assertEquals(List.of(List.of(SALES, "sales", "public", "lu_region"), List.of(SALES, "sales", "public", "lu_category")),
                    tables(connector, "C001"));
        }
        try (DatastorageConnector connector = connect("lineage.enabled", "true")) {
            // Without that setting, the catalog segment is left out. C002 of FINANCE starts its
            // table path with "Ledger Files" rather than a connection string.
            assertEquals(List.of(SALES, "public", "lu_region"), tables(connector, "C001").get(0));
            SourceDataset budget = (SourceDataset) extract(connector, "dataset/" + FINANCE + "\\C002").get(0);
            assertEquals(List.of("Ledger Files", "ledger", "lu_account"), budget.upstreamTables().get(0).segments());
        }
    }

    @Test
    void readsTheCatalogFromOdbcAndJdbcConnectionStrings() {
        assertEquals(Optional.of("sales"), MicroStrategyConnector.catalog(SALES));
        // The database is taken from a JDBC URL path such as .../crm?ssl=true, giving crm, or from
        // a databaseName property. A string with only a DSN gives empty.
        assertEquals(Optional.of("crm"), MicroStrategyConnector.catalog(
                "JDBC;DRIVER={org.postgresql.Driver};URL={jdbc:postgresql://crm.example:5432/crm?ssl=true};"));
        assertEquals(Optional.of("dw"), MicroStrategyConnector.catalog("jdbc:sqlserver://db.example:1433;databaseName=dw"));
        assertEquals(Optional.empty(), MicroStrategyConnector.catalog("DSN=Warehouse;UID=reader"));
    }
}

/*
 * Runs extraction through connectors built by StandInServerTest.connect against the local server
 * and checks what comes back. A dossier comes first, carrying its technical metadata in a fixed
 * order and the paths of its datasets, and the extracted datasets follow it. Further tests cover
 * prompted dossiers answered from the settings, dataset fields, and item path parsing. The last
 * test checks the category chosen by ancestor level. Each connector is closed by
 * try-with-resources. The last two tests call ItemRef and MicroStrategyConnector directly, with no
 * server round trip.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsAttributeFieldInfo;
import almero.connector.microstrategy.client.MsAttributeInfo;
import almero.connector.microstrategy.client.MsSearchResultObject;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.connector.spi.DatastorageConnector;

class ExtractionTest extends StandInServerTest {

    /**
     * Holds two configured answers: a NUMERIC VALUE prompt matched by key and an ELEMENTS prompt
     * matched by name. The second connector in the prompt test cuts this string after the first
     * "}," and appends "]", which leaves only the VALUE answer.
     */
    private static final String ANSWERS = "[{\"key\": \"PV01@0@10\", \"type\": \"VALUE\", \"dataType\": \"NUMERIC\", \"answers\": 2024},"
            + " {\"name\": \"Region\", \"type\": \"ELEMENTS\", \"answers\": [{\"id\": \"h1;A001\"}]}]";

    /**
     * Joins each path's segments with "/" so that paths compare as plain strings; the segments
     * dataset and <project>\C001 become dataset/<project>\C001.
     */
    private static List<String> paths(List<ZeePath> paths) {
        return paths.stream().map(path -> String.join("/", path.segments())).toList();
    }

    @Test
    void extractsADossierWithItsMetadataAndDatasets() {
        // Category level 2 and an application URL are set. The library link is then expected as
        // <application url>app/<project>/<dossier>.
        try (DatastorageConnector connector = connect("dossier_category_path_level", "2",
                "connection.application_url", "https://library.example/MicroStrategyLibrary/")) {
            // A path with no type prefix names a dossier. Three dataset paths are listed, but only
            // two dataset items follow, because extracting E001 gives an empty list (see
            // extractsADatasetWithItsFields).
            List<SourceItem> items = extract(connector, TUTORIAL + "\\D001");

            SourceVisualization dossier = (SourceVisualization) items.get(0);
            assertEquals("Sales Overview", dossier.name());
            // The values are compared as a list, so this depends on the metadata map keeping
            // insertion order.
            assertEquals(List.of(TUTORIAL, "Tutorial", "D001", "Sales Overview",
                            "https://library.example/MicroStrategyLibrary/app/" + TUTORIAL + "/D001",
                            "true", "2024-03-01T10:15:00Z", "2024-06-12T08:30:00Z", "Public Objects", "Administrator"),
                    List.copyOf(dossier.technicalMetadata().values()));
            assertEquals(List.of("dataset/" + TUTORIAL + "\\C001", "dataset/" + TUTORIAL + "\\R001", "dataset/" + TUTORIAL + "\\E001"),
                    paths(dossier.datasets()));
            assertEquals(List.of("Sales Cube", "Customer Report"), items.stream().skip(1).map(SourceItem::name).toList());
        }
    }

    @Test
    void answersPromptsFromTheSettingsOrLeavesTheDatasetsOut() {
        // With both answers, the prompted dossier D002 keeps its one dataset, R001, and two items
        // come back.
        try (DatastorageConnector connector = connect("inventory.prompt_answers", ANSWERS)) {
            List<SourceItem> items = extract(connector, TUTORIAL + "\\D002");
            assertEquals(List.of("dataset/" + TUTORIAL + "\\R001"), paths(((SourceVisualization) items.get(0)).datasets()));
            assertEquals(2, items.size());
        }
        // With only the VALUE answer, the dossier is still returned, but with no datasets and no
        // dataset items.
        try (DatastorageConnector connector = connect("inventory.prompt_answers", ANSWERS.substring(0, ANSWERS.indexOf("},") + 1) + "]")) {
            List<SourceItem> items = extract(connector, TUTORIAL + "\\D002");
            assertEquals("Revenue by Year", items.get(0).name());
            assertEquals(List.of(), ((SourceVisualization) items.get(0)).datasets());
            assertEquals(1, items.size());
        }
    }

    @Test
    void extractsADatasetWithItsFields() {
        try (DatastorageConnector connector = connect()) {
            // The "dataset/" prefix asks for a dataset. Its metadata is again compared in map
            // order.
            SourceDataset cube = (SourceDataset) extract(connector, "dataset/" + TUTORIAL + "\\C001").get(0);
            assertEquals(List.of("C001", "Sales Cube", "Administrator", "ReportCube"), List.copyOf(cube.technicalMetadata().values()));
            // Attribute forms are expected as one field each, named attribute@form (Region@ID,
            // Region@DESC). The consolidation and the metric keep their plain names.
            assertEquals(List.of("Region@ID", "Region@DESC", "Country@ID", "Category@DESC", "Age Groups", "Revenue"),
                    cube.fields().stream().map(SourceField::name).toList());
            assertEquals(List.of("attribute", "varChar", "text", "DESC"), List.copyOf(cube.fields().get(1).technicalMetadata().values()));
            // Non-attribute fields carry only the field type entry.
            assertEquals(Map.of(MicroStrategyMetadata.FIELD_TYPE_TM, "consolidation"), cube.fields().get(4).technicalMetadata());
            assertEquals(Map.of(MicroStrategyMetadata.FIELD_TYPE_TM, "metric"), cube.fields().get(5).technicalMetadata());
            // No upstream tables are expected here because lineage.enabled is not set; LineageTest
            // turns it on.
            assertEquals(List.of(), cube.upstreamTables());

            // A "cube/" prefix is also expected to give a SourceDataset. For R001 that dataset
            // carries its report subtype.
            SourceDataset report = (SourceDataset) extract(connector, "cube/" + TUTORIAL + "\\R001").get(0);
            assertEquals("ReportGrid", report.technicalMetadata().get(MicroStrategyMetadata.REPORT_SUBTYPE_TM));
            assertEquals(List.of(), extract(connector, "dataset/" + TUTORIAL + "\\E001"));
        }

        // Adding a form through toBuilder and then building must leave the original's forms at
        // one; the built copy is thrown away.
        MsAttributeInfo region = MsAttributeInfo.builder().forms(List.of(MsAttributeFieldInfo.builder().id("ID").build())).build();
        region.toBuilder().addForms(MsAttributeFieldInfo.builder().id("DESC").build()).build();
        assertEquals(1, region.getForms().size());
    }

    @Test
    void parsesItemPaths() {
        // A ref turned into a path and parsed back must compare equal.
        assertEquals(ItemRef.dossier("p", "d"), ItemRef.parse(ItemRef.dossier("p", "d").toZeePath()));
        assertEquals(ItemRef.dataset("p", "d"), ItemRef.parse(ItemRef.dataset("p", "d").toZeePath()));
        // The type word is matched regardless of case, so "Cube" parses as CUBE.
        assertEquals(ItemType.CUBE, ItemRef.parse(new ZeePath(List.of("Cube", "p\\d"))).getType());
        // Project and object must share one segment, joined by a backslash. A split path or an
        // empty object part throws InvalidZeePathException. An unknown type word such as folder
        // throws IllegalArgumentException instead.
        assertThrows(InvalidZeePathException.class, () -> ItemRef.parse(new ZeePath(List.of("dataset", "p", "d"))));
        assertThrows(InvalidZeePathException.class, () -> ItemRef.parse(new ZeePath(List.of("p\\"))));
        assertThrows(IllegalArgumentException.class, () -> ItemRef.parse(new ZeePath(List.of("folder", "p\\d"))));
    }

    @Test
    void takesTheCategoryFromTheConfiguredLevel() {
        // Ancestors carry explicit levels, and the category is the ancestor whose level matches
        // the setting. Level 1 gives Sales, level 3 matches none and gives null, and an unset
        // level gives null.
        MsSearchResultObject dossier = MsSearchResultObject.builder().ancestors(List.of(
                MsAncestorInfo.builder().name("Tutorial").level(2).build(),
                MsAncestorInfo.builder().name("Sales").level(1).build())).build();
        assertEquals("Sales", connector(1).category(dossier));
        assertNull(connector(3).category(dossier));
        assertNull(connector(null).category(dossier));
    }

    /**
     * Builds a connector without a server, passing no prompt answers and null as the third
     * argument. That is enough for category().
     */
    private static MicroStrategyConnector connector(Integer level) {
        return new MicroStrategyConnector(MicroStrategyConfig.builder().dossierCategoryLevel(level).build(),
                new PromptAnswerRepository(List.of()), null);
    }
}

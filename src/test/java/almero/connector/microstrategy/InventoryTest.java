/*
 * Checks the list of dossier paths that inventory returns, first end to end through the server and
 * then directly through ItemFilter and FolderPath. Those two parse the root folder setting and
 * decide which search results are kept.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.microstrategy.client.DssXmlSubType;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsSearchResultObject;
import almero.connector.spi.DatastorageConnector;

class InventoryTest extends StandInServerTest {

    /**
     * Turns each inventory path into a string and closes the connector before returning.
     */
    private static List<String> inventory(String... settings) {
        try (DatastorageConnector connector = connect(settings)) {
            return connector.inventory().map(path -> String.join("/", path.segments())).toList();
        }
    }

    @Test
    void listsTheDossiersOfEveryProjectPageAfterPage() {
        // With a page size of 2, the three dossiers of the TUTORIAL project take two pages, yet
        // all four paths still come back in order.
        assertEquals(List.of(TUTORIAL + "\\D001", TUTORIAL + "\\D002", TUTORIAL + "\\D003", FINANCE + "\\D004"),
                inventory("inventory.fetch_page_size", "2"));
        // Root folders are separated by ";" and path parts by "/". Only D003 lies under Marketing,
        // and only D004 under Finance.
        assertEquals(List.of(TUTORIAL + "\\D003", FINANCE + "\\D004"),
                inventory("inventory.root_folder_list", "Tutorial/Public Objects/Marketing;Finance"));
    }

    @Test
    void readsRootFoldersWithEscapesAndSeparators() {
        // The setting "A\;B;;C//D;E\\F;" must parse to the same folders that FolderPath.of gives
        // for A;B, C/D and E\F. The empty entries add nothing.
        assertEquals(List.of(FolderPath.of("A;B"), FolderPath.of("C/D"), FolderPath.of("E\\F")),
                ItemFilter.of("A\\;B;;C//D;E\\\\F;").getFilterPathList());
        // The folder "/A\\B/" must give the path "\A\B\".
        assertEquals("\\A\\B\\", FolderPath.of("/A\\\\B/").getPath());
        // A setting made only of separators yields the very instance returned by all(), not just
        // an equal one.
        assertSame(ItemFilter.all(), ItemFilter.of(";;"));
    }

    @Test
    void keepsOnlyDossiersUnderARootFolder() {
        // Folder names match whole, so ancestors Tutorial/Sales/2024 pass and Tutorial/Sales
        // Archive fails. A non-document subtype fails even in the right folder, and so does an
        // object with no ancestors.
        ItemFilter filter = ItemFilter.of("Tutorial/Sales");
        assertTrue(filter.test(item(DssXmlSubType.ReportWritingDocument, "Tutorial", "Sales", "2024")));
        assertFalse(filter.test(item(DssXmlSubType.ReportWritingDocument, "Tutorial", "Sales Archive")));
        assertFalse(filter.test(item(DssXmlSubType.Unknown, "Tutorial", "Sales")));
        assertFalse(filter.test(MsSearchResultObject.builder().subtype(DssXmlSubType.ReportWritingDocument).build()));
        assertTrue(ItemFilter.all().test(item(DssXmlSubType.ReportWritingDocument)));
    }

    /**
     * Builds a search result with the given subtype and ancestors named from the root down, with
     * no levels set.
     */
    private static MsSearchResultObject item(DssXmlSubType subtype, String... folders) {
        return MsSearchResultObject.builder().subtype(subtype)
                .ancestors(java.util.Arrays.stream(folders).map(name -> MsAncestorInfo.builder().name(name).build()).toList())
                .build();
    }
}

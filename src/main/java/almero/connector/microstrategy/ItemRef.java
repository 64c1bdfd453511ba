/*
 * Identifies one MicroStrategy item by type, project id and item id, and converts between that
 * triple and a ZeePath. Dossiers are written as a single segment "project\item", while other types
 * get a leading lowercase type segment. parse() reads both forms back and takes a missing type as
 * a dossier.
 */
package almero.connector.microstrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.zeepath.InvalidZeePathException;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.source.ZeePath;

public final class ItemRef {
    private final ItemType type;
    private final String projectId;
    private final String itemId;

    private ItemRef(ItemType type, String projectId, String itemId) {
        this.type = type;
        this.projectId = projectId;
        this.itemId = itemId;
    }

    public static ItemRef parse(@NotNull ZeePath path) {
        List<String> segments = ZeePaths.segments(path);
        // One segment (a dossier) or two (type, then item) are accepted. The item segment must
        // split on backslash into exactly two parts: "P1\D9" gives project P1 and item D9, while
        // "P1" or "P1\D9\X" are rejected. A trailing backslash also fails, because split drops the
        // empty last part.
        if (segments.size() > 2) {
            throw new InvalidZeePathException("Path doesn't match the expected pattern: too many segments in " + path.escapedValue());
        }
        String type = segments.size() == 2 ? segments.get(0) : null;

        String itemPath = segments.get(segments.size() - 1);
        String[] itemPathArray = itemPath.split("\\\\");
        if (itemPathArray.length != 2) {
            throw new InvalidZeePathException("Path doesn't match the expected pattern: invalid item path in " + path.escapedValue());
        }

        // ItemType.parse uppercases the type, so the lowercase form written by toZeePath reads
        // back. An unknown name makes valueOf throw IllegalArgumentException.
        return new ItemRef(
                ItemType.parse(type),
                itemPathArray[0],
                itemPathArray[1]);
    }

    public static ItemRef dossier(String projectId, String dossierId) {
        return new ItemRef(ItemType.DOSSIER, projectId, dossierId);
    }

    public static ItemRef dataset(String projectId, String datasetId) {
        return new ItemRef(ItemType.DATASET, projectId, datasetId);
    }

    public ItemType getType() {
        return type;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getItemId() {
        return itemId;
    }

    public ZeePath toZeePath() {
        String itemPath = projectId + "\\" + itemId;
        switch (type) {
            case DOSSIER:
                return ZeePaths.zeePath(Collections.singletonList(itemPath));
            default:
                return ZeePaths.zeePath(Arrays.asList(type.toString(), itemPath));
        }
    }

    @Override
    public String toString() {
        // Mirrors the layout of toZeePath with a slash between type and item, so a dataset prints
        // as dataset/P1\D9.
        switch (type) {
            case DOSSIER:
                return projectId + "\\" + itemId;
            default:
                return type.toString() + "/" + projectId + "\\" + itemId;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRef that = (ItemRef) o;
        return Objects.equals(type, that.type) && Objects.equals(projectId, that.projectId) && Objects.equals(itemId, that.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, projectId, itemId);
    }
}

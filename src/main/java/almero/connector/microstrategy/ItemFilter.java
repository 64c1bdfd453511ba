/*
 * Decides which search results are kept. Only report-writing documents pass, and when folder paths
 * are configured a document must also sit under one of them. of() parses a semicolon-separated
 * string into FolderPath values once. test() then rebuilds each item's folder path from its
 * ancestor names and checks it by prefix against that list.
 */
package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import almero.connector.microstrategy.client.DssXmlSubType;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsSearchResultObject;

public final class ItemFilter implements Predicate<MsSearchResultObject> {
    /**
     * Shared filter whose path list is null, which test() reads as no folder restriction. of()
     * returns it for null or empty input, and for input that yields no paths.
     */
    private static final ItemFilter ALL = new ItemFilter(null);
    private final List<FolderPath> filterPathList;

    private ItemFilter(List<FolderPath> folderPathList) {
        this.filterPathList = folderPathList;
    }

    public static ItemFilter of(String pathList) {
        if (pathList == null || pathList.isEmpty())
            return ALL;

        List<FolderPath> filterPaths = new ArrayList<>();
        StringBuilder sb = new StringBuilder(pathList.length());
        // Set after an unescaped backslash. A following ; or \ is then taken literally, any other
        // character keeps the backslash, and a backslash still pending at the end is dropped.
        // Example: "A\;B;C" gives the paths A;B and C.
        boolean escaped = false;
        int codePoint;
        for (int i = 0, n = pathList.length(); i < n; i += Character.charCount(codePoint)) {
            codePoint = pathList.codePointAt(i);
            switch (codePoint) {
                case ';':
                    if (escaped) {
                        sb.append(';');
                        escaped = false;
                    } else if (sb.length() > 0) {
                        filterPaths.add(FolderPath.of(sb.toString()));
                        sb.setLength(0);
                    }
                    break;
                case '\\':
                    if (escaped)
                        sb.append('\\');
                    escaped = !escaped;
                    break;
                default:
                    if (escaped) {
                        sb.append('\\');
                        escaped = false;
                    }
                    sb.appendCodePoint(codePoint);
            }
        }
        if (sb.length() > 0) {
            filterPaths.add(FolderPath.of(sb.toString()));
        }

        if (filterPaths.isEmpty()) return ALL;

        return new ItemFilter(filterPaths);
    }


    public List<FolderPath> getFilterPathList() {
        return filterPathList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemFilter)) return false;
        ItemFilter that = (ItemFilter) o;
        return Objects.equals(filterPathList, that.filterPathList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterPathList);
    }

    public static ItemFilter all() {
        return ALL;
    }

    @Override
    public boolean test(MsSearchResultObject item) {
        if (item.getSubtype() != DssXmlSubType.ReportWritingDocument) {
            return false;
        }

        if (filterPathList == null) return true;

        // With a folder restriction in place, an item whose ancestors are unknown cannot be
        // placed, so it is rejected.
        if (item.getAncestors() == null) {
            return false;
        }

        FolderPath ancestorPath = FolderPath.of(item.getAncestors().stream()
                .map(MsAncestorInfo::getName));

        return filterPathList.stream().anyMatch(ancestorPath::isDescendantOf);
    }
}

/*
 * Normalises folder paths into one comparable string: runs of forward or back slashes split the
 * input, empty pieces are dropped, and the rest are joined with backslashes plus a leading and
 * trailing backslash. For example, "/Shared//Sales" becomes \Shared\Sales\. Input with no names
 * yields the shared root, whose path is a single backslash.
 */
package almero.connector.microstrategy;

import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class FolderPath {
    private static final Pattern sep = Pattern.compile("[/\\\\]+");

    private static final FolderPath ROOT = new FolderPath("\\");

    private final String path;

    private FolderPath(String path) {
        this.path = path;
    }

    public static FolderPath of(String path) {
        return of(Stream.of(sep.split(path)));
    }

    public static FolderPath of(Stream<String> path) {
        String normalizedPath =
                path.filter(p -> p != null && !p.isEmpty())
                        .collect(Collectors.joining("\\", "\\", "\\"));

        return (normalizedPath.isEmpty() || "\\\\".equals(normalizedPath))
                ? ROOT
                : new FolderPath(normalizedPath);
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FolderPath)) return false;
        FolderPath that = (FolderPath) o;
        return Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }

    @Override
    public String toString() {
        return path;
    }

    boolean isDescendantOf(FolderPath that) {
        // This is a plain string prefix test, so a path counts as a descendant of itself. The
        // trailing backslash keeps \Sales\ from matching \SalesEU\, and root's lone backslash
        // prefixes every path.
        return this.path.startsWith(that.path);
    }
}

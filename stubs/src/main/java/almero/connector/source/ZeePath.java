// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.List;
import java.util.stream.Collectors;

/** A path of segments naming an item in its source. */
public record ZeePath(List<String> segments) {
    public ZeePath {
        segments = List.copyOf(segments);
    }

    /** Segments joined by '/', with '\' and '/' inside a segment escaped by a backslash. */
    public String escapedValue() {
        return segments.stream()
                .map(s -> s.replace("\\", "\\\\").replace("/", "\\/"))
                .collect(Collectors.joining("/"));
    }

    @Override
    public String toString() {
        return escapedValue();
    }
}

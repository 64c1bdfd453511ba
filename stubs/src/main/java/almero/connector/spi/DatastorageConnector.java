// Stand-in for the host SDK: the three calls the host makes on a connector.
package almero.connector.spi;

import java.util.List;
import java.util.stream.Stream;

import almero.connector.source.SourceItem;
import almero.connector.source.ZeePath;

public interface DatastorageConnector extends AutoCloseable {
    /** The paths of every item the source holds. */
    Stream<ZeePath> inventory();

    /** The items found at a path given by inventory. */
    List<SourceItem> extract(ZeePath path);

    @Override
    void close();
}

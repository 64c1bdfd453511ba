// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.commons.zeepath;

public class InvalidZeePathException extends RuntimeException {
    public InvalidZeePathException(String message) {
        super(message);
    }
}

// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Singular;

@Builder
public record SourcePropertyForm(UUID id, String label, @Singular List<SourceSection> sections) {
}

// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.source;

import java.util.List;

import lombok.Builder;
import lombok.Singular;

@Builder
public record SourceSection(String label, @Singular("property") List<SourceConnectionConfigurationProperty<?>> properties) {
}

/*
 * Lombok data holder pairing a connection id with a nullable connection string.
 */
package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsConnection {
    String id;
    @Nullable String connectionString;
}

/*
 * Lombok data holder with a single object id field, built through a generated builder and
 * constructors.
 */
package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsAttributeLookupTable {
    String objectId;
}

/*
 * Wraps a cube's available objects, a MsCubeFields of attributes and metrics, in a Lombok data
 * holder.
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
public class MsCubeDefinition {
    MsCubeFields availableObjects;
}

/*
 * A dataset's metric with only the inherited id, name and type; the connector turns each into one
 * field.
 */
package almero.connector.microstrategy.client;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(toBuilder = true)
public class MsMetricInfo extends MsBaseObjectInfo {
}

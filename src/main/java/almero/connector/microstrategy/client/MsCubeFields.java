/*
 * Holds a cube's attribute and metric lists and extends the Lombok builder with varargs adders
 * that append instead of replacing. The adders share list fields with the generated
 * attributes(...) and metrics(...) setters. Calling a setter after an adder discards what was
 * added. An adder called after a setter appends into the list that was passed in, so that list
 * must be mutable.
 */
package almero.connector.microstrategy.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsCubeFields {
    List<MsAttributeInfo> attributes;
    List<MsMetricInfo> metrics;

    public static class MsCubeFieldsBuilder {
        public MsCubeFieldsBuilder addAttributes(MsAttributeInfo... attributes) {
            // A null varargs array is ignored, while an empty one still creates an empty list.
            if (attributes != null) {
                if (this.attributes == null) {
                    // Copies into a new ArrayList because Arrays.asList is fixed-size, so later
                    // addAll calls would throw.
                    this.attributes = new ArrayList<>(Arrays.asList(attributes));
                } else {
                    this.attributes.addAll(Arrays.asList(attributes));
                }
            }
            return this;
        }

        public MsCubeFieldsBuilder addMetrics(MsMetricInfo... metrics) {
            // Same null handling and copy rule as addAttributes.
            if (metrics != null) {
                if (this.metrics == null) {
                    this.metrics = new ArrayList<>(Arrays.asList(metrics));
                } else {
                    this.metrics.addAll(Arrays.asList(metrics));
                }
            }
            return this;
        }
    }
}

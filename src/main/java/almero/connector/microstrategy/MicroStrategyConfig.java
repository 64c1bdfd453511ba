/*
 * Holds the connector settings. Lombok generates accessors, equals, hashCode and a builder, and
 * the category level may be null.
 */
package almero.connector.microstrategy;

import lombok.Builder;
import lombok.Data;

import org.jetbrains.annotations.Nullable;

@Data
@Builder
public class MicroStrategyConfig {
    String connectionCode;
    ItemFilter itemFilter;
    @Nullable
    Integer dossierCategoryLevel;
    boolean lineageEnabled;
    boolean multiCatalogEnabled;
}

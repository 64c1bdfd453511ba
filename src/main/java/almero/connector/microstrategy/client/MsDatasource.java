package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * A table's primary data source as the modeling API names it.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsDatasource {
    String objectId;
    @Nullable String name;
}

/*
 * A logical table's database table name and optional namespace, which end each lineage table path.
 */
package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * The database table behind a logical table.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsPhysicalTable {
    @Nullable String namespace;
    String tableName;
}

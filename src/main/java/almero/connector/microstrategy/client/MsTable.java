/*
 * Pairs a physical table with an optional primary data source; Lombok generates accessors, builder
 * and constructors.
 */
package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MsTable {
    MsPhysicalTable physicalTable;
    @Nullable MsDatasource primaryDataSource;
}

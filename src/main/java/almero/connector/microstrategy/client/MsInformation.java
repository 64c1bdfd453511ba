package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * The "information" part of a modeling API object.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsInformation {
    String objectId;
    @Nullable String name;
}

package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.Nullable;

/**
 * An object named by id and name: a project, an owner, a dossier's dataset, or a dataset's
 * attribute or metric, whose type is then set.
 */
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@Getter
@Setter
@ToString
@SuperBuilder(toBuilder = true)
public class MsBaseObjectInfo {
    String id;
    @Nullable String name;
    @Nullable MsBaseObjectType type;
}

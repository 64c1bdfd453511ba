/*
 * Mutable data holder for one attribute form: its id, name, data type, base form category and base
 * form type.
 */
package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class MsAttributeFieldInfo {
    String id;
    @Nullable String name;
    @Nullable String dataType;
    @Nullable String baseFormCategory;
    @Nullable String baseFormType;
}

package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An attribute's information together with the table used to look up its values.
 */
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
public class MsAttribute {

    /**
     * Nothing in the builder requires either field, so both may be null.
     */
    MsInformation information;
    MsAttributeLookupTable attributeLookupTable;
}

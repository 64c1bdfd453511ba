/*
 * Lists base object kinds read from JSON, with unknown marked as Jackson's default for
 * unrecognized names.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MsBaseObjectType {
    attribute,
    consolidation,
    customGroup,
    metric,
    /**
     * Only used when the mapper enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
     */
    @JsonEnumDefaultValue unknown
}

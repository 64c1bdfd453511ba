package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * The data type of a VALUE prompt, also the type id of its MsTypedValue answers.
 */
public enum MsPromptDataType {
    NUMERIC,
    TEXT,
    DATE,
    BIG_DECIMAL,
    @JsonEnumDefaultValue UNKNOWN
}

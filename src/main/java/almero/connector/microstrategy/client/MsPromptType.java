/*
 * Prompt kinds read from a prompt's "type"; UNSUPPORTED is the marked fallback for unknown names.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public enum MsPromptType {
    OBJECTS,
    ELEMENTS,
    VALUE,
    EXPRESSION,
    LEVEL,
    @JsonEnumDefaultValue UNSUPPORTED
}

/*
 * Abstract root for prompt values that Jackson deserializes polymorphically, choosing the concrete
 * subclass from a "dataType" type id.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "dataType", defaultImpl = MsTextValue.class)
@JsonSubTypes({
        // NUMERIC, TEXT and DATE map to their subclasses; a missing or unknown id falls back to
        // MsTextValue.
        @JsonSubTypes.Type(name = "NUMERIC", value = MsNumericValue.class),
        @JsonSubTypes.Type(name = "TEXT", value = MsTextValue.class),
        @JsonSubTypes.Type(name = "DATE", value = MsDateValue.class),
})
@SuperBuilder // abstract base
@Data
@NoArgsConstructor
public abstract class MsTypedValue {



}

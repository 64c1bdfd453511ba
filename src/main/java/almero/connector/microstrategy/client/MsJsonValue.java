package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * An answer of a data type without its own class, kept as the JSON it was read from.
 * It is written as the bare value.
 */
@SuperBuilder
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MsJsonValue extends MsTypedValue {
    @JsonValue
    JsonNode value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsJsonValue(JsonNode value) {
        this.value = value;
    }
}

package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A TEXT answer, and the value of an unlisted data type when no other default applies.
 * It is written as the bare value.
 */
@SuperBuilder
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MsTextValue extends MsTypedValue {
    @JsonValue
    String value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsTextValue(String value) {
        this.value = value;
    }
}

package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A DATE answer, kept as the server's text, such as 2017-09-27T23:37:39.000+0000.
 * It is written as the bare value.
 */
@SuperBuilder
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MsDateValue extends MsTypedValue {
    @JsonValue
    String value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsDateValue(String value) {
        this.value = value;
    }
}

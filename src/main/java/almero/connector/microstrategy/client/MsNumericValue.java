package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A NUMERIC answer; a number given as text is read as a number too.
 * It is written as the bare value.
 */
@SuperBuilder
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MsNumericValue extends MsTypedValue {
    @JsonValue
    BigDecimal value;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public MsNumericValue(BigDecimal value) {
        this.value = value;
    }
}

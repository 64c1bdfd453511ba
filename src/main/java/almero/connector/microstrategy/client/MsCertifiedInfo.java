/*
 * Carries a single certified flag, which Jackson fills through the Lombok builder rather than the
 * no-arg constructor and setters.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonDeserialize(builder = MsCertifiedInfo.MsCertifiedInfoBuilder.class)
@Builder(builderClassName = "MsCertifiedInfoBuilder", access = AccessLevel.PUBLIC)
public class MsCertifiedInfo {
    boolean certified;

    /**
     * An empty prefix matches Lombok's unprefixed builder methods, so the JSON property certified
     * maps to certified(boolean). Lombok fills in the body of this class.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class MsCertifiedInfoBuilder {
    }
}

/*
 * Mutable data holder for one ancestor, with a nullable name and id and an int level; Jackson
 * creates it through the Lombok builder.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.Nullable;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
@JsonDeserialize(builder = MsAncestorInfo.MsAncestorInfoBuilder.class)
public class MsAncestorInfo {

    @Nullable String name;
    @Nullable String id;
    @Builder.Default int level = 0;

    /**
     * The empty prefix lets Jackson match JSON names to the builder methods name(), id() and
     * level(); because of Builder.Default, a level missing from the JSON stays 0.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class MsAncestorInfoBuilder {
    }


}

package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A prompt of a dossier instance, or a configured answer to one. The subtype follows "type"; any
 * type other than OBJECTS, ELEMENTS and VALUE reads as MsOtherPrompt.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = MsOtherPrompt.class)
@JsonSubTypes({
        @JsonSubTypes.Type(name = "OBJECTS", value = MsObjectPrompt.class),
        @JsonSubTypes.Type(name = "ELEMENTS", value = MsElementPrompt.class),
        @JsonSubTypes.Type(name = "VALUE", value = MsValuePrompt.class),
})
@SuperBuilder(toBuilder = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public abstract class MsPrompt {
    String id;
    String key;
    String name;
    String title;
    MsPromptType type;
    boolean required;

    public abstract static class MsPromptBuilder<C extends MsPrompt, B extends MsPromptBuilder<C, B>> {

        // Copies the fields every prompt has
        public B from(MsPrompt other) {
            id(other.getId());
            key(other.getKey());
            name(other.getName());
            title(other.getTitle());
            type(other.getType());
            required(other.isRequired());
            return self();
        }
    }
}

/*
 * Extends MsPrompt with a list of raw JSON answers; equality includes the inherited prompt fields,
 * and toBuilder copies a prompt so its answers can be set.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class MsElementPrompt extends MsPrompt {
    /**
     * Passed to the server as they were configured.
     */
    List<JsonNode> answers;
}

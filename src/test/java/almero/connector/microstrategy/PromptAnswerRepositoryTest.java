/*
 * Checks that prompts read with the client JsonMapper land in their subtypes and come back equal
 * after a write and a re-read. Also checks how PromptAnswerRepository picks a configured answer
 * for a dossier prompt.
 */
package almero.connector.microstrategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import almero.connector.microstrategy.client.JsonMapper;
import almero.connector.microstrategy.client.MsElementPrompt;
import almero.connector.microstrategy.client.MsJsonValue;
import almero.connector.microstrategy.client.MsNumericValue;
import almero.connector.microstrategy.client.MsOtherPrompt;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.microstrategy.client.MsTextValue;
import almero.connector.microstrategy.client.MsValuePrompt;

class PromptAnswerRepositoryTest {

    /**
     * Reads a JSON array as a list of MsPrompt, where each element's "type" picks its subclass.
     */
    private static List<MsPrompt> read(String json) {
        return JsonMapper.of().readValue(json, new TypeReference<List<MsPrompt>>() {
        });
    }

    @Test
    void readsPromptsIntoTheirSubtypesAndWritesTheirAnswersBack() {
        List<MsPrompt> prompts = read("[{\"key\": \"v\", \"type\": \"VALUE\", \"dataType\": \"NUMERIC\", \"min\": 1, \"answers\": \"2024\"},"
                + " {\"key\": \"b\", \"type\": \"VALUE\", \"dataType\": \"BIG_DECIMAL\", \"answers\": \"12.5\"},"
                + " {\"key\": \"e\", \"type\": \"ELEMENTS\", \"answers\": [{\"id\": \"h1;A001\"}]},"
                + " {\"key\": \"l\", \"type\": \"LEVEL\", \"answers\": {\"units\": []}}]");

        // The string "2024" answering a NUMERIC prompt reads as MsNumericValue, and so does the
        // min bound 1.
        MsValuePrompt value = (MsValuePrompt) prompts.get(0);
        assertEquals(new MsNumericValue(new BigDecimal("2024")), value.getAnswers());
        assertEquals(new MsNumericValue(BigDecimal.ONE), value.getMin());
        // A BIG_DECIMAL answer is expected as MsJsonValue rather than a numeric value.
        assertInstanceOf(MsJsonValue.class, ((MsValuePrompt) prompts.get(1)).getAnswers());
        // ELEMENTS answers stay JSON nodes and are read by field path.
        assertEquals("h1;A001", ((MsElementPrompt) prompts.get(2)).getAnswers().get(0).path("id").asText());
        // LEVEL has no subclass of its own, so it reads as MsOtherPrompt.
        assertInstanceOf(MsOtherPrompt.class, prompts.get(3));

        // Writing and reading again must give equal prompts, MsOtherPrompt included.
        assertEquals(prompts, read(new String(JsonMapper.of().writeAsBytes(prompts))));
    }

    @Test
    void answersByKeyThenIdThenNameWithTheSameTypeAndDataType() {
        MsPrompt year = read("[{\"id\": \"P1\", \"key\": \"P1@0@10\", \"name\": \"Year\", \"type\": \"VALUE\", \"dataType\": \"TEXT\","
                + " \"required\": true}]").get(0);
        // Both key entries differ in data type or prompt type, so neither can answer. Of the rest,
        // id ranks above name, so "by id" wins even though the name entry comes first.
        PromptAnswerRepository answers = new PromptAnswerRepository(read("["
                + "{\"name\": \"Year\", \"type\": \"VALUE\", \"dataType\": \"TEXT\", \"answers\": \"by name\"},"
                + "{\"id\": \"P1\", \"type\": \"VALUE\", \"dataType\": \"TEXT\", \"answers\": \"by id\"},"
                + "{\"key\": \"P1@0@10\", \"type\": \"VALUE\", \"dataType\": \"NUMERIC\", \"answers\": 1},"
                + "{\"key\": \"P1@0@10\", \"type\": \"ELEMENTS\", \"answers\": []}]"));

        // The answer keeps the dossier prompt's key and required flag; the configured entry sets
        // neither.
        MsValuePrompt answer = (MsValuePrompt) answers.answer(year);
        assertEquals(new MsTextValue("by id"), answer.getAnswers());
        assertEquals("P1@0@10", answer.getKey());
        assertEquals(true, answer.isRequired());

        // No entry matches this OBJECTS prompt, so the result is null.
        assertNull(answers.answer(read("[{\"key\": \"other\", \"type\": \"OBJECTS\"}]").get(0)));
    }
}

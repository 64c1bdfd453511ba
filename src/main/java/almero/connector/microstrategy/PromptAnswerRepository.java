/*
 * Matches prompts raised by the server against answers preloaded from configuration, and returns a
 * copy of the server prompt carrying the configured answers. answer() checks every configured
 * response and keeps those of the same type, with the same data type for value prompts. It tags
 * each match with whether key, id or name agreed and picks the strongest tag. The list is copied
 * and made unmodifiable at construction and is only read afterwards.
 */
package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.microstrategy.client.MsElementPrompt;
import almero.connector.microstrategy.client.MsObjectPrompt;
import almero.connector.microstrategy.client.MsOtherPrompt;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.microstrategy.client.MsPromptType;
import almero.connector.microstrategy.client.MsValuePrompt;

public class PromptAnswerRepository {

    private static final SimpleLogger log = SimpleLogger.of(PromptAnswerRepository.class);

    private final List<MsPrompt> responseList;

    public PromptAnswerRepository(List<MsPrompt> responses) {
        // Copying means later changes to the caller's list do not affect lookups.
        this.responseList = Collections.unmodifiableList(new ArrayList<>(responses));
    }

    /**
     * Find an answer prompts from the configuration by key (priority), id and name
     */
    @Nullable
    public MsPrompt answer(MsPrompt prompt) {
        // MatchBy compares by declaration order, so KEY beats ID and ID beats NAME. If one
        // response matches by name and another by id, the id match wins. With no match, the result
        // is null.
        return responseList.stream()
                .flatMap(r -> this.match(prompt, r))
                .min(Comparator.comparing(r -> r.by))
                .map(r -> {
                    log.entry("microstrategy_custom_prompt_answers_found")
                            .with("by", r.by)
                            .with("id", r.prompt.getId())
                            .with("key", r.prompt.getKey())
                            .with("name", r.prompt.getName())
                            .info();
                    return copyAnswer(prompt, r.prompt);
                })
                .orElse(null);
    }

    /**
     * Keeps everything from the server prompt and takes only the answers from the configured one.
     * The casts rely on typeMatches having required equal types. Every type other than OBJECTS,
     * ELEMENTS and VALUE goes through MsOtherPrompt.
     */
    private MsPrompt copyAnswer(MsPrompt prompt, MsPrompt response) {
        switch (prompt.getType()) {
            case OBJECTS:
                return MsObjectPrompt.builder().from(prompt).answers(((MsObjectPrompt) response).getAnswers()).build();

            case ELEMENTS:
                return MsElementPrompt.builder().from(prompt).answers(((MsElementPrompt) response).getAnswers()).build();

            case VALUE:
                return MsValuePrompt.builder().from(prompt).answers(((MsValuePrompt) response).getAnswers()).build();

            default:
                return MsOtherPrompt.builder().from(prompt).answers(((MsOtherPrompt) response).getAnswers()).build();
        }
    }

    private Stream<Response> match(MsPrompt prompt, MsPrompt response) {
        if (!this.typeMatches(prompt, response)) {
            return Stream.empty();
        }
        // Each response yields at most one Response, tagged with the first of key, id and name
        // that matches.
        return this.matchValue(prompt, response, MatchBy.KEY, MsPrompt::getKey)
                .or(() -> this.matchValue(prompt, response, MatchBy.ID, MsPrompt::getId))
                .or(() -> this.matchValue(prompt, response, MatchBy.NAME, MsPrompt::getName))
                .stream();
    }

    private boolean typeMatches(MsPrompt a, MsPrompt b) {
        if (a.getType() != b.getType()) {
            return false;
        }
        // Value prompts must also agree on data type. For example, a numeric value answer never
        // fills a text value prompt.
        return (a.getType() != MsPromptType.VALUE) || (((MsValuePrompt) a).getDataType() == ((MsValuePrompt) b).getDataType());
    }

    private <T> Optional<Response> matchValue(MsPrompt prompt, MsPrompt response, MatchBy by, Function<MsPrompt, T> getter) {
        T responseValue = getter.apply(response);
        // A null configured value never matches, so a response without a key cannot match on key
        // even when the prompt's key is also null.
        if (responseValue != null && responseValue.equals(getter.apply(prompt))) {
            return Optional.of(new Response(by, response));
        }
        return Optional.empty();
    }

    /**
     * Match enumeration
     */
    enum MatchBy {
        KEY, ID, NAME
    }

    /**
     * Tuple Response kind x prompt
     */
    private static class Response {
        private final MatchBy by;
        private final MsPrompt prompt;

        public Response(MatchBy by, MsPrompt prompt) {
            this.by = by;
            this.prompt = prompt;
        }
    }
}

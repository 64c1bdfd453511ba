package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A dossier instance; status 2 means it waits for prompt answers.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsInstance {
    public static final int PROMPTED = 2;

    String mid;
    int status;
}

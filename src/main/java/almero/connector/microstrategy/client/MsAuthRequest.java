package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsAuthRequest {
    /**
     * Login mode is carried as a plain int, not as MsLoginMode.
     */
    int loginMode;
    @Nullable String username;
    @Nullable String password;
}

package almero.connector.microstrategy.client;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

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
    /**
     * Kept out of the generated toString so the password is not printed with the request.
     */
    @ToString.Exclude
    @Nullable String password;
}

/*
 * Holds a login mode and optional credentials, with Lombok generating accessors, constructors and
 * a builder. displayUser turns them into a printable label, and anonymous() builds an instance
 * that has a mode but no user or password.
 */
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
public class MsAuthInfo {
    MsLoginMode loginMode;
    @Nullable String user;
    /**
     * Excluded from the generated toString so the password is not printed.
     */
    @ToString.Exclude
    @Nullable String password;

    String displayUser() {
        // A null login mode counts as standard, so an unset mode still returns the user name, or
        // "<unknown>" when the user is null.
        var mode = loginMode != null ? loginMode : MsLoginMode.standard;
        switch (mode){
            case anonymous: return "<anonymous>";
            default: {
                var u = getUser();
                return u != null ? u : "<unknown>";
            }
        }
    }

    static MsAuthInfo anonymous(){
        return MsAuthInfo.builder().loginMode(MsLoginMode.anonymous).build();
    }
}

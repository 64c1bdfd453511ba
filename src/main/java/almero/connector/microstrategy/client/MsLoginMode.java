package almero.connector.microstrategy.client;

/**
 * The constant names are the setting's values; the codes are sent in MsAuthRequest.
 */
public enum MsLoginMode {
    standard(1),
    anonymous(8);

    private final int code;

    MsLoginMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

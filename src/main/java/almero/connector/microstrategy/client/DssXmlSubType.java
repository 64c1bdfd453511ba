/*
 * Maps the server's subtype numbers to constants in both JSON directions: getValue writes the
 * number and of reads it.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * An object's subtype, read from its number; numbers not listed read as Unknown.
 */
public enum DssXmlSubType {
    ReportGrid(768),
    ReportCube(776),
    ReportWritingDocument(14081),
    Unknown(-1);

    private final int value;

    DssXmlSubType(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in order; a number with no constant gives Unknown instead of failing
     * deserialization.
     */
    @JsonCreator
    public static DssXmlSubType of(int value) {
        for (DssXmlSubType subType : values()) {
            if (subType.value == value) {
                return subType;
            }
        }
        return Unknown;
    }
}

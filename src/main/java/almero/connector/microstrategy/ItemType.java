package almero.connector.microstrategy;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum ItemType {
    DOSSIER,
    DATASET,
    @Deprecated
    CUBE,
    ;

    /**
     * Matching ignores case. Null or empty means DOSSIER; any other unknown name throws
     * IllegalArgumentException.
     */
    public static ItemType parse(@Nullable String type) {
        if (type == null || type.isEmpty())
            // If the type is null we're probably a dossier (a.k.a. report / document)
            return DOSSIER;
        return valueOf(type.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        // This lowercase form is what toZeePath writes and parse reads back.
        return name().toLowerCase(Locale.ROOT);
    }
}

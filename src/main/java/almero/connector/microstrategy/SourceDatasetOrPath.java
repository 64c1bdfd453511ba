/*
 * Pairs an item reference with its dataset definition when one exists, so embedded datasets
 * without a SourceDataset can still be carried. getZeePath prefers the dataset's native path and
 * falls back to the reference's path. Equality and hashing use only itemRef. Two instances with
 * the same reference are therefore equal whether or not a definition is attached, so sets and maps
 * deduplicate them by reference.
 */
package almero.connector.microstrategy;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.source.SourceDataset;
import almero.connector.source.ZeePath;

/**
 * Internal representations of a datasets and its path.
 *
 * <p>Embedded dataset may not have definition (SourceDataset)
 */
public final class SourceDatasetOrPath {

    @NotNull private final ItemRef itemRef;
    @Nullable private final SourceDataset sourceDataset;

    private SourceDatasetOrPath(
            @NotNull ItemRef itemRef, @Nullable SourceDataset sourceDataset) {
        this.itemRef = itemRef;
        this.sourceDataset = sourceDataset;
    }

    public static SourceDatasetOrPath of(
            @NotNull ItemRef itemRef, @Nullable SourceDataset sourceDataset) {
        return new SourceDatasetOrPath(itemRef, sourceDataset);
    }

    public static SourceDatasetOrPath of(@NotNull ItemRef itemRef) {
        return new SourceDatasetOrPath(itemRef, null);
    }

    public boolean hasSourceDataset() {
        return sourceDataset != null;
    }

    @Nullable
    public SourceDataset getSourceDataset() {
        return sourceDataset;
    }

    @NotNull
    public ItemRef getItemRef() {
        return itemRef;
    }

    public ZeePath getZeePath() {
        // Uses the definition's native path when present; otherwise it derives the path from
        // itemRef.
        return sourceDataset != null ? sourceDataset.nativePath() : itemRef.toZeePath();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SourceDatasetOrPath that = (SourceDatasetOrPath) o;
        // sourceDataset is deliberately left out of the comparison, which keeps equals consistent
        // with hashCode.
        return itemRef.equals(that.itemRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemRef);
    }
}

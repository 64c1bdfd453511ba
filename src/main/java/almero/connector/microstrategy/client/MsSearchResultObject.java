package almero.connector.microstrategy.client;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jetbrains.annotations.Nullable;

/**
 * An object as the search and object APIs give it. Ancestors run from the project root down to
 * the object's folder.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class MsSearchResultObject {
    String id;
    @Nullable String name;
    DssXmlSubType subtype;
    @Nullable MsBaseObjectInfo owner;
    @Nullable Date dateCreated;
    @Nullable Date dateModified;
    @Nullable MsCertifiedInfo certifiedInfo;
    @Nullable List<MsAncestorInfo> ancestors;
}

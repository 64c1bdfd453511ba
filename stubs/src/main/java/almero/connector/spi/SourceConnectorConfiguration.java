// Stand-in for the host SDK: only the members this connector calls.
package almero.connector.spi;

import java.util.List;

import lombok.Builder;
import lombok.Singular;

import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceTechnicalMetadata;

/** What a connector declares to the host: its form, its technical metadata, its item code and class. */
@Builder
public record SourceConnectorConfiguration(ConnectorId connectorId, ConnectorType connectorType,
                                           Class<? extends DatastorageConnector> connectorClass,
                                           SourcePropertyForm dataStorageForm,
                                           @Singular("technicalMetadata") List<SourceTechnicalMetadata> technicalMetadataList,
                                           String itemCode) {
}

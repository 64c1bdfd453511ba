/*
 * Declares the technical metadata fields the connector attaches to catalog items, grouped by item
 * kind: projects, dossiers, objects shared by dossiers, reports and cubes, datasets, fields, and
 * reports and cubes. Each constant pairs a fixed UUID with a display label through
 * ConnectorBuilders, and the factory registers each of them in its descriptor. DOSSIER_LINK_TM is
 * the only URL-typed field; all the others hold plain strings.
 */
package almero.connector.microstrategy;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.UrlSourceTechnicalMetadata;

/** Technical Metadata definitions */
public final class MicroStrategyMetadata {
    // Projects
    public static final StringSourceTechnicalMetadata PROJECT_ID_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("3dcc8494-808a-488e-85be-9c18b6bd1230"), "Project Id");
    /**
     * Project fields hold the project's identifier and its display name as strings.
     */
    public static final StringSourceTechnicalMetadata PROJECT_NAME_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("83ac3f43-eceb-41fa-a9b9-284a1e79e3f2"), "Project Name");

    // Dossiers
    public static final StringSourceTechnicalMetadata DOSSIER_ID_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("bb0e573c-77c0-4698-8479-a9cb3ae5d954"), "Dossier Id");
    public static final StringSourceTechnicalMetadata DOSSIER_NAME_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("57687ae1-afc3-4241-aaa8-1b155ab7b635"), "Dossier Name");
    /**
     * Built with urlData rather than stringData, so the value is typed as a link.
     */
    public static final UrlSourceTechnicalMetadata DOSSIER_LINK_TM =
            ConnectorBuilders.urlData(
                    UUID.fromString("2e9bd4b6-57b5-4d90-894e-4eb7da86dc51"), "Link To The Dossier");
    /**
     * The certified flag is stored as a string, not a boolean.
     */
    public static final StringSourceTechnicalMetadata DOSSIER_CERTIFIED =
            ConnectorBuilders.stringData(
                    UUID.fromString("9bd762bf-42b8-40eb-aee9-479e05f97488"), "Certified");
    /**
     * Both date fields are strings, so their text is whatever the caller writes.
     */
    public static final StringSourceTechnicalMetadata DOSSIER_CREATION_DATE =
            ConnectorBuilders.stringData(
                    UUID.fromString("da95e9a1-dfdf-4292-8287-aa1ad5404682"), "Creation Date");
    public static final StringSourceTechnicalMetadata DOSSIER_LAST_MODIFICATION_DATE =
            ConnectorBuilders.stringData(
                    UUID.fromString("331c31e7-f072-44a6-9be2-92a4b6308b25"),
                    "Last Modification Date");
    public static final StringSourceTechnicalMetadata DOSSIER_CATEGORY =
            ConnectorBuilders.stringData(
                    UUID.fromString("ae5b7ac7-ec45-4acf-b660-72e66e6b190b"), "Dossier Category");

    // Dossier & Reports & Cubes
    public static final StringSourceTechnicalMetadata OWNER =
            ConnectorBuilders.stringData(
                    UUID.fromString("d9459c35-52a4-43cf-9b27-d2cff7f7d82c"), "Owner");

    // Datasets
    public static final StringSourceTechnicalMetadata DATASET_NAME_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("8486a1e8-4105-4008-b3ff-027ed34868ca"), "Microstrategy Name");
    public static final StringSourceTechnicalMetadata DATASET_ID_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("fb8409ee-247a-41ca-928d-d1aba84f2c31"), "Microstrategy Id");

    // Fields
    public static final StringSourceTechnicalMetadata FIELD_TYPE_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("11b1e474-fedb-4aa6-a4e1-e44e3f88a2cb"), "Type");
    /**
     * The three ATTRIBUTE_ fields are plain string fields registered alongside FIELD_TYPE_TM.
     */
    public static final StringSourceTechnicalMetadata ATTRIBUTE_DATA_TYPE_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("15ee9b38-df04-42e9-a037-e23f999eead9"), "Data Type");
    public static final StringSourceTechnicalMetadata ATTRIBUTE_BASE_FORM_TYPE_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("16b3f234-5a7d-484c-a865-2e2a689beff4"), "Base Form Type");
    public static final StringSourceTechnicalMetadata ATTRIBUTE_BASE_FORM_CATEGORY_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("25f8b913-74e4-4fef-9f9c-3ba1232707eb"),
                    "Base Form Category");

    // Reports & Cubes
    public static final StringSourceTechnicalMetadata REPORT_SUBTYPE_TM =
            ConnectorBuilders.stringData(
                    UUID.fromString("7d1fbcc3-fda8-4d93-b195-5ec7fa3219ef"), "Report Type");
}

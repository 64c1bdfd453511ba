/*
 * Turns a server's dossiers into source items. inventory walks every project, pages through its
 * dossier search, applies the configured item filter and yields one dossier path per result.
 * extract parses such a path back, opens a dossier instance, answers its prompts from the
 * repository, lists the instance's datasets and reads each report or cube definition into fields,
 * optionally tracing attributes to their lookup tables as lineage. All server calls go through one
 * MicroStrategyRestApi, whose session token is shared by every call and ended by close. Project
 * names are read once and cached on the connector for later dossiers.
 */
package almero.connector.microstrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.microstrategy.client.DssXmlSubType;
import almero.connector.microstrategy.client.MicroStrategyRestApi;
import almero.connector.microstrategy.client.MsAncestorInfo;
import almero.connector.microstrategy.client.MsAttributeFieldInfo;
import almero.connector.microstrategy.client.MsAttributeInfo;
import almero.connector.microstrategy.client.MsAttributeLookupTable;
import almero.connector.microstrategy.client.MsBaseObjectInfo;
import almero.connector.microstrategy.client.MsBaseObjectType;
import almero.connector.microstrategy.client.MsCubeFields;
import almero.connector.microstrategy.client.MsDatasource;
import almero.connector.microstrategy.client.MsInstance;
import almero.connector.microstrategy.client.MsMetricInfo;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.microstrategy.client.MsSearchResultObject;
import almero.connector.microstrategy.client.MsTable;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourceTechnicalMetadata;
import almero.connector.source.SourceVisualization;
import almero.connector.source.ZeePath;
import almero.connector.spi.DatastorageConnector;

/**
 * Lists the dossiers of a MicroStrategy server and extracts dossiers and their datasets.
 */
public class MicroStrategyConnector implements DatastorageConnector {

    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyConnector.class);
    /**
     * DATABASE= or databaseName= in an ODBC or JDBC connection string.
     */
    private static final Pattern KEYWORD_DATABASE = Pattern.compile("(?i)(?:^|[;{])\\s*DATABASE(?:NAME)?\\s*=\\s*([^;}]+)");
    /**
     * The path of a JDBC URL, such as sales in jdbc:postgresql://host:5432/sales?ssl=true.
     */
    private static final Pattern JDBC_URL_DATABASE = Pattern.compile("(?i)jdbc:[^:]+://[^/;?}]*/([^/;?}]+)");

    private final MicroStrategyConfig config;
    private final PromptAnswerRepository promptAnswerRepository;
    private final MicroStrategyRestApi restApi;
    /**
     * Created once per connector from its connection code, and passed to the prompt warning and to
     * logout.
     */
    private final TracingContext ctx;
    /**
     * Project names by id, read once on the first dossier extracted.
     */
    @Nullable private Map<String, String> projectNames;

    public MicroStrategyConnector(MicroStrategyConfig config, PromptAnswerRepository promptAnswerRepository, MicroStrategyRestApi restApi) {
        this.config = config;
        this.promptAnswerRepository = promptAnswerRepository;
        this.restApi = restApi;
        this.ctx = TracingContext.newConnector(config.getConnectionCode());
    }

    @Override
    public Stream<ZeePath> inventory() {
        // The project list is read when inventory is called; each project's paged search runs only
        // when the lazy stream reaches that project.
        return restApi.projects().stream()
                .flatMap(project -> restApi.searchDossiers(project.getId()).stream()
                        .filter(config.getItemFilter())
                        .map(item -> ItemRef.dossier(project.getId(), item.getId()).toZeePath()));
    }

    /**
     * A dossier gives its visualization, then each of its datasets that has a definition; a
     * dataset path gives that dataset. Nothing when the server holds no such item.
     */
    @Override
    public List<SourceItem> extract(ZeePath path) {
        ItemRef ref = ItemRef.parse(path);
        // Any path type other than DOSSIER is read as a dataset reference.
        if (ref.getType() == ItemType.DOSSIER) {
            // A dossier the server answers with 404 gives an empty list instead of an error; any
            // other server error propagates.
            return restApi.findDossier(ref.getProjectId(), ref.getItemId())
                    .map(dossier -> extractDossier(ref, dossier))
                    .orElse(Collections.emptyList());
        }
        // The type witness makes the mapped list a List<SourceItem>, since a List<SourceDataset>
        // from List.of could not be returned as this method's result.
        return restApi.findReport(ref.getProjectId(), ref.getItemId())
                .<List<SourceItem>>map(report -> List.of(extractDataset(ref, report)))
                .orElse(Collections.emptyList());
    }

    @Override
    public void close() {
        // Ends the server session; logout clears the token, so later calls would go out without
        // one.
        restApi.logout(ctx);
    }

    private List<SourceItem> extractDossier(ItemRef ref, MsSearchResultObject dossier) {
        String projectId = ref.getProjectId();
        // Opens a new server instance of the dossier on each extract. An unanswered required
        // prompt leaves this list empty, yet the visualization below is still returned.
        List<SourceDatasetOrPath> datasets = datasets(ref);
        // Filled on the first dossier only; a project created afterwards has no entry, so get
        // returns null and its name is left out of the metadata.
        if (projectNames == null) {
            projectNames = new HashMap<>();
            restApi.projects().forEach(project -> projectNames.put(project.getId(), project.getName()));
        }
        // Keys and values alternate. A null value, such as a missing owner or date, is dropped,
        // while the certified flag is always written as true or false.
        Map<SourceTechnicalMetadata, String> metadata = metadata(
                MicroStrategyMetadata.PROJECT_ID_TM, projectId,
                MicroStrategyMetadata.PROJECT_NAME_TM, projectNames.get(projectId),
                MicroStrategyMetadata.DOSSIER_ID_TM, dossier.getId(),
                MicroStrategyMetadata.DOSSIER_NAME_TM, dossier.getName(),
                MicroStrategyMetadata.DOSSIER_LINK_TM, restApi.dossierLink(projectId, dossier.getId()),
                MicroStrategyMetadata.DOSSIER_CERTIFIED, String.valueOf(dossier.getCertifiedInfo() != null && dossier.getCertifiedInfo().isCertified()),
                MicroStrategyMetadata.DOSSIER_CREATION_DATE, dossier.getDateCreated() != null ? dossier.getDateCreated().toInstant().toString() : null,
                MicroStrategyMetadata.DOSSIER_LAST_MODIFICATION_DATE, dossier.getDateModified() != null ? dossier.getDateModified().toInstant().toString() : null,
                MicroStrategyMetadata.DOSSIER_CATEGORY, category(dossier),
                MicroStrategyMetadata.OWNER, dossier.getOwner() != null ? dossier.getOwner().getName() : null);

        List<SourceItem> items = new ArrayList<>();
        // The visualization lists every dataset path, including embedded datasets that have no
        // item of their own.
        items.add(new SourceVisualization(ref.toZeePath(), dossier.getName(), metadata,
                datasets.stream().map(SourceDatasetOrPath::getZeePath).toList()));
        // Only datasets found as reports or cubes follow, in the order the instance lists them;
        // two datasets of which one is embedded give two items in all: the visualization and one
        // dataset.
        datasets.stream()
                .filter(SourceDatasetOrPath::hasSourceDataset)
                .map(SourceDatasetOrPath::getSourceDataset)
                .forEach(items::add);
        return items;
    }

    /**
     * The name of the ancestor at the configured level; null when no level is set or none is at it.
     */
    @Nullable
    String category(MsSearchResultObject dossier) {
        Integer level = config.getDossierCategoryLevel();
        if (level == null || dossier.getAncestors() == null) {
            return null;
        }
        // With level 2 and ancestors at levels 1, 2 and 3, the level-2 ancestor's name is
        // returned; if two share the level, the first listed wins.
        return dossier.getAncestors().stream()
                .filter(ancestor -> ancestor.getLevel() == level)
                .map(MsAncestorInfo::getName)
                .findFirst().orElse(null);
    }

    /**
     * The datasets of a new dossier instance: a report or cube with its definition, an embedded
     * dataset as a path. None when a required prompt has no configured answer.
     */
    private List<SourceDatasetOrPath> datasets(ItemRef dossier) {
        String projectId = dossier.getProjectId();
        // Each call opens a fresh instance; its mid names it in the prompt and definition calls
        // that follow.
        MsInstance instance = restApi.createDossierInstance(projectId, dossier.getItemId());
        // Only an instance in the prompted state is answered; when answering fails, the dataset
        // listing is never read.
        if (instance.getStatus() == MsInstance.PROMPTED && !answerPrompts(dossier, instance.getMid())) {
            return Collections.emptyList();
        }
        // distinct drops a dataset listed twice, as ItemRef equality judges it, so each is looked
        // up once. A 404 from the report lookup marks an embedded dataset, kept as a bare path; a
        // found report costs a definition call and, with lineage on, further attribute and table
        // calls.
        return restApi.dossierDatasets(projectId, dossier.getItemId(), instance.getMid()).stream()
                .map(dataset -> ItemRef.dataset(projectId, dataset.getId()))
                .distinct()
                .map(ref -> restApi.findReport(projectId, ref.getItemId())
                        .map(report -> SourceDatasetOrPath.of(ref, extractDataset(ref, report)))
                        .orElseGet(() -> SourceDatasetOrPath.of(ref)))
                .toList();
    }

    /**
     * Sends the configured answers of the instance's prompts; false, with nothing sent, when a
     * required prompt has none.
     */
    private boolean answerPrompts(ItemRef dossier, String mid) {
        List<MsPrompt> answers = new ArrayList<>();
        // Prompts are handled in server order; an optional prompt without a configured answer is
        // skipped, so the answer list can be shorter than the prompt list.
        for (MsPrompt prompt : restApi.prompts(dossier.getProjectId(), dossier.getItemId(), mid)) {
            MsPrompt answer = promptAnswerRepository.answer(prompt);
            if (answer != null) {
                answers.add(answer);
            } else if (prompt.isRequired()) {
                // The first unanswered required prompt ends the loop, so later prompts are not
                // looked up and no answer request is sent.
                log.entry("microstrategy_prompt_answer_missing").context(ctx)
                        .with("dossier", dossier)
                        .with("key", prompt.getKey())
                        .with("id", prompt.getId())
                        .with("name", prompt.getName())
                        .warn();
                return false;
            }
        }
        // Sent even when the list is empty, as when every prompt is optional and unanswered.
        restApi.answerPrompts(dossier.getProjectId(), dossier.getItemId(), mid, answers);
        return true;
    }

    private SourceDataset extractDataset(ItemRef ref, MsSearchResultObject report) {
        // The cube endpoint is used only for ReportCube; every other subtype, Unknown or null
        // included, is read as a report.
        MsCubeFields objects = restApi.datasetDefinition(ref.getProjectId(), ref.getItemId(), report.getSubtype() == DssXmlSubType.ReportCube)
                .getAvailableObjects();
        // A definition without attributes or metrics reads as empty lists, giving a dataset with
        // no fields.
        List<MsAttributeInfo> attributes = objects != null && objects.getAttributes() != null ? objects.getAttributes() : List.of();
        List<MsMetricInfo> metrics = objects != null && objects.getMetrics() != null ? objects.getMetrics() : List.of();

        List<SourceField> fields = new ArrayList<>();
        for (MsAttributeInfo attribute : attributes) {
            // An attribute without forms becomes one field under its own name; with forms ID and
            // DESC, Region becomes Region@ID and Region@DESC, each carrying that form's data and
            // base form types.
            if (attribute.getForms() == null || attribute.getForms().isEmpty()) {
                fields.add(new SourceField(attribute.getName(), metadata(MicroStrategyMetadata.FIELD_TYPE_TM, typeName(attribute))));
            } else {
                for (MsAttributeFieldInfo form : attribute.getForms()) {
                    fields.add(new SourceField(attribute.getName() + "@" + form.getName(), metadata(
                            MicroStrategyMetadata.FIELD_TYPE_TM, typeName(attribute),
                            MicroStrategyMetadata.ATTRIBUTE_DATA_TYPE_TM, form.getDataType(),
                            MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_TYPE_TM, form.getBaseFormType(),
                            MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_CATEGORY_TM, form.getBaseFormCategory())));
                }
            }
        }
        // Metrics follow all attribute fields and carry only their type.
        for (MsMetricInfo metric : metrics) {
            fields.add(new SourceField(metric.getName(), metadata(MicroStrategyMetadata.FIELD_TYPE_TM, typeName(metric))));
        }

        Map<SourceTechnicalMetadata, String> metadata = metadata(
                MicroStrategyMetadata.DATASET_ID_TM, ref.getItemId(),
                MicroStrategyMetadata.DATASET_NAME_TM, report.getName(),
                MicroStrategyMetadata.OWNER, report.getOwner() != null ? report.getOwner().getName() : null,
                MicroStrategyMetadata.REPORT_SUBTYPE_TM, report.getSubtype() != null ? report.getSubtype().name() : null);
        // With lineage off no model calls are made and the dataset names no upstream tables.
        List<ZeePath> tables = config.isLineageEnabled() ? upstreamTables(ref.getProjectId(), attributes) : List.of();
        return new SourceDataset(ref.toZeePath(), report.getName(), fields, metadata, tables);
    }

    /**
     * The tables the attributes are looked up in, each once.
     */
    private List<ZeePath> upstreamTables(String projectId, List<MsAttributeInfo> attributes) {
        // One attribute call per attribute-typed entry; other types, and attributes without a
        // lookup table, add nothing. Table ids are deduplicated before the table calls, and the
        // paths again afterwards, since two tables can give the same path.
        return attributes.stream()
                .filter(attribute -> attribute.getType() == MsBaseObjectType.attribute)
                .map(attribute -> restApi.attribute(projectId, attribute.getId()).getAttributeLookupTable())
                .filter(Objects::nonNull)
                .map(MsAttributeLookupTable::getObjectId)
                .distinct()
                .map(tableId -> restApi.table(projectId, tableId))
                .filter(table -> table.getPrimaryDataSource() != null)
                .map(this::tablePath)
                .distinct()
                .toList();
    }

    /**
     * [connection string, catalog when multi-catalog is on, namespace, table name]; without a
     * connection string, the data source's name and no catalog.
     */
    private ZeePath tablePath(MsTable table) {
        MsDatasource datasource = table.getPrimaryDataSource();
        // Two more server calls per table, made before the path segments are chosen.
        String connectionString = restApi.datasourceConnection(datasource.getObjectId()).getConnectionString();
        List<String> segments = new ArrayList<>();
        // A null or empty connection string falls back to the data source name and never looks for
        // a catalog.
        if (connectionString == null || connectionString.isEmpty()) {
            segments.add(datasource.getName());
        } else {
            segments.add(connectionString);
            if (config.isMultiCatalogEnabled()) {
                catalog(connectionString).ifPresent(segments::add);
            }
        }
        // A table without a namespace gives no namespace segment.
        if (table.getPhysicalTable().getNamespace() != null) {
            segments.add(table.getPhysicalTable().getNamespace());
        }
        segments.add(table.getPhysicalTable().getTableName());
        return ZeePaths.zeePath(segments);
    }

    /**
     * The database named in an ODBC (DATABASE=) or JDBC connection string.
     */
    static Optional<String> catalog(String connectionString) {
        // The keyword pattern is tried before the URL pattern, so a string holding both uses
        // DATABASE=. A keyword counts only at the start or after ; or {, so
        // DRIVER={x};SERVER=h;DATABASE=sales gives sales.
        for (Pattern pattern : List.of(KEYWORD_DATABASE, JDBC_URL_DATABASE)) {
            Matcher matcher = pattern.matcher(connectionString);
            if (matcher.find()) {
                // The value stops at ; or } and is trimmed, so DATABASE = sales ; gives sales.
                return Optional.of(matcher.group(1).trim());
            }
        }
        return Optional.empty();
    }

    @Nullable
    private static String typeName(MsBaseObjectInfo object) {
        // The enum constant's name, or null so that the metadata helper leaves the type out.
        return object.getType() != null ? object.getType().name() : null;
    }

    /**
     * Metadata from key and value pairs, in that order; a null value is left out.
     */
    private static Map<SourceTechnicalMetadata, String> metadata(Object... keysAndValues) {
        // A LinkedHashMap keeps the kept pairs in argument order.
        Map<SourceTechnicalMetadata, String> metadata = new LinkedHashMap<>();
        // Arguments must come in key, value pairs of SourceTechnicalMetadata and String; an odd
        // count fails on the missing value, and other types fail the casts.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Only null values are skipped; an empty string is kept.
            if (keysAndValues[i + 1] != null) {
                metadata.put((SourceTechnicalMetadata) keysAndValues[i], (String) keysAndValues[i + 1]);
            }
        }
        return metadata;
    }
}

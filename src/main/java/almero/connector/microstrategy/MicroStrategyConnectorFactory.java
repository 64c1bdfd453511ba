/*
 * Registers the MicroStrategy connector with the plugin framework. configuration() describes the
 * settings form, the technical metadata fields and the item code. newConnector turns a filled-in
 * form into a working connector: it builds an Apache HttpClient with timeouts, an optional custom
 * trust store and an optional proxy, then logs in through the REST API. After a successful login
 * it wraps the API, the prompt answers and the remaining options into a MicroStrategyConnector.
 * The private helpers convert raw form values and rethrow parse failures as
 * ConnectorConfigurationException tied to the property that caused them.
 */
package almero.connector.microstrategy;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.pf4j.Extension;

import almero.connector.ConnectorConfigurationException;
import almero.connector.commons.api.TrustStoreConfig;
import almero.connector.commons.configuration.DatabaseConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.proxy.Proxy;
import almero.connector.commons.proxy.ProxyCommonConfiguration;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.microstrategy.client.JsonMapper;
import almero.connector.microstrategy.client.MicroStrategyRestApi;
import almero.connector.microstrategy.client.MsAuthInfo;
import almero.connector.microstrategy.client.MsLoginMode;
import almero.connector.microstrategy.client.MsPrompt;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.DatastorageConnector;
import almero.connector.spi.ItemCode;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class MicroStrategyConnectorFactory extends JConnectorFactory {

    /**
     * Identifier handed to the configuration builder for this connector.
     */
    private static final ConnectorId CONNECTOR_ID = new ConnectorId("microstrategy");
    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyConnectorFactory.class);

    /**
     * Builds the connector descriptor. Properties go into the Connection section in this order,
     * followed by the shared trust store and proxy sections. Every constant declared in
     * MicroStrategyMetadata is registered as technical metadata.
     */
    @Override
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.visualization())
                .connectorClass(MicroStrategyConnector.class)
                .dataStorageForm(
                        ConnectorBuilders.sourcePropertyForm(UUID.fromString("49142db0-323e-471e-8092-6e0517f18f54"))
                                .label("Parameters")

                                .section(ConnectorBuilders.sourceSection("Connection")
                                        .property(MicroStrategyConfiguration.MS_URL)
                                        .property(MicroStrategyConfiguration.MS_APPLICATION_URL)

                                        .property(MicroStrategyConfiguration.LOGIN_MODE)
                                        .property(MicroStrategyConfiguration.USERNAME)
                                        .property(MicroStrategyConfiguration.PASSWORD)

                                        .property(MicroStrategyConfiguration.TIMEOUT)
                                        .property(MicroStrategyConfiguration.FETCH_PAGE_SIZE)
                                        .property(MicroStrategyConfiguration.ROOT_FOLDERS)
                                        .property(MicroStrategyConfiguration.PROMPT_ANSWERS)

                                        .property(MicroStrategyConfiguration.DOSSIER_CATEGORY_PATH_LEVEL)

                                        .property(MicroStrategyConfiguration.LINEAGE_ENABLED)

                                        .property(DatabaseConfiguration.MULTI_CATALOG_ENABLED)
                                        .build())
                                .section(TrustStoreConfig.section())
                                .section(ProxyCommonConfiguration.section())
                                .build())
                .technicalMetadata(MicroStrategyMetadata.PROJECT_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.PROJECT_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_LINK_TM)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CERTIFIED)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CREATION_DATE)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_LAST_MODIFICATION_DATE)
                .technicalMetadata(MicroStrategyMetadata.DOSSIER_CATEGORY)
                .technicalMetadata(MicroStrategyMetadata.DATASET_ID_TM)
                .technicalMetadata(MicroStrategyMetadata.DATASET_NAME_TM)
                .technicalMetadata(MicroStrategyMetadata.FIELD_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_DATA_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_TYPE_TM)
                .technicalMetadata(MicroStrategyMetadata.ATTRIBUTE_BASE_FORM_CATEGORY_TM)
                .technicalMetadata(MicroStrategyMetadata.OWNER)
                .technicalMetadata(MicroStrategyMetadata.REPORT_SUBTYPE_TM)
                .itemCode(ItemCode.visualizationCode().code())
                .build();
    }

    /**
     * Steps run in order: HTTP settings, then parsing of values, then login, then assembly. A bad
     * or missing required value, or a failed login, throws before any connector is returned.
     */
    @Override
    public DatastorageConnector newConnector(PropertyValueMap configuration, String connectionCode) {
        // Ties every log entry below to this connection code.
        final TracingContext ctx = TracingContext.newConnector(connectionCode);
        log.entry("microstrategy_new_connector").context(ctx).info();

        // The configured number is used as milliseconds. For example, 30000 stays 30000, an absent
        // value gives 120000, and zero, a negative value or anything above Integer.MAX_VALUE gives
        // -1, which HttpClient treats as undefined. The same value bounds pool lease, connect and
        // socket reads.
        int timeout = configuration.get(MicroStrategyConfiguration.TIMEOUT)
                .map(this::timeoutInMillis).orElse(120 * 1000);

        HttpClientBuilder clientBuilder = HttpClients.custom()
                .setDefaultRequestConfig(
                        RequestConfig.custom()
                                .setConnectionRequestTimeout(timeout)
                                .setConnectTimeout(timeout)
                                .setSocketTimeout(timeout)
                                .setCookieSpec(CookieSpecs.STANDARD)
                                .build()
                );

        // When no trust store is configured, of() returns null and the builder keeps HttpClient's
        // default SSL socket factory.
        final TrustStoreConfig trustStoreConfig = TrustStoreConfig.of(configuration);
        if (trustStoreConfig != null) {
            final SSLContext sslContext = trustStoreConfig.createSSLContext(ctx);

            final HostnameVerifier hostnameVerifier = trustStoreConfig.createHostnameVerifier();

            final SSLConnectionSocketFactory sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);

            clientBuilder.setSSLSocketFactory(sslConnectionSocketFactory);
        }

        // A null proxy means none is configured. The log records only whether a proxy exists,
        // never its host or credentials.
        final Proxy proxy = Proxy.builder().configuration(configuration).build();
        log.entry("connector_client_config").context(ctx)
                .with("proxy", proxy != null)
                .info();

        if (proxy != null) {
            HttpHost proxyHost = new HttpHost(proxy.getHostname(), proxy.getPort(), proxy.getScheme());

            // Credentials are registered only for a non-empty username. The AuthScope is bound to
            // the proxy host, so they are offered only to that host.
            if (ObjectUtils.isNotEmpty(proxy.getUsername())) {
                CredentialsProvider creds = new BasicCredentialsProvider();
                creds.setCredentials(new AuthScope(proxyHost), new UsernamePasswordCredentials(proxy.getUsername(), proxy.getPassword()));
                clientBuilder.setDefaultCredentialsProvider(creds);
            }

            clientBuilder.setProxy(proxyHost);
        }

        // The server URL is required. The application URL falls back to it when unset.
        URI serverUrl = requiredUri(configuration);
        URI applicationUrl = optionalUri(configuration).orElse(serverUrl);
        // The default page size is 1000. intValue truncates a fractional value, so 250.7 becomes
        // 250.
        int fetchSize = configuration.get(MicroStrategyConfiguration.FETCH_PAGE_SIZE).map(BigDecimal::intValue).orElse(1000);
        // With no root folders configured, every item passes the filter.
        ItemFilter itemFilter = configuration.get(MicroStrategyConfiguration.ROOT_FOLDERS).map(ItemFilter::of).orElseGet(ItemFilter::all);
        // Stays null when unset. A non-numeric value throws NumberFormatException from parseInt.
        Integer dossierCategoryLevel = configuration.get(MicroStrategyConfiguration.DOSSIER_CATEGORY_PATH_LEVEL).map(Integer::parseInt).orElse(null);

        // The login mode must name an MsLoginMode constant. The user and password may be null.
        MsAuthInfo authInfo = MsAuthInfo.builder()
                .loginMode(requiredEnum(configuration))
                .user(configuration.get(MicroStrategyConfiguration.USERNAME).orElse(null))
                .password(configuration.get(MicroStrategyConfiguration.PASSWORD).orElse(null))
                .build();
        // The anonymous TypeReference subclass keeps the generic List<MsPrompt> type available to
        // Jackson at runtime. An absent or blank setting yields an empty list.
        List<MsPrompt> promptAnswers = fromJson(configuration, new TypeReference<List<MsPrompt>>() {
        }).orElse(Collections.emptyList());
        if (!promptAnswers.isEmpty()) {
            log.entry("microstrategy_config_prompt_answer_defined").context(ctx).with("count", promptAnswers.size()).info();
            log.entry("microstrategy_config_prompt_answer_detail").context(ctx).body(() -> JsonMapper.of().prettyPrint(promptAnswers)).debug();
        }
        PromptAnswerRepository promptAnswerRepository = new PromptAnswerRepository(promptAnswers);
        // The client is built only after all proxy and SSL settings are applied. Logging in here
        // makes bad credentials or an unreachable server fail when the connector is created, and
        // closes the client with its connection pool.
        CloseableHttpClient httpClient = clientBuilder.build();
        MicroStrategyRestApi restApi = MicroStrategyRestApi.of(httpClient, serverUrl, applicationUrl, authInfo, fetchSize);
        // Only RuntimeException is caught. A failure while closing is attached as suppressed, so
        // the login error is the one that propagates.
        try {
            restApi.login(ctx);
        } catch (RuntimeException e) {
            try {
                httpClient.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }

        // parseBoolean returns true only for "true" in any case. Every other string, like an
        // absent value, gives false.
        boolean lineageEnabled = configuration.get(MicroStrategyConfiguration.LINEAGE_ENABLED).map(Boolean::parseBoolean).orElse(false);
        boolean multiCatalogEnabled = configuration.get(DatabaseConfiguration.MULTI_CATALOG_ENABLED).map(Boolean::parseBoolean).orElse(false);

        MicroStrategyConfig config = MicroStrategyConfig.builder()
                .connectionCode(connectionCode)
                .itemFilter(itemFilter)
                .dossierCategoryLevel(dossierCategoryLevel)
                .lineageEnabled(lineageEnabled)
                .multiCatalogEnabled(multiCatalogEnabled)
                .build();

        return new MicroStrategyConnector(config, promptAnswerRepository, restApi);
    }

    /**
     * Accepts values from 1 to Integer.MAX_VALUE and maps everything else to -1. For example,
     * 3000000000 has a long value above the int range, so it returns -1.
     */
    private int timeoutInMillis(BigDecimal timeout) {
        if (timeout.signum() > 0 && timeout.longValue() <= Integer.MAX_VALUE) {
            return timeout.intValue();
        }
        return -1;
    }

    /**
     * Always reads PROMPT_ANSWERS, whatever T is. The value is trimmed first. A blank value maps
     * to null, which Optional.map turns into an empty result. A "file:" prefix loads the JSON from
     * that URL, and any other text is parsed as inline JSON. Only a malformed URL is wrapped here;
     * JSON read errors leave JsonMapper unchanged.
     */
    private <T> Optional<T> fromJson(PropertyValueMap configuration, TypeReference<T> typeRef) {
        return configuration.get(MicroStrategyConfiguration.PROMPT_ANSWERS)
                .map(String::trim)
                .map(value -> {
                    if (value.isEmpty()) {
                        return null;
                    }
                    if (value.startsWith("file:")) {
                        try {
                            return JsonMapper.of().readUrl(new URL(value), typeRef);
                        } catch (MalformedURLException e) {
                            throw new ConnectorConfigurationException(MicroStrategyConfiguration.PROMPT_ANSWERS, "Invalid URI syntax " + e.getMessage(), e);
                        }
                    }
                    return JsonMapper.of().readValue(value, typeRef);
                });
    }

    /**
     * getRequired supplies the raw string. The checked URISyntaxException is rethrown against
     * MS_URL.
     */
    private URI requiredUri(PropertyValueMap configuration) {
        try {
            return new URI(configuration.getRequired(MicroStrategyConfiguration.MS_URL));
        } catch (URISyntaxException e) {
            throw new ConnectorConfigurationException(MicroStrategyConfiguration.MS_URL, "Invalid URI syntax " + e.getMessage(), e);
        }
    }

    /**
     * Optional.map runs the lambda immediately, so URI.create's IllegalArgumentException is raised
     * inside this try and reported against MS_APPLICATION_URL.
     */
    private Optional<URI> optionalUri(PropertyValueMap configuration) {
        try {
            return configuration.get(MicroStrategyConfiguration.MS_APPLICATION_URL).map(el -> URI.create(el));
        } catch (IllegalArgumentException e) {
            throw new ConnectorConfigurationException(MicroStrategyConfiguration.MS_APPLICATION_URL, "Invalid URI syntax " + e.getMessage(), e);
        }
    }

    /**
     * The cast is unchecked, and T is always MsLoginMode in practice. valueOf is case-sensitive,
     * so "standard" fails if the constant is STANDARD. The error message lists every allowed
     * constant.
     */
    private <T extends Enum<T>> T requiredEnum(PropertyValueMap configuration) {
        try {
            String name = configuration.getRequired(MicroStrategyConfiguration.LOGIN_MODE);
            return Enum.valueOf((Class<T>) MsLoginMode.class, name);
        } catch (IllegalArgumentException e) {
            throw new ConnectorConfigurationException(MicroStrategyConfiguration.LOGIN_MODE, "Invalid value expects one of " + Arrays.toString(MsLoginMode.class.getEnumConstants()), e);
        }
    }

}

/*
 * Wraps the server's REST endpoints in typed calls. Every call goes through send, which adds the
 * Accept, session token and optional project headers, throws MicroStrategyApiException on any
 * non-2xx status or I/O error, and keeps any auth token a response returns. Other calls carry a
 * token only after login has succeeded; logout sends the token a last time and then clears it. The
 * dossier search is paged by offset, while single-object lookups turn a 404 into an empty
 * Optional.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.microstrategy.MicroStrategyAuthenticationException;

/**
 * Client of the MicroStrategy REST API. After login every call sends the session token, and
 * project calls send the project id.
 */
public final class MicroStrategyRestApi {

    private static final SimpleLogger log = SimpleLogger.of(MicroStrategyRestApi.class);
    /**
     * Header both sent with requests and read from responses, so the token returned at login is
     * reused.
     */
    private static final String AUTH_TOKEN = "X-MSTR-AuthToken";
    private static final String PROJECT_ID = "X-MSTR-ProjectID";
    private static final int DOSSIER_TYPE = 55;
    private static final int REPORT_TYPE = 3;

    private final CloseableHttpClient client;
    private final String serverUrl;
    private final String applicationUrl;
    private final MsAuthInfo authInfo;
    /**
     * Page size for the dossier search.
     */
    private final int fetchSize;
    /**
     * Null until a response carries the token header, and again after logout; shared by every call
     * on this client.
     */
    @Nullable private String authToken;

    private MicroStrategyRestApi(CloseableHttpClient client, URI serverUrl, URI applicationUrl, MsAuthInfo authInfo, int fetchSize) {
        this.client = client;
        // Trailing slashes are stripped so paths can be appended with a leading /; a base ending
        // in // loses both.
        this.serverUrl = withoutTrailingSlash(serverUrl);
        this.applicationUrl = withoutTrailingSlash(applicationUrl);
        this.authInfo = authInfo;
        this.fetchSize = fetchSize;
    }

    public static MicroStrategyRestApi of(CloseableHttpClient client, URI serverUrl, URI applicationUrl, MsAuthInfo authInfo, int fetchSize) {
        return new MicroStrategyRestApi(client, serverUrl, applicationUrl, authInfo, fetchSize);
    }

    private static String withoutTrailingSlash(URI uri) {
        return uri.toString().replaceAll("/+$", "");
    }

    public void login(TracingContext ctx) {
        // The login mode is sent as its numeric code, not its name.
        var request = MsAuthRequest.builder()
                .loginMode(authInfo.getLoginMode().getCode())
                .username(authInfo.getUser())
                .password(authInfo.getPassword())
                .build();
        var post = new HttpPost(serverUrl + "/api/auth/login");
        post.setEntity(JsonMapper.of().writeAsEntity(request));
        try {
            // No project header and no typed body; the token comes back as a response header and
            // send keeps it.
            send(post, null, null);
        } catch (MicroStrategyApiException e) {
            // Only a 401 becomes an authentication failure, with the server's body in the message;
            // other statuses are rethrown unchanged.
            if (e.getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                throw new MicroStrategyAuthenticationException("Login refused for " + authInfo.displayUser() + ": " + e.getBody(), e);
            }
            throw e;
        }
        log.entry("microstrategy_login").context(ctx).with("user", authInfo.displayUser()).info();
    }

    public void logout(TracingContext ctx) {
        // Sent with the current token, which is cleared only after the call returns; a failing
        // logout throws and leaves the token in place.
        send(new HttpPost(serverUrl + "/api/auth/logout"), null, null);
        authToken = null;
        log.entry("microstrategy_logout").context(ctx).with("user", authInfo.displayUser()).info();
    }

    public List<MsBaseObjectInfo> projects() {
        return send(new HttpGet(serverUrl + "/api/projects"), null, new TypeReference<List<MsBaseObjectInfo>>() {
        });
    }

    /**
     * Every dossier and document of the project with its ancestors, read page after page until
     * totalItems are read or a page comes back empty.
     */
    public List<MsSearchResultObject> searchDossiers(String projectId) {
        var found = new ArrayList<MsSearchResultObject>();
        var pageType = new TypeReference<List<MsSearchResultObject>>() {
        };
        int totalItems;
        do {
            // The offset is the count read so far: with fetchSize 100 and totalItems 250 the
            // offsets are 0, 100 and 200, and the loop ends once the third page brings the count
            // to 250.
            JsonNode page = send(new HttpGet(String.format("%s/api/searches/results?type=%d&getAncestors=true&offset=%d&limit=%d",
                    serverUrl, DOSSIER_TYPE, found.size(), fetchSize)), projectId, new TypeReference<JsonNode>() {
            });
            List<MsSearchResultObject> result = JsonMapper.of().getMapper().convertValue(page.path("result"), pageType);
            // An empty or absent result ends paging even if totalItems promises more, so a total
            // that is never reached cannot keep the loop running.
            if (result == null || result.isEmpty()) {
                break;
            }
            found.addAll(result);
            // Read again from each page, so the latest page's total governs the loop.
            totalItems = page.path("totalItems").asInt();
        } while (found.size() < totalItems);
        return found;
    }

    /**
     * The dossier, or empty when the project holds no such dossier.
     */
    public Optional<MsSearchResultObject> findDossier(String projectId, String id) {
        return findObject(projectId, id, DOSSIER_TYPE);
    }

    /**
     * The report or cube, or empty when the project holds none with this id (an embedded dataset).
     */
    public Optional<MsSearchResultObject> findReport(String projectId, String id) {
        return findObject(projectId, id, REPORT_TYPE);
    }

    private Optional<MsSearchResultObject> findObject(String projectId, String id, int type) {
        try {
            return Optional.of(send(new HttpGet(String.format("%s/api/objects/%s?type=%d", serverUrl, id, type)), projectId,
                    new TypeReference<MsSearchResultObject>() {
                    }));
        } catch (MicroStrategyApiException e) {
            // Only 404 counts as absent; every other failure, 401 included, still throws.
            if (e.getStatus() == HttpStatus.SC_NOT_FOUND) {
                return Optional.empty();
            }
            throw e;
        }
    }

    public MsInstance createDossierInstance(String projectId, String dossierId) {
        // Opening an instance is a POST with no body; the answer carries its mid and status.
        return send(new HttpPost(String.format("%s/api/dossiers/%s/instances", serverUrl, dossierId)), projectId, new TypeReference<MsInstance>() {
        });
    }

    public List<MsPrompt> prompts(String projectId, String dossierId, String mid) {
        // Prompt calls use the documents path with the dossier id and instance mid.
        return send(new HttpGet(String.format("%s/api/documents/%s/instances/%s/prompts", serverUrl, dossierId, mid)), projectId,
                new TypeReference<List<MsPrompt>>() {
                });
    }

    public void answerPrompts(String projectId, String dossierId, String mid, List<MsPrompt> answers) {
        var put = new HttpPut(String.format("%s/api/documents/%s/instances/%s/prompts/answers", serverUrl, dossierId, mid));
        // The answers are sent wrapped under a prompts key.
        put.setEntity(JsonMapper.of().writeAsEntity(Map.of("prompts", answers)));
        send(put, projectId, null);
    }

    /**
     * The datasets (id and name) of a dossier instance.
     */
    public List<MsBaseObjectInfo> dossierDatasets(String projectId, String dossierId, String mid) {
        // Read as a tree, and only its datasets array is converted, so the rest of the definition
        // is ignored.
        JsonNode definition = send(new HttpGet(String.format("%s/api/v2/dossiers/%s/instances/%s/definition", serverUrl, dossierId, mid)),
                projectId, new TypeReference<JsonNode>() {
                });
        return JsonMapper.of().getMapper().convertValue(definition.path("datasets"), new TypeReference<List<MsBaseObjectInfo>>() {
        });
    }

    /**
     * The attributes and metrics of a cube, or of a report when cube is false.
     */
    public MsCubeDefinition datasetDefinition(String projectId, String id, boolean cube) {
        // The flag picks the cubes or reports endpoint; only the definition node is converted.
        JsonNode dataset = send(new HttpGet(String.format("%s/api/v2/%s/%s", serverUrl, cube ? "cubes" : "reports", id)), projectId,
                new TypeReference<JsonNode>() {
                });
        return JsonMapper.of().getMapper().convertValue(dataset.path("definition"), MsCubeDefinition.class);
    }

    public MsAttribute attribute(String projectId, String id) {
        return send(new HttpGet(serverUrl + "/api/model/attributes/" + id), projectId, new TypeReference<MsAttribute>() {
        });
    }

    public MsTable table(String projectId, String id) {
        return send(new HttpGet(serverUrl + "/api/model/tables/" + id), projectId, new TypeReference<MsTable>() {
        });
    }

    /**
     * The connection of a data source, found through the data source's database.
     */
    public MsConnection datasourceConnection(String datasourceId) {
        // Two calls: the data source names its database connection id, then that connection is
        // read; neither sends a project header.
        JsonNode datasource = send(new HttpGet(serverUrl + "/api/datasources/" + datasourceId), null, new TypeReference<JsonNode>() {
        });
        String connectionId = datasource.path("database").path("connection").path("id").asText();
        return send(new HttpGet(serverUrl + "/api/datasources/connections/" + connectionId), null, new TypeReference<MsConnection>() {
        });
    }

    public String dossierLink(String projectId, String dossierId) {
        // Built locally, without a server call.
        return applicationUrl + "/app/" + projectId + "/" + dossierId;
    }

    /**
     * Sends the request with the session headers and reads the JSON answer as type, or nothing
     * when type is null. The login answer's token is kept for the calls that follow.
     */
    private <T> T send(HttpRequestBase request, @Nullable String projectId, @Nullable TypeReference<T> type) {
        request.setHeader("Accept", "application/json");
        if (authToken != null) {
            request.setHeader(AUTH_TOKEN, authToken);
        }
        if (projectId != null) {
            request.setHeader(PROJECT_ID, projectId);
        }
        // Only the method and path go into error messages; the query string is left out.
        String call = request.getMethod() + " " + request.getURI().getPath();
        try (CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            // Integer division groups statuses, so 200 to 299 pass, while 404 gives 4 and throws
            // with the response body.
            if (status / 100 != 2) {
                throw new MicroStrategyApiException(call, status,
                        response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : null);
            }
            // Any response carrying the header replaces the stored token, not only login's.
            if (response.getFirstHeader(AUTH_TOKEN) != null) {
                authToken = response.getFirstHeader(AUTH_TOKEN).getValue();
            }
            if (type == null) {
                // The unread body is consumed so the connection is released before null is
                // returned.
                EntityUtils.consume(response.getEntity());
                return null;
            }
            JavaType javaType = JsonMapper.of().constructType(type);
            return JsonMapper.of().readEntity(response.getEntity(), javaType);
        } catch (IOException e) {
            // I/O failures are wrapped in the same unchecked exception type as error statuses.
            throw new MicroStrategyApiException(call + " failed: " + e.getMessage(), e);
        }
    }
}

/*
 * Keeps one Jackson ObjectMapper, configured once, and wraps it in write and read helpers. Writers
 * turn an object into bytes, a pretty-printed string or an HTTP JSON entity; readers parse HTTP
 * entities, URLs, strings and files. Each overload that takes a Class or TypeReference turns it
 * into a JavaType with the same mapper and hands off to the JavaType variant, which does the work.
 * Jackson's checked failures are rethrown unchecked, as JsonSerializationException or
 * JsonParsingException, with the target type and the source in the message.
 */
package almero.connector.microstrategy.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.PrettyPrinter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

import almero.connector.commons.json.JsonParsingException;

/**
 * Shared Jackson configuration and JSON read/write helpers.
 */
public enum JsonMapper {
    /**
     * The only constant, so of() and every helper share this one mapper and its settings.
     */
    INSTANCE;

    private static final PrettyPrinter prettyPrinter;

    static {
        // Puts each array element on its own line, using the system line separator, instead of
        // keeping arrays on one line as Jackson's default printer does.
        prettyPrinter = new DefaultPrettyPrinter().withArrayIndenter(DefaultIndenter.SYSTEM_LINEFEED_INSTANCE);
    }

    public static JsonMapper of() {
        return INSTANCE;
    }

    private final ObjectMapper mapper = new ObjectMapper();

    JsonMapper() {
        mapper.registerModule(new Jdk8Module());
        mapper.registerModule(new JavaTimeModule());
        // Leaves out null, empty and default-valued properties, such as an int of 0 or false, so
        // those fields are absent from the written JSON.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        // Unknown JSON properties are ignored, so extra fields in a payload don't fail parsing.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.disable(DeserializationFeature.FAIL_ON_MISSING_EXTERNAL_TYPE_ID_PROPERTY);
        // An unrecognised enum string maps to the constant marked @JsonEnumDefaultValue instead of
        // failing.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);

        // With timestamps disabled above, java.util.Date values are written as ISO text with
        // offsets like +0100, with no colon.
        mapper.setDateFormat(new StdDateFormat().withColonInTimeZone(false));
    }

    /**
     * Returns the live shared mapper, so any setting a caller changes affects every other user of
     * JsonMapper.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    public <T> JavaType constructType(Class<T> klass) {
        return mapper.constructType(klass);
    }

    public <T> JavaType constructType(TypeReference<T> klass) {
        return mapper.getTypeFactory().constructType(klass);
    }

    /**
     * Jackson's checked JsonProcessingException becomes an unchecked exception whose message names
     * the object's class and its toString.
     */
    public <T> byte[] writeAsBytes(T o) {
        try {
            return mapper.writeValueAsBytes(o);
        } catch (JsonProcessingException e) {
            throw new JsonSerializationException(String.format(
                    "Fails to jsonify '%s' '%s'",
                    o.getClass().getName(),
                    o
            ), e);
        }
    }

    public <T> String prettyPrint(T o) {
        try {
            // A separate writer applies the pretty printer for this call only, so the shared
            // mapper's output stays compact for the other methods.
            return mapper.writer(prettyPrinter).writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new JsonSerializationException(String.format(
                    "Fails to jsonify '%s' '%s'",
                    o.getClass().getName(),
                    o
            ), e);
        }
    }

    public <T> HttpEntity writeAsEntity(T content) {
        // The object is serialised at once into a byte array, sent with the application/json
        // content type and UTF-8 charset.
        return new ByteArrayEntity(writeAsBytes(content), ContentType.APPLICATION_JSON);
    }

    public <T> T readEntity(
            HttpEntity entity,
            Class<T> klass
    ) throws IOException {
        return readEntity(entity, mapper.constructType(klass));
    }

    public <T> T readEntity(
            HttpEntity entity,
            JavaType type
    ) throws IOException {
        // With no Content-Type header this yields application/octet-stream, which is rejected;
        // only the mime type is compared, so "application/json; charset=UTF-8" passes while
        // "text/html" goes to the else branch.
        var contentType = ContentType.getOrDefault(entity);

        if (Objects.equals(contentType.getMimeType(), ContentType.APPLICATION_JSON.getMimeType())) {
            // Reads the whole body into a string, which consumes the entity, so the text is still
            // at hand for the error message if parsing fails.
            var body = EntityUtils.toString(entity);
            try {
                return mapper.readValue(body, type);
            } catch (JsonProcessingException e) {
                throw new JsonParsingException(String.format("Failed parsing response to '%s':%n    %s%nBody content%n      %s",
                        type.getTypeName(),
                        e.getMessage(),
                        body
                ), e);
            }

        } else {
            throw new JsonParsingException(String.format("Content of type '%s' found, while expecting '%s'",
                    contentType.getMimeType(),
                    ContentType.APPLICATION_JSON.getMimeType()
            ));
        }
    }

    public <T> T readUrl(URL url, TypeReference<T> typeReference) {
        return readUrl(url, mapper.constructType(typeReference));
    }

    public <T> T readUrl(URL url, JavaType type) {
        try {
            // JsonProcessingException is a subclass of IOException, so it must be caught first to
            // tell a parse error from a read error.
            return mapper.readValue(url, type);
        } catch (JsonProcessingException e) {
            throw new JsonParsingException(String.format("Failed parsing url '%s' to '%s': %s",
                    url,
                    type.getTypeName(),
                    e.getMessage()
            ), e);
        } catch (IOException e) {
            throw new JsonParsingException(String.format("Failed reading url '%s': %s",
                    url,
                    e.getMessage()
            ), e);
        }
    }

    public <T> T readValue(final String json, final TypeReference<T> typeReference) {
        return readValue(json, mapper.constructType(typeReference));
    }

    public <T> T readValue(final String json, final JavaType type) {
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new JsonParsingException(String.format("Failed parsing string '%s' to '%s': %s",
                    json,
                    type.getTypeName(),
                    e.getMessage()
            ), e);
        }
    }

    public <T> T readFromFile(final Path path, final TypeReference<T> klass) {
        return readFromFile(path, mapper.constructType(klass));
    }

    public <T> T readFromFile(final Path path, final Class<T> klass) {
        return readFromFile(path, mapper.constructType(klass));
    }

    public <T> T readFromFile(final Path path, final JavaType type) {
        try {
            return mapper.readValue(path.toFile(), type);
        } catch (JsonProcessingException e) {
            throw new JsonParsingException(String.format("Failed parsing file '%s' to '%s': %s",
                    path,
                    type.getTypeName(),
                    e.getMessage()
            ), e);
        } catch (IOException e) {
            throw new JsonParsingException(String.format("Failed reading file '%s': %s",
                    path,
                    e.getMessage()
            ), e);
        }
    }
}

package com.daltadex.krest.logging;

import com.daltadex.krest.preferences.PreferenceConstants;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.knime.core.node.NodeLogger;

/**
 * Appends requests and responses to the file "krest.log" in the log folder of the preferences,
 * while logging is switched on there.
 */
public class RestLogger {

    private static final String LOG_FILE_NAME = "krest.log";

    /**
     * Appends a record of the request: time, method, URI, headers and entity.
     *
     * @param request the request about to be sent
     */
    public void logRequest(final ClientRequest request) {
        // The preference is read on every call, so switching logging on or off takes effect with
        // the next request.
        if (!PreferenceConstants.getUseLogging()) {
            return;
        }
        StringBuilder record = new StringBuilder();
        record.append(LocalDateTime.now()).append(" REQUEST ")
                .append(request.getMethod()).append(' ').append(request.getURI()).append('\n');
        appendHeaders(record, request.getHeaders());
        Object entity = request.getEntity();
        if (entity != null) {
            // The entity is appended through its toString form, so an entity that is not a String
            // appears as that form.
            record.append(entity).append('\n');
        }
        write(record);
    }

    /**
     * Appends a record of the response: time, status, headers and body.
     *
     * @param response the received response
     * @param body the response body that was read from the response
     */
    public void logResponse(final ClientResponse response, final String body) {
        if (!PreferenceConstants.getUseLogging()) {
            return;
        }
        StringBuilder record = new StringBuilder();
        // A response record holds the status but no URI, so it is tied to its request only by its
        // position in the file.
        record.append(LocalDateTime.now()).append(" RESPONSE ")
                .append(response.getStatus()).append('\n');
        appendHeaders(record, response.getHeaders());
        if (body != null) {
            record.append(body).append('\n');
        }
        write(record);
    }

    /**
     * Appends one line "name: value, value" per header.
     *
     * @param record the record to append to
     * @param headers the headers
     */
    private static void appendHeaders(final StringBuilder record,
            final Map<String, ? extends List<?>> headers) {
        for (Map.Entry<String, ? extends List<?>> header : headers.entrySet()) {
            record.append(header.getKey()).append(": ");
            List<?> values = header.getValue();
            // Several values of one header share a line, e.g. "Accept: a, b".
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    record.append(", ");
                }
                record.append(values.get(i));
            }
            record.append('\n');
        }
    }

    /**
     * Appends the record and an empty line to the log file, creating the folder if needed. Errors
     * are logged and do not stop the request.
     *
     * @param record the record
     */
    private static synchronized void write(final StringBuilder record) {
        // The empty line separates records. The method is synchronized so that records from
        // concurrent calls are not interleaved within this class loader.
        record.append('\n');
        // The folder is read on each write, so a changed preference applies to the next record.
        String dirName = PreferenceConstants.getLogFileDir();
        try {
            Path dir = Paths.get(dirName);
            Path file = dir.resolve(LOG_FILE_NAME);
            Files.createDirectories(dir);
            Files.write(file, record.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException | InvalidPathException e) {
            NodeLogger.getLogger(RestLogger.class).error("Unable to write to the log file "
                    + LOG_FILE_NAME + " in \"" + dirName + "\": " + e.getMessage());
        }
    }
}

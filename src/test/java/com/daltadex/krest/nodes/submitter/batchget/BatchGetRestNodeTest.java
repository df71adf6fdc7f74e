/*
 * Runs the Batch GET node through HostRunner against an HttpServer on the loopback interface,
 * shared by all tests. execute() saves the settings to XML, writes the URLs as a one-column CSV
 * and captures what the runner prints, which ends with the output table as CSV. The handler serves
 * fixed JSON and XML bodies, echoes request headers and checks Basic and Digest credentials for
 * user:secret. The tests check response order, status warnings, the cell type, header activation,
 * authentication, logging preferences and the test extensions TokenAuth and GlobalCookie.
 */
package com.daltadex.krest.nodes.submitter.batchget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltadex.jerseyauth.AuthenticationSettings;
import com.daltadex.jerseyauth.DialogContribution;
import com.daltadex.jerseyauth.JerseyAuthenticationExtension;
import com.daltadex.krest.extensions.cookie.CookieExtension;
import com.daltadex.krest.nodes.RestNodePlugin;
import com.daltadex.krest.preferences.PreferenceConstants;
import com.sun.jersey.api.client.ClientRequest;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.filter.ClientFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.ws.rs.core.Cookie;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.knime.core.data.DataTableSpec;
import org.knime.core.node.HostRunner;
import org.knime.core.node.InvalidSettingsException;
import org.knime.core.node.NodeSettings;
import org.knime.core.node.NodeSettingsRO;
import org.knime.core.node.NodeSettingsWO;
import org.knime.core.node.defaultnodesettings.DialogComponentPasswordField;
import org.knime.core.node.workflow.CredentialsProvider;

/**
 * Batch GET run through the host runner against a local server, with the test extensions of
 * src/test/resources/META-INF/services installed.
 */
class BatchGetRestNodeTest {

    /**
     * Started once before all tests and stopped after them; every URL is built from base.
     */
    static HttpServer server;
    static String base;
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", BatchGetRestNodeTest::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** /json, /xml, /echo (the request headers), /basic and /digest (user:secret), else 404. */
    static void handle(HttpExchange x) throws java.io.IOException {
        // Only the path picks the response; the query and method are ignored.
        String path = x.getRequestURI().getPath();
        String auth = x.getRequestHeaders().getFirst("Authorization");
        String type = "text/plain";
        String body = "ok";
        int code = 200;
        if (path.equals("/json")) {
            type = "application/json";
            body = "{\"a\":1}";
        } else if (path.equals("/xml")) {
            type = "application/xml";
            body = "<a>1</a>";
        } else if (path.equals("/echo")) {
            // Header names are lower-cased into a sorted map, so the echoed body has a stable form
            // such as {user-agent=[krest-test]}.
            Map<String, List<String>> headers = new TreeMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v));
            body = headers.toString();
        } else if (path.equals("/basic")) {
            // Only the exact header "Basic " plus base64 of user:secret passes. The challenge
            // header is added whether or not the check passed.
            code = ("Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes())).equals(auth) ? 200 : 401;
            x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"r\"");
        } else if (path.equals("/digest")) {
            code = digestOk(auth) ? 200 : 401;
            // The challenge fixes realm r, nonce n1 and qop auth, which digestOk() expects the
            // client to use.
            x.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"r\", nonce=\"n1\", qop=\"auth\"");
        } else {
            code = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().add("Content-Type", type);
        // The length given is the byte count of the UTF-8 body, which can differ from its
        // character count.
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Checks a Digest header against the user:secret credentials using the qop auth form of the
     * digest scheme.
     */
    static boolean digestOk(String auth) {
        if (auth == null || !auth.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> f = new HashMap<>();
        // Skips the 7 characters of "Digest " and reads each name=value pair, quoted or not; a
        // value stops at a quote or comma.
        Matcher m = Pattern.compile("(\\w+)=\"?([^\",]*)\"?").matcher(auth.substring(7));
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        // HA1 hashes user, realm and password. HA2 hashes the method with the uri the client sent.
        String ha1 = md5("user:r:secret");
        String ha2 = md5("GET:" + f.get("uri"));
        // The expected response hashes HA1, nonce, nc, cnonce, qop and HA2 joined by colons. A
        // missing field becomes the text "null", so the check fails.
        return "user".equals(f.get("username")) && md5(ha1 + ":" + f.get("nonce") + ":" + f.get("nc") + ":"
                + f.get("cnonce") + ":" + f.get("qop") + ":" + ha2).equals(f.get("response"));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // Formats the digest as 32 lowercase hex digits, padding the leading zeros that
            // BigInteger drops.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            // Failures of the MD5 lookup are rethrown unchecked so the helper can be called
            // without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The default settings of a new node, as the host writes them. */
    NodeSettings defaults() throws Exception {
        // The default settings are written by the runner itself, as the host would write them for
        // a new node.
        Path file = dir.resolve("defaults.xml");
        assertEquals(0, HostRunner.run(new String[] {"defaults",
                "BatchGetRestNodeFactory", file.toString()}));
        try (InputStream in = Files.newInputStream(file)) {
            return NodeSettings.loadFromXML(in);
        }
    }

    /**
     * Executes the node on the given paths of the local server ("" for a missing URL) and returns
     * what the host printed.
     */
    String execute(NodeSettings settings, String... paths) throws Exception {
        Path file = dir.resolve("settings.xml");
        try (OutputStream out = Files.newOutputStream(file)) {
            settings.saveToXML(out);
        }
        // One column named URL. An empty path adds an empty line, which the node reads as a
        // missing URL.
        StringBuilder csv = new StringBuilder("URL\n");
        for (String path : paths) {
            csv.append(path.isEmpty() ? "" : base).append(path).append('\n');
        }
        Path urls = Files.writeString(dir.resolve("urls.csv"), csv);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // The exit code is not checked here. An exception from the node, such as
            // InvalidSettingsException, reaches the caller, as the tests for a missing URL and an
            // unknown authentication type expect.
            HostRunner.run(new String[] {"execute", "BatchGetRestNodeFactory", file.toString(),
                    dir.resolve("out").toString(), urls.toString()});
        } finally {
            System.setOut(stdout);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void getsEveryUrlInOrderAndWarnsOfBadStatus() throws Exception {
        // Rows come back in request order, and the 404 causes the warning about status codes.
        String out = execute(defaults(), "/json", "/xml", "/missing");
        assertTrue(out.contains("Warning: There are problems with some responses. Check the status codes."), out);
        // The JSON body is quoted with its inner quotes doubled, as CSV requires.
        assertTrue(out.endsWith("URL,Status Code,Content-Type,Representation\n"
                + base + "/json,200,application/json,\"{\"\"a\"\":1}\"\n"
                + base + "/xml,200,application/xml,<a>1</a>\n"
                + base + "/missing,404,text/plain,ok\n"), out);
    }

    @Test
    void aMissingUrlEndsInTheNodesMessage() {
        // The empty first line stops the run, even though a valid URL follows.
        Exception e = assertThrows(InvalidSettingsException.class, () -> execute(defaults(), "", "/json"));
        assertEquals("Enter a URL, please!", e.getMessage());
    }

    @Test
    void responseCellTypeFollowsTheChoiceOrTheResponses() throws Exception {
        NodeSettings settings = defaults();
        // The printed column header carries its type after a colon.
        String xmlColumn = "Representation:XML\n";
        // With the default settings, an XML response still gives an XML column.
        assertTrue(execute(settings, "/xml").contains(xmlColumn), "Autodetection of XML responses");
        settings.addString("RESPONSE_CELL_TYPE_KEY", "XML");
        assertTrue(execute(settings, "/xml").contains(xmlColumn), "XML");
        // Choosing String prints the column without a type suffix and gives no warning.
        settings.addString("RESPONSE_CELL_TYPE_KEY", "String");
        String out = execute(settings, "/xml");
        assertTrue(out.contains(",Representation\n" + base + "/xml,200,application/xml,<a>1</a>"), out);
        assertFalse(out.contains("Warning"), out);
    }

    @Test
    void onlyActiveHeadersReachTheServer() throws Exception {
        NodeSettings settings = defaults();
        NodeSettings agent = settings.getNodeSettings("USER-AGENT_KEY");
        agent.addString("value", "krest-test");
        agent.addBoolean("active", true);
        // The From value is set but never activated, so it must not reach the echo.
        settings.getNodeSettings("FROM_KEY").addString("value", "me@example.org");
        String out = execute(settings, "/echo");
        assertTrue(out.contains("user-agent=[krest-test]"), out);
        assertFalse(out.contains("me@example.org"), out);
    }

    @Test
    void basicAndDigestAuthenticationPassTheServer() throws Exception {
        NodeSettings settings = defaults();
        // With the default type None, no credentials are sent, so /basic answers 401.
        assertTrue(execute(settings, "/basic", "/digest").contains("/basic,401"), "None sends no credentials");
        settings.addString("USERNAME_KEY", "user");
        // The password is stored encrypted, as the dialog's password field stores it.
        settings.addString("PASSWORD_KEY", DialogComponentPasswordField.encrypt("secret".toCharArray()));
        settings.addString("AUTH_TYPE_KEY", "Basic Access");
        String out = execute(settings, "/basic", "/digest");
        // Each scheme passes only its own endpoint: Basic credentials fail the Digest check and
        // the other way round.
        assertTrue(out.contains("/basic,200") && out.contains("/digest,401"), out);
        settings.addString("AUTH_TYPE_KEY", "Digest Access");
        out = execute(settings, "/basic", "/digest");
        assertTrue(out.contains("/basic,401") && out.contains("/digest,200"), out);
        settings.addString("AUTH_TYPE_KEY", "Kerberos");
        // An authentication type with no installed extension fails with a message naming that
        // type.
        Exception e = assertThrows(InvalidSettingsException.class, () -> execute(settings, "/basic"));
        assertTrue(e.getMessage().startsWith("Unable to find jersey authentication type \"Kerberos\"."), e.getMessage());
    }

    @Test
    void requestsAndResponsesAreLoggedOnlyWithLoggingOn() throws Exception {
        // The preference store is shared by all runs, so the finally block resets both logging
        // keys for other tests.
        IPreferenceStore store = RestNodePlugin.getDefault().getPreferenceStore();
        try {
            // A log directory alone, with logging off, must not create that directory.
            store.setValue(PreferenceConstants.LOG_DIR, dir.resolve("off").toString());
            execute(defaults(), "/json");
            assertFalse(Files.exists(dir.resolve("off")));
            store.setValue(PreferenceConstants.USE_LOGGING, true);
            store.setValue(PreferenceConstants.LOG_DIR, dir.resolve("logs").toString());
            execute(defaults(), "/json", "/missing");
            // Each request and response is logged with its method, URL, status and body.
            String log = Files.readString(dir.resolve("logs/krest.log"));
            assertTrue(log.contains(" REQUEST GET " + base + "/json\n"), log);
            assertTrue(log.contains(" RESPONSE 200\n") && log.contains("{\"a\":1}\n"), log);
            assertTrue(log.contains(" REQUEST GET " + base + "/missing\n") && log.contains(" RESPONSE 404\n"), log);
        } finally {
            store.setToDefault(PreferenceConstants.USE_LOGGING);
            store.setToDefault(PreferenceConstants.LOG_DIR);
        }
    }

    @Test
    void installedExtensionsJoinEveryRequest() throws Exception {
        // The three built-in types come first, then the installed test extension.
        assertEquals(List.of("None", "Basic Access", "Digest Access", TokenAuth.NAME),
                RestNodePlugin.getAuthenticationExtensionHandler().getDisplayNames());
        NodeSettings settings = defaults();
        String out = execute(settings, "/echo");
        // The global cookie joins every request even with no authentication, while the token
        // cookie and header appear only with TokenAuth.
        assertTrue(out.contains("global=g1") && !out.contains("authc") && !out.contains("x-token"), out);
        settings.addString("AUTH_TYPE_KEY", TokenAuth.NAME);
        Exception e = assertThrows(InvalidSettingsException.class, () -> execute(settings, "/echo"));
        // The extension's validateSettings() message reaches the caller unchanged.
        assertEquals("token empty", e.getMessage());
        settings.getNodeSettings(TokenAuth.NAME).addString("token", "t1");
        out = execute(settings, "/echo");
        // With a token set, the extension adds both its cookie and its X-Token header.
        assertTrue(out.contains("global=g1") && out.contains("authc=t1") && out.contains("x-token=[t1]"), out);
    }

    /** Test authentication extension: a token sent as cookie "authc" and header X-Token. */
    public static class TokenAuth implements JerseyAuthenticationExtension {
        /**
         * Display name, and also the key under which its settings are stored.
         */
        public static final String NAME = "Test Token";

        static class Settings implements AuthenticationSettings {
            /**
             * Starts empty, which validateSettings() refuses.
             */
            String token = "";

            public void setEnabled(boolean enabled) {
            }

            public void saveSettingsTo(NodeSettingsWO s) {
                s.addString("token", token);
            }

            public void loadValidatedSettingsFrom(NodeSettingsRO s) throws InvalidSettingsException {
                token = s.getString("token");
            }

            public void validateSettings(NodeSettingsRO s) throws InvalidSettingsException {
                // Only the stored text is checked: any non-empty token passes.
                if (s.getString("token").isEmpty()) {
                    throw new InvalidSettingsException("token empty");
                }
            }
        }

        public String getName() {
            return NAME;
        }

        public AuthenticationSettings createSettings() {
            return new Settings();
        }

        public DialogContribution<AuthenticationSettings> createDialogContribution(AuthenticationSettings s) {
            // One text field shared by the panel, the save and the load below, so the text loaded
            // into it is the text saved.
            JTextField field = new JTextField(10);
            return new DialogContribution<AuthenticationSettings>() {
                public JPanel createComponentPanel(CredentialsProvider provider) {
                    JPanel panel = new JPanel();
                    panel.add(field);
                    return panel;
                }

                public void saveSettingsTo(NodeSettingsWO settings) {
                    settings.addString("token", field.getText());
                }

                public void loadSettingsFrom(NodeSettingsRO settings, DataTableSpec[] specs)
                        throws InvalidSettingsException {
                    field.setText(settings.getString("token"));
                }
            };
        }

        public List<Cookie> getCookies(AuthenticationSettings s, CredentialsProvider p, URI uri) {
            // The cookie carries the token from the settings loaded for this run.
            return List.of(new Cookie("authc", ((Settings) s).token));
        }

        public ClientFilter getClientFilter(AuthenticationSettings s, CredentialsProvider p, URI uri) {
            return new ClientFilter() {
                public ClientResponse handle(ClientRequest request) {
                    // Sets the X-Token header, replacing any earlier value, then passes the
                    // request on to the next filter.
                    request.getHeaders().putSingle("X-Token", ((Settings) s).token);
                    return getNext().handle(request);
                }
            };
        }
    }

    /** Test cookie extension: the cookie global=g1 on every request. */
    public static class GlobalCookie implements CookieExtension {
        /**
         * The same cookie global=g1 every time, whatever the request.
         */
        public Collection<Cookie> getCookies() {
            return List.of(new Cookie("global", "g1"));
        }
    }
}

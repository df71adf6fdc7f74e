/* Stand-in for the KNIME host (stubs/): runs the plug-in's nodes, dialogs, views and preference pages. */
package org.knime.core.node;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.knime.core.data.DataCell;
import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataRow;
import org.knime.core.data.DataTableSpec;
import org.knime.core.data.DataType;
import org.knime.core.data.RowKey;
import org.knime.core.data.def.DefaultRow;
import org.knime.core.data.def.DoubleCell;
import org.knime.core.data.def.IntCell;
import org.knime.core.data.def.StringCell;
import org.knime.core.data.xml.XMLBlobCell;
import org.knime.core.data.xml.XMLCell;
import org.knime.core.data.xml.XMLCellFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Does the host's part for the nodes and preference pages registered in plugin.xml.
 *
 * <pre>
 * list
 * defaults &lt;Factory&gt; &lt;settings.xml&gt;
 * dialog   &lt;Factory&gt; &lt;settings.xml&gt; [in1.csv|- ...]
 * execute  &lt;Factory&gt; &lt;settings.xml&gt; &lt;outdir&gt; [in1.csv|- ...]
 * view     &lt;Factory&gt; &lt;settings.xml&gt; &lt;outdir&gt;
 * preferences
 * </pre>
 *
 * Factory is the factory's class name or simple name. Tables are CSV files whose header cells are
 * "name" or "name:Type" (String, Int, Double, XML; a List column is read as String); "-" stands for
 * an input that is not connected. With -Dhost.autoclose=ms, the dialog's OK is pressed and the view
 * and preferences windows are closed after that many milliseconds.
 */
public final class HostRunner {

    private static final String NODES_POINT = "org.knime.workbench.repository.nodes";
    private static final String PAGES_POINT = "org.eclipse.ui.preferencePages";
    private static final Set<String> CSV_TYPES = Set.of("String", "Int", "Double", "XML", "List");
    private static final Integer AUTOCLOSE = Integer.getInteger("host.autoclose");

    private static final String USAGE = String.join(System.lineSeparator(),
            "Usage: HostRunner list",
            "       HostRunner defaults <Factory> <settings.xml>",
            "       HostRunner dialog   <Factory> <settings.xml> [in1.csv|- ...]",
            "       HostRunner execute  <Factory> <settings.xml> <outdir> [in1.csv|- ...]",
            "       HostRunner view     <Factory> <settings.xml> <outdir>",
            "       HostRunner preferences",
            "Option: -Dhost.autoclose=<ms> presses OK in the dialog / closes the window after <ms>.");

    private HostRunner() {
    }

    public static void main(String[] args) {
        int exitCode;
        try {
            exitCode = run(args);
        } catch (Exception e) {
            Throwable cause = e;
            while ((cause instanceof ExecutionException || cause instanceof InvocationTargetException)
                    && cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.err.println("Error: " + describe(cause));
            if (cause instanceof RuntimeException) {
                cause.printStackTrace();
            }
            exitCode = 1;
        }
        System.exit(exitCode);
    }

    /**
     * Runs one sub-command, as main does, and returns its exit code.
     */
    public static int run(String[] args) throws Exception {
        String command = args.length > 0 ? args[0] : "";
        if (command.equals("list") && args.length == 1) {
            return list();
        } else if (command.equals("defaults") && args.length == 3) {
            return defaults(args[1], Path.of(args[2]));
        } else if (command.equals("dialog") && args.length >= 3) {
            return dialog(args[1], Path.of(args[2]), args, 3);
        } else if (command.equals("execute") && args.length >= 4) {
            return execute(args[1], Path.of(args[2]), Path.of(args[3]), args, 4);
        } else if (command.equals("view") && args.length == 4) {
            return view(args[1], Path.of(args[2]), Path.of(args[3]));
        } else if (command.equals("preferences") && args.length == 1) {
            return preferences();
        }
        System.err.println(USAGE);
        return 2;
    }

    // ---- sub-commands ----

    private static int list() throws Exception {
        System.out.println("Nodes:");
        for (Element node : pluginElements(NODES_POINT, "node")) {
            System.out.println("  " + node.getAttribute("factory-class"));
        }
        System.out.println("Preference pages:");
        for (Element page : pluginElements(PAGES_POINT, "page")) {
            String category = page.getAttribute("category");
            System.out.println("  " + page.getAttribute("id") + "  \"" + page.getAttribute("name") + "\"  "
                    + page.getAttribute("class") + (category.isEmpty() ? "" : "  (under " + category + ")"));
        }
        return 0;
    }

    private static int defaults(String factoryName, Path settingsFile) throws Exception {
        NodeSettings settings = new NodeSettings("model");
        createFactory(factoryName).createNodeModel().saveSettingsTo(settings);
        writeSettings(settings, settingsFile);
        System.out.println("Default settings written to " + settingsFile);
        return 0;
    }

    private static int dialog(String factoryName, Path settingsFile, String[] args, int firstInput) throws Exception {
        NodeFactory<?> factory = createFactory(factoryName);
        if (!factory.hasDialog()) {
            throw new IllegalArgumentException(factoryName + " has no dialog.");
        }
        NodeModel model = factory.createNodeModel();
        NodeSettings settings;
        if (Files.exists(settingsFile)) {
            settings = readSettings(settingsFile);
        } else {
            settings = new NodeSettings("model");
            model.saveSettingsTo(settings);
        }
        DataTableSpec[] specs = specsOf(readInputs(model, args, firstInput, false));
        CompletableFuture<Integer> result = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                openDialog(factory, settings, specs, settingsFile, result);
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result.get();
    }

    private static void openDialog(NodeFactory<?> factory, NodeSettings settings, DataTableSpec[] specs,
            Path settingsFile, CompletableFuture<Integer> result) throws NotConfigurableException {
        NodeDialogPane pane = factory.createNodeDialogPane();
        pane.loadSettingsFrom(settings, specs);
        JFrame frame = new JFrame("Dialog - " + factory.getClass().getSimpleName());
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(event -> {
            try {
                NodeSettings saved = new NodeSettings("model");
                pane.saveSettingsTo(saved);
                factory.createNodeModel().validateSettings(saved);
                writeSettings(saved, settingsFile);
                System.out.println("Settings saved to " + settingsFile + ":");
                System.out.print(Files.readString(settingsFile, StandardCharsets.UTF_8));
                frame.dispose();
                result.complete(0);
            } catch (Exception e) {
                System.err.println("Settings not saved: " + describe(e));
                if (AUTOCLOSE != null) {
                    frame.dispose();
                    result.complete(1);
                } else {
                    JOptionPane.showMessageDialog(frame, describe(e), "Settings not saved", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        cancel.addActionListener(event -> {
            System.out.println("Canceled: settings not saved.");
            frame.dispose();
            result.complete(0);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        frame.getContentPane().add(pane.getPanel(), BorderLayout.CENTER);
        frame.getContentPane().add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                cancel.doClick();
            }
        });
        showFrame(frame, ok::doClick);
    }

    private static int execute(String factoryName, Path settingsFile, Path outDir, String[] args, int firstInput)
            throws Exception {
        NodeModel model = createFactory(factoryName).createNodeModel();
        loadSettings(model, settingsFile);
        BufferedDataTable[] inputs = readInputs(model, args, firstInput, true);
        model.configure(specsOf(inputs));
        ExecutionContext exec = new ExecutionContext();
        BufferedDataTable[] outputs = model.execute(inputs, exec);
        if (outputs == null || outputs.length != model.getNrOutPorts()) {
            throw new IllegalStateException("The node returned " + (outputs == null ? "no" : outputs.length)
                    + " tables for " + model.getNrOutPorts() + " output ports.");
        }
        Files.createDirectories(outDir);
        List<String> csvs = new ArrayList<>();
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i] == null) {
                throw new IllegalStateException("The node returned no table for output port " + i + ".");
            }
            String csv = writeCsv(outputs[i]);
            Files.writeString(outDir.resolve("out" + i + ".csv"), csv, StandardCharsets.UTF_8);
            csvs.add(csv);
        }
        File internals = outDir.resolve("internals").toFile();
        Files.createDirectories(internals.toPath());
        // Internals are saved here as soon as execute returns, into outDir/internals. In KNIME,
        // saveInternals is called when the executed workflow is saved, and it gets that node's own
        // internals directory.
        model.saveInternals(internals, exec);
        if (model.getWarningMessage() != null) {
            System.out.println("Warning: " + model.getWarningMessage());
        }
        for (int i = 0; i < csvs.size(); i++) {
            System.out.println("Output table " + i + " (" + outputs[i].getRowCount() + " rows, "
                    + outDir.resolve("out" + i + ".csv") + "):");
            System.out.print(csvs.get(i));
        }
        return 0;
    }

    private static int view(String factoryName, Path settingsFile, Path outDir) throws Exception {
        NodeFactory<?> factory = createFactory(factoryName);
        if (factory.getNrNodeViews() < 1) {
            throw new IllegalArgumentException(factoryName + " has no view.");
        }
        NodeModel model = factory.createNodeModel();
        loadSettings(model, settingsFile);
        // The view command reads back the internals that execute wrote under outDir/internals. In
        // KNIME, loadInternals is called when a saved, executed workflow is loaded.
        model.loadInternals(outDir.resolve("internals").toFile(), new ExecutionMonitor());
        CompletableFuture<Integer> result = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Only view index 0 is ever opened here, even when getNrNodeViews reports more.
                // The KNIME workbench offers every view index below that count to the user.
                NodeView<?> view = createView(factory, model);
                JFrame frame = new JFrame("View - " + factory.getClass().getSimpleName());
                if (view.getComponent() != null) {
                    frame.getContentPane().add(view.getComponent(), BorderLayout.CENTER);
                }
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent event) {
                        view.onClose();
                        result.complete(0);
                    }
                });
                view.onOpen();
                view.modelChanged();
                showFrame(frame, frame::dispose);
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        });
        return result.get();
    }

    private static int preferences() throws Exception {
        List<Element> pages = pluginElements(PAGES_POINT, "page");
        Display display = new Display();
        try {
            Map<String, PreferenceNode> nodes = new LinkedHashMap<>();
            for (Element page : pages) {
                // As in the host, a page is created when it is first shown, so OK leaves the
                // pages never opened alone.
                nodes.put(page.getAttribute("id"), new PreferenceNode(page.getAttribute("id"),
                        page.getAttribute("name"), null, page.getAttribute("class")));
            }
            PreferenceManager manager = new PreferenceManager();
            for (Element page : pages) {
                PreferenceNode node = nodes.get(page.getAttribute("id"));
                String category = page.getAttribute("category");
                if (category.isEmpty()) {
                    manager.addToRoot(node);
                } else if (nodes.containsKey(category)) {
                    nodes.get(category).add(node);
                } else {
                    throw new IllegalArgumentException("Page " + page.getAttribute("id") + ": no page " + category);
                }
            }
            PreferenceDialog dialog = new PreferenceDialog(null, manager);
            if (AUTOCLOSE != null) {
                display.timerExec(AUTOCLOSE, () -> {
                    if (dialog.getShell() != null) {
                        dialog.getShell().close();
                    }
                });
            }
            int returnCode = dialog.open();
            System.out.println(returnCode == Window.OK ? "Preferences saved (OK)." : "Preferences window closed without OK.");
            return 0;
        } finally {
            display.dispose();
        }
    }

    // ---- helpers ----

    private static void showFrame(JFrame frame, Runnable autoclose) {
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        if (AUTOCLOSE != null) {
            Timer timer = new Timer(AUTOCLOSE, event -> autoclose.run());
            timer.setRepeats(false);
            timer.start();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends NodeModel> NodeView<T> createView(NodeFactory<T> factory, NodeModel model) {
        // The model was created by this factory.
        return factory.createNodeView(0, (T) model);
    }

    private static String describe(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static List<Element> pluginElements(String extensionPoint, String tagName) throws Exception {
        URL url = HostRunner.class.getClassLoader().getResource("plugin.xml");
        if (url == null) {
            throw new IOException("plugin.xml is not on the classpath.");
        }
        Element root;
        try (InputStream in = url.openStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        List<Element> result = new ArrayList<>();
        for (Element extension : childElements(root, "extension")) {
            if (extension.getAttribute("point").equals(extensionPoint)) {
                result.addAll(childElements(extension, tagName));
            }
        }
        return result;
    }

    private static List<Element> childElements(Element parent, String tagName) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tagName)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static NodeFactory<?> createFactory(String name) throws Exception {
        for (Element node : pluginElements(NODES_POINT, "node")) {
            String className = node.getAttribute("factory-class");
            if (className.equals(name) || className.endsWith("." + name)) {
                return (NodeFactory<?>) Class.forName(className).getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalArgumentException("No node factory \"" + name + "\" in plugin.xml (see: list).");
    }

    private static NodeSettings readSettings(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return NodeSettings.loadFromXML(in);
        }
    }

    private static void writeSettings(NodeSettings settings, Path file) throws IOException {
        if (file.toAbsolutePath().getParent() != null) {
            Files.createDirectories(file.toAbsolutePath().getParent());
        }
        try (OutputStream out = Files.newOutputStream(file)) {
            settings.saveToXML(out);
        }
    }

    private static void loadSettings(NodeModel model, Path settingsFile) throws Exception {
        NodeSettings settings = readSettings(settingsFile);
        model.validateSettings(settings);
        model.loadValidatedSettingsFrom(settings);
    }

    /** @param required when true, a required input port must be given a table */
    private static BufferedDataTable[] readInputs(NodeModel model, String[] args, int first, boolean required)
            throws Exception {
        int count = model.getNrInPorts();
        if (args.length - first > count) {
            throw new IllegalArgumentException("The node has " + count + " input port(s), but "
                    + (args.length - first) + " tables are given.");
        }
        BufferedDataTable[] tables = new BufferedDataTable[count];
        for (int i = 0; i < count; i++) {
            String arg = first + i < args.length ? args[first + i] : "-";
            if (!arg.equals("-")) {
                tables[i] = readCsv(Path.of(arg));
            } else if (required && !model.getInPortType(i).isOptional()) {
                throw new IllegalArgumentException("Input port " + i + " needs a table.");
            }
        }
        return tables;
    }

    private static DataTableSpec[] specsOf(BufferedDataTable[] tables) {
        DataTableSpec[] specs = new DataTableSpec[tables.length];
        for (int i = 0; i < tables.length; i++) {
            specs[i] = tables[i] == null ? null : tables[i].getDataTableSpec();
        }
        return specs;
    }

    // ---- CSV tables ----

    private static BufferedDataTable readCsv(Path file) throws Exception {
        List<List<String>> records = parseCsv(Files.readString(file, StandardCharsets.UTF_8));
        if (records.isEmpty()) {
            throw new IOException(file + ": no header line.");
        }
        List<String> header = records.get(0);
        DataColumnSpec[] columns = new DataColumnSpec[header.size()];
        String[] types = new String[header.size()];
        for (int c = 0; c < header.size(); c++) {
            String cell = header.get(c);
            if (cell == null) {
                throw new IOException(file + ": header cell " + (c + 1) + " is empty.");
            }
            int colon = cell.lastIndexOf(':');
            String suffix = colon >= 0 ? cell.substring(colon + 1) : "";
            types[c] = CSV_TYPES.contains(suffix) ? suffix : "String";
            String name = CSV_TYPES.contains(suffix) ? cell.substring(0, colon) : cell;
            columns[c] = new DataColumnSpec(name, DataType.getType(types[c].equals("Int") ? IntCell.class
                    : types[c].equals("Double") ? DoubleCell.class
                    : types[c].equals("XML") ? XMLCell.class : StringCell.class));
        }
        DataTableSpec spec = new DataTableSpec(columns);
        List<DataRow> rows = new ArrayList<>();
        for (int r = 1; r < records.size(); r++) {
            List<String> fields = records.get(r);
            if (fields.size() != columns.length) {
                throw new IOException(file + ": row " + r + " has " + fields.size() + " fields, the header has "
                        + columns.length + ".");
            }
            DataCell[] cells = new DataCell[columns.length];
            for (int c = 0; c < columns.length; c++) {
                String text = fields.get(c);
                try {
                    cells[c] = text == null ? DataType.getMissingCell()
                            : types[c].equals("Int") ? new IntCell(Integer.parseInt(text.trim()))
                            : types[c].equals("Double") ? new DoubleCell(Double.parseDouble(text.trim()))
                            : types[c].equals("XML") ? XMLCellFactory.create(text)
                            : new StringCell(text);
                } catch (Exception e) {
                    throw new IOException(file + ": row " + r + ", column " + columns[c].getName() + ": "
                            + describe(e), e);
                }
            }
            rows.add(new DefaultRow(RowKey.createRowKey(r - 1), cells));
        }
        return new BufferedDataTable(spec, rows);
    }

    /** @return the records; an empty unquoted field is null. Empty lines at the end are dropped. */
    private static List<List<String>> parseCsv(String text) throws IOException {
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        List<List<String>> records = new ArrayList<>();
        List<String> record = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean inQuotes = false;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i++);
            if (inQuotes) {
                if (c != '"') {
                    field.append(c);
                } else if (i < text.length() && text.charAt(i) == '"') {
                    field.append('"');
                    i++;
                } else {
                    inQuotes = false;
                }
            } else if (c == '"' && field.length() == 0 && !quoted) {
                inQuotes = true;
                quoted = true;
            } else if (c == ',' || c == '\n' || c == '\r') {
                record.add(quoted || field.length() > 0 ? field.toString() : null);
                field.setLength(0);
                quoted = false;
                if (c != ',') {
                    if (c == '\r' && i < text.length() && text.charAt(i) == '\n') {
                        i++;
                    }
                    records.add(record);
                    record = new ArrayList<>();
                }
            } else if (quoted) {
                throw new IOException("CSV record " + (records.size() + 1) + ": text after a closing quote.");
            } else {
                field.append(c);
            }
        }
        if (inQuotes) {
            throw new IOException("CSV record " + (records.size() + 1) + ": a quote is not closed.");
        }
        if (quoted || field.length() > 0 || !record.isEmpty()) {
            record.add(quoted || field.length() > 0 ? field.toString() : null);
            records.add(record);
        }
        while (!records.isEmpty() && records.get(records.size() - 1).size() == 1
                && records.get(records.size() - 1).get(0) == null) {
            records.remove(records.size() - 1);
        }
        return records;
    }

    private static String writeCsv(BufferedDataTable table) {
        DataTableSpec spec = table.getDataTableSpec();
        StringBuilder csv = new StringBuilder();
        for (int c = 0; c < spec.getNumColumns(); c++) {
            DataColumnSpec column = spec.getColumnSpec(c);
            DataType type = column.getType();
            String suffix = type.equals(DataType.getType(IntCell.class)) ? ":Int"
                    : type.equals(DataType.getType(DoubleCell.class)) ? ":Double"
                    : type.equals(DataType.getType(XMLCell.class)) || type.equals(DataType.getType(XMLBlobCell.class)) ? ":XML"
                    : type.isCollectionType() ? ":List"
                    : column.getName().contains(":") ? ":String" : "";
            csv.append(c == 0 ? "" : ",").append(quoteCsv(column.getName() + suffix));
        }
        csv.append('\n');
        for (DataRow row : table) {
            for (int c = 0; c < row.getNumCells(); c++) {
                DataCell cell = row.getCell(c);
                csv.append(c == 0 ? "" : ",").append(cell.isMissing() ? "" : quoteCsv(cell.toString()));
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    private static String quoteCsv(String text) {
        if (text.isEmpty() || text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return '"' + text.replace("\"", "\"\"") + '"';
        }
        return text;
    }
}

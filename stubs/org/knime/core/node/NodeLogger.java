/* Stand-in for the KNIME host (stubs/): a logger writing to standard error. */
package org.knime.core.node;

public final class NodeLogger {

    private final String name;

    private NodeLogger(String name) {
        this.name = name;
    }

    public static NodeLogger getLogger(Class<?> cls) {
        return new NodeLogger(cls.getSimpleName());
    }

    public void debug(Object message) {
        log("DEBUG", message);
    }

    public void info(Object message) {
        log("INFO", message);
    }

    public void warn(Object message) {
        log("WARN", message);
    }

    public void error(Object message) {
        log("ERROR", message);
    }

    private void log(String level, Object message) {
        // Every level goes unfiltered to standard error; KNIME's logger applies configured log
        // levels.
        System.err.println(level + " " + name + ": " + message);
    }
}

// Stand-in for the host SDK's logger: writes one line an entry to standard error;
// debug entries only when the system property almero.log.debug is true.
package almero.connector.commons.log;

import java.util.function.Supplier;

public final class SimpleLogger {
    private final String name;

    private SimpleLogger(String name) {
        this.name = name;
    }

    public static SimpleLogger of(Class<?> type) {
        return new SimpleLogger(type.getSimpleName());
    }

    public Entry entry(String event) {
        return new Entry(new StringBuilder(name).append(' ').append(event));
    }

    public static final class Entry {
        private final StringBuilder line;
        private Supplier<String> body = () -> null;

        private Entry(StringBuilder line) {
            this.line = line;
        }

        public Entry context(TracingContext ctx) {
            return with("connection", ctx.connectionCode());
        }

        public Entry with(String key, Object value) {
            line.append(' ').append(key).append('=').append(value);
            return this;
        }

        public Entry body(Supplier<String> body) {
            this.body = body;
            return this;
        }

        public void debug() {
            if (Boolean.getBoolean("almero.log.debug")) {
                write("DEBUG");
            }
        }

        public void info() {
            write("INFO");
        }

        public void warn() {
            write("WARN");
        }

        private void write(String level) {
            String text = body.get();
            System.err.println(level + " " + line + (text != null ? System.lineSeparator() + text : ""));
        }
    }
}

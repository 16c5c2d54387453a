// Stand-in for the workflow engine's logger: writes each message with its level and logger name to standard output.
package ag.carnot.base.log;

public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public void info(Object message) {
        log("INFO", message, null);
    }

    public void error(Object message) {
        log("ERROR", message, null);
    }

    public void error(Object message, Throwable cause) {
        log("ERROR", message, cause);
    }

    private void log(String level, Object message, Throwable cause) {
        System.out.println(level + " [" + name + "] " + message + (cause == null ? "" : ": " + cause));
    }
}

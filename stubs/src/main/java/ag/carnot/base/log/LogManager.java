// Stand-in for the workflow engine's logging: hands out loggers named after their class.
package ag.carnot.base.log;

public class LogManager {
    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}

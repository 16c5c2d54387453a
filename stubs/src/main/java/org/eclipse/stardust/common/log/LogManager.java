// Stand-in for the workflow engine's log manager: hands out loggers backed by java.util.logging.
package org.eclipse.stardust.common.log;

public class LogManager {
	public static Logger getLogger(Class<?> type) {
		return new Logger(java.util.logging.Logger.getLogger(type.getName()));
	}
}

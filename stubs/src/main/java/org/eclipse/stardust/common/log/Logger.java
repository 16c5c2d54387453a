// Stand-in for the workflow engine's logger: writes through java.util.logging.
package org.eclipse.stardust.common.log;

public class Logger {
	private final java.util.logging.Logger logger;

	Logger(java.util.logging.Logger logger) {
		this.logger = logger;
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}
}

// Stand-in for the workflow engine's cluster SPI: a node's view of state shared across the cluster.
package org.eclipse.stardust.engine.core.spi.cluster;

public interface Watcher {
	Object getGlobalState();

	boolean isDirty();

	void setDirty();

	void updateState(Object globalState);
}

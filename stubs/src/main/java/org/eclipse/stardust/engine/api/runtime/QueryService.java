// Stand-in for the workflow engine's query service: the active model only.
package org.eclipse.stardust.engine.api.runtime;

public interface QueryService {
	DeployedModel getActiveModel();
}

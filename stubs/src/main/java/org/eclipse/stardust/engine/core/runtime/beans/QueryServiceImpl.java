// Stand-in for the workflow engine's query service: models deployed in memory, the latest one active.
package org.eclipse.stardust.engine.core.runtime.beans;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.stardust.engine.api.runtime.DeployedModel;
import org.eclipse.stardust.engine.api.runtime.QueryService;

public class QueryServiceImpl implements QueryService {
	private static final List<DeployedModel> models = new ArrayList<>();

	public static synchronized DeployedModel deployModel() {
		DeployedModel model = new DeployedModel(models.size() + 1);
		models.add(model);
		return model;
	}

	@Override
	public DeployedModel getActiveModel() {
		synchronized (QueryServiceImpl.class) {
			return models.get(models.size() - 1);
		}
	}
}

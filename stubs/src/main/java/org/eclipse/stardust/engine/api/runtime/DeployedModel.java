// Stand-in for the workflow engine's deployed model: its OID only.
package org.eclipse.stardust.engine.api.runtime;

public class DeployedModel {
	private final int modelOID;

	public DeployedModel(int modelOID) {
		this.modelOID = modelOID;
	}

	public int getModelOID() {
		return modelOID;
	}
}

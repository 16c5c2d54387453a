// Stand-in for the outcome of a model deployment.
package ag.carnot.workflow.runtime;

import java.util.List;

public class DeploymentInfo {
    private final String id;
    private final long modelOID;
    private final List<String> errors;

    public DeploymentInfo(String id, long modelOID, List<String> errors) {
        this.id = id;
        this.modelOID = modelOID;
        this.errors = errors;
    }

    public String getId() {
        return id;
    }

    public long getModelOID() {
        return modelOID;
    }

    public List<String> getErrors() {
        return errors;
    }
}

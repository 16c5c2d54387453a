// Stand-in for the workflow engine's administration service: models and instances of the in-memory engine.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.runtime.beans.Engine;

import java.util.Date;
import java.util.List;

public class AdministrationService {
    /** The model deployed last becomes the active one. */
    public DeploymentInfo deployModel(String model, int predecessorOID) {
        return Engine.deploy(model);
    }

    public void deleteModel(long modelOID) {
        Engine.models.remove(modelOID);
        Engine.activityInstances.removeIf(ai -> ai.getProcessInstance().getModelOID() == modelOID);
        Engine.processInstances.removeIf(pi -> pi.getModelOID() == modelOID);
    }

    /**
     * keepUsers is ignored and users are never removed, whereas the workflow engine's own cleanup
     * also deletes user accounts when keepUsers is false.
     */
    public void cleanupRuntime(boolean keepUsers) {
        Engine.activityInstances.clear();
        Engine.processInstances.clear();
    }

    public ProcessInstance abortProcessInstance(long oid) {
        ProcessInstance processInstance = Engine.getProcessInstance(oid);
        Date now = Engine.now();
        processInstance.terminate(now);
        for (ActivityInstance activityInstance : Engine.activityInstances) {
            if (activityInstance.getProcessInstance() == processInstance
                && activityInstance.getState() != ActivityInstanceState.Completed) {
                activityInstance.setState(ActivityInstanceState.Aborted, now);
            }
        }
        return processInstance;
    }

    /** The in-memory engine keeps no caches. */
    public void flushCaches() {
    }

    public void deleteProcesses(List<Long> oids) {
        Engine.activityInstances.removeIf(ai -> oids.contains(ai.getProcessInstanceOID()));
        Engine.processInstances.removeIf(pi -> oids.contains(pi.getOID()));
    }
}

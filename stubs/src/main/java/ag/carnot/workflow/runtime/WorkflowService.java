// Stand-in for the workflow engine's workflow service: starts processes, activates and completes activity instances in document order.
package ag.carnot.workflow.runtime;

import ag.carnot.base.log.LogManager;
import ag.carnot.base.log.Logger;
import ag.carnot.workflow.model.Activity;
import ag.carnot.workflow.runtime.beans.Engine;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowService {
    private static final Logger logger = LogManager.getLogger(WorkflowService.class);

    /** The process data is copied into the instance; its first activity instance waits in state Suspended. */
    public ProcessInstance startProcess(String id, Map data, boolean synchronously) {
        Date now = Engine.now();
        ProcessInstance processInstance = new ProcessInstance(Engine.nextOID(), Engine.getProcessDefinition(id),
            data == null ? new HashMap() : new HashMap(data), now);
        Engine.processInstances.add(processInstance);
        Engine.createActivityInstance(processInstance, processInstance.getProcessDefinition().getAllActivities().get(0), now);
        logger.info("Started process instance " + processInstance.getOID() + " of " + id + " at " + Engine.format(now));
        return processInstance;
    }

    public ActivityInstance activate(long activityInstanceOID) {
        ActivityInstance activityInstance = Engine.getActivityInstance(activityInstanceOID);
        activityInstance.setState(ActivityInstanceState.Application, Engine.now());
        return activityInstance;
    }

    public ActivityInstance activateNextActivityInstanceForProcessInstance(long processInstanceOID) {
        for (ActivityInstance activityInstance : Engine.activityInstances) {
            if (activityInstance.getProcessInstanceOID() == processInstanceOID
                && activityInstance.getState() == ActivityInstanceState.Suspended) {
                return activate(activityInstance.getOID());
            }
        }
        return null;
    }

    /**
     * Completes an activated instance, stores the out data in the process instance and creates the
     * next activity instance; flag 1 activates it and hands it back as next for the user. After the
     * last activity the process instance is completed.
     */
    public ActivityCompletionLog complete(long activityInstanceOID, String context, Map outData, int flags) {
        ActivityInstance activityInstance = Engine.getActivityInstance(activityInstanceOID);
        if (activityInstance.getState() != ActivityInstanceState.Application) {
            throw new IllegalStateException("Activity instance " + activityInstanceOID + " is not activated.");
        }
        Date now = Engine.now();
        activityInstance.setState(ActivityInstanceState.Completed, now);
        ProcessInstance processInstance = activityInstance.getProcessInstance();
        if (outData != null) {
            processInstance.getData().putAll(outData);
        }
        logger.info("Completed activity instance " + activityInstanceOID + " (" + activityInstance.getActivity().getId()
            + ") of process instance " + processInstance.getOID() + " at " + Engine.format(now));
        List<Activity> activities = processInstance.getProcessDefinition().getAllActivities();
        int next = activities.indexOf(activityInstance.getActivity()) + 1;
        if (next == activities.size()) {
            processInstance.terminate(now);
            logger.info("Completed process instance " + processInstance.getOID() + " at " + Engine.format(now));
            return new ActivityCompletionLog(null);
        }
        ActivityInstance nextInstance = Engine.createActivityInstance(processInstance, activities.get(next), now);
        return new ActivityCompletionLog((flags & 1) != 0 ? activate(nextInstance.getOID()) : null);
    }
}

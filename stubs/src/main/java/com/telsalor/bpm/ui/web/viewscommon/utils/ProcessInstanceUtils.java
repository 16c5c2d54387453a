// Stand-in for the portal's process instance helpers.
package com.telsalor.bpm.ui.web.viewscommon.utils;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ProcessInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessInstanceUtils {
    /** The stand-in's instances always carry their data (descriptors). */
    public static Map<Long, ProcessInstance> getProcessInstancesAsMap(List<ActivityInstance> activityInstances,
        boolean withDescriptors) {
        Map<Long, ProcessInstance> processInstances = new HashMap<>();
        for (ActivityInstance activityInstance : activityInstances) {
            processInstances.put(activityInstance.getProcessInstanceOID(), activityInstance.getProcessInstance());
        }
        return processInstances;
    }
}

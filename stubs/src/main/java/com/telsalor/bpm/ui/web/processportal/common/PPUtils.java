// Stand-in for the process portal's helpers.
package com.telsalor.bpm.ui.web.processportal.common;

import ag.carnot.web.jsf.common.beans.SessionContext;
import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.WorkflowService;

import java.util.Map;

public class PPUtils {
    public interface CompletionOptions {
        int ACTIVATE_NEXT = 1;
    }

    public static void activate(ActivityInstance ai) {
        workflowService().activate(ai.getOID());
    }

    public static void complete(String context, Map outData, int completionOptions, ActivityInstance ai) {
        workflowService().complete(ai.getOID(), context, outData, completionOptions);
    }

    private static WorkflowService workflowService() {
        return SessionContext.findSessionContext().getServiceFactory().getWorkflowService();
    }
}

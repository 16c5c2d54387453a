/*
 * Loads portal-host-context.xml and prints the required roles of both perspectives and of each of
 * their views. It then deploys a five-activity model, starts three TestProcess instances, and
 * prints the counters and rows of the activityView bean. Next it marks the first two rows,
 * completes them and prints again. The try-with-resources block closes the context when main ends
 * or throws.
 */
package com.telsalor.bpm.examples;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;

import com.sungard.framework.ui.event.ViewEvent;
import com.telsalor.bpm.portal.common.PerspectiveDefinition;
import com.telsalor.bpm.portal.common.ViewDefinition;
import com.telsalor.bpm.ui.CustomActivityViewBean;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityInstanceWithPrioTableEntry;

import java.util.List;

import org.springframework.context.support.GenericXmlApplicationContext;

public class PortalExample {
    public static void main(String[] args) throws Exception {
        try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("portal-host-context.xml")) {
            for (String name : new String[] {"ippBccPerspective", "aoBccPerspective"}) {
                PerspectiveDefinition perspective = context.getBean(name, PerspectiveDefinition.class);
                System.out.println(name + " requires " + perspective.getRequiredRoles());
                for (ViewDefinition view : perspective.getViews()) {
                    System.out.println("  " + view.getName() + " requires " + view.getRequiredRoles());
                }
            }
            // The model text is built by concatenation; the loop adds Activity_1 through
            // Activity_5, since i runs from 1 to 5 inclusive.
            String model = "<Package Id='PortalExample'><WorkflowProcess Id='TestProcess'>";
            for (int i = 1; i <= 5; i++) {
                model += "<Activity Id='Activity_" + i + "'/>";
            }
            ServiceFactory services = ServiceFactoryLocator.get("motu", "motu");
            services.getAdministrationService().deployModel(model + "</WorkflowProcess></Package>", 0);
            for (int i = 0; i < 3; i++) {
                services.getWorkflowService().startProcess("TestProcess", null, true);
            }
            CustomActivityViewBean view = context.getBean("activityView", CustomActivityViewBean.class);
            // The CREATED event is sent before anything is read from the view, as PortalUiTest
            // also does.
            view.handleEvent(new ViewEvent(ViewEvent.ViewEventType.CREATED));
            List<ActivityInstanceWithPrioTableEntry> rows = print(view);
            // These calls need at least two rows, or get throws IndexOutOfBoundsException. The
            // three started instances are expected to give three rows.
            rows.get(0).setCheckSelection(true);
            rows.get(1).setCheckSelection(true);
            // Only the marked rows are completed, so the third instance stays at its first
            // activity.
            view.completeAllActivities(null);
            print(view);
        }
    }

    /**
     * Prints the five counters, then one line per row: activity instance OID, activity id, state
     * and process instance OID. It returns the table's current list so the caller can mark entries
     * of it.
     */
    private static List<ActivityInstanceWithPrioTableEntry> print(CustomActivityViewBean view) throws Exception {
        System.out.println("total/active/pending/completed/aborted " + view.getTotalActivityInstancesCount() + "/"
            + view.getActiveActivityInstancesCount() + "/" + view.getPendingActivityInstancesCount() + "/"
            + view.getCompletedActivityInstancesCount() + "/" + view.getAbortedActivityInstancesCount());
        List<ActivityInstanceWithPrioTableEntry> rows = view.getActivityHelper().getActivityTable().getCurrentList();
        for (ActivityInstanceWithPrioTableEntry row : rows) {
            ActivityInstance ai = row.getActivityInstance();
            System.out.println(ai.getOID() + ", " + ai.getActivity().getId() + ", " + ai.getState() + ", "
                + row.getProcessInstance().getOID());
        }
        return rows;
    }
}

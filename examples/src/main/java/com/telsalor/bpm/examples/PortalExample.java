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

import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The portal's part: builds the perspectives with 005's context, then shows and completes activities in the custom activity view. */
public class PortalExample {
    public static void main(String[] args) throws Exception {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("portal-host-context.xml")) {
            for (String name : new String[] {"ippBccPerspective", "aoBccPerspective"}) {
                PerspectiveDefinition perspective = context.getBean(name, PerspectiveDefinition.class);
                System.out.println(name + " requires " + perspective.getRequiredRoles());
                for (ViewDefinition view : perspective.getViews()) {
                    System.out.println("  " + view.getName() + " requires " + view.getRequiredRoles());
                }
            }
            StringBuilder model = new StringBuilder("<Package Id='PortalExample'><WorkflowProcess Id='TestProcess'>");
            for (int i = 1; i <= 5; i++) {
                model.append("<Activity Id='Activity_").append(i).append("'/>");
            }
            ServiceFactory serviceFactory = ServiceFactoryLocator.get("motu", "motu");
            serviceFactory.getAdministrationService().deployModel(model + "</WorkflowProcess></Package>", 0);
            for (int i = 0; i < 3; i++) {
                serviceFactory.getWorkflowService().startProcess("TestProcess", null, true);
            }
            CustomActivityViewBean view = context.getBean("activityView", CustomActivityViewBean.class);
            view.handleEvent(new ViewEvent(ViewEvent.ViewEventType.CREATED));
            print(view);
            List<ActivityInstanceWithPrioTableEntry> rows = view.getActivityHelper().getActivityTable().getCurrentList();
            rows.get(0).setCheckSelection(true);
            rows.get(1).setCheckSelection(true);
            view.completeAllActivities(null);
            print(view);
        }
    }

    private static void print(CustomActivityViewBean view) throws Exception {
        System.out.println("total " + view.getTotalActivityInstancesCount() + ", active "
            + view.getActiveActivityInstancesCount() + ", pending " + view.getPendingActivityInstancesCount()
            + ", completed " + view.getCompletedActivityInstancesCount() + ", aborted "
            + view.getAbortedActivityInstancesCount());
        System.out.println("activity instance, activity, state, process instance");
        for (ActivityInstanceWithPrioTableEntry row : view.getActivityHelper().getActivityTable().getCurrentList()) {
            ActivityInstance ai = row.getActivityInstance();
            System.out.println(ai.getOID() + ", " + ai.getActivity().getId() + ", " + ai.getState() + ", "
                + row.getProcessInstance().getOID());
        }
    }
}

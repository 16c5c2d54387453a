/*
 * Backs a table view listing manual activity instances that are suspended, created, interrupted or
 * in application state, and lets the user complete the checked rows in one action. On the view's
 * CREATED event, handleEvent looks up the admin workflow facade from the session, builds the table
 * helper with its search handler, and refreshes the table. During a search the inner handler
 * builds the query and runs it through the facade, filling the shared processInstances map.
 * createUserObject then reads that map to pair each row's activity with its process instance. The
 * count getters and update use the facade, so they need the CREATED event to have come first.
 */
package com.telsalor.bpm.ui;

import ag.carnot.base.log.LogManager;
import ag.carnot.base.log.Logger;
import ag.carnot.web.jsf.common.PortalException;
import ag.carnot.web.jsf.common.beans.SessionContext;
import ag.carnot.workflow.model.ImplementationType;
import ag.carnot.workflow.query.ActivityInstanceFilter;
import ag.carnot.workflow.query.ActivityInstanceQuery;
import ag.carnot.workflow.query.ActivityInstances;
import ag.carnot.workflow.query.ActivityStateFilter;
import ag.carnot.workflow.query.FilterTerm;
import ag.carnot.workflow.query.Query;
import ag.carnot.workflow.query.QueryResult;
import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ActivityInstanceState;
import ag.carnot.workflow.runtime.ProcessInstance;

import com.telsalor.bpm.portal.adminPortal.WorkflowFacade;
import com.telsalor.bpm.portal.common.table.IUserObjectBuilder;
import com.telsalor.bpm.ui.web.processportal.common.PPUtils;
import com.telsalor.bpm.ui.web.viewscommon.common.UIViewComponentBean;
import com.telsalor.bpm.ui.web.viewscommon.common.table.IppSearchHandler;
import com.telsalor.bpm.ui.web.viewscommon.dialogs.ICallbackHandler;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityInstanceWithPrio;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityInstanceWithPrioTableEntry;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityTableHelper;
import com.telsalor.bpm.ui.web.viewscommon.utils.ProcessInstanceUtils;
import com.sungard.framework.ui.event.ViewEvent;
import com.sungard.framework.ui.event.ViewEventHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;

/**
 * Serves as the table's row builder, its callback handler and the view's event listener, so the
 * helper and the view both call back into this one bean.
 */
public class CustomActivityViewBean extends UIViewComponentBean implements IUserObjectBuilder<ActivityInstanceWithPrioTableEntry>, ICallbackHandler, ViewEventHandler {

	private static final long serialVersionUID = 1L;

	private static final Logger trace = LogManager.getLogger(CustomActivityViewBean.class);

	
	/**
	 * Stays null until a CREATED view event arrives.
	 */
	private WorkflowFacade workflowFacade;

	private List<ActivityInstance> selectedActivities;
	
	
	/**
	 * Built in initActivitiesColumns; initialize and completeAllActivities reach the table only
	 * through it.
	 */
	private ActivityTableHelper activityHelper;
	
	/**
	 * Keyed by process instance OID and replaced on every performSearch, so rows must be built
	 * from the result of the search that loaded this map.
	 */
	Map<Long, ProcessInstance> processInstances;

	
	public CustomActivityViewBean() {
		super("activityView");
	}

	
	

	/**
	 * Refreshes the activity table.
	 */
	public void initialize()  {

		
		// Needs initActivitiesColumns to have run first, because activityHelper is null until
		// then.
		activityHelper.getActivityTable().refresh(true);
		
	}

	public void handleEvent(ViewEvent event) {
		if (ViewEvent.ViewEventType.CREATED == event.getType()) {
			workflowFacade = (WorkflowFacade) SessionContext.findSessionContext().lookup(
					"ippAdminWorkflowFacade");

			// The columns and search handler must be in place before initialize refreshes the
			// table.
			initActivitiesColumns();
			initialize();		}
	}

	/**
	 * Resets the data model and causes the current view to refresh with
	 * reloaded data.
	 */
	public void update() {
		// The facade is reset before the refresh so that the refresh reads the reset model.
		workflowFacade.reset();
		initialize();

	}

	/**
	 * Every event type leads to a full update, because the type is never checked.
	 */
	public void handleEvent(EventType eventType) {
		update();
	}

	

	/**
	 * Returns null for any row that is not an ActivityInstance. For an activity, the process
	 * instance is fetched by its process OID from the map the last performSearch filled. If
	 * wrapping throws, the error is logged and the method returns an entry marked not loaded that
	 * carries the cause, so one bad row does not stop the table from being built.
	 */
	public ActivityInstanceWithPrioTableEntry createUserObject(Object resultRow) {
		ActivityInstanceWithPrioTableEntry activityInstanceWithPrioTableEntry = null;
		ActivityInstance ai = null;

		if (resultRow instanceof ActivityInstance) {
			try {
				ai = (ActivityInstance) resultRow;
				ActivityInstanceWithPrio awp = new ActivityInstanceWithPrio(ai, processInstances
						.get(ai.getProcessInstanceOID()));
				activityInstanceWithPrioTableEntry = new ActivityInstanceWithPrioTableEntry(awp,
						true);

			} catch (Exception e) {
				trace.error(e);
				activityInstanceWithPrioTableEntry = new ActivityInstanceWithPrioTableEntry();
				activityInstanceWithPrioTableEntry.setLoaded(false);
				activityInstanceWithPrioTableEntry.setCause(e);
			}
		}

		return activityInstanceWithPrioTableEntry;
	}

	private void initActivitiesColumns() {
		activityHelper = new ActivityTableHelper();
		
		if(activityHelper != null){
			// Passes this bean, which implements the row builder interface, to the helper that
			// sets up the table.
			activityHelper.initActivityTable(this);
			activityHelper.setCallbackHandler(this);

			activityHelper.setStrandedActivityView(false);
			activityHelper.getActivityTable().initialize();
			
			
			// Set after the table is initialized; the table loads its rows through this handler's
			// createQuery and performSearch.
			activityHelper.getActivityTable().setISearchHandler(new ActivitySearchHandler());
		
		}
		
		
	}

	/**
	 * Retrieves the totalActivityInstancesCount value from the workflowFacade
	 * 
	 * @return value of the totalActivityInstancesCount retrieved from the
	 *         workflowFacade
	 */
	public long getTotalActivityInstancesCount() throws PortalException {
		// The facade count is read once for the test and again for the result, so the returned
		// value equals the facade's count.
		if (workflowFacade.getTotalActivityInstancesCount() != 0) {
			return workflowFacade.getTotalActivityInstancesCount();
		} else {
			return 0;
		}

	}

	/**
	 * Retrieves the activeActivityInstancesCount value from the workflowFacade
	 * 
	 * @return value of the activeActivityInstancesCount retrieved from the
	 *         workflowFacade
	 */
	public long getActiveActivityInstancesCount() throws PortalException {
		if (workflowFacade.getActiveActivityInstancesCount() != 0) {
			return workflowFacade.getActiveActivityInstancesCount();
		} else {
			return 0;
		}

	}

	/**
	 * retrieve pendingActivityInstancesCount from the workflowFacade.
	 * 
	 * @return pendingActivityInstancesCount value of the
	 *         pendingActivityInstancesCount.
	 */
	public long getPendingActivityInstancesCount() throws PortalException {
		if (workflowFacade.getPendingActivityInstancesCount() != 0) {
			return workflowFacade.getPendingActivityInstancesCount();
		} else {
			return 0;
		}

	}

	/**
	 * retrieve completedActivityInstancesCount value from the workflowFacade.
	 * 
	 * @return completedActivityInstancesCount value of the
	 *         completedActivityInstancesCount.
	 */
	public long getCompletedActivityInstancesCount() throws PortalException {
		if (workflowFacade.getCompletedActivityInstancesCount() != 0) {
			return workflowFacade.getCompletedActivityInstancesCount();
		} else {
			return 0;
		}

	}

	/**
	 * retrieve abortedActivityInstancesCount value from the workflowFacade.
	 * 
	 * @return abortedActivityInstancesCount value of the
	 *         abortedActivityInstancesCount.
	 */
	public long getAbortedActivityInstancesCount() throws PortalException {
		if (workflowFacade.getAbortedActivityInstancesCount() != 0) {
			return workflowFacade.getAbortedActivityInstancesCount();
		} else {
			return 0;
		}

	}

	/**
	 * Retrieves the selectedActivities value from the Activities
	 * 
	 * @return value of the selectedActivities retrieved from the Activities
	 */
	public List<ActivityInstance> getSelectedActivities() {
		return selectedActivities;
	}
	
	/**
	 * @return Returns the activity table helper
	 */
	public ActivityTableHelper getActivityHelper() {
		return activityHelper;
	}

	/**
	 * Only checked entries are handled: each is activated, then completed with the "default"
	 * context and an empty output map, asking the engine to activate the next activity. Every
	 * element of the current list must be an ActivityInstanceWithPrioTableEntry, or the cast
	 * throws. If activate or complete throws, the loop stops, and entries already completed stay
	 * completed.
	 */
	public void completeAllActivities(ActionEvent ae) {
		if (activityHelper != null) {
			List activityList = activityHelper.getActivityTable().getCurrentList();
			for (Iterator iterator = activityList.iterator(); iterator.hasNext();) {
				ActivityInstanceWithPrioTableEntry	activityInstanceWithPrioTableEntry=(ActivityInstanceWithPrioTableEntry) iterator.next();
				ActivityInstance ai = activityInstanceWithPrioTableEntry.getActivityInstance();						
				HashMap outmap = new HashMap();
				if (activityInstanceWithPrioTableEntry.isCheckSelection())
    		    {
				System.out.println("activityInstanceWithPrioTableEntry.isCheckSelection()**************"+activityInstanceWithPrioTableEntry.isCheckSelection());
				System.out.println("ai.getOID()_"+ai.getOID());
				PPUtils.activate(ai);
				PPUtils.complete("default",outmap, PPUtils.CompletionOptions.ACTIVATE_NEXT, ai);
				}
			}
			
		}
		// Refreshes the table so it shows the states after completion.
		activityHelper.refreshActivityTable();
	}
	
	
	
	
	/**
	 * Declared as a non-static inner class so it can use the bean's workflowFacade and write its
	 * processInstances map.
	 */
	public class ActivitySearchHandler extends IppSearchHandler<ActivityInstance> {
		private static final long serialVersionUID = 1L;

		public Query createQuery() {
			// Runs the state-filtered query once to find which active instances are manual, then
			// adds an OR term with one OID filter for each of them. For example, if the first run
			// returns OIDs 10, 11 and 12 and only 10 and 12 are manual, the OR term holds filters
			// for 10 and 12. If none are manual, no filter is added to the term.
			ActivityInstanceQuery query = ActivityInstanceQuery.findAll();
			ActivityInstanceState[] actStates = {ActivityInstanceState.Suspended,ActivityInstanceState.Created,ActivityInstanceState.Interrupted, ActivityInstanceState.Application};
			query.getFilter().add(new ActivityStateFilter(actStates));
			
			ActivityInstances activeInstances =
				getQueryService().getAllActivityInstances(query);
			System.out.println("activeInstancesactiveInstances***********"+activeInstances.size());
				
			// restrict the result to the manual activities among the active instances
			FilterTerm f1 = query.getFilter().addOrTerm();
			for (Iterator aiIter = activeInstances.iterator(); aiIter.hasNext();)
			{
				ActivityInstance activityInstance = (ActivityInstance) aiIter.next();
			
				if (ImplementationType.Manual
						.equals(activityInstance.getActivity().getImplementationType()))
				{
					f1.add(new ActivityInstanceFilter(activityInstance.getOID())); 	
				}
				
				
			}	
			
			return query;

		}

		/**
		 * The query is cast to ActivityInstanceQuery, so it must be the kind createQuery builds.
		 * The process instances behind the result are cached for createUserObject before the
		 * result is returned.
		 */
		public QueryResult<ActivityInstance> performSearch(Query query) {

			QueryResult<ActivityInstance> result = ((QueryResult<ActivityInstance>) workflowFacade
					.getAllActivitiesEntries((ActivityInstanceQuery) query));

			processInstances = ProcessInstanceUtils.getProcessInstancesAsMap(result, true);

			return result;
		}

	}
	

}

// Stand-in for the portal's table search handler.
package com.telsalor.bpm.ui.web.viewscommon.common.table;

import ag.carnot.web.jsf.common.beans.SessionContext;
import ag.carnot.workflow.query.Query;
import ag.carnot.workflow.query.QueryResult;
import ag.carnot.workflow.runtime.QueryService;

import java.io.Serializable;

public abstract class IppSearchHandler<T> implements Serializable {
    public abstract Query createQuery();

    public abstract QueryResult<T> performSearch(Query query);

    public QueryService getQueryService() {
        return SessionContext.findSessionContext().getServiceFactory().getQueryService();
    }
}

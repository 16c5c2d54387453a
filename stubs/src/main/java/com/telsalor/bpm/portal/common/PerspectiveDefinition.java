// Stand-in for the portal's perspective definition.
package com.telsalor.bpm.portal.common;

import java.util.ArrayList;
import java.util.List;

public class PerspectiveDefinition {
    private List<ViewDefinition> views = new ArrayList<>();
    private String requiredRoles;

    public List<ViewDefinition> getViews() {
        return views;
    }

    public void setViews(List<ViewDefinition> views) {
        this.views = views;
    }

    public String getRequiredRoles() {
        return requiredRoles;
    }

    public void setRequiredRoles(String requiredRoles) {
        this.requiredRoles = requiredRoles;
    }
}

// Stand-in for the portal's view definition.
package com.telsalor.bpm.portal.common;

public class ViewDefinition {
    private String name;
    private String requiredRoles;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequiredRoles() {
        return requiredRoles;
    }

    public void setRequiredRoles(String requiredRoles) {
        this.requiredRoles = requiredRoles;
    }
}

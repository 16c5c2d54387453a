// Stand-in for the portal's base of view beans: the bean of one named view.
package com.telsalor.bpm.ui.web.viewscommon.common;

import java.io.Serializable;

public class UIViewComponentBean implements Serializable {
    private final String viewName;

    public UIViewComponentBean(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }
}

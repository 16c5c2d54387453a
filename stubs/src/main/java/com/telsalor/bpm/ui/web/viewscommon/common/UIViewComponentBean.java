// Stand-in for the portal's base of view beans; the stand-in needs no view name.
package com.telsalor.bpm.ui.web.viewscommon.common;

import java.io.Serializable;

public class UIViewComponentBean implements Serializable {
    public UIViewComponentBean(String viewName) {
    }
}

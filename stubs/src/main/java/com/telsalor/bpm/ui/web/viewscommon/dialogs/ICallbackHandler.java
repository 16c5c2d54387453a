// Stand-in for the portal's callback handler.
package com.telsalor.bpm.ui.web.viewscommon.dialogs;

public interface ICallbackHandler {
    enum EventType {
        APPLY
    }

    void handleEvent(EventType eventType);
}

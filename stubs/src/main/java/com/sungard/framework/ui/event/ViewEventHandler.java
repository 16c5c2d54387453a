// Stand-in for the UI framework's view event listener.
package com.sungard.framework.ui.event;

public interface ViewEventHandler {
    void handleEvent(ViewEvent event);
}

// Stand-in for the UI framework's view event.
package com.sungard.framework.ui.event;

public class ViewEvent {
    public enum ViewEventType {
        CREATED
    }

    private final ViewEventType type;

    public ViewEvent(ViewEventType type) {
        this.type = type;
    }

    public ViewEventType getType() {
        return type;
    }
}

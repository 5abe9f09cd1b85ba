package com.quadelor.main.framework.async;

/**
 * The result of a DataBaseLoaderCallback; complete when it holds what the screen shows.
 */
public abstract class DataBaseResultWrapper {

    private boolean complete;

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}

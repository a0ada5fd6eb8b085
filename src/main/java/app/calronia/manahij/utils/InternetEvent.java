/*
 * Carries one immutable boolean internet status flag, set at construction and read back through
 * getSyncStatusMessage.
 */
package app.calronia.manahij.utils;

public class InternetEvent {

    private final boolean internetStatusMessage;

    public InternetEvent(boolean internetStatusMessage) {
        this.internetStatusMessage = internetStatusMessage;
    }
    public boolean getSyncStatusMessage() {
        return internetStatusMessage;
    }
}

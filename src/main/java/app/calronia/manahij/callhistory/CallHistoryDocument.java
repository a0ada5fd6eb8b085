package app.calronia.manahij.callhistory;

/**
 * The record of one call, as kept in the user's call history: when it started and ended
 * (seconds), its state code, how it ended (callStatus) and whether it was incoming or outgoing.
 */
public class CallHistoryDocument {
    private long timestamp;
    private long endTimestamp;
    private int state;
    CallStatus callStatus;
    private CallType callType;

    public long getTimestamp() {
        return timestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }
}

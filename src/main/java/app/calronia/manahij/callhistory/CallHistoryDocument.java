package app.calronia.manahij.callhistory;

/**
 * The record of one call, as kept in the user's call history: when it started and ended
 * (seconds), its state code, how it ended (callStatus) and whether it was incoming or outgoing;
 * its id and the two sides (the email that is their call channel, and their name), by which the
 * call-history function files it in each side's history.
 */
public class CallHistoryDocument {
    private String id;
    private String callerId;
    private String callerName;
    private String calleeId;
    private String calleeName;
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

    /** A new call from the caller to the callee, starting now. */
    public CallHistoryDocument(String callerId, String callerName, String calleeId, String calleeName) {
        this.timestamp = System.currentTimeMillis() / 1000;
        this.id = callerId + "." + System.currentTimeMillis();
        this.callerId = callerId;
        this.callerName = callerName;
        this.calleeId = calleeId;
        this.calleeName = calleeName;
        this.state = CallStatus.INIT.getValue();
        this.callStatus = CallStatus.INIT;
        this.callType = CallType.OUTGOING_CALL;
    }

    public CallType getCallType() {
        return callType;
    }

    /** The other side of the call, as this side's history names it. */
    public String getOtherId() {
        return callType == CallType.INCOMING_CALL ? callerId : calleeId;
    }

    public String getOtherName() {
        return callType == CallType.INCOMING_CALL ? callerName : calleeName;
    }
}

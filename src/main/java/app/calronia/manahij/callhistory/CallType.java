/*
 * Pairs the two call directions with integer codes, finds a direction by its code, and names a
 * collection path for each direction.
 */
package app.calronia.manahij.callhistory;

import java.util.HashMap;
import java.util.Map;

public enum CallType {
    INCOMING_CALL(0),
    OUTGOING_CALL(1);

    private static Map map = new HashMap<>();
    private int value;
    static {
        for (CallType type: CallType.values()){
            map.put(type.value, type);
        }
    }

    CallType(int value) {
        this.value = value;
    }

    public static CallType valueOf(int value) {
        return (CallType) map.get(value);
    }

    public int getValue() {
        return value;
    }

    public static String getCollectionPath(CallType callType) {
        switch (callType) {
            case INCOMING_CALL :
                return "incoming_call";
            case OUTGOING_CALL:
                return "outgoing_call";
        }
        // The compiler requires a return after the switch statement; neither current constant
        // reaches it.
        return "incoming_call";
    }
}

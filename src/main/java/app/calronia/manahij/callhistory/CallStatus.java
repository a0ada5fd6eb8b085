/*
 * Maps each call outcome to a fixed integer code and back, using a lookup table filled once when
 * the enum loads.
 */
package app.calronia.manahij.callhistory;

import java.util.HashMap;
import java.util.Map;

public enum CallStatus {
    INIT(0),
    COMPLETED(1),
    MISSED(2),
    FAILED(-1),
    OTHER(3);

    private static Map map = new HashMap<>();
    private int value;
    static {
        for (CallStatus type: CallStatus.values()){
            map.put(type.value, type);
        }
    }

    CallStatus(int value) {
        this.value = value;
    }

    public static CallStatus valueOf(int value) {
        // A code no constant carries, such as 7, returns null.
        return (CallStatus) map.get(value);
    }

    public int getValue() {
        return value;
    }
}

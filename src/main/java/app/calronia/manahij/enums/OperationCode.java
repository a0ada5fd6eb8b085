/*
 * Gives each operation kind a fixed int id, so it can travel as an int and be mapped back. get
 * scans values() in order and returns the constant whose id matches; for example, get(7) returns
 * END_CALL.
 */
package app.calronia.manahij.enums;

public enum OperationCode {
    LOGOUT_COMPLETED(0),
    REPLICATION_STATE_CHANGE(1),
    LOGIN_PROCESS_COMPLETED(2),
    CODE_OTHER(3),
    LORROBEX_SHARING_STATE_CHANE(4),
    CALL_SERVICE_STARTED(5),
    CONNECT_TO_ROOM(6),
    END_CALL(7),
    UNLINK_SYNC(8),
    LOGOUT_SYNC(9),
    NONE(10);

    public final int id;

    OperationCode(int id){
        this.id = id;
    }

    /**
     * Any id outside 0 to 10, such as 11 or -1, throws IllegalArgumentException instead of
     * returning NONE.
     */
    public static OperationCode get(int id) {
        for (OperationCode operationCode : OperationCode.values()) {
            if (operationCode.id == id) {
                return operationCode;
            }
        }
        throw new IllegalArgumentException("Invalid id");
    }
}

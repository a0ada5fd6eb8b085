/*
 * Holds the parsed exportAssignedUsers reply. Only getData, getExportAssignedUsers and getUserName
 * read its values, so userId and email are stored but no getter here returns them.
 */
package app.calronia.manahij.networkresponse;

import java.util.ArrayList;

/**
 * Reply of the exportAssignedUsers query: data.exportAssignedUsers[] of userId, email, userName.
 */
public class AssignedExportUsersResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<ExportAssignedUsers> exportAssignedUsers;

        public ArrayList<ExportAssignedUsers> getExportAssignedUsers() {
            return exportAssignedUsers;
        }
    }

    public static class ExportAssignedUsers {
        private String userId;
        private String email;
        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}

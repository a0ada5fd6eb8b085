/*
 * Callbacks carrying a chosen subject filter, subject or teacher search text, and a
 * completed-tests toggle.
 */
package app.calronia.manahij;

public interface FilterCallback {
    public void filterCallBack(String subjectCode, String subjectName, boolean search_completed_tests);
    public void subjectSearch(String search_subject);
    public void teacherSearch(String search_teacher);
    public void completedtests(boolean isComplete);

}

/*
 * Holds assigned assessments as a status object with a total count and a list of assessment
 * entries, each value a String behind a plain getter and setter. The classes nest as non-static
 * inner classes, so an AssessmentsObj can only be created through an AssignedAssessmentsStatus
 * instance, which in turn needs an AssignedAssessmentsData instance.
 */
package app.calronia.manahij.book.fragments.assessementutils;

import java.util.ArrayList;

public class AssignedAssessmentsData {



    /**
     * Created eagerly so getAssignedAssessmentsStatus returns a usable object before any setter
     * runs; it becomes null only if null is set.
     */
    AssignedAssessmentsStatus assignedAssessmentsStatus = new AssignedAssessmentsStatus();

    public AssignedAssessmentsStatus getAssignedAssessmentsStatus() {
        return assignedAssessmentsStatus;
    }

    public void setAssignedAssessmentsStatus(AssignedAssessmentsStatus assignedAssessmentsStatus) {
        this.assignedAssessmentsStatus = assignedAssessmentsStatus;
    }

    /**
     * Non-static, so each instance keeps a reference to the AssignedAssessmentsData that created
     * it.
     */
    public class AssignedAssessmentsStatus{
        /**
         * Kept as a String and never checked against the size of assessments; null until set.
         */
        String totalCount;

        /**
         * Starts empty; the getter hands out this same list, so a caller that adds to it changes
         * this object.
         */
        ArrayList<AssessmentsObj> assessments = new ArrayList<AssessmentsObj>();

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public ArrayList<AssessmentsObj> getAssessments() {
            return assessments;
        }

        /**
         * Stores the given reference as it is, with no copy, so later changes to the caller's list
         * show here.
         */
        public void setAssessments(ArrayList<AssessmentsObj> assessments) {
            this.assessments = assessments;
        }

        /**
         * One assessment entry. Every field is a String that stays null until set, and count-like
         * values such as usercount, submitted and marks are not parsed here.
         */
        public class AssessmentsObj{
            String  _id;
            String  name;
            String  usercount;
            String  createdAt;
            String  NA;
            String  writing;
            String  leftExam;
            String  submitted;
            String  marks;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUsercount() {
                return usercount;
            }

            public void setUsercount(String usercount) {
                this.usercount = usercount;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public String getNA() {
                return NA;
            }

            public void setNA(String NA) {
                this.NA = NA;
            }

            public String getWriting() {
                return writing;
            }

            public void setWriting(String writing) {
                this.writing = writing;
            }

            public String getLeftExam() {
                return leftExam;
            }

            public void setLeftExam(String leftExam) {
                this.leftExam = leftExam;
            }

            public String getSubmitted() {
                return submitted;
            }

            public void setSubmitted(String submitted) {
                this.submitted = submitted;
            }

            public String getMarks() {
                return marks;
            }

            public void setMarks(String marks) {
                this.marks = marks;
            }
        }
    }
}

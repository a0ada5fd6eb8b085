/*
 * Names the eight columns of an answer sheet record, one constant each.
 */
package app.calronia.manahij.book.fragments.assessementutils;

public enum AnswerSheetColumns {
    activityId,
    activityName,
    security,
    status,
    totalSpendTime,
    currentQuestion,
    createdAt,
    modifiedAt
}

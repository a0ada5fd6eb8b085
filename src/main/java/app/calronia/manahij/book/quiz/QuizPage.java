package app.calronia.manahij.book.quiz;

import java.util.ArrayList;

/**
 * One page of a quiz book (a P element of Book.xml): its Arabic and English titles, the answer of
 * its question (the Answer attribute, null when the page asks none) and the enrichments (Enr
 * elements) listed under it.
 */
public class QuizPage {

    private String quizATitle;
    private String quizETitle;
    private String quizAnswer;
    private ArrayList<QuizEnrichment> quizEnrichmentList;

    public String getQuizATitle() {
        return quizATitle;
    }

    public void setQuizATitle(String quizATitle) {
        this.quizATitle = quizATitle;
    }

    public String getQuizETitle() {
        return quizETitle;
    }

    public void setQuizETitle(String quizETitle) {
        this.quizETitle = quizETitle;
    }

    public String getQuizAnswer() {
        return quizAnswer;
    }

    public void setQuizAnswer(String quizAnswer) {
        this.quizAnswer = quizAnswer;
    }

    public ArrayList<QuizEnrichment> getQuizEnrichmentList() {
        return quizEnrichmentList;
    }

    public void setQuizEnrichmentList(ArrayList<QuizEnrichment> quizEnrichmentList) {
        this.quizEnrichmentList = quizEnrichmentList;
    }
}

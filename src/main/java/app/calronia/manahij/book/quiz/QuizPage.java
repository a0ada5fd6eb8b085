package app.calronia.manahij.book.quiz;

import java.util.ArrayList;

/**
 * One page of a quiz book (a P element of Book.xml): its Arabic and English titles and the
 * enrichments (Enr elements) listed under it.
 */
public class QuizPage {

    private String quizATitle;
    private String quizETitle;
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

    public ArrayList<QuizEnrichment> getQuizEnrichmentList() {
        return quizEnrichmentList;
    }

    public void setQuizEnrichmentList(ArrayList<QuizEnrichment> quizEnrichmentList) {
        this.quizEnrichmentList = quizEnrichmentList;
    }
}

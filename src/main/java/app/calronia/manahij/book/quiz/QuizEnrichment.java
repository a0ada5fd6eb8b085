package app.calronia.manahij.book.quiz;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.calronia.manahij.QuizActivity;

/**
 * One enrichment of a quiz page (an Enr element of Book.xml): its title and its HTML file, relative
 * to the book folder. createEnrichmentTabs puts a tab for it in the page's tab row.
 */
public class QuizEnrichment {

    private String quizEnrichmentTitle;
    private String quizEnrichmentPath;

    public String getQuizEnrichmentTitle() {
        return quizEnrichmentTitle;
    }

    public void setQuizEnrichmentTitle(String quizEnrichmentTitle) {
        this.quizEnrichmentTitle = quizEnrichmentTitle;
    }

    public String getQuizEnrichmentPath() {
        return quizEnrichmentPath;
    }

    public void setQuizEnrichmentPath(String quizEnrichmentPath) {
        this.quizEnrichmentPath = quizEnrichmentPath;
    }

    /**
     * Adds this enrichment's tab, at position index, to the tab row of the page being built
     * (quizActivity.enrTabsLayout). The first tab starts selected, as its page is the one loaded
     * first; a click selects the tab and loads its page into the page in front.
     */
    public void createEnrichmentTabs(final QuizActivity quizActivity, int index) {
        LinearLayout tabsLayout = quizActivity.enrTabsLayout;
        if (tabsLayout == null) {
            return;
        }
        Button tab = new Button(quizActivity);
        tab.setText(quizEnrichmentTitle);
        tab.setAllCaps(false);
        tab.setTag(quizEnrichmentPath);
        tab.setSelected(index == 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quizActivity.makeEnrichedBtnSlected(view);
                quizActivity.loadEnricmentPage(quizEnrichmentPath);
            }
        });
        tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}

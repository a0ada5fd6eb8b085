/*
 * Runs when the details adapter's activity button is pressed and opens MainActivity's exam preview
 * for the answer sheet held by the AnswerSheetDetailsRunnable it was built with.
 */
package app.calronia.manahij.store.fragments;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;

/**
 * Click listener for the details adapter that opens the exam preview for the answer sheet captured
 * by AnswerSheetDetailsRunnable.
 */
class AnswerSheetDetailsClickListener implements ActivityInboxFullDetailsAdapter.ActivityButtonOnClickListener {
    final AnswerSheetDetailsRunnable outer;


    AnswerSheetDetailsClickListener(AnswerSheetDetailsRunnable outer) {
        this.outer = outer;

    }

    /**
     * The fragment's activityData is read at click time, not at construction. The host activity
     * must be a MainActivity that is still attached, or the cast or the call fails. The empty
     * string and the two false flags are fixed arguments.
     */
    @Override
    public void onActivityStateBtnClick() {
        ((MainActivity) this.outer.fragment.getActivity())
                .launchExamPreview(this.outer.answersheet.getAssessmentId(),
                        this.outer.fragment.activityData, this.outer.answersheet.get_id(),
                        "",
                        this.outer.revealFeedBack,
                        this.outer.answersheet,
                        false,
                        false);
    }
}

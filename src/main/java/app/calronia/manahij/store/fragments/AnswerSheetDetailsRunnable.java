/*
 * Shows an answer sheet's full details in the fragment's list. It builds an
 * ActivityInboxFullDetailsAdapter over the data map, with AnswerSheetDetailsClickListener as its
 * button handler. It then swaps the empty-state text and image for the list and hides the progress
 * indicator. Because it touches views, it must run on the main thread.
 */
package app.calronia.manahij.store.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.calronia.manahij.activitymodule.ActivityInboxFullDetailsAdapter;
import app.calronia.manahij.book.fragments.assessementutils.ListAnswerSheets;

import java.util.Map;

class AnswerSheetDetailsRunnable implements Runnable {
    final Map data;
    final ListAnswerSheets.Answersheets answersheet;
    final boolean revealFeedBack;
    final ContainerFragment fragment;

    /**
     * The map, the answer sheet and the flag are kept as given. The listener reads them later,
     * when the button is pressed.
     */
    AnswerSheetDetailsRunnable(ContainerFragment containerFragment, Map map, ListAnswerSheets.Answersheets answersheets, boolean revealFeedBack) {
        this.fragment = containerFragment;
        this.data = map;
        this.answersheet = answersheets;
        this.revealFeedBack = revealFeedBack;
    }

    @Override
    public void run() {
        // The layout manager is set before the adapter is attached, so the list has one when it
        // first lays out.
        this.fragment.recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getActivity()));
        this.fragment.activityFullDetailsAdapter = new ActivityInboxFullDetailsAdapter(this.data, new AnswerSheetDetailsClickListener(this), this.fragment.getActivity());
        this.fragment.recyclerView.setVisibility(View.VISIBLE);
        this.fragment.no_content_text.setVisibility(View.GONE);
        this.fragment.no_content_text_image.setVisibility(View.GONE);
        this.fragment.recyclerView.setAdapter(this.fragment.activityFullDetailsAdapter);
        this.fragment.assesse_fragment_progress.setVisibility(View.GONE);
    }
}

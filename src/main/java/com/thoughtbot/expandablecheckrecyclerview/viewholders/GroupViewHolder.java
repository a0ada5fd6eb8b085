package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;

/**
 * ViewHolder for a parent list item.
 *
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    /**
     * Default constructor.
     *
     * @param itemView The {@link View} being hosted in this ViewHolder
     */
    public GroupViewHolder(View itemView) {
        super(itemView);
        // Taps anywhere on the row reach onClick below, so subclasses need not register their own
        // click listener.
        itemView.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     * <p>
     * If this method is overridden in a sub class, be sure to call through to the super class.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener's return value picks the direction: true calls collapse, false calls
            // expand. With no listener set, a click does nothing.
            if (listener.onGroupClick(getAdapterPosition())) {
                collapse(v);
            } else {
                expand(v);
            }
        }
    }

    /**
     * Set a {@link OnGroupClickListener} to listen for click events on
     * this specific group.
     *
     * @param listener {@link OnGroupClickListener} to set
     */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Empty hooks; subclasses override expand and collapse to react to a click.
     */
    public void expand(View view) {
    }

    public void collapse(View view) {
    }

    /**
     * Triggers any view changes that need to happen when a ExpandableGroup is expanded.
     */
    public void expandView() {

    }

    /**
     * Triggers any view changes that need to happen when a ExpandableGroup is collapsed.
     */
    public void collapseView() {

    }
}

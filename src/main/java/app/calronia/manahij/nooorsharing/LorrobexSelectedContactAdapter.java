/*
 * Shows one selected contact as a single RecyclerView row with three tappable areas that start a
 * connection of type 0 (session), 1 (audio) or 2 (video) through the hosting MainActivity. The
 * view holder writes the row's views into this adapter's own fields, and onBindViewHolder,
 * changeCallView and onClick all work on those shared fields rather than on the holder. Audio and
 * video are greyed out and disabled when the contact has no organization id. The context passed in
 * must be a MainActivity, because callContact casts it.
 */
package app.calronia.manahij.nooorsharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.sharing.Contact;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.UserFunctions;

/**
 * The adapter is the click listener for all three call areas and tells them apart by view id in
 * onClick.
 */
public class LorrobexSelectedContactAdapter extends RecyclerView.Adapter<LorrobexSelectedContactAdapter.MyViewHolder> implements View.OnClickListener {

    Contact contact;
    Context context;
    /**
     * Filled in by the MyViewHolder constructor, so they always point at the most recently created
     * row; with a single row that is the row on screen.
     */
    RelativeLayout session_layout, videp_layout, csll_layout;
    LorrobexTextView contact_namestring,videoCallBtn,callBtn, audioCallTxtView, videoCallTxtView;
    LorrobexRobotoRegular contactmail, contactname;
    boolean isCallActive;

    @Override
    public void onClick(View view) {
        // When the CALL feature check fails, a tap does nothing at all.
        if (UserFunctions.checkDirectValidateFeature("CALL", context)) {

            // The tapped view stays disabled only until callContact re-enables it after
            // MainActivity.onContactSelected returns.
            view.setEnabled(false);
            if (view.getId() == R.id.videp_layout) {
                // Video is type "2"; the tapped view is registered as the application's video
                // button and the audio area as its audio button, mirroring the audio branch below.
                callContact(String.valueOf(2),view);
                LorrobexApplication.getInstance().setVideoButton(view);
                LorrobexApplication.getInstance().setAudioButton(csll_layout);

            } else if (view.getId() == R.id.session_layout) {
                // Session is type "0" and registers no buttons with the application.
                callContact(String.valueOf(0),view);

            } else if (view.getId() == R.id.csll_layout) {
                callContact(String.valueOf(1),view);
                LorrobexApplication.getInstance().setVideoButton(videp_layout);
                LorrobexApplication.getInstance().setAudioButton(view);
            }
        }
    }

    /**
     * true turns the four call labels blue, sets the email to the normal text colour and enables
     * the audio and video areas; false greys all of them and disables both areas. session_layout
     * is never touched here. If the view fields are not set yet, the exception is printed and
     * swallowed.
     */
    public void changeCallView(boolean isEnabled)
    {
        try{
            if(isEnabled){
                callBtn.setTextColor(context.getResources().getColor(R.color.blue));
                videoCallBtn.setTextColor(context.getResources().getColor(R.color.blue));
                audioCallTxtView.setTextColor(context.getResources().getColor(R.color.blue));
                videoCallTxtView.setTextColor(context.getResources().getColor(R.color.blue));
                contactmail.setTextColor(context.getResources().getColor(R.color.text_color));
                csll_layout.setEnabled(true);
                videp_layout.setEnabled(true);
            }
            else{
                csll_layout.setEnabled(false);
                videp_layout.setEnabled(false);
                callBtn.setTextColor(context.getResources().getColor(R.color.gray));
                videoCallBtn.setTextColor(context.getResources().getColor(R.color.gray));
                audioCallTxtView.setTextColor(context.getResources().getColor(R.color.gray));
                videoCallTxtView.setTextColor(context.getResources().getColor(R.color.gray));
                contactmail.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The type string is stored in the application and copied into
     * MainActivity.selectedConnectType before onContactSelected runs, so the activity already sees
     * the chosen type when it handles the contact. The cast throws ClassCastException if the
     * context is any other activity.
     */
    private void callContact(String selectedConnectType, View view ) {

        LorrobexApplication.getInstance().setCallType(selectedConnectType);

        MainActivity context = (MainActivity) this.context;
        context.selectedConnectType = selectedConnectType;
        context.onContactSelected(contact);
        view.setEnabled(true);
    }

    public LorrobexSelectedContactAdapter(Contact contact, Context context, boolean isCallActive) {
        this.contact = contact;
        this.context = context;
        this.isCallActive = isCallActive;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Listeners and enabled state are reset on every bind, so all three areas start enabled
        // before changeCallView possibly disables audio and video.
        session_layout.setOnClickListener(this);
        videp_layout.setOnClickListener(this);
        csll_layout.setOnClickListener(this);
        csll_layout.setEnabled(true);
        videp_layout.setEnabled(true);
        session_layout.setEnabled(true);

        // The avatar shows the first letter in upper case, e.g. "sara" gives "S"; a null or empty
        // name gives "".
        String name = contact != null && contact.getName() != null && !contact.getName().isEmpty() ? contact.getName().substring(0, 1).toUpperCase() : "";
        contact_namestring.setText(name);
        contactmail.setText(contact.getEmail());
        contactname.setText(contact.getName());
        // Calls are disabled only when the contact exists but its organization id is null; every
        // other case enables them.
        if (contact != null && contact.getOrganizationId() == null)
            changeCallView(false);
        else
            changeCallView(true);

    }

    @Override
    public int getItemCount() {
        // There is always exactly one row: the single contact given to the constructor.
        return 1;
    }


    /**
     * Non-static inner class, so its constructor assigns straight into the enclosing adapter's
     * fields instead of keeping its own view references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
            session_layout = (RelativeLayout) view.findViewById(R.id.session_layout);
            videp_layout = (RelativeLayout) view.findViewById(R.id.videp_layout);
            csll_layout = (RelativeLayout) view.findViewById(R.id.csll_layout);
            contact_namestring = (LorrobexTextView) view.findViewById(R.id.contact_namestring);
            contactmail = (LorrobexRobotoRegular) view.findViewById(R.id.contactmail);
            contactname = (LorrobexRobotoRegular) view.findViewById(R.id.contactname);
            // The audio_call view becomes callBtn and the video view becomes videoCallBtn;
            // changeCallView colours both.
            callBtn = (LorrobexTextView) view.findViewById(R.id.audio_call);
            videoCallBtn = (LorrobexTextView) view.findViewById(R.id.video);
            audioCallTxtView = (LorrobexTextView) view.findViewById(R.id.audio_call_txt_view);
            videoCallTxtView = (LorrobexTextView) view.findViewById(R.id.video_call_txt_view);
        }
    }
}

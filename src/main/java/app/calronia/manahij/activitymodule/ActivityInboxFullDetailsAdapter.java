/*
 * Binds one assessment record, held as a string-keyed map, into a detail card of a RecyclerView.
 * The card shows title, subtitle, an optional date, duration, code, marks and an instruction list
 * rendered by ActivityInstructionsAdapter. onBindViewHolder reads the mode and the flags from the
 * map, and outside mode 1 it takes the status from the application's selected answer sheet. It
 * then picks an AssessmentStatusReport, and updateStatusAndScoreToUI hides every status container
 * before showing the matching one. In the default mode, when nothing is revealed and the status is
 * not "3", assessmentDate shows a countdown to the start and then passes the status through
 * updateStatus to resumeleftTime, which counts down to the end. Both timer paths post
 * notifyDataSetChanged one second later through Handler fields, so the card is rebound every
 * second until a branch posts nothing.
 */
package app.calronia.manahij.activitymodule;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.BidiFormatter;
import android.text.SpannableString;
import android.text.TextDirectionHeuristics;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.ActivityInstructionsAdapter;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.customui.LorrobexRobotoLight;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Position indexes straight into activityDetailsData. The constructor seeds the list with one map
 * and updateData replaces all of it, so the item count follows whatever was last supplied.
 */
public class ActivityInboxFullDetailsAdapter extends RecyclerView.Adapter<ActivityInboxFullDetailsAdapter.MyViewHolder> {

    /**
     * One entry per card. The keys read are title, subTitle, modeType, fromDateTime, timeDuration,
     * examCode, marks, score, status, revealFeedBack, revealScore, startAssessment, endAssessment,
     * onSpotFeedback, totalduration and instructions.
     */
    private List<Map<String, Object>> activityDetailsData = new ArrayList<>();
    /**
     * Called by every action view on the card. It may be null, and each click handler checks for
     * that before calling it.
     */
    ActivityButtonOnClickListener activityButtonOnClickListener;
    /**
     * Supplies resources, colors and the language check. onBindViewHolder and updateStatus cast it
     * to Activity before calling assessmentDate, so the adapter must be built with an Activity
     * whenever the default mode can reach that path.
     */
    Context context;
    /**
     * Singleton read once. It provides the selected answer sheet whose status drives modes other
     * than 1, and it holds the view-feedback flag that the click handlers write.
     */
    LorrobexApplication lorrobexApplication;
    RecyclerView.LayoutManager linearLayoutManager;
    /**
     * Each field holds the most recent Handler for one refresh role: firstHandler for the start
     * countdown, secondHandler for the running window seen from assessmentDate, thirsdHandler for
     * the time-left display, and forthHandler for the span after the end. Every posting bind
     * replaces the field with a new Handler on the binding thread's Looper.
     * removeCallbacksAndMessages on a field drops only what was posted through that same instance.
     */
    Handler secondHandler,firstHandler, thirsdHandler, forthHandler;
    /**
     * The adapter starts with exactly one record, and the map is stored as given, not copied.
     */
    public ActivityInboxFullDetailsAdapter(Map<String, Object> stringObjectMap, ActivityButtonOnClickListener activityButtonOnClickListener, Context context) {
        activityDetailsData.add(stringObjectMap);
        this.activityButtonOnClickListener = activityButtonOnClickListener;
        this.context = context;
        lorrobexApplication = LorrobexApplication.getInstance();
    }
    /**
     * These are the display states chosen by onBindViewHolder, assessmentDate, updateStatus and
     * resumeleftTime, and rendered by updateStatusAndScoreToUI. REVEAL, ONSPOT and LEFTDAYS have
     * no case in that switch, so passing one of them leaves every status container hidden.
     */
    enum AssessmentStatusReport{
        START,
        RESUME,
        END,
        REVEAL,
        ONSPOT,
        SUMBITORFINISH,
        FINSH_REVEAL_FEEDBACK,
        ATTEMT_REVEAL_FEEDBACK,
        NOT_ATTEMT_REVEAL_FEEDBACK,
        FINSH_REVEAL_SCORE,
        ATTEMT_REVEAL_SCORE,
        NOT_ATTEMT_REVEAL_SCORE,
        WAIT_START,
        TIME_OUT,
        LEFTDAYS

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity_inbox_details1,parent,false);
        linearLayoutManager = new LinearLayoutManager(parent.getContext());
        return new MyViewHolder(view);
    }

    /**
     * Fills one card in a fixed order: header texts, duration, code and marks, then the status
     * chosen by mode, then totalduration, instructions and click listeners. Later steps can
     * overwrite earlier ones on the same view, as the totalduration step does with the duration
     * line.
     */
    @Override
    public void onBindViewHolder(final @NonNull MyViewHolder holder, final int position) {
        // Runs first, so every resource string looked up below is read after the locale property
        // has been set.
        Utils.setLocaleProperty(context);
        Map<String, Object> stringObjectMap = activityDetailsData.get(position);
        // modeType stays 0 unless the map holds an Integer under that key. A Long or String value
        // is ignored, and the record then takes the default branch at the end of the status chain.
        int modeType = 0;
        if(stringObjectMap != null && stringObjectMap.containsKey("modeType") && stringObjectMap.get("modeType") instanceof Integer){
            modeType = (int) stringObjectMap.get("modeType");
        }
        // A key that is absent or null leaves the view's previous text in place, which on a
        // recycled holder is the text of the record it showed last.
        if(stringObjectMap.keySet().contains("title") && stringObjectMap.get("title") != null) {
            holder.exam_title.setText((String) stringObjectMap.get("title"));
        }
        if(stringObjectMap.keySet().contains("subTitle") && stringObjectMap.get("subTitle") != null) {
            try {
                holder.exam_subtitle.setText((String) stringObjectMap.get("subTitle"));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Only mode 3 shows the start date; every other mode hides tv_time.
        if(modeType != 3){
            holder.tv_time.setVisibility(View.GONE);
        }else{
            if(stringObjectMap.keySet().contains("fromDateTime") && stringObjectMap.get("fromDateTime") != null){
                String formatter = Utils.getLocalDate((String) stringObjectMap.get("fromDateTime"));
                // English puts the label before the date. Other languages put the date first and
                // wrap the whole string with the LTR heuristic, so it displays as a left-to-right
                // run inside right-to-left text.
                if(Utils.getLanguage(context).equals("en")){
                holder.tv_time.setText(context.getResources().getString(R.string.date)+" "+String.format(Locale.US, formatter));
                }else{
                    String bidiText = BidiFormatter.getInstance().unicodeWrap(String.format(Locale.US, formatter)+" "+context.getResources().getString(R.string.date), TextDirectionHeuristics.LTR);
                    holder.tv_time.setText(bidiText);
                }
            }
        }

        // timeDuration is a String of milliseconds. Building a UTC DateTime from the epoch turns
        // it into a time of day, so the hour, minute and second fields split the span and hours
        // wrap at 24. For example, "5400000" gives 01:30:00, and this first branch prints 1 hr, 30
        // min and 0 sec, because zero parts are kept once hours are present. A non-numeric string
        // makes Long.valueOf throw NumberFormatException, which is not caught here.
        if(stringObjectMap.keySet().contains("timeDuration") && stringObjectMap.get("timeDuration") != null) {
            String duration = (String) stringObjectMap.get("timeDuration");
            if(duration != null && !duration.equalsIgnoreCase("")) {
                DateTime dateTime = new DateTime(Long.valueOf(duration), DateTimeZone.UTC);
                if(dateTime.getHourOfDay() > 0){
                    holder.duration.setText(context.getResources().getString(R.string.time) + ": " + (dateTime.getHourOfDay() == 0 ? "" : +dateTime.getHourOfDay() + " " + context.getResources().getString(R.string.hr_ss) + " ")
                            + (dateTime.getHourOfDay() == 0 ? "" : +dateTime.getMinuteOfHour() + " " + context.getResources().getString(R.string.min_ss) + " ")
                            + (dateTime.getHourOfDay() == 0 ? "" : +dateTime.getSecondOfMinute() + " " + context.getResources().getString(R.string.sec_ss) + " "));
                }else if(dateTime.getMinuteOfHour() > 0){
                    // Under an hour, minutes are printed, plus seconds only when they are
                    // non-zero. "90000" gives 1 min 30 sec, and "120000" gives only 2 min.
                    holder.duration.setText(context.getResources().getString(R.string.time) + ": " + (dateTime.getMinuteOfHour() == 0 ? "" : +dateTime.getMinuteOfHour() + " " + context.getResources().getString(R.string.min_ss) + " ")
                            + (dateTime.getSecondOfMinute() == 0 ? "" : +dateTime.getSecondOfMinute() + " " + context.getResources().getString(R.string.sec_ss)+ " "));
                }else if(dateTime.getSecondOfMinute() > 0){
                    // Under a minute the minute part is zero, so only seconds are printed; "45000"
                    // gives 45 sec.
                    holder.duration.setText(context.getResources().getString(R.string.time) + ": " +(dateTime.getMinuteOfHour() == 0 ? "" : +dateTime.getMinuteOfHour() + " " + context.getResources().getString(R.string.min_ss) + " ")
                            + (dateTime.getSecondOfMinute() == 0 ? "" : +dateTime.getSecondOfMinute() + " " + context.getResources().getString(R.string.sec_ss)+ " "));
                }else{
                    // A zero duration hides the line, and an empty string does the same below.
                    holder.duration.setVisibility(View.GONE);
                }
            }else{
                holder.duration.setVisibility(View.GONE);
            }
        }
        if(stringObjectMap.keySet().contains("examCode") && stringObjectMap.get("examCode") != null) {
            try {
                String examCode = (String)stringObjectMap.get("examCode");
                // Codes longer than 20 characters are cut to 18 characters plus an ellipsis, so a
                // 25-character code shows as 21 characters.
                if(examCode.length() > 20){
                    examCode = examCode.substring(0, 18) + "...";
                }
                holder.exam_code.setText(MessageFormat.format("{0} : {1}", context.getResources().getString(R.string.exam_code), examCode));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(stringObjectMap.keySet().contains("marks") && stringObjectMap.get("marks") != null) {
            try {
                // MessageFormat formats a numeric value with the default locale's grouping, so
                // marks of 1000 show as 1,000 in a locale that groups thousands. A failed cast or
                // lookup is only printed.
                holder.exam_marks.setText(MessageFormat.format("{0} : {1}", context.getResources().getString(R.string.marks), stringObjectMap.get("marks")));
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // This is read before the mode split, so every record needs a Boolean under
        // revealFeedBack. A missing value unboxes null and throws NullPointerException.
        boolean revealFeedBack = (boolean) stringObjectMap.get("revealFeedBack");
        // Mode 1 takes the status label from the record itself. The other modes take it from the
        // application's selected answer sheet.
        if(modeType == 1){
            if(stringObjectMap.keySet().contains("status") && stringObjectMap.get("status") != null) {
                String checkLabel = "";
                // status may be an Integer or a String. Both become a string label such as "3", so
                // the comparisons below treat them alike.
                if(stringObjectMap.get("status") instanceof Integer){
                    checkLabel = "" + (int)stringObjectMap.get("status");
                }else {
                    checkLabel = (String) stringObjectMap.get("status");
                }
                // In mode 1 these three must also be present as Booleans, or the unboxing throws.
                boolean endAssessment = (boolean) stringObjectMap.get("endAssessment");
                boolean onSpotFeedback = (boolean) stringObjectMap.get("onSpotFeedback");
                boolean revealScore = (boolean) stringObjectMap.get("revealScore");

                // The checks run in priority order: revealed feedback, revealed score, end with
                // on-spot feedback, end alone, on-spot feedback, then the plain states. Under
                // revealed feedback, "3" maps to the finished variant, "1" and "2" to attempted,
                // "0" to not attempted, and any other label to REVEAL, which shows no container.
                if (revealFeedBack) {
                        if (checkLabel.equals("3") && revealFeedBack) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                        } else if ((checkLabel.equals("1") || checkLabel.equals("2")) && revealFeedBack) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_FEEDBACK);
                        } else if (checkLabel.equals("0") && revealFeedBack) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_FEEDBACK);
                        } else {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                        }
                    } else if (revealScore && !revealFeedBack) {
                        // When only the score is revealed, an on-spot feedback record with label
                        // "3" still gets the feedback layout and its view-feedback link. Other
                        // labels get the score-only text.
                        if (onSpotFeedback && checkLabel.equals("3")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                        } else if (checkLabel.equals("3")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_SCORE);
                        } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_SCORE);
                        } else if (checkLabel.equals("0")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_SCORE);
                        } else{
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                        }
                    } else if (endAssessment && onSpotFeedback) {
                        // endAssessment is true throughout this branch, so "3" gives
                        // FINSH_REVEAL_FEEDBACK and every other label gives END.
                        if (endAssessment && checkLabel.equals("3")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                        }else if (endAssessment) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.END);
                        } else if (checkLabel.equals("3")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                    } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_SCORE);
                    }else if(checkLabel.equals("0")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_SCORE);
                    }else {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                        }
                    } else if (endAssessment) {
                        // Ended without on-spot feedback: "3" shows the waiting-for-score text and
                        // any other label shows the ended text.
                        if(checkLabel.equals("3")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
                        }else {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.END);
                        }
                    } else if(onSpotFeedback){
                        // endAssessment is false here. "0" offers start, "1" and "2" offer resume,
                        // and "3" shows the feedback layout. Any other label calls nothing,
                        // leaving the status views as the holder last had them.
                        if(checkLabel.equals("0")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.START);
                        }else if(checkLabel.equals("2") ) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("1") && !endAssessment){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("3")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                        }
                    } else{
                        // This branch matches the on-spot one, except that "3" shows the
                        // waiting-for-score text instead of the feedback layout.
                        if(checkLabel.equals("0")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.START);
                        }else if(checkLabel.equals("2") ) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("1") && !endAssessment){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("3")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
                        }
                    }

            }
        }
        else if(modeType == 2){
            // Mode 2 needs startAssessment, endAssessment and revealScore as Booleans. It reads
            // the status from the selected answer sheet, so that sheet and its status must be
            // non-null for the comparisons below.
            boolean startAssessment = (boolean) stringObjectMap.get("startAssessment");
            boolean endAssessment = (boolean) stringObjectMap.get("endAssessment");
            boolean revealScore = (boolean) stringObjectMap.get("revealScore");

            String checkLabel = "";
            checkLabel = lorrobexApplication.getSelectedAnswerSheet().getStatus();
            // Nothing started, ended or revealed shows the wait_teacher_aproval text. A record
            // with startAssessment false but endAssessment or revealFeedBack true matches no
            // branch here and updates nothing.
            if (!revealFeedBack && !endAssessment && !startAssessment) {
                updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.WAIT_START);

            } else if (startAssessment && !endAssessment) {
                    // Started and still open: the reveal states come first, otherwise the label
                    // picks start, resume or waiting-for-score. endAssessment is false here, so
                    // "1" always resumes.
                    if (revealFeedBack) {
                        if (checkLabel.equals("3")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                        } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_FEEDBACK);
                        } else if (checkLabel.equals("0")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_FEEDBACK);
                        } else {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                        }
                    } else if (revealScore && !revealFeedBack) {
                        if (checkLabel.equals("3")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_SCORE);
                        } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_SCORE);
                        } else if (checkLabel.equals("0")) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_SCORE);
                        } else {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                        }
                    }else {
                        if(checkLabel.equals("0")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.START);
                        }else if(checkLabel.equals("2") ) {
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("1") && !endAssessment){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.RESUME);
                        }else if(checkLabel.equals("3")){
                            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
                        }
                    }

            } else if (startAssessment && endAssessment) {
                // Started and ended: with no reveal flag, the last test always holds because
                // endAssessment is true. That gives SUMBITORFINISH for "3" and END for any other
                // label.
                if (revealFeedBack) {
                    if (checkLabel.equals("3")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                    } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_FEEDBACK);
                    } else if (checkLabel.equals("0")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_FEEDBACK);
                    } else {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                    }
                } else if(revealScore && !revealFeedBack){
                    if (checkLabel.equals("3")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_SCORE);
                    } else if (checkLabel.equals("1") || checkLabel.equals("2")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_SCORE);
                    } else if(checkLabel.equals("0")) {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_SCORE);
                    }else {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                    }
                } else if (endAssessment) {
                    if(checkLabel.equals("3")){
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
                    }else {
                        updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.END);
                    }
                }
            }
        } else{
            // The default mode serves modeType 0, 3 and any other value. startAssessment,
            // endAssessment and revealScore must be present as Booleans, or the unboxing throws.
            boolean startAssessment = (boolean) stringObjectMap.get("startAssessment");
            boolean endAssessment = (boolean) stringObjectMap.get("endAssessment");
            boolean revealScore = (boolean) stringObjectMap.get("revealScore");

            String checkLabel = "";
            checkLabel = lorrobexApplication.getSelectedAnswerSheet().getStatus();
            // The label mapping is the same as for revealed feedback in mode 1: "3" finished, "1"
            // or "2" attempted, "0" not attempted, anything else REVEAL.
            if (revealFeedBack) {
                if (checkLabel.equals("3") && revealFeedBack) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_FEEDBACK);
                } else if ((checkLabel.equals("1") || checkLabel.equals("2")) && revealFeedBack) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_FEEDBACK);
                } else if (checkLabel.equals("0") && revealFeedBack) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_FEEDBACK);
                } else {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                }
            } else if (revealScore && !revealFeedBack) {
                if (checkLabel.equals("3")) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.FINSH_REVEAL_SCORE);
                } else if ((checkLabel.equals("1") || checkLabel.equals("2"))) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.ATTEMT_REVEAL_SCORE);
                } else if(checkLabel.equals("0")) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.NOT_ATTEMT_REVEAL_SCORE);
                }else {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.REVEAL);
                }
            }else {
                // With nothing revealed, "3" waits for a score. Any other label goes to the timer
                // path in assessmentDate, which needs context to be an Activity for the cast.
                if (checkLabel.equals("3")) {
                    updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
                } else {
                    assessmentDate(stringObjectMap, (Activity) context, holder);
                }
            }
        }

        // When present, totalduration replaces the text set from timeDuration above. A String is
        // shown as is, and a Long of milliseconds becomes whole minutes by integer division, so
        // 5400000 gives 90 and 119999 gives 1. Visibility is not changed, so a line hidden above
        // stays hidden with its new text. Any other type fails the Long cast and is only printed.
        try {
            if(stringObjectMap.get("totalduration") instanceof String){
                String duration = (String) stringObjectMap.get("totalduration");
                holder.duration.setText(MessageFormat.format("{0} : {1}", context.getResources().getString(R.string.time_tag), duration));
            }else{
                if(stringObjectMap.containsKey("totalduration") && stringObjectMap.get("totalduration") != null){
                    long duration = 0;
                    duration = ((Long) stringObjectMap.get("totalduration") / (1000 * 60));
                    holder.duration.setText(MessageFormat.format("{0} : {1} {2}", context.getResources().getString(R.string.time_tag), duration, context.getResources().getString(R.string.mins)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // A fresh layout manager and adapter are built on every bind, replacing those from
            // this holder's previous bind. The instructions value is cast to a raw List. If it is
            // some other type, the cast throws, the exception is printed and the view keeps its
            // earlier state.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            holder.instructions_view.setLayoutManager(linearLayoutManager);
            ActivityInstructionsAdapter activityInstructionsAdapter = new ActivityInstructionsAdapter((List) stringObjectMap.get("instructions"), context);
            holder.instructions_view.setVisibility(View.VISIBLE);
            holder.instructions_view.setAdapter(activityInstructionsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
        
        // Listeners are reassigned on each bind. Start, resume and timed resume mark the tap as
        // not a feedback request, notify the callback, then disable the tapped view. Repeated taps
        // are ignored until updateStatusAndScoreToUI or resumeleftTime enables the view again on a
        // later bind.
        holder.start_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorrobexApplication.setViewFeedBackClick(false);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
                holder.start_assessment.setEnabled(false);
            }
        });

        holder.resume_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorrobexApplication.setViewFeedBackClick(false);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
                holder.resume_assessment.setEnabled(false);
            }
        });

        holder.resume_assessment_time_bound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorrobexApplication.setViewFeedBackClick(false);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
                holder.resume_assessment_time_bound.setEnabled(false);
            }
        });

        // The three feedback views set the flag to true before the callback, which is how the
        // receiver tells a feedback request from a start or resume. Both landscape labels are
        // wired this way because the language decides which of them carries the underlined link.
        holder.viewFeedback_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorrobexApplication.getInstance().setViewFeedBackClick(true);
                holder.viewFeedback_land.setEnabled(false);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
            }
        });

        holder.status_lable_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorrobexApplication.getInstance().setViewFeedBackClick(true);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
                holder.status_lable_land.setEnabled(false);
            }
        });

        holder.feedback_potrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorrobexApplication.getInstance().setViewFeedBackClick(true);
                holder.feedback_potrait.setEnabled(false);
                if(activityButtonOnClickListener != null) {
                    activityButtonOnClickListener.onActivityStateBtnClick();
                }
            }
        });
    }

    /**
     * Caches every view the card touches. updateStatusAndScoreToUI, assessmentDate and
     * resumeleftTime show and hide the status containers in groups. start_btn is driven only by
     * the helper methods from startAssessement through updateStartButton.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView duration;
        LorrobexRobotoMedium exam_title;
        LorrobexRobotoLight exam_subtitle;
        public TextView exam_code;
        public TextView exam_marks;
        public Button start_btn;
        TextView start_assessment, resume_assessment ;
        RelativeLayout resume_assessment_time_bound,left_start_assessment,left_start_assessment_arabic;
        RelativeLayout lable_layout_landscape,lable_layout_potrait;
        public RecyclerView instructions_view;
        public TextView tv_time, assessment_status, status_lable_land, status_lable_protrait, score_lable_protrait, viewFeedback_land, feedback_potrait,start_time_lable,start_time_lable_arabic, resume_time_lable;
        public View parent;
        public MyViewHolder(View itemView){
            super(itemView);
            duration = (TextView) itemView.findViewById(R.id.duration);
            exam_title = itemView.findViewById(R.id.exam_title);
            exam_subtitle = itemView.findViewById(R.id.exam_subtitle);
            exam_code = itemView.findViewById(R.id.exam_code);
            exam_marks = itemView.findViewById(R.id.exam_marks);
            start_btn = itemView.findViewById(R.id.start_btn);
            start_assessment = itemView.findViewById(R.id.start_assessment);
            resume_assessment = itemView.findViewById(R.id.resume_assessment);
            resume_assessment_time_bound = itemView.findViewById(R.id.resume_assessment_time_bound);
            left_start_assessment = itemView.findViewById(R.id.left_start_assessment);
            left_start_assessment_arabic = itemView.findViewById(R.id.left_start_assessment_arabic);
            // Hidden when the holder is created; assessmentDate shows it only when the language is
            // not English.
            left_start_assessment_arabic.setVisibility(View.GONE);
            // The landscape label group is looked up under the id lable_layout.
            lable_layout_landscape = itemView.findViewById(R.id.lable_layout);
            lable_layout_potrait = itemView.findViewById(R.id.lable_layout_potrait);
            instructions_view = (RecyclerView) itemView.findViewById(R.id.instructions_view);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            assessment_status = (TextView) itemView.findViewById(R.id.assessment_status);
            status_lable_land = (TextView) itemView.findViewById(R.id.status_lable_land);
            status_lable_protrait = (TextView) itemView.findViewById(R.id.status_lable_protrait);
            score_lable_protrait = (TextView) itemView.findViewById(R.id.score_lable_protrait);
            viewFeedback_land = (TextView) itemView.findViewById(R.id.viewFeedback_land);
            feedback_potrait = (TextView) itemView.findViewById(R.id.feedback_potrait);
            start_time_lable = (TextView) itemView.findViewById(R.id.start_time_lable);
            start_time_lable_arabic = (TextView) itemView.findViewById(R.id.start_time_lable_arabic);
            resume_time_lable = itemView.findViewById(R.id.resume_time_lable);
            parent = itemView;
        }
    }

    /**
     * Every status container is set to GONE first, so a recycled holder cannot keep the previous
     * record's state. The switch then shows at most one group. Enabled state is set only on the
     * views it makes visible.
     */
    private void updateStatusAndScoreToUI(MyViewHolder holder,Map<String, Object> stringObjectMap, AssessmentStatusReport assessmentStatusReport){
        holder.start_assessment.setVisibility(View.GONE);
        holder.resume_assessment.setVisibility(View.GONE);
        holder.assessment_status.setVisibility(View.GONE);
        holder.resume_assessment_time_bound.setVisibility(View.GONE);
        holder.left_start_assessment.setVisibility(View.GONE);
        holder.left_start_assessment_arabic.setVisibility(View.GONE);
        holder.lable_layout_landscape.setVisibility(View.GONE);
        holder.lable_layout_potrait.setVisibility(View.GONE);
       
        String markes = "";

        switch (assessmentStatusReport){
            case START:
                // START and RESUME enable their view again because the click handler disables it
                // after a tap.
                holder.start_assessment.setVisibility(View.VISIBLE);
                holder.start_assessment.setEnabled(true);
                break;
            case RESUME:
                holder.resume_assessment.setVisibility(View.VISIBLE);
                holder.resume_assessment.setEnabled(true);
                break;
            case SUMBITORFINISH:
                // Finished-and-waiting and ended share the thumb color and differ only in their
                // text.
                holder.assessment_status.setVisibility(View.VISIBLE);
                holder.assessment_status.setTextColor(context.getColor(R.color.thumb_color));
                holder.assessment_status.setText(context.getResources().getString(R.string.assmt_finished_wait_score));
                break;
            case END:
                holder.assessment_status.setVisibility(View.VISIBLE);
                holder.assessment_status.setTextColor(context.getColor(R.color.thumb_color));
                holder.assessment_status.setText(context.getResources().getString(R.string.assmt_ended));
                break;
            // The three feedback states share one path. Score text is built only when the record
            // has a score key, but the underlined view-feedback link below is set either way.
            case FINSH_REVEAL_FEEDBACK:
            case ATTEMT_REVEAL_FEEDBACK:
            case NOT_ATTEMT_REVEAL_FEEDBACK:
                if(stringObjectMap.keySet().contains("score")) {
                    // marks is used only as a String or a Long. An Integer or any other type
                    // leaves it empty, so a score of 7 shows as 7/ with nothing after the slash.
                    if(stringObjectMap.get("marks") instanceof String){
                        markes = (String) stringObjectMap.get("marks");
                    } else if(stringObjectMap.get("marks") instanceof Long) {
                        markes = "" + (Long) stringObjectMap.get("marks");
                    }

                    // Landscape uses one row of two labels whose roles depend on the language. In
                    // English, status_lable_land carries status and score and viewFeedback_land
                    // carries the link. Otherwise viewFeedback_land carries status and score and
                    // status_lable_land carries the link.
                    if(Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
                        holder.lable_layout_landscape.setVisibility(View.VISIBLE);
                        switch (assessmentStatusReport) {
                                case FINSH_REVEAL_FEEDBACK:
                                    if(Utils.getLanguage(context).equalsIgnoreCase("en")) {
                                        holder.status_lable_land.setTextColor(context.getColor(R.color.green_color));
                                        // Score 7 with marks 10 gives the finished label, a dash
                                        // and 7/10. The score goes through MessageFormat, so 1500
                                        // shows as 1,500 in a locale that groups thousands.
                                        holder.status_lable_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_finished_land),  stringObjectMap.get("score"), markes));
                                    }else{
                                        holder.viewFeedback_land.setTextColor(context.getColor(R.color.green_color));
                                        holder.viewFeedback_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_finished_land),  stringObjectMap.get("score"), markes));
                                    }
                                    break;
                                case ATTEMT_REVEAL_FEEDBACK:
                                    if(Utils.getLanguage(context).equalsIgnoreCase("en")) {
                                        holder.status_lable_land.setTextColor(context.getColor(R.color.attem_color));
                                    holder.status_lable_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_attempted_land),  stringObjectMap.get("score"), markes));
                                    }else{
                                        holder.viewFeedback_land.setTextColor(context.getColor(R.color.attem_color));
                                        holder.viewFeedback_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_attempted_land),  stringObjectMap.get("score"), markes));
                                    }
                                    break;
                                case NOT_ATTEMT_REVEAL_FEEDBACK:
                                if(Utils.getLanguage(context).equalsIgnoreCase("en")) {
                                        holder.status_lable_land.setTextColor(context.getColor(R.color.not_attem_color));
                                        holder.status_lable_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_not_attempted_land),  stringObjectMap.get("score"), markes));
                                    }else{
                                        holder.viewFeedback_land.setTextColor(context.getColor(R.color.not_attem_color));
                                        holder.viewFeedback_land.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_not_attempted_land),  stringObjectMap.get("score"), markes));
                                    }
                                    break;
                            }

                    }else{
                        // Portrait splits status and score over two labels with the same color.
                        // The score line is built after the switch for all three states.
                        holder.lable_layout_potrait.setVisibility(View.VISIBLE);
                        switch (assessmentStatusReport) {
                                case FINSH_REVEAL_FEEDBACK:
                                    holder.status_lable_protrait.setTextColor(context.getColor(R.color.green_color));
                                    holder.score_lable_protrait.setTextColor(context.getColor(R.color.green_color));
                                    holder.status_lable_protrait.setText(context.getResources().getString(R.string.assmt_finished));
                                break;
                            case ATTEMT_REVEAL_FEEDBACK:
                                holder.status_lable_protrait.setTextColor(context.getColor(R.color.attem_color));
                                holder.score_lable_protrait.setTextColor(context.getColor(R.color.attem_color));
                                holder.status_lable_protrait.setText(context.getResources().getString(R.string.assmt_attempted));
                                break;
                            case NOT_ATTEMT_REVEAL_FEEDBACK:
                                holder.status_lable_protrait.setTextColor(context.getColor(R.color.not_attem_color));
                                holder.score_lable_protrait.setTextColor(context.getColor(R.color.not_attem_color));
                                holder.status_lable_protrait.setText(context.getResources().getString(R.string.assmt_not_attempted));
                                break;
                        }
                        holder.score_lable_protrait.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.yourscore),  stringObjectMap.get("score"), markes));
                    }
                }
                // An UnderlineSpan over the whole string underlines the link. feedback_potrait
                // always gets it and is enabled again; in landscape it goes to whichever label the
                // language leaves free.
                SpannableString content = new SpannableString(context.getResources().getString(R.string.view_feedback));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                holder.feedback_potrait.setText(content);
                holder.feedback_potrait.setEnabled(true);
                if(Utils.getLanguage(context).equalsIgnoreCase("en")) {
                    holder.viewFeedback_land.setText(content);
                    holder.viewFeedback_land.setEnabled(true);
                }else {
                    // The non-English link label also turns blue, replacing any status color it
                    // kept from an earlier bind.
                    holder.status_lable_land.setTextColor(context.getResources().getColor(R.color.blue));
                    holder.status_lable_land.setText(content);
                    holder.status_lable_land.setEnabled(true);
                }
                break;

            case FINSH_REVEAL_SCORE:
            case ATTEMT_REVEAL_SCORE:
            case NOT_ATTEMT_REVEAL_SCORE:
                // Score-only states put everything on assessment_status, with a color per state.
                // Without a score key nothing becomes visible, because every container was hidden
                // above.
                if(stringObjectMap.keySet().contains("score")) {
                    if(stringObjectMap.get("marks") instanceof String){
                        markes = (String) stringObjectMap.get("marks");
                    } else if(stringObjectMap.get("marks") instanceof Long) {
                        markes = "" + (Long) stringObjectMap.get("marks");
                    }
                        holder.assessment_status.setVisibility(View.VISIBLE);
                        switch (assessmentStatusReport) {
                            case FINSH_REVEAL_SCORE:
                                holder.assessment_status.setTextColor(context.getColor(R.color.green_color));
                                holder.assessment_status.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_finished_land),  stringObjectMap.get("score"), markes));
                                break;
                            case ATTEMT_REVEAL_SCORE:
                                holder.assessment_status.setTextColor(context.getColor(R.color.attem_color));
                                holder.assessment_status.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_attempted_land),  stringObjectMap.get("score"), markes));
                                break;
                            case NOT_ATTEMT_REVEAL_SCORE:
                                holder.assessment_status.setTextColor(context.getColor(R.color.not_attem_color));
                                holder.assessment_status.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assmt_not_attempted_land),  stringObjectMap.get("score"), markes));
                                break;
                        }
                }
                break;
            case WAIT_START:
                // Waiting for approval and time-out are plain text states on assessment_status.
                holder.assessment_status.setVisibility(View.VISIBLE);
                holder.assessment_status.setTextColor(context.getColor(R.color.thumb_color));
                holder.assessment_status.setText(context.getResources().getString(R.string.wait_teacher_aproval));
                break;
            case TIME_OUT:
                holder.assessment_status.setVisibility(View.VISIBLE);
                holder.assessment_status.setTextColor(context.getColor(R.color.not_attem_color));
                holder.assessment_status.setText(context.getResources().getString(R.string.time_out));
                break;
        }
    }

    /**
     * Replaces the list contents and rebinds everything. Entries are copied into the adapter's own
     * list, so later changes to the argument list are not seen. A null argument makes addAll throw
     * after the list has already been cleared.
     */
    public void updateData(ArrayList<Map<String, Object>> activityInboxDetailsFullList){
        activityDetailsData.clear();
        activityDetailsData.addAll(activityInboxDetailsFullList);
        notifyDataSetChanged();
    }

    public void setStatus(){

    }

    @Override
    public int getItemCount() {
        return activityDetailsData.size();
    }

    /**
     * A single callback for every action on the card. It takes no argument, so the receiver learns
     * whether feedback was asked for only from the view-feedback flag on LorrobexApplication, set
     * just before the call.
     */
    public interface ActivityButtonOnClickListener{
        void onActivityStateBtnClick();
    }

        /**
         * Puts start_btn in the start state with the start background and text, enabled. These
         * start_btn helpers are independent of the status containers that onBindViewHolder
         * manages.
         */
        public void startAssessement(MyViewHolder holder) {
        holder.start_btn.setBackgroundResource(R.drawable.start_exam_btn_background);
        holder.start_btn.setText(context.getResources().getString(R.string.start_assessment));
        holder.start_btn.setEnabled(true);

    }


    /**
     * Same as startAssessement, with the resume background and text.
     */
    public void resumeAssessement(MyViewHolder holder) {
        holder.start_btn.setBackgroundResource(R.drawable.resume_activity_btn_bg);
        holder.start_btn.setText(context.getResources().getString(R.string.resume_assessment));
        holder.start_btn.setEnabled(true);
    }

    /**
     * Portrait shrinks the long waiting text to 10sp. Landscape keeps the current size, which on a
     * reused holder may be the 10sp set earlier, since nothing here sets it back.
     */
    public void submittedandatingfortechertorevealfeedback(MyViewHolder holder) {

        holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);

        int orientation = context.getResources().getConfiguration().orientation;

        holder.start_btn.setText(context.getResources().getString(R.string.submitted_assessment_waiting_for_feedback));

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            holder.start_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        holder.start_btn.setEnabled(false);

    }


    /**
     * Shows the ended-and-waiting text on the start background. Portrait shrinks it to 10sp and
     * the button is disabled.
     */
    public void assesementendandatingfortechertorevealfeedback(MyViewHolder holder) {

        holder.start_btn.setBackgroundResource(R.drawable.start_exam_btn_background);

        int orientation = context.getResources().getConfiguration().orientation;

        holder.start_btn.setText(context.getResources().getString(R.string.assessment_ended_waiting_for_feedback));

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            holder.start_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        holder.start_btn.setEnabled(false);

    }

    /**
     * With a score key, the text is the submitted label, a dash and score/marks, where marks
     * counts only as a String or Long. Without a score key the text is left as it was. The button
     * is disabled either way.
     */
    public void sumbbitedandRevealfeedback(MyViewHolder holder, Map<String, Object> data) {
        holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);

        if(data.keySet().contains("score")) {
            String markes = "";
            if(data.get("marks") instanceof String){
                markes = (String) data.get("marks");
            } else if(data.get("marks") instanceof Long) {
                markes = "" + (Long) data.get("marks");
            }
            holder.start_btn.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.assessment_submmited_feedback),  data.get("score"), markes));
        }

        holder.start_btn.setEnabled(false);

    }

    /**
     * Builds text the same way as sumbbitedandRevealfeedback but with the revealed label. The
     * button is enabled so the feedback can be opened.
     */
    public void revealfeedback(MyViewHolder holder, Map<String, Object> data) {
        holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);

        if(data.keySet().contains("score")) {
            String markes = "";
            if(data.get("marks") instanceof String){
                markes = (String) data.get("marks");
            } else if(data.get("marks") instanceof Long) {
                markes = "" + (Long) data.get("marks");
            }
            holder.start_btn.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.feedback_reveled),  data.get("score"), markes));
        }

        holder.start_btn.setEnabled(true);

    }

    /**
     * status selects one of the states 0 to 7 named in the inline comments; any other value
     * changes nothing. leftdays is read only by case 5, where 3 gives "3 " followed by the
     * left_to_start text.
     */
    public void updateStartButton(int status, Map<String, Object> data, MyViewHolder holder, int leftdays) {
        int orientation;
        String markes = "";
        switch (status) {
            case 0:/*Start*/
                holder.start_btn.setBackgroundResource(R.drawable.start_exam_btn_background);
                holder.start_btn.setText(context.getResources().getString(R.string.start_assessment));
                holder.start_btn.setEnabled(true);
                break;
            case 1:/*Resume*/
                holder.start_btn.setBackgroundResource(R.drawable.resume_activity_btn_bg);
                holder.start_btn.setText(context.getResources().getString(R.string.resume_assessment));
                holder.start_btn.setEnabled(true);
                break;
            case 2:/*Submitted, waiting for feedback*/
                holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);
                orientation = context.getResources().getConfiguration().orientation;
                holder.start_btn.setText(context.getResources().getString(R.string.submitted_assessment_waiting_for_feedback));
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.start_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                holder.start_btn.setEnabled(false);

                break;
            // Case 3 leaves the enabled state untouched. Without a score key it changes only the
            // background.
            case 3:/*result and feedback reveal*/
                holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);
                if(data.keySet().contains("score")) {
                    if(data.get("marks") instanceof String){
                        markes = (String) data.get("marks");
                    } else if(data.get("marks") instanceof Long) {
                        markes = "" + (Long) data.get("marks");
                    }
                    holder.start_btn.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.feedback_reveled),  data.get("score"), markes));
                }
                break;
            // With a score key, the score text replaces the expiry text and the enabled state is
            // left as it was. Without one, the button shows the expiry text and is disabled.
            // Portrait shrinks the text either way.
            case 4:/*Assessment time expired*/
                holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);
                orientation = context.getResources().getConfiguration().orientation;
                if(data.keySet().contains("score")) {
                    if(data.get("marks") instanceof String){
                        markes = (String) data.get("marks");
                    } else if(data.get("marks") instanceof Long) {
                        markes = "" + (Long) data.get("marks");
                    }
                        holder.start_btn.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.feedback_reveled),  data.get("score"), markes));
                }else {
                    holder.start_btn.setText(context.getResources().getString(R.string.time_expired));
                    holder.start_btn.setEnabled(false);
                }
               if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.start_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                break;
            case 5:/*Countdown time*/
                holder.start_btn.setBackgroundResource(R.drawable.start_exam_btn_background);
                holder.start_btn.setText(leftdays + " " + context.getResources().getString(R.string.left_to_start));
                holder.start_btn.setEnabled(false);
                break;
            case 6:/*Assessment expired*/
                // Expired shows the score when there is one, otherwise the expired text, and
                // always disables the button.
                holder.start_btn.setBackgroundResource(R.drawable.submitted_waiting_for_res_activity_btn);
                if(data.keySet().contains("score")) {
                    if(data.get("marks") instanceof String){
                        markes = (String) data.get("marks");
                    } else if(data.get("marks") instanceof Long) {
                        markes = "" + (Long) data.get("marks");
                    }
                    holder.start_btn.setText(MessageFormat.format("{0} - {1}/{2}", context.getResources().getString(R.string.feedback_reveled),  data.get("score"), markes));
                }else {
                    holder.start_btn.setText(context.getResources().getString(R.string.assessment_expired));
                }
                holder.start_btn.setEnabled(false);
                break;
            case 7:/*waiting approval of teacher*/
                holder.start_btn.setBackgroundResource(R.drawable.start_exam_btn_background);
                holder.start_btn.setText(context.getResources().getString(R.string.wait_teacher_aproval));
                holder.start_btn.setEnabled(false);
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    holder.start_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                break;
        }
    }




    /**
     * Shows the countdown to the start, or once started hands the label to updateStatus.
     * fromDateTime, after Utils.getUTCToLocalDate, must match dd-MM-yyyy HH:mm:ss, or
     * parseDateTime throws IllegalArgumentException. timeDuration must be a String of milliseconds
     * that fits in an int, about 24.8 days at most, for Integer.parseInt and the later String cast
     * to succeed.
     */
    public void assessmentDate(Map<String, Object> data, Activity activity, MyViewHolder holder) {
        holder.start_assessment.setVisibility(View.GONE);
        holder.resume_assessment.setVisibility(View.GONE);
        holder.assessment_status.setVisibility(View.GONE);
        holder.resume_assessment_time_bound.setVisibility(View.GONE);
        holder.lable_layout_landscape.setVisibility(View.GONE);
        holder.lable_layout_potrait.setVisibility(View.GONE);
        // Only the countdown group for the current language is shown; the other is hidden.
        if(Utils.getLanguage(context).equals("en")) {
            holder.left_start_assessment.setVisibility(View.VISIBLE);
            holder.left_start_assessment_arabic.setVisibility(View.GONE);
        }else{
            holder.left_start_assessment.setVisibility(View.GONE);
            holder.left_start_assessment_arabic.setVisibility(View.VISIBLE);
        }
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
        formatter = formatter.withLocale(Locale.getDefault());
        DateTime actualDateTime = formatter.parseDateTime((Utils.getUTCToLocalDate(data.get("fromDateTime").toString())));
        String checkLabel = "";
        checkLabel = lorrobexApplication.getSelectedAnswerSheet().getStatus();
        int timeDuration = Integer.parseInt(data.get("timeDuration").toString());
        long duration = TimeUnit.MILLISECONDS.toMinutes(timeDuration);
        DateTime now = new DateTime();
        LocalDate currentDate = new LocalDate();
        if (actualDateTime != null) {
            // days counts calendar days from today to the start date. hoursH, minutesM and
            // displaySecond are whole totals of the exact gap, truncated toward zero and negative
            // once the start has passed. secondsS is what is left after whole minutes and keeps
            // the same sign.
            Days d = Days.daysBetween(now.toLocalDate(), actualDateTime.toLocalDate());
            int days = d.getDays();
            Hours h = Hours.hoursBetween(now.toDateTime(), actualDateTime.toDateTime());
            int hoursH = h.getHours();
            Minutes m = Minutes.minutesBetween(now.toDateTime(), actualDateTime.toDateTime());
            int minutesM = m.getMinutes();
            Seconds s = Seconds.secondsBetween(now.toDateTime(), actualDateTime.toDateTime());
            int displaySecond = s.getSeconds();
            int secondsS = displaySecond % 60;
            String _duration = (String) data.get("timeDuration");
            int totlaSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(_duration));
            int totalDurtion = (int) TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(_duration));
            // && binds tighter than ||. The window is open when the start is today, or when it
            // fell on an earlier day and start plus timeDuration is still after now. A start
            // yesterday at 23:30 with 7200000 ms, checked at 00:30, still enters.
            if (days == 0 || days < 0 && actualDateTime.plus(timeDuration).isAfter(now)) {
                if (hoursH > 0 || hoursH == 0 && minutesM > 0 || hoursH == 0 && minutesM == 0 && displaySecond >= 0) {
                    // Start time not reached yet: show the countdown and refresh every second
                    String timeString = "";
                    // minutesM is a total, so it is reduced to the minute of the hour from 60
                    // upward. A start 1 h 5 min 7 s away gives hoursH 1, minutesM 65 and secondsS
                    // 7, and prints 01:05:07.
                    if (minutesM < 10) {
                        timeString = "0" + minutesM;
                    } else if (minutesM >= 60) {
                        timeString = "" + (minutesM % 60);
                        if (Integer.parseInt(timeString) < 10) {
                            timeString = "0" + timeString;
                        }
                    } else {
                        timeString = "" + minutesM;
                    }
                    if (minutesM > 0) {
                        if(Utils.getLanguage(context).equals("en")) {
                        holder.start_time_lable.setText((hoursH < 10 ? "0" + hoursH : "" + hoursH) + ":" + timeString + ":" + (secondsS < 10 ? "0" + secondsS : "" + secondsS));
                        }else{
                            holder.start_time_lable_arabic.setText((hoursH < 10 ? "0" + hoursH : "" + hoursH) + ":" + timeString + ":" + (secondsS < 10 ? "0" + secondsS : "" + secondsS));
                        }
                    } else {
                        // Under one minute the full seconds total is shown, so a start 42 seconds
                        // away prints 00:00:42.
                        if(Utils.getLanguage(context).equals("en")) {
                        holder.start_time_lable.setText((hoursH < 10 ? "0" + hoursH : "" + hoursH) + ":" + timeString + ":" + (displaySecond < 10 ? "0" + displaySecond : "" + displaySecond));
                        }else{
                            holder.start_time_lable_arabic.setText((hoursH < 10 ? "0" + hoursH : "" + hoursH) + ":" + timeString + ":" + (displaySecond < 10 ? "0" + displaySecond : "" + displaySecond));
                        }
                    }
                    // The countdown advances by rebinding the whole list one second later. That
                    // bind recomputes everything from the current time and posts again while the
                    // start is still ahead.
                    firstHandler = new Handler();
                    firstHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 1000);
                } else {
                    // Start time passed: status "2" is handled as "5" by updateStatus
                    String startedStatus = "5";
                    // || splits this into two tests. The second covers the running span, because
                    // -displaySecond is the number of seconds since the start. With timeDuration
                    // 600000 (600 s) and a start 240 s ago, 600 >= 240 holds, so the status is
                    // applied and another rebind is posted.
                    if (hoursH == 0 && totalDurtion >= -minutesM || totlaSeconds >= -displaySecond) {
                        getValidationType(checkLabel);
                        // Label "2" is replaced by "5", so updateStatus sends it to resumeleftTime
                        // instead of back into assessmentDate.
                        updateStatus(data, holder, !checkLabel.equals("2") ? checkLabel : startedStatus);
                        secondHandler = new Handler();
                        secondHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 1000);
                    } else {
                        // Past the duration, the status is applied once and no further rebind is
                        // posted.
                        updateStatus(data, holder, !checkLabel.equals("2") ? checkLabel : startedStatus);
                    }
                }
            } else if ((Days.daysBetween(new DateTime().toLocalDate(), actualDateTime.toLocalDate()).getDays()) < 0) {
                // Start on an earlier day with the duration already over gives time-out, with no
                // refresh posted.
                updateStatusAndScoreToUI(holder, data, AssessmentStatusReport.TIME_OUT);
            } else if ((Days.daysBetween(new DateTime().toLocalDate(), actualDateTime.toLocalDate()).getDays()) > 0) {
                // Start on a later day shows only the whole-day count, such as 3 followed by the
                // days text. Nothing is posted, so the count changes only when the list is rebound
                // for another reason.
                if(Utils.getLanguage(context).equals("en")) {
                        holder.start_time_lable.setText(days + " " + context.getResources().getString(R.string.days));
                    }else{
                        holder.start_time_lable_arabic.setText(days + " " + context.getResources().getString(R.string.days));
                    }

            }
        }
    }

    /**
     * Counts down to start plus timeDuration on the timed resume view, which is made visible and
     * enabled before anything else runs. When timeDuration is absent, empty or zero, endDateTime
     * stays at the moment of the call, so the remaining time is about zero.
     */
    public void resumeleftTime(Map<String, Object> data, MyViewHolder holder, String status) {

        holder.start_assessment.setVisibility(View.GONE);
        holder.resume_assessment.setVisibility(View.GONE);
        holder.assessment_status.setVisibility(View.GONE);
        holder.resume_assessment_time_bound.setVisibility(View.VISIBLE);
        holder.resume_assessment_time_bound.setEnabled(true);
        holder.lable_layout_landscape.setVisibility(View.GONE);
        holder.lable_layout_potrait.setVisibility(View.GONE);
        holder.left_start_assessment.setVisibility(View.GONE);
        holder.left_start_assessment_arabic.setVisibility(View.GONE);
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
        formatter = formatter.withLocale(Locale.getDefault());
        DateTime actualDateTime = formatter.parseDateTime((Utils.getUTCToLocalDate(data.get("fromDateTime").toString())));
        DateTime endDateTime = new DateTime();
        if(data.keySet().contains("timeDuration") && data.get("timeDuration") != null) {
            String duration = (String) data.get("timeDuration");
            if(duration != null && !duration.equalsIgnoreCase("")) {
                // Uses the same epoch split as onBindViewHolder, with hours wrapping at 24. A
                // start at 10:00 with "5400000" ends at 11:30.
                DateTime dateTime = new DateTime(Long.valueOf(duration), DateTimeZone.UTC);
                if(dateTime.getHourOfDay() > 0){
                    endDateTime = actualDateTime.plusHours(dateTime.getHourOfDay()).plusMinutes(dateTime.getMinuteOfHour()).plusSeconds(dateTime.getSecondOfMinute());
                }else if(dateTime.getMinuteOfHour() > 0){
                    endDateTime = actualDateTime.plusMinutes(dateTime.getMinuteOfHour()).plusSeconds(dateTime.getSecondOfMinute());
                }else if(dateTime.getSecondOfMinute() > 0){
                    endDateTime = actualDateTime.plusMinutes(dateTime.getMinuteOfHour()).plusSeconds(dateTime.getSecondOfMinute());
                }
            }
        }
        DateTime now = new DateTime();
        if (endDateTime != null) {
            Days d = Days.daysBetween(now.toLocalDate(), endDateTime.toLocalDate());
            int days = d.getDays();
            Hours h = Hours.hoursBetween(now.toDateTime(), endDateTime.toDateTime());
            int hoursH = h.getHours();
            Minutes m = Minutes.minutesBetween(now.toDateTime(), endDateTime.toDateTime());
            int minutesM = m.getMinutes();
            Seconds s = Seconds.secondsBetween(now.toDateTime(), endDateTime.toDateTime());
            int displaySecond = s.getSeconds();
            int secondsS = displaySecond % 60;
            // timeDuration must be a String here, or the cast or Long.valueOf throws.
            String _duration = (String) data.get("timeDuration");
            int totlaSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(_duration));
            int totalDurtion = (int) TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(_duration));
            // When the end falls on an earlier calendar day, nothing below runs, and only the
            // timed resume view stays shown with its previous text.
            if (days >= 0) {
                if (hoursH > 0 || hoursH == 0 && minutesM > 0 || hoursH == 0 && minutesM == 0 && displaySecond >= 0){
                    // Assessment still running
                    if(status.equals("0")){
                        if(secondHandler != null) {
                            secondHandler.removeCallbacksAndMessages(null);
                        }
                        if(firstHandler != null) {
                            firstHandler.removeCallbacksAndMessages(null);
                        }
                        updateStatusAndScoreToUI(holder, data, AssessmentStatusReport.START);
                    }else {
                        String timeString = "";

                        if (minutesM % 60 < 10) {
                            timeString = "0" + minutesM % 60;
                        } else {
                            timeString = "" + minutesM % 60;
                        }
                        if (minutesM > 0) {
                            // Here minutesM is folded to the minute of the hour. For example, 90
                            // minutes left with 5 seconds over prints "01:30:05".
                            holder.resume_time_lable.setText((hoursH<10?"0"+hoursH:""+hoursH) + ":" + timeString + ":" + (secondsS<10?"0"+secondsS:""+secondsS));
                        } else {
                            holder.resume_time_lable.setText((hoursH<10?"0"+hoursH:""+hoursH) + ":" + timeString + ":" + (displaySecond<10?"0"+displaySecond:""+displaySecond));
                        }
                        holder.resume_assessment_time_bound.setEnabled(true);
                        // The time-left display repaints by posting a whole-list rebind one second
                        // later through thirsdHandler.
                        thirsdHandler = new Handler();
                        thirsdHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                }else{
                    // Assessment time is over
                    if (hoursH == 0 && totalDurtion >= -minutesM || totlaSeconds >= -displaySecond) {
                        getValidationType(status);
                        // Shown while the time since the end is still within one more
                        // timeDuration. For example, 120 s after a 600000 ms slot ends, 600 >= 120
                        // holds, so TIME_OUT is shown and rebinding continues every second.
                        updateStatusAndScoreToUI(holder, data, AssessmentStatusReport.TIME_OUT);
                        forthHandler = new Handler();
                        forthHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 1000);
                    } else {
                        // Further past the end, the third and fourth handlers are cleared so this
                        // path posts no more rebinds, and TIME_OUT is shown once.
                        if(thirsdHandler != null) {
                            thirsdHandler.removeCallbacksAndMessages(null);
                        }
                        if(forthHandler != null) {
                            forthHandler.removeCallbacksAndMessages(null);
                        }
                        updateStatusAndScoreToUI(holder, data, AssessmentStatusReport.TIME_OUT);
                    }
                }
            }
        }
    }

    /**
     * Routes a status label to the timed views. "0", "5", and "1" before the end go to
     * resumeleftTime; "2" goes back to assessmentDate; "3" shows the waiting-for-score text; any
     * other label shows END once endAssessment is set. With endAssessment false, an unmatched
     * label changes nothing. revealFeedBack, startAssessment and endAssessment must all be present
     * as Booleans.
     */
    private void updateStatus(Map<String, Object> stringObjectMap, MyViewHolder holder, String checkLabel) {
        boolean revealFeedBack = (boolean) stringObjectMap.get("revealFeedBack");
        boolean startAssessment = (boolean) stringObjectMap.get("startAssessment");
        boolean endAssessment = (boolean) stringObjectMap.get("endAssessment");
        if(checkLabel.equals("0")) {
            resumeleftTime(stringObjectMap, holder, checkLabel);
        } else if(checkLabel.equals("2")) {
            assessmentDate(stringObjectMap, (Activity) context, holder);
        }else if(checkLabel.equals("1") && !endAssessment){
            resumeleftTime(stringObjectMap, holder, checkLabel);
        }else if(checkLabel.equals("5")){
            resumeleftTime(stringObjectMap, holder, checkLabel);
        }else if(checkLabel.equals("3")){
            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
        } else if(endAssessment){
            if(checkLabel.equals("3")){
                updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.SUMBITORFINISH);
            }
            updateStatusAndScoreToUI(holder, stringObjectMap, AssessmentStatusReport.END);
        }
    }

    /**
     * Maps answer-sheet status words to codes: submitted to 2, Left Exam to 1, and N/A or anything
     * else to 0. Matching is exact and case-sensitive, and a null status makes the string switch
     * throw NullPointerException.
     */
    private int getValidationType(String status) {
        switch (status) {
            case "submitted":
                return 2;
            case "N/A":
                return 0;
            case "Left Exam":
                return 1;
            default:
                return 0;
        }
    }
}

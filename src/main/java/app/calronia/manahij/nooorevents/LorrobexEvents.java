/*
 * Sends analytics events to Firebase Analytics. Each public send or update method picks a fixed
 * event name and hands a Bundle to sendLogToFirebase, which logs it through the FirebaseAnalytics
 * instance obtained in the constructor. updateLastOpen and updateTimeSpentOnApp build their own
 * bundle and add user and device fields through prepareUserProperties; the other senders log
 * whatever bundle the caller built. getTodayRange is a static helper giving the millisecond span
 * from local midnight to now.
 */
package app.calronia.manahij.nooorevents;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.models.DocumentBook;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

import page.NPage;

public class LorrobexEvents {


   /**
    * Shared string keys; some of them, such as TIMESPENTONAPP and TIME_SPENT_ON_BOOK, are used as
    * event names passed to sendLogToFirebase as well as parameter keys.
    */
   public static String LAST_OPEN = "last_open";
    public static String DEVICE_MODEL = "device_model";
    public static String DEVICE_TYPE = "device_type";
    public static String ORGANIZATION_ID = "organization_id";
    public static String EMAIL = "email";
    public static String USER_ID = "user_id";
    public static String USER_NAME = "user_name";
    public static String LOGIN_TIME_KEY = "login_time";
    public static String TIMESTAMP = "timestamp";
    public static String TIMESPENT = "time_spent";
    public static String TIMESPENTONAPP = "timespent_on_app";
    public static String BOOKID = "book_id";
    public static String BOOKTYPE = "book_type";
    public static String TIME_SPENT_ON_PAGE = "time_spent_on_page";
    public static String TIME_SPENT_ON_LESSON = "time_spent_on_lesson";
    public static String TIME_SPENT_ON_ENRICHMENT = "time_spent_on_enrichment";
    public static String TIME_SPENT_ON_BOOK = "time_spent_on_book";
    public static String PAGEID = "page_id";

    public static String ENRICHMENT_NAME = "enrichment_name";
    public static String ENRICHMENT_TYPE = "enrichment_type";
    public static final String BACKUP_TIME = "backup_time";
    public static String BACKUP_SIZE = "backup_size";
    public static String FULL_BACKUP_TIME = "full_backup_time";
    public static String ENRICHMENT_POPPERTIES= "enrichment_properties";
    public static String USER_PROPERTIES= "user_properties";
    public static String EXPORT_TYPE= "export_type";
    public static String EXPORT_ID= "export_id";
    public static String EXPORT_PROPERTIES= "export_properties";

    public static String RECIPIENT_IDS= "recipient_ids";
    public static String CALL_MODE= "call_mode";
    public static String CALL_TYPE= "call_type";
    public static String CALL_DURATION= "call_duration";
    public static String CALLER_ID= "caller_id";
    public static String CALL_DATA= "call_data";


    Context context;
    /**
     * Obtained in the constructor from the given context; sendLogToFirebase skips logging while it
     * is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private final ArrayMap<String, String> mAppLabelMap = new ArrayMap<>();
    private final ArrayList<UsageStats> mPackageStats = new ArrayList<>();
    private UsageStatsManager mUsageStatsManager;
    private PackageManager mPm;
    public LorrobexEvents(Context context) {
        this.context=context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs the event named by LOGIN_TIME_KEY, carrying the current Joda time after
     * Utils.getExistingTimeFromMilliseconds under LAST_OPEN, plus the user properties.
     */
    public void updateLastOpen(){
        Bundle bundle=new Bundle();
       bundle.putLong(LAST_OPEN,Utils.getExistingTimeFromMilliseconds(getCurrentTimeInLong()));

        prepareUserProperties(bundle);
        sendLogToFirebase(LOGIN_TIME_KEY, bundle);
    }

    /**
     * TIMESPENTONAPP is both the parameter key and the event name here; the user properties go in
     * first and the time value is written last.
     */
    public void updateTimeSpentOnApp(Long value){

        Bundle bundle=new Bundle();
        prepareUserProperties(bundle);
        bundle.putLong(TIMESPENTONAPP,value);
        sendLogToFirebase(TIMESPENTONAPP, bundle);
    }

    /**
     * Each of these wrappers logs the caller's bundle unchanged under one fixed event name and
     * prints the stack trace of any Exception, so logging failures do not reach the caller.
     */
    public void sendCreatedEnrichmentLog(Bundle bundle) {

        try {
            sendLogToFirebase(ENRICHMENT_POPPERTIES, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }


    public void sendBackupDataLog(Bundle bundle) {
        try {
            sendLogToFirebase(LorrobexEvents.FULL_BACKUP_TIME, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    public void sendBookDataLog(Bundle bundle) {
        try {
            sendLogToFirebase(LorrobexEvents.TIME_SPENT_ON_BOOK, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void sendExportLog(Bundle bundle) {
        try {
            sendLogToFirebase(LorrobexEvents.EXPORT_PROPERTIES, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    public void sendCallDataLog(Bundle bundle) {
        try {
            sendLogToFirebase(LorrobexEvents.CALL_DATA, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Builds the enrichment bundle from the book, the page the enrichment belongs to and the new
     * enrichment page, logs it at once through sendCreatedEnrichmentLog and returns it. An
     * exception, such as a NullPointerException from a null argument, can only arise before the
     * send, since the send catches its own, so a null return means nothing was logged.
     */
    public  Bundle prepareCreatedEnrichmentDataForFirebaseLog(DocumentBook mBook, NPage mSelectedPage,NPage mNewPage){

        try{
            Bundle bundle = new Bundle();

            bundle.putLong(TIMESTAMP,System.currentTimeMillis());
            bundle.putString(BOOKID,mBook.getbId());
            // The book type is stored as its String.valueOf text rather than as a numeric
            // parameter.
            bundle.putString(BOOKTYPE,String.valueOf(mBook.getBookType()));
            bundle.putString(PAGEID,mSelectedPage.getId());
            bundle.putString(ENRICHMENT_TYPE,mNewPage.getType());
            bundle.putString(ENRICHMENT_NAME,mNewPage.getTitle());


            sendCreatedEnrichmentLog(bundle);
            return bundle;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private void sendLogToFirebase(String event, Bundle bundle) {
        if(mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(event, bundle);
    }

    //Get the current date
    private String getCurrentTime(){

        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        String dateString = formatter.format(currentTime);
        Log.e("currentdate...", dateString);

       return dateString;
    }
    private long getCurrentTimeInLong(){
        DateTime dateTime = DateTime.now();
        return dateTime.getMillis();
    }


   /**
    * Writes the user fields from the LorrobexApplication singleton and the device model into the
    * given bundle in place and returns that same bundle; DEVICE_TYPE is always the literal
    * ANDROID.
    */
   private Bundle prepareUserProperties(Bundle bundle){
        LorrobexApplication app=LorrobexApplication.getInstance();
        bundle.putString(EMAIL,app.getKeyvalue());
        bundle.putString(ORGANIZATION_ID,app.getOrgId());
        bundle.putString(USER_ID,app.getUserID());
        bundle.putString(USER_NAME,app.getUserValue());
        bundle.putString(DEVICE_MODEL,app.getDeviceName());
        bundle.putString(DEVICE_TYPE,"ANDROID");

        return bundle;
    }

    /**
     * Returns {start, end} in epoch milliseconds: start is midnight today in the device's default
     * time zone and end is the current time. For example, called at 14:30 local time, it spans the
     * 14.5 hours since 00:00:00.000 that day.
     */
    public static long[] getTodayRange() {
        long endTime = System.currentTimeMillis(); // current time
        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        long startTime = startCal.getTimeInMillis();
        return new long[]{startTime, endTime};
    }
}

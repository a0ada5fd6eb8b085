/*
 * Gathers static helpers that screens, tasks and services call directly; apart from a few public
 * size and filter fields the class keeps no state of its own. Most helpers read a Context's
 * resources, system services or shared preferences, and many catch exceptions and return a
 * fallback such as the input text, "", null or false, so callers always get a value. The request
 * helpers (getPasswordRequest, loadData, getContacts and the continents and languages requests)
 * run on the thread pool and report back through callbacks or an EventBus event. The sharing
 * helpers read and reset the call state held on LorrobexApplication, and encryptFile and
 * readEncryptedFile share one file layout and key.
 */
package app.calronia.manahij;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cjj.MaterialRefreshLayout;
import com.couchbase.lite.CBLDocumentConstants;
import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;
import com.google.api.services.people.v1.PeopleServiceScopes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.calronia.manahij.Inbox.InBoxDoc;
import app.calronia.manahij.Inbox.InboxList;
import app.calronia.manahij.book.interfaces.onContactSuccess;
import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.book.models.books.PublicExportUserModel;
import app.calronia.manahij.book.models.books.TemplateForDisplaying;
import app.calronia.manahij.book.models.subscription.LorrobexPlus;
import app.calronia.manahij.book.share.ContactTypes;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.PageNumbers;
import app.calronia.manahij.book.views.popup.GenerateThumbnailsPdf;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.book.views.tabscroll.TabAdapter;
import app.calronia.manahij.graphql.GarphQlRequest;
import app.calronia.manahij.graphql.PublishedContentPublicExportOrderByInput;
import app.calronia.manahij.nooorevents.LorrobexEvents;
import app.calronia.manahij.nooorsharing.CallConnectionStatusServiceNew;
import app.calronia.manahij.nooorsharing.MQTTSubscriptionService;
import app.calronia.manahij.enums.UserCurrentSharingState;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.store.utils.iShowPurchaseResult;
import app.calronia.manahij.publicexport.PublicExportEventBusModel;
import app.calronia.manahij.publicexport.PublicExportEventEnum;
import app.calronia.manahij.store.constants.Constants;
import app.calronia.manahij.store.interfaces.OpenBook;
import app.calronia.manahij.store.interfaces.PasswordRequestCallback;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.models.StoreType;
import app.calronia.manahij.store.utils.UserFunctions;
import app.calronia.manahij.store.utils.onCustomDismissListener;
import app.calronia.manahij.store_new.ContentData;
import app.calronia.manahij.store_new.tasks.BookPasswordContent;
import app.calronia.manahij.store_new.tasks.PasswordRequest;
import app.calronia.manahij.store_new.tasks.TaskRequest;
import app.calronia.grpc.StoreRequest;
import page.BookDataModel;
import page.NPage;
import page.ShelfTypes;

/**
 * App-wide helpers: screen metrics and dp/px, files, folders and images, dates, network checks,
 * JSON, locale, Google Drive uploads, contacts, sharing sessions over MQTT, and the popups that
 * many screens open (Lorrobex plus, available features).
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Tag of the "add page" view at the end of the tab and sub tab scrolls. */
    public static final String ADD_PAGE = "add_page";

    /** Request codes of the in-app purchase flows; onActivityResult tells them apart. */
    public static final int STORE_SUB = 1001;
    public static final int NOOORPLUS_SUB = 1002;

    /** Text sizes, in sp, of the icon fonts and headers used in menus and popups. */
    public static int iconSize = 18;
    public static float iconSize2 = 22;
    public static float menuIconSize = 20;
    public static float textSize = 16;

    /** Stores per request, as in MyStores. */
    private static final int STORE_PAGE_SIZE = 30;

    /** Set while a store filter is applied; the store activity resets it when it closes. */
    public static boolean isFilterApplied = false;

    /**
     * Name of the preferences file that getGooglePref opens.
     */
    private static final String GOOGLE_PREF = "google_pref";
    /**
     * Hashed by fileKey into the AES key of encryptFile and readEncryptedFile; any change to it
     * leaves every page encrypted before unreadable.
     */
    private static final String ENCRYPTION_SALT = "app.calronia.manahij";

    // ------------------------------------------------------------------------------------------
    // Screen and sizes
    // ------------------------------------------------------------------------------------------

    /**
     * dp to px with the display density of the given context, rounded to the nearest pixel.
     */
    public static int toPx(float dp, Context context) {
        // applyDimension multiplies by the density and Math.round rounds: 16 dp at density 2.75 is
        // 44.0, so 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Same as toPx, for callers that size popups in dp.
     */
    public static int toPxValue(int dp, Context context) {
        // Takes whole dp only; the int widens to float before toPx scales and rounds it.
        return toPx(dp, context);
    }

    public static int dip2px(Context context, int dp) {
        // Uses the context's density, unlike dpToPx which reads the system one.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 is 4.5 + 0.5, cast to 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp to px with the system density, for views that have no context at hand.
     */
    public static int dpToPx(int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4 px here where dip2px gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        // Truncates toward zero: 45 px at density 2.75 is 16.36, so 16 dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A size given in dp (for example a 130 x 170 thumbnail) in pixels of this device.
     */
    public static int getDeviceIndependentPixels(int dp, Context context) {
        // Rounds like toPx: 130 dp at density 2.0 is 260 px.
        return toPx(dp, context);
    }

    /**
     * A size given in sp in pixels of this device.
     */
    public static int getDimens(Context context, int sizeInSp) {
        // COMPLEX_UNIT_SP also applies the user's font scale, and the cast truncates: 16 sp at a
        // scaled density of 3.0 gives 48 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeInSp, context.getResources().getDisplayMetrics());
    }

    /**
     * A text size in sp for this kind of device: tablets take it as given, phones four fifths
     * of it.
     */
    public static float getDimens(int sizeInSp, Context context) {
        // A phone gets 80 percent: 20 sp becomes 16.0, while a tablet keeps 20.0.
        return isTablet(context) ? sizeInSp : sizeInSp * 0.8f;
    }

    /**
     * Screen-size bits LARGE or XLARGE count as a tablet. A null context is not a tablet.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits; LARGE and XLARGE are the two values at or above
        // LARGE, so SMALL, NORMAL and UNDEFINED all read as phone.
        return context != null && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        // Real metrics cover the full display, system bars included, which is why getScreenWidth
        // and getScreenHeight can exceed getWidth and getHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Without a window manager the resource metrics stand in, which exclude the system
            // bars.
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        // Pixel width of the whole display in its current rotation, taken from getRealMetrics.
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Width of the app's window (the resources' metrics), which excludes system bars.
     */
    public static int getWidth(Context context) {
        // Reads the resources' metrics, so a context with overridden resources reports its own
        // values.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * "portrait", "landscape", "reverse portrait" or "reverse landscape", from the display
     * rotation and the configured orientation.
     */
    public static String getRotation(Context context) {
        // Starts at ROTATION_0 so a missing window manager falls through to the default case.
        int rotation = android.view.Surface.ROTATION_0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
        }
        boolean portrait = getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
        // ROTATION_90 has no case and lands in default, so only 180 and 270 degrees are reported
        // as reversed; the word portrait or landscape comes from the configuration, not from the
        // rotation.
        switch (rotation) {
            case android.view.Surface.ROTATION_180:
                return portrait ? "reverse portrait" : "reverse landscape";
            case android.view.Surface.ROTATION_270:
                return portrait ? "reverse portrait" : "reverse landscape";
            default:
                return portrait ? "portrait" : "landscape";
        }
    }

    /**
     * Popup height from the display density, used for the book info popups in portrait.
     */
    public static int getDeviceDpi(Context context) {
        // The thresholds are tested from the highest density down and the first one met wins:
        // density 2.75 with a 2400 px screen takes the 2.0 branch, 2400 / 2.2 = 1090 after the
        // cast.
        double density = context.getResources().getDisplayMetrics().density;
        int screenHeight = getScreenHeight(context);
        if (density >= 4.0) {
            return (int) (screenHeight / 1.9);
        } else if (density >= 3.0) {
            return (int) (screenHeight / 2.1);
        } else if (density >= 2.0) {
            return (int) (screenHeight / 2.2);
        } else if (density >= 1.5) {
            return (int) (screenHeight / 1.6);
        } else if (density >= 1.3) {
            return (int) (screenHeight / 1.9);
        } else if (density >= 1.0) {
            return (int) (screenHeight / 2.5);
        }
        // Reached only for densities below 1.0.
        return (int) (screenHeight / 1.3);
    }

    /**
     * Book info popup height in landscape, by display density.
     */
    public static double getBookInfoPopupHeightInLandscapeBasedOnDevice(Context context) {
        // Same density ladder as getDeviceDpi, but the value stays a double: density 3.0 on a 2400
        // px screen gives 2400 / 1.4 = 1714.28.
        double density = context.getResources().getDisplayMetrics().density;
        int screenHeight = getScreenHeight(context);
        if (density >= 4.0) {
            return screenHeight / 1.9;
        } else if (density >= 3.0) {
            return screenHeight / 1.4;
        } else if (density >= 2.0) {
            // Within the 2.0 to 3.0 band, a screen height of exactly 1104 px takes 1/1.2 and every
            // other height 1/1.8.
            return screenHeight == 1104 ? screenHeight / 1.2 : screenHeight / 1.8;
        } else if (density >= 1.5) {
            return screenHeight / 1.9;
        } else if (density >= 1.0) {
            return screenHeight / 1.2;
        }
        return screenHeight / 1.3;
    }

    /**
     * Converts a height in device pixels into CSS pixels of the editor web view, whose viewport
     * spans the full device height. For example 600 px of keyboard on a 2400 px screen at density
     * 3 is 200 CSS px.
     */
    public static float getWebPxs(int deviceHeight, int heightInPx, Context context) {
        // The result depends only on heightInPx and density; deviceHeight serves as a guard.
        float density = context.getResources().getDisplayMetrics().density;
        // Returns 0 rather than dividing when density is zero or negative, and also when
        // deviceHeight is not positive.
        if (deviceHeight <= 0 || density <= 0) {
            return 0;
        }
        return heightInPx / density;
    }

    /**
     * True when the tab sits in the top-level tab scroll, false in a sub tab scroll.
     */
    public static boolean getLevel(View view) {
        return TabAdapter.getLevel(view);
    }

    /**
     * Sets the text size in sp.
     */
    public static void setTextSizeUnit(TextView textView, int size) {
        // The size stays in sp so the user's font scale still applies.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static void setTextSizeUnit(LorrobexTextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Dims the status and navigation bars (low profile) of the activity behind a popup.
     */
    public static void setDimStatusBar(Context context) {
        // Resolves the activity through getActivity, so a themed wrapper around an activity works;
        // an application context dims nothing.
        Activity activity = getActivity(context);
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing adds LOW_PROFILE without clearing any other system UI flag already set on the
            // decor view.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Undoes setDimStatusBar.
     */
    public static void removeDimStatus(Context context) {
        Activity activity = getActivity(context);
        if (activity != null && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            // AND with the complement clears only the LOW_PROFILE bit, leaving other flags as they
            // are.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * Secure window: no screenshots or screen recording of the book.
     */
    public static void preventScreenShot(Activity activity) {
        // Passing FLAG_SECURE as both value and mask sets that flag and leaves every other window
        // flag untouched.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        View focus = activity.getCurrentFocus();
        if (inputMethodManager != null && focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static Activity getActivity(Context context) {
        // Walks down the chain of wrappers: a ContextThemeWrapper around an activity yields that
        // activity, while a base context that is no wrapper ends the loop with null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Locale and strings
    // ------------------------------------------------------------------------------------------

    /**
     * The app language code, "en" or "ar" (the stored language preference, "ar" by default).
     */
    public static String getLanguage(Context context) {
        // The application's value wins; the stored preference is read only when the application is
        // absent or reports null or "".
        String language = LorrobexApplication.getInstance() != null ? LorrobexApplication.getInstance().getLanguage() : null;
        if (language == null || language.isEmpty()) {
            // "ar" is used when the languagePref file has no language entry.
            language = context.getSharedPreferences("languagePref", Context.MODE_PRIVATE).getString("language", "ar");
        }
        return language;
    }

    /**
     * Applies the app language to the context's resources, so strings and layout direction
     * follow it.
     */
    public static void setLocaleProperty(Context context) {
        if (context == null) {
            return;
        }
        // The language code builds a bare locale with no country, e.g. new Locale("en").
        Locale locale = new Locale(getLanguage(context));
        // Locale.setDefault also changes the locale used by formatting calls that take none,
        // across the process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy so the live configuration changes only through updateConfiguration
        // below.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // Setting the direction from the locale gives right-to-left layouts for "ar" and
        // left-to-right for "en".
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Resets the resources to English, for views that draw latin symbols whatever the app
     * language is.
     */
    public static void setDefualtLocal(Context context) {
        // Unlike setLocaleProperty, Locale.setDefault is left alone, so only these resources
        // switch to English.
        Locale locale = Locale.ENGLISH;
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * The string resource id in the given language, without changing the app's locale.
     */
    public static String getStringByLocal(Activity context, int id, String language) {
        // A copy is changed, so the activity's own configuration keeps the app language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        // createConfigurationContext returns a separate context, whose resources resolve the
        // string in the requested language.
        return context.createConfigurationContext(configuration).getResources().getString(id);
    }

    /**
     * The string resource whose name is given, or the name itself when there is none.
     */
    public static String StringbyIdName(Context context, String name) {
        if (name == null) {
            return "";
        }
        // getIdentifier returns 0 when the package has no string of that name, which selects the
        // fallback below.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getResources().getString(id) : name;
    }

    /**
     * True when the text has latin letters and no Arabic ones.
     */
    public static boolean isEnglish(String text) {
        // Blank or null text is never English.
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        boolean hasLatin = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            // One Arabic character in any of these three blocks settles the answer as false,
            // however much latin text surrounds it.
            if (block == Character.UnicodeBlock.ARABIC || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                    || block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
                return false;
            }
            // Only ASCII letters count; digits and punctuation do not, so "123" is false and "Book
            // 1" is true.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLatin = true;
            }
        }
        return hasLatin;
    }

    // ------------------------------------------------------------------------------------------
    // Logs, toasts and alerts
    // ------------------------------------------------------------------------------------------

    public static void showLogTag(String tag, String message) {
        // String.valueOf turns a null message into the text "null", which Log.d accepts.
        Log.d(tag, String.valueOf(message));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A plain message with an OK button.
     */
    public static void alert(String message, Context context) {
        UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.app_name), message,
                context.getResources().getString(R.string.ok), "", 0, null, true);
    }

    /**
     * Shows the message of a failed server call, only when there was one.
     */
    public static void alertException(Exception exception, boolean isException, Context context) {
        // Nothing is shown unless isException is set, so callers can pass every result through
        // here.
        if (isException && context != null) {
            // Falls back to the generic server error text when there is no exception or it carries
            // no message.
            String message = exception != null && exception.getMessage() != null ? exception.getMessage()
                    : context.getResources().getString(R.string.servererror);
            alert(message, context);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Network
    // ------------------------------------------------------------------------------------------

    /**
     * True when a network is connected. With showAlert, the user is told to check the
     * connection otherwise.
     */
    public static boolean isNetworkAvailable(Context context, boolean showAlert) {
        // A null context counts as offline and shows no alert.
        if (context == null) {
            return false;
        }
        boolean available = isDeviceOnline(context);
        if (!available && showAlert) {
            // Toast.makeText throws on a thread without a Looper; catching it keeps the
            // availability result for background callers.
            try {
                Toast.makeText(context, context.getResources().getString(R.string.check_internet_connection), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network, which reads as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS, including an outdated or disabled install, counts as
        // unavailable.
        return apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Asks the user to install or update Google Play services when that can be fixed.
     */
    public static void acquireGooglePlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Dialogs need an activity, so with any other context an unresolvable or resolvable error
        // alike shows nothing.
        int statusCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (apiAvailability.isUserResolvableError(statusCode) && context instanceof Activity) {
            // The error dialog's result returns to the activity's onActivityResult with request
            // code 1002.
            apiAvailability.getErrorDialog((Activity) context, statusCode, 1002).show();
        }
    }

    /**
     * True when the permission is granted; otherwise it is requested with requestCode and
     * false is returned.
     */
    public static boolean askForPermission(Activity activity, String permission, int requestCode) {
        // Returns at once when already granted, so no permission dialog is shown.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the answer comes back through onRequestPermissionsResult
        // with requestCode, and this call returns false even if the user then grants.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static boolean isCameraAutoFocusAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    // ------------------------------------------------------------------------------------------
    // Strings, ids and JSON
    // ------------------------------------------------------------------------------------------

    public static boolean CheckValidEmail(String email) {
        // Surrounding spaces are trimmed before matching; null is invalid.
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A random string, used to make each http client's user agent unique.
     */
    public static String getRamdomString() {
        // A UUID without dashes is 32 lowercase hex characters, of which the first 10 are kept.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /**
     * A random number from 0 to 9.
     */
    public static int getRandomNumber() {
        // Creates a new Random on each call; nextInt(10) gives 0 to 9 inclusive.
        return new Random().nextInt(10);
    }

    /**
     * The current time in milliseconds, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The video id of a YouTube link (watch?v=, youtu.be/, embed/, v/, shorts/), or the text
     * itself when it already is an id.
     */
    public static String getYoutubeVideoId(String youtubeUrl) {
        if (youtubeUrl == null) {
            return null;
        }
        // The lookbehind lists the prefixes that come before an id, including their
        // percent-encoded forms, and the id runs up to the next #, &, ? or newline.
        String pattern = "(?<=watch\\?v=|/videos/|embed/|youtu.be/|/v/|/e/|shorts/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#&?\\n]*";
        Matcher matcher = Pattern.compile(pattern).matcher(youtubeUrl);
        if (matcher.find()) {
            return matcher.group();
        }
        // No prefix found means the text is taken as a bare id, with surrounding spaces removed.
        return youtubeUrl.trim();
    }

    /**
     * A JSON object as a map; nested objects become maps and arrays lists.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, Object> retMap = new HashMap<>();
        // A null or JSONObject.NULL input gives an empty map, never null.
        if (json != null && json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // get() returns nested JSONObject and JSONArray values, which are converted
            // recursively below.
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value == JSONObject.NULL) {
                // JSONObject.NULL becomes Java null, so callers test values with == null.
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        // Keeps array order and positions, null entries included.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value == JSONObject.NULL) {
                value = null;
            }
            list.add(value);
        }
        return list;
    }

    public static String iStream_to_String(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        try {
            // Decodes as UTF-8 whatever the platform default charset is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops \r\n and \n alike and a \n is appended after every line, so the
                // text always ends with a newline when anything was read.
                builder.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Rewrites the local book paths of page content so they resolve on this device: absolute
     * paths under another base folder are pointed at this device's book folder.
     */
    public static String replaceContent(String content) {
        if (content == null) {
            return null;
        }
        // BOOK_DIR_PATH is inserted where "/Books/" stood, so it has to end with a separator for
        // the paths to stay joined.
        String bookDir = AllConstantVariables.BOOK_DIR_PATH;
        return content.replaceAll("file://[^\"']*?/Books/", "file://" + bookDir)
                .replaceAll("(?<![A-Za-z:])/(storage|sdcard|data)/[^\"']*?/Books/", bookDir);
    }

    /**
     * The image url through the resize service, which serves a 200 px wide copy.
     */
    public static String replaceImage(String serverUrl) {
        // Empty input and urls already going through the resize service come back unchanged, and
        // null becomes "", so applying this twice prefixes only once.
        if (serverUrl == null || serverUrl.isEmpty() || serverUrl.startsWith(Constants.IMAGE_RESIZE)) {
            return serverUrl == null ? "" : serverUrl;
        }
        String url = serverUrl.replaceFirst("^https?://", "");
        return Constants.IMAGE_RESIZE + url;
    }

    /**
     * The Google scopes the app signs in with: Drive files and contacts.
     */
    public static Set<String> all() {
        // A new set on each call, so callers may change it freely.
        Set<String> scopes = new HashSet<>();
        scopes.add(DriveScopes.DRIVE_FILE);
        scopes.add(DriveScopes.DRIVE);
        scopes.add(PeopleServiceScopes.CONTACTS_READONLY);
        return scopes;
    }

    public static SharedPreferences getGooglePref(Context context) {
        return context.getSharedPreferences(GOOGLE_PREF, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------------------------------
    // Dates
    // ------------------------------------------------------------------------------------------

    public static String getDate(long milliSeconds, String dateFormat) {
        // An English locale keeps digits and month names latin whatever the app language; the time
        // zone is the device default.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static String convertTimeStampToDate(long timeStamp) {
        // hh with a gives a 12-hour clock with AM or PM.
        return getDate(timeStamp, "dd MMM yyyy | hh:mm a");
    }

    /**
     * "dd-MM-yyyy HH:mm", the pattern learning path items are sorted with.
     */
    public static String parsingAssessmentTimeStamp(Long timeStamp) {
        // Day first, 24-hour clock, in the device time zone.
        return getDate(timeStamp, "dd-MM-yyyy HH:mm");
    }

    /**
     * A mind map task date (milliseconds as text, or a date already formatted) as dd/MM/yyyy.
     */
    public static String getSelectedCalenderDate(Object date) {
        if (date == null) {
            return "";
        }
        try {
            // Surrounding spaces are trimmed before parsing, so " 1700000000000 " still parses as
            // milliseconds.
            return getDate(Long.parseLong(date.toString().trim()), "dd/MM/yyyy");
        } catch (NumberFormatException e) {
            // Text that is no number is taken as a date already formatted and returned as it is.
            return date.toString();
        }
    }

    /**
     * Milliseconds since midnight UTC of the given time, i.e. the time of day.
     */
    public static long getExistingTimeFromMilliseconds(long milliseconds) {
        // The remainder of a day's 86,400,000 ms: 90,000,000 gives 3,600,000, one hour past
        // midnight UTC; a negative input gives a negative remainder.
        return milliseconds % (24L * 60 * 60 * 1000);
    }

    /**
     * A timestamp in milliseconds (as text) as "dd MMM yyyy | hh:mm a".
     */
    public static String getDateFormat(String timeStamp) {
        if (timeStamp == null || timeStamp.isEmpty()) {
            return "";
        }
        try {
            // Non-numeric text comes back unchanged through the catch below.
            return getDate(Long.parseLong(timeStamp.trim()), "dd MMM yyyy | hh:mm a");
        } catch (NumberFormatException e) {
            return timeStamp;
        }
    }

    /**
     * The current time in UTC, ISO 8601 with milliseconds.
     */
    public static String getLocalToUTCDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // Formats in UTC, which the trailing literal Z in the pattern claims.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Date parseServerDate(String date) throws ParseException {
        // SimpleDateFormat.parse accepts a leading match and ignores the rest, so the longest
        // patterns come first; "yyyy-MM-dd" first would drop the time from every input.
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // Patterns without a Z are read as UTC too.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // Reached only when no pattern matches the start of the text.
        throw new ParseException(date, 0);
    }

    /**
     * A UTC server time as local "dd-MM-yyyy HH:mm:ss", the pattern its callers parse.
     */
    public static String getUTCToLocalDate(String utcDate) {
        try {
            // Turns the space-separated form into the T form so the T patterns match, then
            // collapses a doubled T; a null input throws here and is returned by the catch.
            Date date = parseServerDate(utcDate.replace(" ", "T").replace("TT", "T"));
            SimpleDateFormat local = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            // The output is in the device's zone, so a UTC time shifts by the local offset.
            local.setTimeZone(TimeZone.getDefault());
            return local.format(date);
        } catch (Exception e) {
            return utcDate;
        }
    }

    /**
     * A UTC server time in the local zone with the given pattern. With isUTC false the time is
     * taken as already local.
     */
    public static String getLocalDate(String serverDate, String outputPattern, boolean isUTC) {
        if (serverDate == null || serverDate.isEmpty()) {
            return "";
        }
        try {
            Date date;
            // All-digit text is epoch milliseconds and skips pattern parsing.
            if (serverDate.matches("\\d+")) {
                date = new Date(Long.parseLong(serverDate));
            } else if (isUTC) {
                date = parseServerDate(serverDate);
            } else {
                // Without a zone set this formatter reads the text as device-local time, so the
                // output shows the same clock time.
                SimpleDateFormat format = new SimpleDateFormat(serverDate.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.ENGLISH);
                date = format.parse(serverDate);
            }
            SimpleDateFormat out = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (Exception e) {
            // Any failure returns the input unchanged rather than "".
            return serverDate;
        }
    }

    /**
     * A UTC server time as local "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static String getLocalDate(String serverDate) {
        // Always treats the input as UTC.
        return getLocalDate(serverDate, "yyyy-MM-dd'T'HH:mm:ss", true);
    }

    /**
     * Reformats a time from one pattern to another; the input is UTC when its pattern ends in Z.
     */
    public static String parseGoogleTime(String inputPattern, String time, String outputPattern) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            // Only a pattern ending in the quoted literal Z is read as UTC; any other input is
            // read in the device zone.
            if (inputPattern.endsWith("'Z'")) {
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date = in.parse(time);
            SimpleDateFormat out = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
            out.setTimeZone(TimeZone.getDefault());
            return out.format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * A Drive time, as DriveFileinfoView hands it ("yyyy-MM-dd HH:mm:ss", local), as "dd MMM yyyy | hh:mm a".
     */
    public static String getDateDrive(String driveTime) {
        return parseGoogleTime("yyyy-MM-dd HH:mm:ss", driveTime, "dd MMM yyyy | hh:mm a");
    }

    /**
     * An export time ("yyyy-MM-dd HH:mm:ss", a T allowed) as "dd MMM yyyy, hh:mm a" in the app
     * language.
     */
    public static String formateddate(String date, Activity activity) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // A T between date and time is replaced first, so both separators parse with the one
            // pattern.
            Date parsed = in.parse(date.replace("T", " "));
            // The output locale follows the app language, so month names and the AM/PM marker are
            // Arabic when it is "ar".
            SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm a", new Locale(getLanguage(activity)));
            return out.format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    private static Date parseExpiryDate(String expiryDate) throws ParseException {
        // All-digit text is epoch milliseconds; anything else goes through the server date
        // patterns.
        if (expiryDate.matches("\\d+")) {
            return new Date(Long.parseLong(expiryDate));
        }
        return parseServerDate(expiryDate);
    }

    /**
     * An expiry date from the server in the given pattern.
     */
    public static String validateExpiryDate(String expiryDate, String outputPattern) {
        // The text "null" in any case counts as no date, as does null or "".
        if (expiryDate == null || expiryDate.isEmpty() || expiryDate.equalsIgnoreCase("null")) {
            return "";
        }
        try {
            // Formats in the device time zone.
            SimpleDateFormat out = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
            return out.format(parseExpiryDate(expiryDate));
        } catch (ParseException e) {
            return expiryDate;
        }
    }

    /**
     * True while the subscription is still valid (its expiry date is in the future). An
     * unreadable date counts as expired.
     */
    public static boolean expiryDate(String expiryDate) {
        if (expiryDate == null || expiryDate.isEmpty()) {
            return false;
        }
        try {
            // after() is strict, so a date equal to the current instant counts as expired.
            return parseExpiryDate(expiryDate).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Files and folders
    // ------------------------------------------------------------------------------------------

    /**
     * Creates the folder and its parents; returns the folder.
     */
    public static File createNewDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so the returned
            // folder may still not exist.
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Creates the app's base folders: books, media, templates and thumbnails.
     */
    public static void createBaseDir() {
        // The base folder goes first, although mkdirs would create it for the deeper paths anyway.
        createNewDirectory(AllConstantVariables.TARGET_BASE_DIR_PATH);
        createNewDirectory(AllConstantVariables.BOOK_DIR_PATH);
        createNewDirectory(AllConstantVariables.APPLICATION_MEDIA);
        createNewDirectory(AllConstantVariables.MY_TEMPLATES);
        createNewDirectory(AllConstantVariables.SAVE_AS_TEMPLATES);
        // Thumbs sits directly under BOOK_DIR_PATH, joined with "/".
        createNewDirectory(AllConstantVariables.BOOK_DIR_PATH + "/Thumbs");
    }

    /**
     * True when the app's storage has at least 100 MB free.
     */
    public static boolean checkInternalStorageAvailability() {
        File path = new File(AllConstantVariables.TARGET_BASE_DIR_PATH);
        // getUsableSpace returns 0 for a path that does not exist, so the walk moves up to the
        // nearest existing ancestor.
        while (path != null && !path.exists()) {
            path = path.getParentFile();
        }
        if (path == null) {
            // When no ancestor exists the data partition is measured instead.
            path = Environment.getDataDirectory();
        }
        long available = path.getUsableSpace();
        // The threshold is 104,857,600 bytes and must be strictly exceeded.
        return available > 100L * 1024 * 1024;
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Null or missing paths are a no-op, which ends the recursion for entries removed
        // meanwhile.
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null on an I/O error, and then only the folder delete is tried.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        // Children are deleted first because File.delete fails on a folder that is not empty;
        // failures are not reported.
        fileOrDirectory.delete();
    }

    public static void DeleteDirectory(File directory) {
        // Same as deleteRecursive, for a file or a folder.
        deleteRecursive(directory);
    }

    /**
     * Copies one file, creating the destination folder.
     */
    public static void copyFiles(String sourcePath, String destinationPath) {
        File source = new File(sourcePath);
        // Missing sources and folders are skipped silently; copyFolder handles folders.
        if (!source.exists() || source.isDirectory()) {
            return;
        }
        File destination = new File(destinationPath);
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        // An existing destination is overwritten; both streams close even when a write fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a folder with everything in it.
     */
    public static void copyFolder(File source, File destination) {
        // A missing source copies nothing; a plain file is copied by copyFiles.
        if (source == null || !source.exists()) {
            return;
        }
        if (source.isDirectory()) {
            if (!destination.exists()) {
                destination.mkdirs();
            }
            // Each entry is copied under the same name, so the destination mirrors the source
            // tree.
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyFolder(new File(source, child), new File(destination, child));
                }
            }
        } else {
            copyFiles(source.getAbsolutePath(), destination.getAbsolutePath());
        }
    }

    /**
     * Writes the text to the file, creating its folder.
     */
    public static void createFileWithContent(Context context, String filePath, String content) {
        // The context is not needed for writing; failures are only printed.
        writeText(filePath, content);
    }

    /**
     * Writes the text to the file and returns its path, or null when it could not be written.
     */
    public static String createFileWithContentExport(Context context, String filePath, String content) {
        // The same path is returned only when every byte was written.
        return writeText(filePath, content) ? filePath : null;
    }

    private static boolean writeText(String filePath, String content) {
        File file = new File(filePath);
        // Missing parent folders are created first.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // A null content writes an empty file; the file is overwritten, never appended.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String ReadFile(File file) {
        // A null or missing file reads as "".
        if (file == null || !file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // trim removes the newline iStream_to_String appends after the last line, and any
            // leading or trailing spaces.
            return iStream_to_String(in).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The file's extension without the dot, lower case; "" when it has none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the last path segment is searched, so a dot in a folder name is ignored:
        // "/a.b/file" has no extension.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "", and a leading one counts: "archive." is "" and ".hidden" is
        // "hidden"; "photo.JPG" is "jpg".
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    /**
     * The MIME type of an extension (or of a file name), "application/octet-stream" when
     * unknown.
     */
    public static String getMediaType(String extension) {
        if (extension == null) {
            return "application/octet-stream";
        }
        // A value with a dot is taken as a file name and reduced to its extension, so "report.pdf"
        // and "PDF" both become "pdf".
        String ext = extension.contains(".") ? getFileExtension(extension) : extension.toLowerCase(Locale.ENGLISH);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            // The switch covers extensions the platform MIME map does not know.
            switch (ext) {
                case "zip":
                    mime = "application/zip";
                    break;
                case "json":
                    mime = "application/json";
                    break;
                case "pdf":
                    mime = "application/pdf";
                    break;
                case "png":
                    mime = "image/png";
                    break;
                case "jpg":
                case "jpeg":
                    mime = "image/jpeg";
                    break;
                case "html":
                case "htm":
                    mime = "text/html";
                    break;
                case "mp4":
                    mime = "video/mp4";
                    break;
                case "mp3":
                    mime = "audio/mpeg";
                    break;
                default:
                    mime = "application/octet-stream";
            }
        }
        return mime;
    }

    /**
     * The size of a local file, or of a remote one from its Content-Length, in readable form
     * ("12.4 MB").
     */
    public static String getFileSize(String path) {
        long size = 0;
        try {
            // Remote files cost a HEAD request on the calling thread, so this blocks.
            if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new URL(path).openConnection();
                connection.setRequestMethod("HEAD");
                // getContentLength is -1 when the server sends no length, which ends up as "0 KB".
                size = connection.getContentLength();
                connection.disconnect();
            } else if (path != null) {
                size = new File(path).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Zero, negative and failed lookups all read as "0 KB".
        if (size <= 0) {
            return "0 KB";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        // The unit is the whole part of log base 1024: 13,002,342 bytes gives 2.36, so MB, and
        // 13,002,342 / 1,048,576 prints as 12.4; 500 bytes gives unit 0, "500.0 B".
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes of a terabyte and up stay in GB.
        unit = Math.min(unit, units.length - 1);
        return String.format(Locale.ENGLISH, "%.1f %s", size / Math.pow(1024, unit), units[unit]);
    }

    public static String getFilenameFromURL(URL url) {
        String path = url.getPath();
        // With no slash the whole path is returned; a path ending in a slash gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file path of an item picked from the gallery or a document provider.
     */
    public static String getPathFromGalleryForPickedItem(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String documentId = DocumentsContract.getDocumentId(uri);
            // Primary external storage ids read "primary:relative/path"; ids for other volumes
            // fall through to the content query below.
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = documentId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download ids starting with "raw:" already hold the file path after those four
                // characters.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                try {
                    // A numeric id is looked up in the public downloads table; a non-numeric one
                    // gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = documentId.split(":");
                Uri contentUri = null;
                // Media ids read "type:rowid"; the type picks the collection and the row id goes
                // into the _id selection.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        }
        // Other content uris are queried directly for their data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        // Any other scheme falls back to the uri's path.
        return uri.getPath();
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the DATA column is requested, and the cursor closes when the block ends.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            // The first row's value is used; an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypts a downloaded book page in place: AES/CBC/PKCS5Padding with a random IV written
     * before the cipher text. Files already encrypted (they start with the marker) are left.
     */
    public static void encryptFile(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return;
        }
        try {
            // The whole file is read into memory before encrypting.
            byte[] plain = readBytes(file);
            // The marker check makes the call idempotent: a second run finds the marker and leaves
            // the file as it is.
            if (plain.length >= ENCRYPTED_MARKER.length && Arrays.equals(Arrays.copyOf(plain, ENCRYPTED_MARKER.length), ENCRYPTED_MARKER)) {
                return;
            }
            byte[] iv = new byte[16];
            // A fresh 16-byte IV per file, the AES block size that CBC needs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileKey(), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            // The file is rewritten in place as marker, IV, then cipher text, the layout
            // readEncryptedFile expects.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(ENCRYPTED_MARKER);
                out.write(iv);
                out.write(encrypted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written first in every encrypted file; its length sets where the IV starts.
     */
    private static final byte[] ENCRYPTED_MARKER = "LRBXENC1".getBytes(StandardCharsets.US_ASCII);

    /**
     * The text of a page encryptFile wrote (this build's own format and key); null for a file it did
     * not write (or can't be read). The app's hidden strings (R.string.crypt_*) stay undecoded.
     */
    public static String readEncryptedFile(File file) {
        try {
            byte[] data = readBytes(file);
            // With the 8-byte marker, the cipher text starts at byte 24, after the IV at bytes 8
            // to 23.
            int start = ENCRYPTED_MARKER.length + 16;
            if (data.length < start || !Arrays.equals(Arrays.copyOf(data, ENCRYPTED_MARKER.length), ENCRYPTED_MARKER)) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is read straight from the file bytes that follow the marker.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fileKey(), "AES"), new IvParameterSpec(data, ENCRYPTED_MARKER.length, 16));
            return new String(cipher.doFinal(data, start, data.length - start), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key, bad padding or read error all give null.
            return null;
        }
    }

    private static byte[] fileKey() throws Exception {
        // SHA-256 yields 32 bytes; keeping the first 16 makes an AES-128 key, the same on every
        // call.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return Arrays.copyOf(digest.digest(ENCRYPTION_SALT.getBytes(StandardCharsets.UTF_8)), 16);
    }

    private static byte[] readBytes(File file) throws IOException {
        // Both streams close when the block ends; the buffer grows to the file's full size.
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------------------------------------
    // Bitmaps
    // ------------------------------------------------------------------------------------------

    /**
     * Draws the view into a bitmap of its laid-out size (the screen size when it has none yet).
     * With isEditorComplete the whole scrollable content of a web view is drawn.
     */
    public static Bitmap getBitmapFromView(View view, Context context, boolean isEditorComplete) {
        // Starts from the laid-out size, which is 0 before the first layout pass.
        int width = view.getWidth();
        int height = view.getHeight();
        if (isEditorComplete && view instanceof WebView) {
            WebView webView = (WebView) view;
            // getContentHeight is in CSS pixels, so the density converts it: 1000 at density 3
            // gives 3000 px, used when taller than the view.
            int contentHeight = (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics().density);
            height = Math.max(height, contentHeight);
        }
        // An unlaid-out view is measured and laid out at full screen size so it has something to
        // draw.
        if (width <= 0 || height <= 0) {
            width = getScreenWidth(context);
            height = getScreenHeight(context);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 x 2400 bitmap needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getBackground() != null) {
            view.getBackground().draw(canvas);
        } else {
            // A view with no background gets white behind it instead of transparency.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        // A null bitmap writes nothing and reports false.
        if (bitmap == null) {
            return false;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect; the compress result is
            // returned.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        // Failures are not reported; saveImageToSdcard returns the path when that is needed.
        writePng(bitmap, new File(path));
    }

    public static void saveBitmapImageToPath(Bitmap bitmap, String path) {
        // Same as saveBitmap.
        writePng(bitmap, new File(path));
    }

    /**
     * Saves the bitmap as dirPath/name.png and returns that path, or null when nothing was saved.
     */
    public static String saveImageToSdcard(Bitmap bitmap, String dirPath, String name) {
        createNewDirectory(dirPath);
        // ".png" is always appended, so name is passed without an extension.
        File file = new File(dirPath, name + ".png");
        return writePng(bitmap, file) ? file.getAbsolutePath() : null;
    }

    public static String saveImageToPath(Bitmap bitmap, String dirPath, String name) {
        // Same as saveImageToSdcard.
        return saveImageToSdcard(bitmap, dirPath, name);
    }

    /**
     * Saves a new thumbnail and deletes the one it replaces.
     */
    public static String saveImageToSdcardAndDeleteExisting(Bitmap bitmap, String dirPath, String name, String existingPath) {
        if (existingPath != null && !existingPath.isEmpty()) {
            File existing = new File(existingPath);
            // A relative path is resolved against dirPath.
            if (!existing.isAbsolute()) {
                existing = new File(dirPath, existingPath);
            }
            // The old file is deleted before the new one is written, so if the save fails neither
            // remains.
            if (existing.exists() && existing.isFile()) {
                existing.delete();
            }
        }
        return saveImageToSdcard(bitmap, dirPath, name);
    }

    /**
     * Writes the bitmap to the app's cache and returns its uri.
     */
    public static Uri bitmapToUriConverter(Bitmap bitmap, Context context) {
        // A millisecond time stamp names the file; files stay in the cache directory until
        // removed.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".png");
        if (writePng(bitmap, file)) {
            return Uri.fromFile(file);
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Books, pages and templates
    // ------------------------------------------------------------------------------------------

    /**
     * A store request type for a tab: the first page (skip 0) of the store page size.
     */
    public static StoreType getStoreType(int id, String title, StoreRequest.StoreType storeRequestType, boolean isFeatured) {
        StoreType storeType = new StoreType();
        storeType.setTitle(title);
        // Every tab starts at skip 0 with the fixed page size of 30.
        storeType.setLimit(STORE_PAGE_SIZE);
        storeType.setStoreType(storeRequestType);
        storeType.setSkip(0);
        storeType.setFeatured(isFeatured);
        storeType.setId(id);
        return storeType;
    }

    /**
     * The shelf category of a publish category name ("PURCHASES", "CREATIONS", ...); purchases
     * when unknown.
     */
    public static ShelfTypes getBookCategoryType(String publishCategory) {
        if (publishCategory != null) {
            for (ShelfTypes type : ShelfTypes.values()) {
                // Matches the enum names ignoring case and surrounding spaces.
                if (type.name().equalsIgnoreCase(publishCategory.trim())) {
                    return type;
                }
            }
        }
        // Null or unknown names fall back to PURCHASES.
        return ShelfTypes.PURCHASES;
    }

    /**
     * True when the shelf name is one of the default shelves, which can't be used for a folder.
     */
    public static boolean hasDefaultShelfName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        for (ShelfTypes type : ShelfTypes.values()) {
            if (type.name().equalsIgnoreCase(trimmed)) {
                return true;
            }
        }
        // Favorites, Archives and Recent are reserved in addition to the enum names.
        return trimmed.equalsIgnoreCase("Favorites") || trimmed.equalsIgnoreCase("Archives") || trimmed.equalsIgnoreCase("Recent");
    }

    /**
     * True when the book shows on more than one shelf: in the purchases shelf and in the store
     * folder it refers to.
     */
    public static boolean checkMultiShelf(DocumentBook documentBook, CouchbaseMain manager) {
        if (documentBook == null || manager == null) {
            return false;
        }
        int shelves = 0;
        try {
            // The first of the two shelves counted: the book is already in the shelf.
            if (manager.checkBooksAlreadyinShelf(documentBook.getbId())) {
                shelves++;
            }
            String refShelfId = documentBook.getRefShelfId();
            if (refShelfId != null && !refShelfId.isEmpty() && manager.getmDatabase() != null) {
                Document shelf = manager.getmDatabase().getDocument(refShelfId);
                // The store folder document lists its books under "bookIds"; a missing or non-list
                // value does not count.
                if (shelf != null && shelf.toMap().get("bookIds") instanceof List
                        && ((List) shelf.toMap().get("bookIds")).contains(documentBook.getbId())) {
                    shelves++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only both counts together make it multi-shelf; an exception keeps the count reached so
        // far.
        return shelves > 1;
    }

    /**
     * The templates in the templates folder, one per sub folder with its cover, middle and end
     * page images, sorted by their numeric folder names.
     */
    public static ArrayList<TemplateForDisplaying> getData() {
        ArrayList<TemplateForDisplaying> templatesList = new ArrayList<>();
        File templateFolder = new File(AllConstantVariables.TEMPLATES);
        File[] folders = templateFolder.listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File[] templateFiles = folder.listFiles();
                // Plain files in the templates folder return null here and are skipped.
                if (templateFiles == null) {
                    continue;
                }
                TemplateForDisplaying template = new TemplateForDisplaying();
                // The folder name becomes the id that the sort below reads as a number.
                template.setId(folder.getName());
                for (File templateFile : templateFiles) {
                    // Names match ignoring case; a missing image leaves its page unset.
                    if (templateFile.getName().equalsIgnoreCase("front_P.png")) {
                        template.setCoverPage(templateFile.getAbsolutePath());
                    } else if (templateFile.getName().equalsIgnoreCase("page_P.png")) {
                        template.setMiddlePage(templateFile.getAbsolutePath());
                    } else if (templateFile.getName().equalsIgnoreCase("back_P.png")) {
                        template.setEndPage(templateFile.getAbsolutePath());
                    }
                }
                templatesList.add(template);
            }
        }
        Collections.sort(templatesList, new Comparator<TemplateForDisplaying>() {
            @Override
            public int compare(TemplateForDisplaying lhs, TemplateForDisplaying rhs) {
                try {
                    // Numeric ids sort by value, so "10" follows "9"; when either id is not a
                    // number the pair compares as text.
                    return Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId());
                } catch (Exception e) {
                    return String.valueOf(lhs.getId()).compareTo(String.valueOf(rhs.getId()));
                }
            }
        });
        return templatesList;
    }

    /**
     * The pages of an e-lesson in page order.
     */
    public static ArrayList<NPage> getElePages(HashMap<String, NPage> pagesMap) {
        ArrayList<NPage> pages = new ArrayList<>();
        if (pagesMap != null) {
            // The map's own order is discarded; the sort below sets the page order.
            pages.addAll(pagesMap.values());
        }
        Collections.sort(pages, new Comparator<NPage>() {
            @Override
            public int compare(NPage p1, NPage p2) {
                // Page numbers compare as doubles, so "2.5" sorts between "2" and "3".
                return Double.compare(pageOrder(p1), pageOrder(p2));
            }
        });
        return pages;
    }

    private static double pageOrder(NPage page) {
        try {
            return Double.parseDouble(page.getPageNumber());
        } catch (Exception e) {
            // Unreadable page numbers sort to the end.
            return Double.MAX_VALUE;
        }
    }

    /**
     * One entry per page of a store book, with its thumbnail path: the cover for the first page,
     * end_page for the last and thumbnail_n for the others.
     */
    public static ArrayList<PageNumbers> getAllStoreBookPages(BookDataModel bookData, Context context, int pageCount) {
        ArrayList<PageNumbers> pages = new ArrayList<>();
        // The store id is preferred, with the document id as fallback; it names the book's folder.
        String bookId = bookData.getStoreid() != null ? bookData.getStoreid() : bookData.getBookDocId();
        for (int i = 1; i <= pageCount; i++) {
            PageNumbers pageNumbers = new PageNumbers(context);
            pageNumbers.setpageNumber(i);
            pageNumbers.setTitle("Page " + i);
            pageNumbers.setBookID(bookId);
            pageNumbers.setStoreId(bookData.getStoreid());
            // For 4 pages: 1 is cover_page, 2 and 3 are thumbnail_2 and thumbnail_3, and 4 is
            // end_page; with one page only the cover is used.
            if (i == 1) {
                // BOOK_DIR_PATH is joined with no separator, so it must end with one.
                pageNumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + bookId + "/thumbnails/" + "cover_page.png");
            } else if (i == pageCount) {
                pageNumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + bookId + "/thumbnails/" + "end_page.png");
            } else {
                pageNumbers.setPath(AllConstantVariables.BOOK_DIR_PATH + bookId + "/thumbnails/" + "thumbnail_" + i + ".png");
            }
            pages.add(pageNumbers);
        }
        return pages;
    }

    /**
     * Renders one page (0 based) of the book's PDF into a PNG at filePath. The password is the
     * given one, else the one stored for the book.
     */
    public static void generatingMiniBookPages(int pageIndex, String bookId, String filePath, CouchbaseMain manager, Context context, String password) {
        GenerateThumbnailsPdf pdf = null;
        try {
            String pdfPassword = password;
            // A null or empty password falls back to the one stored for the book.
            if ((pdfPassword == null || pdfPassword.isEmpty()) && manager != null) {
                pdfPassword = manager.getPassword(bookId);
            }
            String pdfPath = AllConstantVariables.BOOK_DIR_PATH + bookId + "/Pdf.pdf";
            pdf = new GenerateThumbnailsPdf(context, pdfPath, null, bookId, manager != null ? manager.getUser() : "", pdfPassword);
            // The password is applied only when the PDF asks for one.
            if (pdf.needsPassword()) {
                pdf.authenticatePassword(pdfPassword);
            }
            Bitmap bitmap = pdf.createThumbnail(0, 0, pageIndex);
            // Any failure is printed and leaves no image at filePath.
            saveBitmap(bitmap, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The details of each exported page: its number, id and title, and its counts of
     * enrichments and notes.
     */
    public static ArrayList<HashMap<String, Object>> preparePageData(Context context, DocumentBook documentBook, BookDataModel bookDataModel, ArrayList<String> pageNumbers) {
        ArrayList<HashMap<String, Object>> pageDetails = new ArrayList<>();
        // Null page numbers give an empty list.
        if (pageNumbers == null) {
            return pageDetails;
        }
        HashMap<String, NPage> pagesMap = bookDataModel != null ? bookDataModel.getPagesMap() : null;
        for (String pageNumber : pageNumbers) {
            HashMap<String, Object> page = new HashMap<>();
            page.put("pageNumber", pageNumber);
            page.put("bId", documentBook.getbId());
            // A page missing from the map keeps only its number and book id.
            NPage nPage = pagesMap != null ? pagesMap.get(pageNumber) : null;
            if (nPage != null) {
                page.put("pageId", nPage.getId());
                page.put("title", nPage.getTitle());
                // Missing lists count as 0.
                page.put("enrichmentsCount", nPage.getEnrichmentPages() != null ? nPage.getEnrichmentPages().size() : 0);
                page.put("notesCount", nPage.getNotes() != null ? nPage.getNotes().size() : 0);
            }
            pageDetails.add(page);
        }
        return pageDetails;
    }

    /**
     * Points the book's search index at the font domain of its store.
     */
    public static ContentData setSearchXmlUrl(ContentData contentData, String fontDomainUrl) {
        if (contentData != null && fontDomainUrl != null && !fontDomainUrl.isEmpty()) {
            String searchUrl = contentData.getXmlSearchUrl();
            // Only relative paths are joined; a url that already starts with http stays.
            if (searchUrl != null && !searchUrl.isEmpty() && !searchUrl.startsWith("http")) {
                String domain = fontDomainUrl.endsWith("/") ? fontDomainUrl : fontDomainUrl + "/";
                contentData.setXmlSearchUrl(domain + (searchUrl.startsWith("/") ? searchUrl.substring(1) : searchUrl));
            }
        }
        return contentData;
    }

    /**
     * The app features the user's permissions list (appPremissions.appFeatures).
     */
    public static JSONArray getAppFeatures() {
        JSONArray features = new JSONArray();
        try {
            JSONObject appFeatures = LorrobexApplication.getInstance().getAppFeatures();
            if (appFeatures != null) {
                // Accepts the feature list at top level or under data.appPremissions, the shape of
                // the full reply.
                if (appFeatures.has("appFeatures")) {
                    features = appFeatures.getJSONArray("appFeatures");
                } else if (appFeatures.has("data")) {
                    features = appFeatures.getJSONObject("data").getJSONObject("appPremissions").getJSONArray("appFeatures");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty array when no features are stored or the reply has another shape.
        return features;
    }

    /**
     * The name of an app feature code in the app language; the code when it is not listed.
     */
    public static String getAppFeatureTitle(String code, Context context) {
        JSONArray features = getAppFeatures();
        // Any language other than "ar" reads the English name.
        boolean arabic = "ar".equalsIgnoreCase(getLanguage(context));
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.optJSONObject(i);
            if (feature != null && code != null && code.equalsIgnoreCase(feature.optString("code"))) {
                String name = arabic ? feature.optString("arabicName", "") : feature.optString("name", "");
                // A missing Arabic name falls back to the English one, and that in turn to the
                // code.
                if (name.isEmpty()) {
                    name = feature.optString("name", code);
                }
                return name;
            }
        }
        // Unknown codes and an empty list return the code itself.
        return code;
    }

    /**
     * The icon font glyphs of the app features, from a JSON asset of code to glyph.
     */
    public static HashMap loadIcons(String fileName, Context context) {
        String jsonStr = UserFunctions.getJsonForUiFromAssets(context, fileName);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // A null or empty asset parses to null and is replaced by an empty map below.
        HashMap<String, String> iconsMap = new Gson().fromJson(jsonStr, type);
        return iconsMap != null ? iconsMap : new HashMap<String, String>();
    }

    // ------------------------------------------------------------------------------------------
    // Password, public exports, outbox
    // ------------------------------------------------------------------------------------------

    /**
     * Fetches the book's PDF password from the store, decrypts and stores it, then opens the
     * book.
     */
    public static void getPasswordRequest(final ContentData contentData, final Context context, final CouchbaseMain manager, final OpenBook openBook) {
        final LorrobexApplication application = LorrobexApplication.getInstance();
        new PasswordRequest(context, contentData, null, new PasswordRequestCallback() {
            @Override
            public Void passwordRequestCallback(BookPasswordContent content) {
                // A missing password, the text "null" and "" all mean the book has none.
                if (content != null && content.getPdfPassword() != null && !content.getPdfPassword().equalsIgnoreCase("null") && !content.getPdfPassword().isEmpty()) {
                    String nastoken = application.getNASToken();
                    // Only the part of the token before the first dot is passed to decryptMessage;
                    // without a token "" is passed.
                    nastoken = nastoken != null ? nastoken.split("\\.")[0] : "";
                    application.decryptMessage(content.getPdfPassword(), nastoken, new AesCallBack() {
                        @Override
                        public void sucessResult(String result) {
                            // Stored under the publish id, then the book opens; on failure the
                            // book does not open.
                            manager.putPassword(contentData.getPublishId(), result.trim());
                            if (openBook != null) {
                                openBook.openBook();
                            }
                        }

                        @Override
                        public void failureResult(String result) {
                            showToast(context, context.getResources().getString(R.string.servererror));
                        }
                    });
                } else if (content != null) {
                    // A reply without a password opens the book directly.
                    if (openBook != null) {
                        openBook.openBook();
                    }
                } else {
                    // A null reply counts as a failed request and tells the user to check the
                    // connection when offline.
                    isNetworkAvailable(context, true);
                }
                return null;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads one page of the public exports of a book (matching the keyword in title, author or
     * description) and posts them for the container fragment; posts an empty event when there
     * are none.
     */
    public static void loadData(final Context context, final DocumentBook documentBook, String keyword, final int pageSize, int pageIndex,
                                PublishedContentPublicExportOrderByInput orderBy, final int isRefresh, boolean showProgress, final MaterialRefreshLayout refreshLayout) {
        // Offline or without a book, the refresh indicator is stopped so it does not keep
        // spinning.
        if (documentBook == null || !isNetworkAvailable(context, true)) {
            if (refreshLayout != null) {
                refreshLayout.finishRefreshLoadMore();
            }
            return;
        }
        // Both values are escaped because they go inside quoted GraphQL strings.
        String bookId = escapeGraphQl(documentBook.getbId());
        String search = escapeGraphQl(keyword == null ? "" : keyword);
        // The total uses the same where clause as the list, so the page count matches the filtered
        // exports; orderBy goes in unquoted as its string form.
        String query = String.format(Locale.ENGLISH, "query publishedContentPublicExport{\n" +
                " exports : publishedContentPublicExports(where:{\n" +
                "  publishedcontentId:\"%s\"\n" +
                "  OR:[{title_contains:\"%s\"},{author_contains:\"%s\"},{description_contains:\"%s\"}]\n" +
                "},pageSize : %d,pageIndex : %d,orderBy:%s){\n" +
                "   id publishedcontentId title author zipurl thumbnailUrl structureJsonUrl userId idslist description type language lcsExportId createdAt updatedAt isLike likesCount active zippassword publicExportFrom\n" +
                " }\n" +
                "total : publishedContentPublicExportsConnection(where:{\n" +
                "  publishedcontentId:\"%s\" OR:[{title_contains:\"%s\"},{author_contains:\"%s\"},{description_contains:\"%s\"}]\n" +
                "}){ aggregate {count} }\n" +
                "}", bookId, search, search, search, pageSize, pageIndex, orderBy, bookId, search, search, search);
        GarphQlRequest request = new GarphQlRequest(query, context, new GarphQlRequest.GraphSqlResponse() {
            @Override
            public void graphSqlStoresResponse(String response, int status) {
                PublicExportEventBusModel event = new PublicExportEventBusModel();
                try {
                    if (response != null && !response.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("data")) {
                            // The data object maps onto exports and total through its aliases.
                            PublicExportUserModel model = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PublicExportUserModel.class);
                            if (model != null && model.getExports() != null && model.getExports().size() > 0) {
                                // Pages are the total count divided by the page size, rounded up:
                                // 45 exports at 20 per page gives 3.
                                int totalPage = (int) Math.ceil(Float.parseFloat(model.getTotal().getAggregate().getCount()) / pageSize);
                                event.setEventType(PublicExportEventEnum.CONTAINER_FRAG);
                                event.setPublicExportUserModel(model);
                                event.setDocumentBook(documentBook);
                                event.setTotalSize(totalPage);
                                event.setPositon(isRefresh);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (refreshLayout != null) {
                    // isRefresh 1 ends a pull to refresh; any other value ends a load more.
                    if (isRefresh == 1) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishRefreshLoadMore();
                    }
                }
                UserFunctions.dismissProgress();
                // The event is posted in every case; without exports it carries no type or model.
                EventBus.getDefault().post(event);
            }
        }, true, showProgress);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String escapeGraphQl(String value) {
        // String.valueOf turns null into the text "null".
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Quotes and backslashes get a backslash before them: a"b becomes a\"b.
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            if (c == '\n') {
                // A newline becomes the two characters \n, since a raw newline can't appear in a
                // GraphQL string.
                sb.append("\\n");
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The exports this user sent, grouped by book.
     */
    public static InboxList parseOutboxDocs(CouchbaseMain couchbase, Context context) {
        // The outbox document id is derived from OUTBOX_BIDS; the true flag is passed through to
        // parseInBoxDocument.
        InboxList inboxList = couchbase.parseInBoxDocument(couchbase.generateStaticDocId(CBLDocumentConstants.OUTBOX_BIDS), true);
        if (inboxList == null) {
            inboxList = new InboxList();
        }
        // Callers can always iterate the list, even when no outbox document exists.
        if (inboxList.getExportInboxDocs() == null) {
            inboxList.setExportInboxDocs(new ArrayList<InBoxDoc>());
        }
        return inboxList;
    }

    /**
     * Newest export first, by each entry's time ("yyyy-MM-dd HH:mm:ss").
     */
    public static void sortingOutboxList(InboxList inboxList) {
        if (inboxList == null || inboxList.getExportInboxDocs() == null) {
            return;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Sorts the list in place.
        Collections.sort(inboxList.getExportInboxDocs(), new Comparator<InBoxDoc>() {
            @Override
            public int compare(InBoxDoc d1, InBoxDoc d2) {
                try {
                    // A T between date and time is replaced with a space so both forms parse.
                    Date first = format.parse(d1.getTime().replace("T", " "));
                    Date second = format.parse(d2.getTime().replace("T", " "));
                    // Comparing second to first puts the newest first.
                    return second.compareTo(first);
                } catch (Exception e) {
                    // An unreadable time compares as equal, so those entries stay where the sort
                    // leaves them.
                    return 0;
                }
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // Contacts
    // ------------------------------------------------------------------------------------------

    /**
     * The contact groups of the user's organization from the permissions reply, each with its
     * contacts; the user's own address is left out.
     */
    public static ArrayList<ContactTypes> updatingContacts(JSONObject jsonContacts, String userEmail) {
        ArrayList<ContactTypes> groups = new ArrayList<>();
        if (jsonContacts == null) {
            return groups;
        }
        try {
            JSONObject contacts = jsonContacts;
            // Each wrapper level is optional, so the full reply, its data part or the contacts
            // object itself are all accepted.
            if (contacts.has("data")) {
                contacts = contacts.getJSONObject("data");
            }
            if (contacts.has("appPremissions")) {
                contacts = contacts.getJSONObject("appPremissions");
            }
            if (contacts.has("contacts")) {
                contacts = contacts.getJSONObject("contacts");
            }
            JSONArray groupsArray = contacts.optJSONArray("groups");
            JSONArray usersArray = contacts.optJSONArray("users");
            // Without groups the result is empty, even when users are listed.
            if (groupsArray == null) {
                return groups;
            }
            for (int i = 0; i < groupsArray.length(); i++) {
                JSONObject group = groupsArray.getJSONObject(i);
                String groupId = group.optString("id");
                ArrayList<ContactsList> members = new ArrayList<>();
                if (usersArray != null) {
                    for (int j = 0; j < usersArray.length(); j++) {
                        JSONObject user = usersArray.getJSONObject(j);
                        String email = user.optString("email");
                        // Users join the group whose id matches their groupId; the user's own
                        // email is skipped ignoring case.
                        if (!groupId.equals(user.optString("groupId")) || (userEmail != null && userEmail.equalsIgnoreCase(email))) {
                            continue;
                        }
                        ContactsList contact = new ContactsList();
                        // A user without an id gets the email as uid.
                        contact.setUid(user.optString("id", email));
                        contact.setName(user.optString("name"));
                        contact.setEmail(email);
                        contact.setGroupId(groupId);
                        // The user's organization wins; the group's is used when the user has
                        // none.
                        contact.setOrganizationId(user.optString("organizationId", group.optString("organizationId")));
                        members.add(contact);
                    }
                }
                ContactTypes contactTypes = new ContactTypes(group.optString("name"), members);
                contactTypes.setContactGroupId(groupId);
                contactTypes.setOrganizationId(group.optString("organizationId"));
                contactTypes.setContacts(members);
                groups.add(contactTypes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Fetches the organization's contacts, keeps the reply on the application and hands the
     * contacts to the listener.
     */
    public static void getContacts(final Activity activity, final onContactSuccess listener) {
        // Offline, nothing runs and the listener is not called.
        if (!isNetworkAvailable(activity, false)) {
            return;
        }
        // The empty uuid is sent as is.
        String query = "query{ appPremissions(uuid: \"\") { publicExportsPerDay privateExportsPerDay contacts { users { id name type email organizationId groupId } groups { id name organizationId } } } }";
        new TaskRequest(query, activity, null, null, new TaskRequest.GraphSqlResponse() {
            @Override
            public void graphSqlStoresResponse(String response, int requestcode, iShowPurchaseResult mShowPurchaseResult) {
                ArrayList<ContactsList> contacts = new ArrayList<>();
                try {
                    if (response != null && !response.trim().isEmpty()) {
                        JSONObject jsonContacts = new JSONObject(response);
                        if (jsonContacts.has("data")) {
                            // The whole reply is kept on the application before contacts are
                            // extracted.
                            LorrobexApplication.getInstance().setJsonContacts(jsonContacts);
                            // Groups are flattened into one list; a contact reachable through two
                            // groups appears twice.
                            for (ContactTypes group : updatingContacts(jsonContacts, LorrobexApplication.getInstance().getKeyvalue())) {
                                contacts.addAll(group.getContacts());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    // The listener also gets the list when the reply was empty or unreadable, then
                    // empty.
                    listener.onContactLoaded(contacts);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True when the group already has a contact with this email.
     */
    public static boolean isContactExists(String groupId, String email) {
        try {
            CouchbaseMain manager = CouchbaseMain.getInstance(LorrobexApplication.getInstance());
            // Reads the groups stored locally, not the server reply.
            ArrayList<ContactTypes> groups = manager.getGroupAndConatcts();
            if (groups != null) {
                for (ContactTypes group : groups) {
                    // Emails match ignoring case, only within the given group; a null group id
                    // never matches.
                    if (groupId != null && groupId.equals(group.getContactGroupId()) && group.getContacts() != null) {
                        for (ContactsList contact : group.getContacts()) {
                            if (contact.getEmail() != null && contact.getEmail().equalsIgnoreCase(email)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure reads as not existing.
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // Google Drive
    // ------------------------------------------------------------------------------------------

    private static Drive driveService(GoogleAccountCredential credential) {
        // Each call builds a new service.
        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        return new Drive.Builder(transport, jsonFactory, credential)
                .setApplicationName("Drive API Android Quickstart")
                .setRootUrl(app.calronia.manahij.drive.DriveServiceHelper.getRootUrl(credential.getContext())).build();
    }

    private static String driveFolderId(Drive service, String folderName) throws IOException {
        String folderId = null;
        String pageToken = null;
        do {
            // Lists every folder not in the trash, a page at a time, anywhere in the Drive.
            FileList result = service.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder' and trashed=false")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageToken(pageToken)
                    .execute();
            if (result != null && result.getFiles() != null) {
                for (com.google.api.services.drive.model.File file : result.getFiles()) {
                    // Names match ignoring case, and a later match replaces an earlier one, so
                    // with duplicates the last one listed wins.
                    if (file.getName().equalsIgnoreCase(folderName)) {
                        folderId = file.getId();
                    }
                }
            }
            // A null token ends the loop after the last page.
            pageToken = result != null ? result.getNextPageToken() : null;
        } while (pageToken != null);
        if (folderId == null) {
            // With no match a new folder is created at the Drive root.
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setName(folderName);
            metadata.setMimeType("application/vnd.google-apps.folder");
            com.google.api.services.drive.model.File folder = service.files().create(metadata).setFields("id").execute();
            folderId = folder != null ? folder.getId() : null;
        }
        return folderId;
    }

    /**
     * Uploads the file into the named Drive folder (created when missing) and returns its Drive
     * id, or null when the upload failed. Blocking: call it off the main thread.
     */
    public static String uploadFile(Context context, GoogleAccountCredential credential, String filePath, String folderName) {
        try {
            Drive service = driveService(credential);
            String folderId = driveFolderId(service, folderName);
            File file = new File(filePath);
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setName(file.getName());
            // Without a folder id the file lands in the Drive root.
            if (folderId != null) {
                metadata.setParents(Collections.singletonList(folderId));
            }
            // The MIME type comes from the extension, application/octet-stream when unknown.
            FileContent content = new FileContent(getMediaType(getFileExtension(file.getAbsolutePath())), file);
            // Only the new file's id is requested back.
            com.google.api.services.drive.model.File uploaded = service.files().create(metadata, content).setFields("id").execute();
            return uploaded != null ? uploaded.getId() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads the file as uploadFile does, makes it readable by anyone with the link, and
     * returns its download link.
     */
    public static String sharedFileUpload(Context context, GoogleAccountCredential credential, String filePath, String folderName) {
        String fileId = uploadFile(context, credential, filePath, folderName);
        // A failed upload stops here and grants nothing.
        if (fileId == null) {
            return null;
        }
        try {
            Permission permission = new Permission();
            // Anyone with the link may read the file; no one else gets write access.
            permission.setType("anyone");
            permission.setRole("reader");
            Drive service = driveService(credential);
            service.permissions().create(fileId, permission).execute();
            // webContentLink is the direct download link; any failure here returns null although
            // the upload stays.
            return service.files().get(fileId).setFields("webContentLink").execute().getWebContentLink();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Sharing
    // ------------------------------------------------------------------------------------------

    /**
     * Opens the share sheet with the subject and text. With isStoreLink the app's store link is
     * added after the text.
     */
    public static void shareLink(Context context, String subject, String text, boolean isStoreLink) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The store link is added only when the text does not already hold it, so sharing twice
        // never doubles it.
        sendIntent.putExtra(Intent.EXTRA_TEXT, isStoreLink && text != null && !text.contains(Constants.APP_SHARE_URL) ? text + "\n" + Constants.APP_SHARE_URL : text);
        Intent chooser = Intent.createChooser(sendIntent, subject);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The body the MQTT publish endpoint takes: one message with its topic.
     */
    public static JSONArray prepareMqttPublishMsg(String topic, JSONObject message) {
        JSONArray messages = new JSONArray();
        try {
            JSONObject publish = new JSONObject();
            publish.put("topic", topic);
            // The message goes in as a JSON string, not a nested object.
            publish.put("message", message.toString());
            // QoS 0 with no retain: delivered at most once, and not stored for later subscribers.
            publish.put("qos", 0);
            publish.put("retain", false);
            messages.put(publish);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * While the user is in a call, tells the other side to open the same book.
     */
    public static void publishToOpenBook(DocumentBook documentBook, Context context, boolean updateThisBook) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        // Publishes only during a call with a main channel and a running MQTT service; otherwise
        // nothing is sent.
        if (documentBook == null || application == null || application.getMainChannel() == null
                || application.getUserCurrentSharingState() != UserCurrentSharingState.IN_CALL
                || application.getMqttSubscriptionService() == null) {
            return;
        }
        try {
            CouchbaseMain manager = CouchbaseMain.getInstance(context);
            // The book's full local document is sent, so a book that is not stored locally is not
            // shared.
            Document document = manager.getmDatabase() != null ? manager.getmDatabase().getDocument(documentBook.getcDoucmentId()) : null;
            if (document == null) {
                return;
            }
            String bookData = new GsonBuilder().create().toJson(document.toMap());
            // The replacement covers every occurrence in the JSON text, values included, not only
            // the key.
            if (bookData.contains("cDoucmentId")) {
                bookData = bookData.replace("cDoucmentId", "_id");
            }
            JSONObject operationData = new JSONObject();
            operationData.put("bookInfo", new JSONObject(bookData));
            if (documentBook.getBookType() != null) {
                operationData.put("typeOfTheBook", documentBook.getBookType().id);
            }
            JSONObject message = new JSONObject();
            message.put("operation_code", CBLDocumentConstants.OPERATION_CODE_OPEN_BOOK);
            message.put("operation_data", operationData);
            message.put("topic", CBLDocumentConstants.OPENBOOK);
            message.put("owner", application.getCBUserName());
            // updateThisBook goes out under BOOK_OPEN_TYPE, beside the book data.
            message.put(CBLDocumentConstants.BOOK_OPEN_TYPE, updateThisBook);
            message.put("OpMsg", "CALL");
            application.getMqttSubscriptionService().publishMsg(application.getMainChannel(), message.toString(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the sharing session: the call service stops and the user is available again.
     */
    public static void endLorrobexSharingSession(Context context) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        if (application == null) {
            return;
        }
        try {
            MQTTSubscriptionService service = application.getMqttSubscriptionService();
            // The end_call message is sent only while in a call on a main channel; code 4 tells
            // the other side to end.
            if (service != null && application.getMainChannel() != null && application.getUserCurrentSharingState() == UserCurrentSharingState.IN_CALL) {
                JSONObject message = new JSONObject();
                message.put("operation_code", 4);
                message.put("owner", application.getCBUserName());
                message.put("topic", "end_call");
                message.put("OpMsg", "CALL");
                service.publishMqttMsg(prepareMqttPublishMsg(application.getMainChannel(), message), context);
            }
            // Unsubscribes from the call's channel when one was joined.
            if (service != null && application.getSubscribeChannel() != null) {
                service.unSubScribeTopic(application.getSubscribeChannel(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state is reset even when publishing failed, so the user always ends up available.
        application.setCallStarted(false);
        application.setSenderDeviceId(null);
        application.setReceiverAcceptedCall(false);
        application.seteliminateMultipleIncomingCalls(false);
        application.setCallStartedRequesttoElimateMultiUserCallConnection(false);
        application.setMainChannel(null);
        application.setSubscribeChannel(null);
        application.setUserCurrentSharingState(UserCurrentSharingState.AVAILABLE);
        // The call status service stops last.
        context.stopService(new Intent(context, CallConnectionStatusServiceNew.class));
    }

    /**
     * Asks whether to end the running sharing session; yes ends it.
     */
    public static void showEndLorrobexSharingConformationDialog(final Context context) {
        UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.app_name),
                StringbyIdName(context, "end_sharing_confirmation"),
                context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no), 0, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String value, android.widget.EditText editText) {
                        // Only the positive answer ends the session; the other buttons do nothing.
                        endLorrobexSharingSession(context);
                    }

                    @Override
                    public void onClickNegative(android.widget.EditText editText) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, false);
    }

    /**
     * Logs the call that just ended: mode, direction, duration and the other party.
     */
    public static void callDataForFirebaseLog(Context context) {
        LorrobexApplication application = LorrobexApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString(LorrobexEvents.CALL_TYPE, application.getCallType());
        // The duration is end minus start; an end before the start is logged as 0.
        long duration = application.getEndCallTime() - application.getStartCallTime();
        bundle.putLong(LorrobexEvents.CALL_DURATION, Math.max(0, duration));
        // The caller id is added only when a caller contact is known.
        if (application.getCallerContact() != null) {
            bundle.putString(LorrobexEvents.CALLER_ID, application.getCallerContact().getId());
        }
        bundle.putString(LorrobexEvents.USER_ID, application.getUserID());
        bundle.putString(LorrobexEvents.ORGANIZATION_ID, application.getOrgId());
        new LorrobexEvents(context).sendCallDataLog(bundle);
    }

    // ------------------------------------------------------------------------------------------
    // App popups
    // ------------------------------------------------------------------------------------------

    /**
     * Opens the Lorrobex plus subscription popup (tag "nooorplus"), once.
     */
    public static void showLorrobexPopup(Context context) {
        FragmentActivity activity = getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag check keeps a second tap from stacking another popup.
        if (fragmentManager.findFragmentByTag("nooorplus") == null) {
            LorrobexPlus lorrobexPlus = new LorrobexPlus();
            lorrobexPlus.show(fragmentManager, "nooorplus");
        }
    }

    /**
     * Opens the list of features the app offers.
     */
    public static void showAvailableFeatures(Context context) {
        FragmentActivity activity = getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Shown once: an existing fragment with this tag blocks a second one.
        if (fragmentManager.findFragmentByTag("availablefeatures") == null) {
            new AvailableFeatures().show(fragmentManager, "availablefeatures");
        }
    }

    private static FragmentActivity getFragmentActivity(Context context) {
        Activity activity = getActivity(context);
        // Null when the context has no activity or it does not host fragments.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    /**
     * Asks to restart the app in the chosen language; yes stores the language and restarts.
     */
    public static void applicationRestartAlert(final Context context, final String selectedLanguage, final PopupMainLayout popupMainLayout) {
        UserFunctions.setCustomDialog(context, context.getResources().getString(R.string.app_name),
                StringbyIdName(context, "app_restart_language"),
                context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no), 1, new onCustomDismissListener() {
                    @Override
                    public void onClickPositive(String value, android.widget.EditText editText) {
                        // A latin name with no Arabic letters picks "en", anything else "ar":
                        // "English" gives "en".
                        String language = isEnglish(selectedLanguage) ? "en" : "ar";
                        LorrobexApplication.getInstance().setLanguage(language);
                        if (popupMainLayout != null) {
                            popupMainLayout.removeAllViews();
                        }
                        // The new locale is applied before the restart, so the first screen
                        // already uses it.
                        setLocaleProperty(context);
                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        if (intent != null) {
                            // CLEAR_TASK with NEW_TASK starts a fresh task, so no screen in the
                            // old language remains.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                        Activity activity = getActivity(context);
                        if (activity != null) {
                            // finishAffinity also closes the activities of this task that are
                            // still running.
                            activity.finishAffinity();
                        }
                    }

                    @Override
                    public void onClickNegative(android.widget.EditText editText) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, false);
    }

    /**
     * The store's information page (its store detail link) in a web view inside a dialog; the
     * page is stopped and cleared when the dialog closes.
     */
    public static void showStoreInfoPopup(com.google.protobuf.StoreActivityGrpcNewUi activity, com.google.protobuf.StoreGrpc store) {
        // A finishing activity, missing store or missing link shows nothing.
        if (activity == null || activity.isFinishing() || store == null || store.getStore_detail_link() == null) {
            return;
        }
        final android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        final WebView webView = new WebView(activity);
        // The default client keeps links inside this web view instead of opening a browser.
        webView.setWebViewClient(new android.webkit.WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialogInterface) {
                webView.stopLoading();
                // Loading a blank page stops the store page's scripts and media once the dialog is
                // closed.
                webView.loadUrl("about:blank");
            }
        });
        webView.loadUrl(store.getStore_detail_link());
        dialog.show();
        // The size is set after show, once the dialog's window is in use.
        setStoreDialogSize(activity, dialog);
    }

    /**
     * A dialog takes a part of the screen: phones 1/1.2 of the width and 1/1.4 of the height,
     * tablets 1/2.5 (landscape) or 1/2.2 (portrait) of the width and 1/1.3 of the height.
     */
    private static void setStoreDialogSize(Context context, android.app.Dialog dialog) {
        // A dialog without a window keeps its default size.
        if (dialog.getWindow() == null) {
            return;
        }
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isTablet(context)) {
            dialog.getWindow().setLayout((int) (getScreenWidth(context) / (landscape ? 2.5 : 2.2)), (int) (getScreenHeight(context) / 1.3));
        } else {
            // A 1080 x 2400 phone gives a 900 x 1714 px dialog.
            dialog.getWindow().setLayout((int) (getScreenWidth(context) / 1.2), (int) (getScreenHeight(context) / 1.4));
        }
    }

    /**
     * The info dialog of a store book (inbox_book_info): cover, title, type, language, author,
     * pages, size and description, and the path of stores it was opened from. With
     * isFromDownloadIcon the price label offers the download (Open for a book on the device), which
     * closes the dialog and calls downloadBook(); otherwise it shows the price of a paid book (unless
     * the store hides prices) and is hidden for a free one. Share hands the book to the store's share action.
     */
    public static android.app.Dialog storeBookInfoDialog(final com.google.protobuf.StoreActivityGrpcNewUi activity, final ContentData contentData,
                                                         FragmentManager fragmentManager, ArrayList<com.google.protobuf.StoreGrpc> navigationListForBookInfo,
                                                         final com.google.protobuf.StoreGrpc storeData, app.calronia.grpc.StoreDetailGroup storeDetail,
                                                         boolean isFromDownloadIcon,
                                                         final app.calronia.manahij.store.adapters.IDownloadBookFromInfoPopup downloadBookFromInfoPopup) {
        if (activity == null || activity.isFinishing() || contentData == null) {
            // Returns null and shows nothing when there is no activity or content.
            return null;
        }
        final android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inbox_book_info);
        if (dialog.getWindow() != null) {
            // The transparent background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        android.widget.ImageView bookImage = dialog.findViewById(R.id.store_book_image);
        ((TextView) dialog.findViewById(R.id.store_book_title)).setText(contentData.getTitle());
        ((TextView) dialog.findViewById(R.id.store_book_type)).setText(contentData.getType());
        ((TextView) dialog.findViewById(R.id.store_book_language)).setText(contentData.getLanguage());
        ((TextView) dialog.findViewById(R.id.store_book_autor)).setText(contentData.getAuthor());
        ((TextView) dialog.findViewById(R.id.store_book_pages)).setText(contentData.getPageCount() > 0 ? "" + contentData.getPageCount() : "0");
        ((TextView) dialog.findViewById(R.id.book_size)).setText(contentData.getFileSize() != null ? contentData.getFileSize() : "0");
        ((TextView) dialog.findViewById(R.id.store_book_description)).setText(contentData.getDescription());
        // The stores the book was reached through, e.g. "School / Grade 5 / Science".
        TextView storePath = dialog.findViewById(R.id.folder_name);
        StringBuilder path = new StringBuilder();
        if (navigationListForBookInfo != null) {
            for (com.google.protobuf.StoreGrpc store : navigationListForBookInfo) {
                if (store != null && store.getStoreName() != null) {
                    // Store names are joined with " / " in the order of the list; stores without a
                    // name are skipped.
                    path.append(path.length() > 0 ? " / " : "").append(store.getStoreName());
                }
            }
        }
        // Without a navigation path the current store alone is shown.
        if (path.length() == 0 && storeData != null && storeData.getStoreName() != null) {
            path.append(storeData.getStoreName());
        }
        storePath.setText(path.toString());
        // Only the first entry of a comma-separated thumbnail list is shown.
        if (contentData.getThumbnailUrl() != null && contentData.getThumbnailUrl().length() > 0) {
            String[] thumbList = contentData.getThumbnailUrl().split(",");
            String thumbUrl = thumbList.length > 0 ? thumbList[0].trim() : "";
            // The store image stands in while loading and when the image fails.
            com.bumptech.glide.Glide.with(activity).load(thumbUrl).placeholder(R.drawable.store).error(R.drawable.store).into(bookImage);
        }
        // The shelf book actions do not apply to a store book; share does.
        int[] shelfActions = {R.id.edit, R.id.import_book, R.id.communication, R.id.annotation, R.id.wishlist};
        for (int id : shelfActions) {
            // Each id must exist in the layout, as findViewById would return null here otherwise.
            dialog.findViewById(id).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onStoreShareClicked(view, storeData, contentData);
            }
        });
        dialog.findViewById(R.id.viewPager_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.collapse_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        TextView price = dialog.findViewById(R.id.book_price);
        if (isFromDownloadIcon) {
            price.setTextColor(activity.getResources().getColor(R.color.blue));
            // getBookStatus decides between Open and Download.
            price.setText(activity.getResources().getString(UserFunctions.getBookStatus(contentData) ? R.string.open : R.string.book_download));
            price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog closes before the download starts.
                    dialog.dismiss();
                    if (downloadBookFromInfoPopup != null) {
                        downloadBookFromInfoPopup.downloadBook();
                    }
                }
            });
        } else if (!contentData.isContentFree() && contentData.getPrice() > 0 && (storeData == null || !storeData.isHide_price())) {
            price.setTextColor(activity.getResources().getColor(R.color.color_red));
            price.setText("$ " + contentData.getPrice());
        } else {
            price.setVisibility(View.GONE);
        }
        if (dialog.getWindow() != null) {
            // The dialog sits at the bottom of the screen.
            dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        dialog.show();
        setStoreDialogSize(activity, dialog);
        // Returned so the caller can close it later.
        return dialog;
    }

    /**
     * The store's country and language filter: one tab per continent with its countries, and a
     * languages tab, each entry with a check box. Continents and languages not yet loaded are
     * requested (NAS GraphQL, with the user's token). OK saves the ticked countries by continent
     * name to countries_pref/"countries" and the ticked languages to languages_pref/"languages",
     * which StoreAdapter reads, and refreshes the store's start page.
     */
    public static android.app.Dialog showContinentsDialog(final Activity activity, app.calronia.manahij.store_new.Continents continents, String nasToken,
                                                          final androidx.fragment.app.Fragment fragment,
                                                          app.calronia.manahij.store_new.StoreLanguages storeLanguages) {
        if (activity == null || activity.isFinishing()) {
            // Returns null and shows nothing for a missing or finishing activity.
            return null;
        }
        final android.app.Dialog dialog = new android.app.Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.widget.LinearLayout root = new android.widget.LinearLayout(activity);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        final com.google.android.material.tabs.TabLayout tabLayout = new com.google.android.material.tabs.TabLayout(activity);
        tabLayout.setTabMode(com.google.android.material.tabs.TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout, new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        final androidx.recyclerview.widget.RecyclerView recyclerView = new androidx.recyclerview.widget.RecyclerView(activity);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        // Height 0 with weight 1 lets the list take the space between the tabs and the buttons.
        root.addView(recyclerView, new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        android.widget.LinearLayout buttons = new android.widget.LinearLayout(activity);
        buttons.setGravity(android.view.Gravity.END);
        android.widget.Button cancel = new android.widget.Button(activity);
        cancel.setText(activity.getString(R.string.cancel));
        android.widget.Button ok = new android.widget.Button(activity);
        ok.setText(activity.getString(R.string.ok));
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        dialog.setContentView(root);

        final Gson gson = new Gson();
        final SharedPreferences countriesPrefs = activity.getSharedPreferences("countries_pref", Context.MODE_PRIVATE);
        final SharedPreferences languagesPrefs = activity.getSharedPreferences("languages_pref", Context.MODE_PRIVATE);
        // One-element arrays let the callbacks below replace the data after it loads.
        final app.calronia.manahij.store_new.Continents[] continentsData = {continents};
        final app.calronia.manahij.store_new.StoreLanguages[] languagesData = {storeLanguages};
        final String languagesTitle = StringbyIdName(activity, "store_languages_label");

        // Shows the tab's list: a continent's countries, or the languages on the last tab.
        final Runnable showSelectedTab = new Runnable() {
            @Override
            public void run() {
                int position = tabLayout.getSelectedTabPosition();
                // Until continents load the list is empty, so every tab position falls to the
                // languages branch.
                ArrayList<app.calronia.manahij.store_new.Continents.Continent> continentList =
                        continentsData[0] != null && continentsData[0].getContinents() != null ? continentsData[0].getContinents() : new ArrayList<>();
                // Positions within the continent list show that continent's countries; the last
                // tab comes after them and shows the languages.
                if (position >= 0 && position < continentList.size()) {
                    ArrayList<app.calronia.manahij.store_new.Continents.Countries> countries = continentList.get(position).getCountries();
                    recyclerView.setAdapter(new app.calronia.manahij.store.adapters.StoreCountriesAdapter(activity,
                            countries != null ? countries : new ArrayList<>(), position));
                } else if (languagesData[0] != null && languagesData[0].getLanguages() != null) {
                    recyclerView.setAdapter(new app.calronia.manahij.store.adapters.StoreLanguagesAdapter(activity, languagesData[0].getLanguages()));
                } else {
                    // An empty list when languages are not loaded yet.
                    recyclerView.setAdapter(null);
                }
            }
        };
        // Rebuilds the tabs from what is loaded, ticking what was saved before.
        final Runnable buildTabs = new Runnable() {
            @Override
            public void run() {
                java.lang.reflect.Type countriesType = new TypeToken<HashMap<String, ArrayList<app.calronia.manahij.store_new.Continents.Countries>>>() {
                }.getType();
                HashMap<String, ArrayList<app.calronia.manahij.store_new.Continents.Countries>> savedCountries =
                        gson.fromJson(countriesPrefs.getString("countries", null), countriesType);
                java.lang.reflect.Type languagesType = new TypeToken<ArrayList<app.calronia.manahij.store_new.StoreLanguages.StoreLanguage>>() {
                }.getType();
                ArrayList<app.calronia.manahij.store_new.StoreLanguages.StoreLanguage> savedLanguages =
                        gson.fromJson(languagesPrefs.getString("languages", null), languagesType);
                // All tabs are rebuilt, so this can run again when data arrives.
                tabLayout.removeAllTabs();
                if (continentsData[0] != null && continentsData[0].getContinents() != null) {
                    for (app.calronia.manahij.store_new.Continents.Continent continent : continentsData[0].getContinents()) {
                        ArrayList<app.calronia.manahij.store_new.Continents.Countries> saved = savedCountries != null ? savedCountries.get(continent.getName()) : null;
                        if (saved != null && continent.getCountries() != null) {
                            for (app.calronia.manahij.store_new.Continents.Countries country : continent.getCountries()) {
                                for (app.calronia.manahij.store_new.Continents.Countries savedCountry : saved) {
                                    // Saved countries are matched by English name ignoring case
                                    // and only ever set ticks, never clear them.
                                    if (country.getEnglishName() != null && country.getEnglishName().equalsIgnoreCase(savedCountry.getEnglishName())) {
                                        country.setChecked(true);
                                    }
                                }
                            }
                        }
                        // Tabs are added without selection so no listener fires per tab.
                        tabLayout.addTab(tabLayout.newTab().setText(continent.getName()), false);
                    }
                }
                if (languagesData[0] != null && languagesData[0].getLanguages() != null) {
                    if (savedLanguages != null) {
                        for (app.calronia.manahij.store_new.StoreLanguages.StoreLanguage language : languagesData[0].getLanguages()) {
                            for (app.calronia.manahij.store_new.StoreLanguages.StoreLanguage savedLanguage : savedLanguages) {
                                // Saved languages are matched by name ignoring case.
                                if (language.getName() != null && language.getName().equalsIgnoreCase(savedLanguage.getName())) {
                                    language.setChecked(true);
                                }
                            }
                        }
                    }
                }
                // The languages tab is always last, even before languages load.
                tabLayout.addTab(tabLayout.newTab().setText(languagesTitle), false);
                if (tabLayout.getTabAt(0) != null) {
                    // Selecting the first tab fires the listener when it changes the selection.
                    tabLayout.getTabAt(0).select();
                }
                // The explicit run fills the list also when select() reports a reselection instead
                // of a selection.
                showSelectedTab.run();
            }
        };
        tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                showSelectedTab.run();
            }

            @Override
            public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
            }
        });
        buildTabs.run();
        // Continents are requested only when the caller passed none.
        if (continentsData[0] == null) {
            new app.calronia.manahij.store_new.tasks.ContinentsRequest(" query{  continents{ id  name countries{ id  englishName arabicName} } } ", activity, nasToken,
                    new app.calronia.manahij.store_new.tasks.ContinentsRequest.ContinentsResponse() {
                        @Override
                        public void continentsResponse(String strResponse) {
                            try {
                                JSONObject response = new JSONObject(strResponse);
                                continentsData[0] = gson.fromJson(response.getJSONObject("data").toString(), app.calronia.manahij.store_new.Continents.class);
                                // Rebuilds only while the dialog is showing; a reply after closing
                                // only stores the data.
                                if (dialog.isShowing()) {
                                    buildTabs.run();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Languages are requested only when the caller passed none.
        if (languagesData[0] == null) {
            new app.calronia.manahij.store_new.tasks.StoreLanguagesRequest(" query { languages{  id isActive name } }", activity, nasToken,
                    new app.calronia.manahij.store.interfaces.StoreLanguagesRequestCallback() {
                        @Override
                        public void storeLanguagesRequestCallback(String languageJson) {
                            try {
                                JSONObject response = new JSONObject(languageJson);
                                languagesData[0] = gson.fromJson(response.getJSONObject("data").toString(), app.calronia.manahij.store_new.StoreLanguages.class);
                                // The same check as for continents: no rebuild after the dialog
                                // closed.
                                if (dialog.isShowing()) {
                                    buildTabs.run();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel keeps the earlier saved choice; ticks made here stay on the data objects.
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only continents with a ticked country are saved, under the continent name.
                HashMap<String, ArrayList<app.calronia.manahij.store_new.Continents.Countries>> selectedCountries = new HashMap<>();
                if (continentsData[0] != null && continentsData[0].getContinents() != null) {
                    for (app.calronia.manahij.store_new.Continents.Continent continent : continentsData[0].getContinents()) {
                        ArrayList<app.calronia.manahij.store_new.Continents.Countries> checked = new ArrayList<>();
                        if (continent.getCountries() != null) {
                            for (app.calronia.manahij.store_new.Continents.Countries country : continent.getCountries()) {
                                if (country.isChecked()) {
                                    checked.add(country);
                                }
                            }
                        }
                        if (!checked.isEmpty()) {
                            selectedCountries.put(continent.getName(), checked);
                        }
                    }
                }
                ArrayList<app.calronia.manahij.store_new.StoreLanguages.StoreLanguage> selectedLanguages = new ArrayList<>();
                if (languagesData[0] != null && languagesData[0].getLanguages() != null) {
                    for (app.calronia.manahij.store_new.StoreLanguages.StoreLanguage language : languagesData[0].getLanguages()) {
                        if (language.isChecked()) {
                            selectedLanguages.add(language);
                        }
                    }
                }
                // apply writes in the background; both preferences are replaced by this selection
                // as a whole.
                countriesPrefs.edit().putString("countries", gson.toJson(selectedCountries)).apply();
                languagesPrefs.edit().putString("languages", gson.toJson(selectedLanguages)).apply();
                dialog.dismiss();
                // Only a StoreFeaturedGrpcNew reloads its store data after the dialog closes.
                if (fragment instanceof app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew) {
                    ((app.calronia.manahij.store.fragments.StoreFeaturedGrpcNew) fragment).setStoreData(false);
                }
            }
        });
        dialog.show();
        // The size is set after show, like the other store dialogs.
        setStoreDialogSize(activity, dialog);
        return dialog;
    }
}

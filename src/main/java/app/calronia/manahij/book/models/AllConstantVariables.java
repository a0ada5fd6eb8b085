package app.calronia.manahij.book.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.store.constants.Constants;

/**
 * Paths, preference keys, folder names and request codes shared across the app.
 *
 * Layout under the app's files directory (TARGET_BASE_DIR_PATH, ending in "/"):
 * <pre>
 *   files/LorrobexEditor, LorrobexPreview, ActivityTeacherPreview, learningpath, IJST, liquid_static,
 *         LorrobexText, commonfiles, LorrobexTemplates, AlbumTemplates   (shipped web bundles)
 *   files/&lt;user&gt;/                 PROJECTLOCAL_DIRECTORY = BOOK_DIR_PATH (one folder per book id)
 *   files/&lt;user&gt;/Media/          APPLICATION_MEDIA
 *   files/&lt;user&gt;/Thumbs/         SAVE_AS_TEMPLATES (page thumbnails and saved page templates)
 *   files/&lt;user&gt;/Templates/      MY_TEMPLATES (the user's custom templates)
 * </pre>
 * &lt;user&gt; is the signed-in Couchbase user ("cbusername" preference), or the default user
 * ("defUser") as CouchbaseMain.getUser() does. The paths are set when the class is first used
 * (from the running application) and again by every {@code new AllConstantVariables(context)},
 * which picks up a user change.
 */
public class AllConstantVariables {

    // Folder names inside a user's folder, a book folder or a backup.
    public static final String media = "Media";
    public static final String thumbs = "Thumbs";
    public static final String templates = "Templates";
    public static final String images = "images";
    public static final String freeFiles = "FreeFiles";

    // Relative paths used inside page html (a page lives at files/<user>/<bookId>/<page>.html).
    public static final String DOTDOTTEMPLATES = "../../LorrobexTemplates/";
    public static final String DOTDOTALBUM_THEMES = "../../AlbumTemplates/";
    /** Used as "../../" + user + CUSTOMTEMPLATE + templateId. */
    public static final String CUSTOMTEMPLATE = "/" + templates + "/";

    // Preference keys (LorrobexPreferenceManager and the editors).
    public static final String SHOW_RECIENTS = "showRecients";
    public static final String FULL_SCREENP = "fullScreenPreview";
    public static final String ELE_PRESENTATION = "elePresentation";
    public static final String USRINFO = "userInfoInProfile";
    public static final String SCREEN_ORIENTATION = "screenOrientation";
    public static final String EDITTOR = "editorOrientation";
    public static final String IJSTversion = "IJSTversion";

    // Page types handed to the editor/preview scripts with the page data.
    public static final String PDF_BLANK = "pdfBlank";
    public static final String PDF_DUPLICATE = "pdfDuplicate";
    public static final String EBE_BLANK = "ebeBlank";
    public static final String EBE_DUPLICATE = "ebeDuplicate";
    public static final String ELE_BLANK = "eleBlank";
    public static final String ELE_DUPLICATE = "eleDuplicate";

    // startActivityForResult request codes.
    public static final int DOWNLOADER = 7001;
    public static final int BACK_CONTAINER = 7002;
    public static final int STOREACTIVITYFINISHED_REQUEST_CODE = 7003;

    // Google custom search / YouTube data API: no key ships with this build; requests made with an
    // empty key are refused by the service.
    public static final String googleImgSearchId = "";
    public static final String googleImageSearchKey = "";
    public static final String googleYoutubeSearchKey = "";

    /** Answers (as text) the base URL under which a book's version.json, fonttable.json and search.zip lie. */
    public static final String getSearchXmlUrl = Constants.RETROFIT_API_BASE_URL + "searchXmlUrl";

    // Paths under the app's files directory.
    public static String TARGET_BASE_DIR_PATH;
    public static String TARGET_EDITOR;
    public static String TARGET_PREVIEW;
    public static String TARGET_TEACHER_PREVIEW;
    public static String TARGET_EXAM;
    public static String TARGET_LEARNING_PATH;
    public static String TARGET_BASE_FONT_TABLES_PTH;
    public static String LIQUID_STATIC_DIR_PATH;
    public static String TEMPLATES;
    public static String ALBUM_THEMES;

    // Paths under the user's folder.
    public static String PROJECTLOCAL_DIRECTORY;
    public static String BOOK_DIR_PATH;
    public static String APPLICATION_MEDIA;
    public static String SAVE_AS_TEMPLATES;
    public static String MY_TEMPLATES;
    public static String ELE;
    public static String CONVERTBOOK_PATH;
    public static String PUBLIC_EXPORT_SCREENSHOT_PATH;
    public static String BACKUP_FOLDER_PATH;
    public static String BACKUP_DOCUMENT_PATH;
    public static String RESTORE_FOLDER_PATH;

    static {
        if (LorrobexApplication.getInstance() != null) {
            setPaths(LorrobexApplication.getInstance());
        }
    }

    private final Context context;

    public AllConstantVariables(Context context) {
        this.context = context;
        setPaths(context);
    }

    /**
     * dp to pixels with the context's display density.
     */
    public float toPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static void setPaths(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TARGET_BASE_DIR_PATH = app.getFilesDir().getAbsolutePath() + "/";

        TARGET_EDITOR = TARGET_BASE_DIR_PATH + "LorrobexEditor/index.html";
        TARGET_PREVIEW = TARGET_BASE_DIR_PATH + "LorrobexPreview/index.html";
        TARGET_TEACHER_PREVIEW = TARGET_BASE_DIR_PATH + "ActivityTeacherPreview/index.html";
        TARGET_EXAM = TARGET_BASE_DIR_PATH + "ActivityTeacherPreview/exam.html";
        TARGET_LEARNING_PATH = TARGET_BASE_DIR_PATH + "learningpath/index.html";
        TARGET_BASE_FONT_TABLES_PTH = TARGET_BASE_DIR_PATH + "FontTables/";
        LIQUID_STATIC_DIR_PATH = TARGET_BASE_DIR_PATH + "liquid_static/";
        TEMPLATES = TARGET_BASE_DIR_PATH + "LorrobexTemplates";
        ALBUM_THEMES = TARGET_BASE_DIR_PATH + "AlbumTemplates";

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        String user = preferences.getString("cbusername", null);
        if (user == null || user.length() == 0) {
            user = preferences.getString("defUser", "default.user@mail.example");
        }
        PROJECTLOCAL_DIRECTORY = TARGET_BASE_DIR_PATH + user + "/";
        BOOK_DIR_PATH = PROJECTLOCAL_DIRECTORY;
        APPLICATION_MEDIA = PROJECTLOCAL_DIRECTORY + media + "/";
        SAVE_AS_TEMPLATES = PROJECTLOCAL_DIRECTORY + thumbs + "/";
        MY_TEMPLATES = PROJECTLOCAL_DIRECTORY + templates + "/";
        ELE = PROJECTLOCAL_DIRECTORY + "ELE/";
        CONVERTBOOK_PATH = PROJECTLOCAL_DIRECTORY + "ConvertBook/";
        PUBLIC_EXPORT_SCREENSHOT_PATH = PROJECTLOCAL_DIRECTORY + "PublicExportScreenshots/";
        BACKUP_FOLDER_PATH = PROJECTLOCAL_DIRECTORY + "Backup";
        BACKUP_DOCUMENT_PATH = BACKUP_FOLDER_PATH + "/Documents";
        RESTORE_FOLDER_PATH = PROJECTLOCAL_DIRECTORY + "Restore";
    }
}

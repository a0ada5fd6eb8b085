package app.calronia.manahij;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.enums.BookDataHolder;
import app.calronia.manahij.store.models.DocumentBook;
import app.calronia.manahij.store.utils.UserFunctions;

import com.couchbase.lite.CouchbaseMain;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays an assessment book (CreationsType.ASSESSMENT) from the shelf, the store or a learning
 * path. The book comes from the "book" extra, or from BookDataHolder when a learning path opens it.
 * Its folder (BOOK_DIR_PATH/bId) holds the player page index.html and the assessment
 * (assessment.json, shaped as the assessmentById answer of the exam screens). The page talks to
 * this screen through ExamJavaScriptInterface ("Android") as the exam preview does: it reports
 * isStageReady, gets sendAssessmentData({assessment, answersheet}), and hands each answer back
 * through updateDBAnswerDocument. The answer sheet is kept in the book folder (answersheet.json),
 * so an assessment left half way resumes where it stopped.
 */
public class Assessment extends LorrobexActivity implements ExamWebViewCallbacks {

    private static final String ASSESSMENT_FILE = "assessment.json";
    private static final String ANSWER_SHEET_FILE = "answersheet.json";

    DocumentBook currentBook;
    String bookFolder;
    WebView mWebView;
    TextView titleView;
    CouchbaseMain couchbaseMain;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_preview);
        loadLocale();

        if (getIntent().getSerializableExtra("book") instanceof DocumentBook) {
            currentBook = (DocumentBook) getIntent().getSerializableExtra("book");
        } else if (BookDataHolder.hasBookData()) {
            currentBook = BookDataHolder.getDocumentBook();
        }
        File page = null;
        if (currentBook != null && currentBook.getbId() != null) {
            bookFolder = AllConstantVariables.BOOK_DIR_PATH + currentBook.getbId() + "/";
            page = new File(bookFolder + "index.html");
            if (!page.exists()) {
                page = new File(bookFolder + "Index.html");
            }
        }
        if (page == null || !page.exists()) {
            Toast.makeText(this, R.string.book_not_available, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        childStoreBook = currentBook;
        couchbaseMain = CouchbaseMain.getInstance(this);

        titleView = findViewById(R.id.examtitle);
        if (titleView != null) {
            titleView.setText(currentBook.getTitle());
        }
        Button backBtn = findViewById(R.id.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        mWebView = findViewById(R.id.webpreview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new ExamJavaScriptInterface(this), "Android");

        // The page is stored encoded like the other book pages: decoded, then loaded with the
        // book folder as base so its relative files resolve.
        String content = UserFunctions.decryptFileEncodetFile(page);
        mWebView.loadDataWithBaseURL("file://" + bookFolder, content, "text/html", "utf-8", null);

        if (currentBook.getcDoucmentId() != null && currentBook.getcDoucmentId().length() > 0) {
            couchbaseMain.addBookToRecent(currentBook.getcDoucmentId());
        }
    }

    /**
     * The saved answer sheet of this book, or a new one that starts at the first question.
     */
    private JSONObject loadAnswerSheet() throws JSONException {
        File saved = new File(bookFolder + ANSWER_SHEET_FILE);
        if (saved.exists()) {
            String text = UserFunctions.readFileFromPath(saved);
            if (text.trim().length() > 0) {
                return new JSONObject(text);
            }
        }
        JSONObject answerSheet = new JSONObject();
        answerSheet.put("_id", currentBook.getbId() + "_answersheet");
        answerSheet.put("assessmentId", currentBook.getbId());
        answerSheet.put("assessmentName", currentBook.getTitle());
        answerSheet.put("userName", LorrobexApplication.getInstance().getKeyvalue());
        answerSheet.put("status", 0);
        answerSheet.put("currentQuestion", 1);
        answerSheet.put("score", 0);
        answerSheet.put("totalSpendTime", 0);
        answerSheet.put("answers", new org.json.JSONArray());
        return answerSheet;
    }

    /**
     * The assessment of this book (assessment.json); without it the page gets the book's id and
     * title only.
     */
    private JSONObject loadAssessment() throws JSONException {
        File file = new File(bookFolder + ASSESSMENT_FILE);
        if (file.exists()) {
            String text = UserFunctions.decryptFileEncodetFile(file);
            if (text.trim().length() > 0) {
                return new JSONObject(text);
            }
        }
        JSONObject assessment = new JSONObject();
        assessment.put("_id", currentBook.getbId());
        assessment.put("name", currentBook.getTitle());
        return assessment;
    }

    @Override
    public void isStageReady(String message) {
        try {
            JSONObject data = new JSONObject();
            data.put("assessment", loadAssessment());
            data.put("answersheet", loadAnswerSheet());
            final String examData = data.toString();
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:sendAssessmentData(" + examData.replace("%", "%25") + ")");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's answer sheet after an answer: saved in the book folder. status "true" ends the
     * assessment.
     */
    @Override
    public void updateDBAnswerDocument(String data, String status) {
        try {
            new JSONObject(data);
            UserFunctions.createFile(bookFolder + ANSWER_SHEET_FILE, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("true".equals(status)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(Assessment.this, "Test finished successfully.");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    public void submitActivityToDB(String data) {
        updateDBAnswerDocument(data, "true");
    }

    /**
     * Each answer is saved when given, so leaving keeps the progress.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface("Android");
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

/*
 * Sends text to a language detection or translation endpoint on a background thread and hands back
 * the result. The constructor picks the endpoint from queryType. doInBackground may replace the
 * source language with the one detected earlier and stored on the application singleton.
 * requestTranslation builds the URL, passes it through APIClient.getServerUrl and reads the whole
 * response. onPostExecute parses the "data" object: it sends translations to TranslateCallBack and
 * stores detections on the singleton, where later requests read them.
 */
package app.calronia.manahij.googletranslation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.network.APIClient;
import app.calronia.manahij.store.utils.UserFunctions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeTranslateRequest extends AsyncTask<String, String, String> {
    @SuppressLint("StaticFieldLeak")
    Context context;
    View viewToParent;
    String detectedLanguage, query, queryType;
    private String textToTranslate;
    @SuppressLint("StaticFieldLeak")
    String targetLanguage;
    onTranslateText onTranslateText;
    PopupMainLayout popuplayout;
    TranslateCallBack transalateCallBack;

    public MakeTranslateRequest(View view, Context context, String textToTranslate, String detectedLanguage, String targetLanuage,
                                String queryType, onTranslateText onTranslateText, PopupMainLayout popup,TranslateCallBack callbackTranslate) {
        super();
        this.context = context;
        this.viewToParent = view;
        this.textToTranslate = textToTranslate;
        this.targetLanguage = targetLanuage;
        this.detectedLanguage = detectedLanguage;
        this.onTranslateText = onTranslateText;
        this.popuplayout = popup;
        this.queryType = queryType;
        this.transalateCallBack = callbackTranslate;
        // This is a substring match, but requestTranslation uses equals: with queryType
        // "translateText" the translate endpoint is chosen, yet only key and q are sent, with no
        // source or target.
        if (queryType.contains("detectLanguage")) {
            query = "https://www.googleapis.app.calronia.manahij/language/translate/v2/detect?key=";
        } else if (queryType.contains("translate")) {
            query = "https://www.googleapis.app.calronia.manahij/language/translate/v2?key=";

        }
    }

    /**
     * Sets no languages or callbacks; onPostExecute calls the callback only when queryType does
     * not contain "detectLanguage", so that is the type this constructor fits.
     */
    public MakeTranslateRequest(View view, Context context, String textToTranslate, String queryType) {
        super();
        this.context = context;
        this.viewToParent = view;
        this.textToTranslate = textToTranslate;
        this.queryType = queryType;
        if (queryType.contains("detectLanguage")) {
            query = "https://www.googleapis.app.calronia.manahij/language/translate/v2/detect?key=";
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        UserFunctions.updateProgress(context, "Translating", "Please wait", false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        UserFunctions.dismissProgress();
        String translation = "";
        // A null or empty response, from any failed request, skips parsing and the callback.
        if (s != null && s.length() > 0) {
            JSONObject object = null;
            try {
                object = new JSONObject(s).getJSONObject("data");

                if (object.has("translations")) {
                    JSONArray array = object.getJSONArray("translations");

                    // Each entry overwrites translation, so with two entries the second one is
                    // returned.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        translation = jsonObject.optString("translatedText");
                    }
                } else if (object.has("detections")) {
                    JSONArray array = object.getJSONArray("detections");
                    for (int i = 0; i < array.length(); i++) {
                        // detections is an array of arrays; this takes element i of inner array i,
                        // so for i = 0 the first element of the first inner array.
                        JSONArray jsonArray = array.getJSONArray(i);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject.has("language")) {
                            translation = jsonObject.optString("language");
                            // Kept on the singleton so that doInBackground of later requests uses
                            // it as the source language.
                            LorrobexApplication.getInstance().setDetectedTransLanguage(translation);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback also fires when parsing threw, and then it receives an empty
            // translation.
            if(!queryType.contains("detectLanguage")) {
                transalateCallBack.onTranslateDone(onTranslateText, translation, textToTranslate);
            }
        }
    }


    @Override
    protected String doInBackground(String... strings) {
        String translation = null;
        try {
            // Once any language has been detected, it overrides the source passed in; if it equals
            // the target ignoring case, the target becomes "ur". E.g. detected "en" with target
            // "EN" gives source en and target ur.
            if(LorrobexApplication.getInstance().getDetectedTransLanguage()!=null){
                detectedLanguage = LorrobexApplication.getInstance().getDetectedTransLanguage();
                if(detectedLanguage.equalsIgnoreCase(targetLanguage)){
                    targetLanguage = "ur";
                }
            }
            translation = requestTranslation(context, this.textToTranslate, detectedLanguage, targetLanguage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translation;
    }

    /**
     * Returns the response body, or null on any exception.
     */
    private String requestTranslation(Context context, String text, String sourceLang, String targetLang) {
        String response = null;
        String fullQuery;
        BufferedReader bufferedReader = null;

        if (queryType.equals("translate")) {
            fullQuery = query + "YOUR_API_KEY&source=" + sourceLang + "&target=" + targetLang + "&q=";

        } else {
            fullQuery = query + "YOUR_API_KEY&q=";
        }

        try {
            // Encoding uses UTF-8, so a space becomes "+" and non-ASCII text becomes %XX bytes.
            String query1 = fullQuery + URLEncoder.encode(text, "UTF-8");

            // The translation host is reached through the server setting (APIClient.SERVER_SETTING).
            URL url = new URL(APIClient.getServerUrl(query1));
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            bufferedReader = new BufferedReader(in, 512);
            StringBuffer stringBuffer = new StringBuffer();
            String tempString;
            // readLine drops line breaks, so the lines are joined without separators; the JSON
            // parsing in onPostExecute does not depend on them.
            while ((tempString = bufferedReader.readLine()) != null) {
                stringBuffer.append(tempString);
            }
            bufferedReader.close();
            response = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader when an exception skips the close above; a second close on
            // BufferedReader has no effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return response;
    }
}

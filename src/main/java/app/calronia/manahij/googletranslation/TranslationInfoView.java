/*
 * Builds the translation popup. It inflates the layout, sizes it to the screen and orientation,
 * shows the source text and its translation, and ends init by sending a first translation request.
 * Picking a language from the spinner label or the down arrow, or leaving the source field, sends
 * a new request through UserFunctions.translateRequest with this view as an argument;
 * onTranslateDone then stores the returned text and refreshes both fields. The target code lives
 * in a one-element array shared by the listeners, while the selected language name and detected
 * source code sit on LorrobexApplication and are cleared on close or dismiss.
 */
package app.calronia.manahij.googletranslation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;
import app.calronia.manahij.book.views.popup.PopupWindow.PopupMainLayout;
import app.calronia.manahij.keyboardvisibilityevent.Unregistrar;
import app.calronia.manahij.store.customui.LorrobexRobotoRegular;
import app.calronia.manahij.store.utils.PopupHandler;
import app.calronia.manahij.store.utils.UserFunctions;

import java.util.List;

public class TranslationInfoView extends RelativeLayout implements IpopupDismissListener, TranslateCallBack {
    LayoutInflater mInflater;
    TextWatcher textWatcher;
    PopupMainLayout popupMainLayout;
    RelativeLayout rootLayout;
    EditText detectedText;
    /**
     * Both texts default to empty so that init can call replace on translatedTxt, and fill the
     * fields, when a constructor does not set them.
     */
    String translatedTxt="";
    String textToTranslate ="";
    LorrobexRobotoRegular detectedLanguage;
    EditText translatedText;
    Unregistrar mUnregistrar;
    Context context;
    onTranslateText onTranslateText;
    /**
     * Source code for the first request; when it is "en" the source label always reads English and
     * the spinner starts on Arabic.
     */
    String language1;
    /**
     * Target code for the first request, and the starting target for later picks.
     */
    String language2;


    /**
     * Only calls super: init is not run, so nothing is inflated and the view fields stay null.
     */
    public TranslationInfoView(Context context) {
        super(context);
    }

    /**
     * Leaves the callback and both language codes null and both texts empty, so the first request
     * in init is sent with null codes and an empty text.
     */
    public TranslationInfoView(final Context context, PopupMainLayout popupMainLayout) {
        super(context);
        this.context = context;
        this.popupMainLayout = popupMainLayout;
        mInflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Sets both texts but no language codes, so the target starts as "en" and the first request
     * gets null codes.
     */
    public TranslationInfoView(Context context, PopupMainLayout popupMainLayout, onTranslateText onTranslateText,String translatedTxt,String textToTranslate) {
        super(context);
        this.context = context;
        this.popupMainLayout = popupMainLayout;
        mInflater = LayoutInflater.from(context);
        this.onTranslateText= onTranslateText;
        this.textToTranslate= textToTranslate;
        this.translatedTxt = translatedTxt;
        init();
    }

    /**
     * translatedTxt stays empty until onTranslateDone stores a result.
     */
    public TranslationInfoView(Context context, PopupMainLayout popupMainLayout, onTranslateText onTranslateText,String textToTranslate, String language1, String language2) {
        super(context);
        this.context = context;
        this.popupMainLayout = popupMainLayout;
        mInflater = LayoutInflater.from(context);
        this.onTranslateText= onTranslateText;
        this.textToTranslate= textToTranslate;
        this.language1 = language1;
        this.language2 = language2;
        init();
    }
    public void init(){
        // With attachToRoot true, inflate returns this view itself, so rootView is this and the
        // lookups below search the inflated children.
        View rootView = mInflater.inflate(R.layout.translate_layout, this, true);

        // Consume clicks so they don't reach the views behind the popup
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final LorrobexTextView translate_cancel = (LorrobexTextView) rootView.findViewById(R.id.translate_close);
        detectedLanguage = (LorrobexRobotoRegular) rootView.findViewById(R.id.detected_language);
        detectedText = (EditText) rootView.findViewById(R.id.detected_text);
        RelativeLayout detectedLayout = (RelativeLayout) rootView.findViewById(R.id.det);
        RelativeLayout translatedLayout = (RelativeLayout) rootView.findViewById(R.id.trans);
        translatedText = (EditText) rootView.findViewById(R.id.translated_text);
        final LorrobexRobotoRegular spinner = (LorrobexRobotoRegular) rootView.findViewById(R.id.translated_language_spinner);
        Button addAsTab = (Button) rootView.findViewById(R.id.add_as_tab);
        LorrobexTextView downarrow = (LorrobexTextView) rootView.findViewById(R.id.trans_downarrow);
        LinearLayout mainTransLayout = (LinearLayout)rootView.findViewById(R.id.main_translayout);
        rootLayout = (RelativeLayout)rootView.findViewById(R.id.root_layout);


        final PopupHandler popupHandler = new PopupHandler(context);

        // The int cast truncates: on a 1920 px tall screen the source box is 548 px (1920 / 3.5)
        // and the result box is 581 px (1920 / 3.3).
        detectedLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (Utils.getScreenHeight(context)/3.5)));
        translatedLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (Utils.getScreenHeight(context)/3.3)));

        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses about 77% of the width, e.g. 1080 / 1.3 gives 830 px, with the height
            // left to the content; landscape fixes both sides at about 91%.
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.3), LayoutParams.WRAP_CONTENT));
        } else{
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (PopupHandler.getScreenWidth() / 1.1),(int) (PopupHandler.getScreenHeight() / 1.1)));
        }


        final List langList = UserFunctions.translateLanguageWords();

        // One-element arrays let the anonymous listeners below update state they share. The target
        // defaults to language2, or "en" when none was given, until a language is picked.
        final String [] targetLanguage = {language2 != null ? language2 : "en"};
        // Display name for the spinner label, read once when init runs.
        final String detected_language = LorrobexApplication.getInstance().getSelectedSpin() != null ? LorrobexApplication.getInstance().getSelectedSpin():"English";
        // Source code used by every listener below; it is read once here, so a detected language
        // stored later on the application is not seen by these listeners.
        final String finalLang_detected = LorrobexApplication.getInstance().getDetectedTransLanguage()!= null ? LorrobexApplication.getInstance().getDetectedTransLanguage():"ar";
            // A null language1, left by the shorter constructors, is treated as not English.
            if("en".equalsIgnoreCase(language1)){
                spinner.setText("Arabic");
            }else{
                spinner.setText(detected_language);
            }

        // This counter is shared by the spinner, the arrow and the text watcher. Every event
        // increments it, and it starts at one so the first pick already takes effect.
        final int check [] = {1};

        View.OnClickListener spinnerClickListener;
        spinner.setOnClickListener(spinnerClickListener= new OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupHandler.showTranslationLanguagePopup(spinner, popupMainLayout, langList, new onItemClick() {
                    @Override
                    public void onItemClick(String language) {
                        // The code is stored before the counter check, so a later focus-loss
                        // request also uses this pick.
                        targetLanguage[0] = UserFunctions.getCodeFromLanguage(language);

                        check[0]++;
                        if(check[0] >1) {
                            // The selection is stored on the application before the same-language
                            // check, so it is kept even when the toast refuses the pick.
                            LorrobexApplication.getInstance().setSelectedspin(language);
                            // If the source is "ar" and the picked language maps to "ar", a toast
                            // is shown and the label keeps its old text.
                            if(finalLang_detected!=null && !finalLang_detected.equalsIgnoreCase(targetLanguage[0])) {
                                spinner.setText(language);
                                // Sends the stored textToTranslate, not what the user has typed
                                // into the source field.
                                UserFunctions.translateRequest(v, context, textToTranslate, finalLang_detected, targetLanguage[0], onTranslateText, popupMainLayout, TranslationInfoView.this);
                            }else {
                                Toast.makeText(context, context.getResources().getString(R.string.same_lang_cant_translate), Toast.LENGTH_SHORT).show();
                            }
                            }
                    }
                });
            }
        });
        downarrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupHandler.showTranslationLanguagePopup(spinner, popupMainLayout, langList, new onItemClick() {
                    @Override
                    public void onItemClick(String language) {
                        // Same as the spinner pick, but with no same-language check and no change
                        // to the spinner label.
                        targetLanguage[0] = UserFunctions.getCodeFromLanguage(language);
                        check[0]++;
                        if(check[0] >1) {
                            LorrobexApplication.getInstance().setSelectedspin(language);
                            UserFunctions.translateRequest(v, context, textToTranslate, finalLang_detected, targetLanguage[0], onTranslateText, popupMainLayout, TranslationInfoView.this);
                        }
                    }
                });
            }
        });


        addAsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is torn down only when a container exists, but the callback below runs
                // in either case.
                if (popupMainLayout != null) {
                    popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(context);
                    popupMainLayout.removeAllViews();
                    detectedText.setText("");
                }
                // Hands over the latest stored result, which onTranslateDone replaces after each
                // request.
                onTranslateText.onResponse(translatedTxt);
            }
        });
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The target is re-derived from the label text; this watcher only updates state
                // and sends no request.
                String lang = spinner.getText().toString();
                targetLanguage[0] = UserFunctions.getCodeFromLanguage(lang);
                check[0]++;
                if(check[0] >1) {
                    LorrobexApplication.getInstance().setSelectedspin(lang);
                }
            }
        };
        detectedText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus translates whatever is now in the source field, using the spinner
                // as the anchor view and the current target code.
                if (!hasFocus) {
                    UserFunctions.translateRequest(spinner, context, detectedText.getText().toString(), finalLang_detected, targetLanguage[0], onTranslateText, popupMainLayout, TranslationInfoView.this);
                }
            }
        });

        if("en".equalsIgnoreCase(language1)) {
            detectedLanguage.setText(UserFunctions.getLanguageFromCode("en"));
        }else{
            detectedLanguage.setText(UserFunctions.getLanguageFromCode(finalLang_detected));
        }
            detectedText.setText(textToTranslate);
            // Each period is followed by a blank line here, e.g. "Hi. Bye." becomes "Hi.\n\n
            // Bye.\n\n", while onTranslateDone adds only one newline.
            translatedText.setText(translatedTxt.replace(".", ".\n\n"));


        translate_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMainLayout != null) {
                     // The application-level language state is cleared before the dim is removed
                     // and the activity is told, but only when a container exists.
                     LorrobexApplication.getInstance().setSelectedspin(null);
                     LorrobexApplication.getInstance().setDetectedTransLanguage(null);
                    popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
                    Utils.removeDimStatus(context);
                    popupMainLayout.removeAllViews();
                    detectedText.setText("");
                    ((LorrobexActivity)context).dialogClosed();
                }
            }
        });
        // Passes language1 and language2 as given, which are null for the shorter constructors,
        // and not the "en" and "ar" defaults used by the listeners.
        UserFunctions.translateRequest(null, context, textToTranslate, language1, language2, onTranslateText, popupMainLayout, TranslationInfoView.this);
    }

    /**
     * This casts context to LorrobexActivity, so the view must be created with that activity. It
     * clears the application-level language state before the dim and background are removed.
     */
    @Override
    public void onDismiss(PopUpView popUpView) {
        popUpView.remove();
        LorrobexApplication.getInstance().setSelectedspin(null);
        LorrobexApplication.getInstance().setDetectedTransLanguage(null);
        // The watcher is dropped after removal, so a second dismiss skips this step.
        if(detectedText!=null && textWatcher!=null) {
            detectedText.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        if(mUnregistrar!=null){
            mUnregistrar.unregister();
        }
        // Unlike the close button, this clears only the background and dim and does not remove the
        // container's children.
        if (popupMainLayout != null) {
            popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
            Utils.removeDimStatus(context);

        }
        ((LorrobexActivity)context).dialogClosed();
    }

    @Override
    public void onTranslateDone(onTranslateText onTranslateText, String translatedTxt,String textToTranslate) {
        // Storing the callback and source text here means the next language pick and the
        // add-as-tab button use this request's values.
        this.onTranslateText = onTranslateText;
        this.textToTranslate = textToTranslate;
        this.translatedTxt  = translatedTxt;
        detectedText.setText(textToTranslate);
        String detected_lang = LorrobexApplication.getInstance().getDetectedTransLanguage() != null ? LorrobexApplication.getInstance().getDetectedTransLanguage():"ar";
        detectedLanguage.setText(UserFunctions.getLanguageFromCode(detected_lang));

        // When language1 is "en", the label is always English, whatever code was detected.
        if("en".equalsIgnoreCase(language1)) {
            detectedLanguage.setText(UserFunctions.getLanguageFromCode("en"));
        }else{
            detectedLanguage.setText(UserFunctions.getLanguageFromCode(detected_lang));
        }
        // A null or empty result counts as a failure: the popup is torn down and an error dialog
        // is shown instead.
        if (translatedTxt != null && translatedTxt.length() > 0) {
            translatedText.setText(translatedTxt.replace(".", ".\n"));
        }else{
            if (popupMainLayout != null) {
                popupMainLayout.setBackgroundColor(Color.TRANSPARENT);
                Utils.removeDimStatus(context);
                popupMainLayout.removeAllViews();
                detectedText.setText("");
            }
            UserFunctions.setCustomDialog(context,context.getResources().getString(R.string.calronia), context.getResources().getString(R.string.trans_api_issue),context.getResources().getString(R.string.okay),"",0,null,false);
        }

    }
}

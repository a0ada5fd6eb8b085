/*
 * Shows a horizontally scrolling text-formatting toolbar and routes its taps two ways. Formatting
 * buttons run JavaScript in a WebView given through setWebView, while the font, colour, media,
 * question, symbol and shape buttons report to a LeftMenuViewsListener taken from the context. The
 * page's current formatting comes back through showProperties or showProperties2, which copy font
 * size and name into labels and set each button's selected state. The forward and backward arrows
 * scroll the strip and swap which arrow looks selected, and getBackaard and getforwaard jump to
 * one end before passing a JSON object to the listener. setWebView must run before any button that
 * calls JavaScript is tapped.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.book.views.LorrobexWebView;
import app.calronia.manahij.store.utils.UserFunctions;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.json.JSONObject;

public class TypographyLayout extends RelativeLayout implements  View.OnClickListener  {
	/**
	 * Stays null until setWebView is called, and callJavaScriprtFunction reads it without a check.
	 */
	WebView webView;
	
	public void setWebView(LorrobexWebView webview) {
		webView = webview;
	}
	
	@BindView(R.id.text_symbol)	LorrobexTextView  text_symbol;
	@BindView(R.id.text_question)	public  LorrobexTextView  text_question;
	@BindView(R.id.text_image)	public  LorrobexTextView  text_image;
	@BindView(R.id.horizontalScrollView)	HorizontalScrollView horizontalScrollView;
	@BindView(R.id.backward)				LorrobexTextView backward;
	@BindView(R.id.forward)					LorrobexTextView forward;
	@BindView(R.id.directionL)				LorrobexTextView directionL;
	@BindView(R.id.directionR)				LorrobexTextView directionR;
	@BindView(R.id.bold)				    LorrobexTextView bold;
	@BindView(R.id.italic)					LorrobexTextView  italic;
	@BindView(R.id.underline)				LorrobexTextView  underline;
	@BindView(R.id.strike_out)				LorrobexTextView  strike_out;
	@BindView(R.id.clear)					LorrobexTextView  clear;
	@BindView(R.id.x2)						LorrobexTextView  x2;
	@BindView(R.id.fontsiz)	public TextView fontsiz;
	@BindView(R.id.fontname)public TextView fontname;
	@BindView(R.id.clear_all)LorrobexTextView clear_all;
	@BindView(R.id.text_color)LorrobexTextView text_background;
	@BindView(R.id.bg_color)LorrobexTextView text_color;
	@BindView(R.id.Align_left)LorrobexTextView left;
	@BindView(R.id.Align_center)			LorrobexTextView center;
	@BindView(R.id.Align_right)LorrobexTextView right;
	@BindView(R.id.Align_Center_p)LorrobexTextView paralell;
	@BindView(R.id.bullet_number)LorrobexTextView bullets;
	@BindView(R.id.bullet_bullet)LorrobexTextView bullets_small;
	@BindView(R.id.lyt_size)	 RelativeLayout font_size_txt;
	@BindView(R.id.Lyt_font) 	 RelativeLayout font_name_txt;
	@BindView(R.id.xsquare)		 LorrobexTextView xsquare;
	@BindView(R.id.shapes)		 LorrobexTextView shapes;
	@BindView(R.id.typography_layout)	RelativeLayout typography_layout;
	@BindView(R.id.typography)	 RelativeLayout typography;
	
	GestureDetector gestureDetector=null;
	/**
	 * Read by index in getVisibleViews and onFling; onFling calls layouts.get(currPosition), so an
	 * entry must exist at that index whenever a fling arrives.
	 */
	ArrayList<View>layouts=new ArrayList<>();
	/**
	 * Only this constructor sets mContext before initializ, and initializ sets it again, so all
	 * four constructors end in the same state.
	 */
	public TypographyLayout(Context context) {
		super(context);
		mContext=context;
		
		initializ(context);
		
	}
	public TypographyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializ(context);
	}
	
	public TypographyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializ(context);
	}
	public TypographyLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initializ(context);
	}
	LeftMenuViewsListener textListener;
	/**
	 * Inflates the phone or tablet layout into this view, binds the fields with ButterKnife, wires
	 * every button to onClick and gives the two arrows their own listener. Binding must follow
	 * inflation, because the ids are looked up among this view's children.
	 */
	private void initializ(Context context) {

		// textListener stays null when the context does not implement LeftMenuViewsListener, and
		// the onStyleClick and forwardbackward calls then have no target, so the host context must
		// implement it.
		if(context instanceof LeftMenuViewsListener){
			textListener=(LeftMenuViewsListener)context;
		}
		if (!Utils.isTablet(context)) {
			inflate(context, R.layout.typograpghy_mobile, this);
	    	} else {
		inflate(context, R.layout.typograpghy, this);
		}
		ButterKnife.bind(this);
		mContext=context;
		
			font_size_txt.setOnClickListener(this);
		    font_name_txt.setOnClickListener(this);
		    
		gestureDetector=new GestureDetector(new MyGestureDetector());
		// These sizes come from the screen. On a 1920 by 1080 screen, minHeight is (int)(1920/2.9)
		// = 662 and minWidth is (int)(1080/2.6) = 415. maxHeight is then (int)(662*2.4) = 1588 and
		// maxWidth is (int)(415*2.2) = 913.
		minHeight=(int)(Utils.getScreenHeight(context)/2.9f);
		minWidth=(int)(Utils.getScreenWidth(context)/2.6f);
		maxHeight=(int)(minHeight*2.4f);
		maxWidth=(int)(minWidth*2.2f);
		
		italic.setOnClickListener(this);
		bold.setOnClickListener(this);
		underline.setOnClickListener(this);
		strike_out.setOnClickListener(this);
		xsquare.setOnClickListener(this);
		x2.setOnClickListener(this);
		left.setOnClickListener(this);
		center.setOnClickListener(this);
		right.setOnClickListener(this);
		paralell.setOnClickListener(this);
		bullets.setOnClickListener(this);
		bullets_small.setOnClickListener(this);
		clear.setOnClickListener(this);
		text_background.setOnClickListener(this);
		text_color.setOnClickListener(this);
		clear_all.setOnClickListener(this);
		text_symbol.setOnClickListener(this);
		text_question.setOnClickListener(this);
		text_image.setOnClickListener(this);
		shapes.setOnClickListener(this);
		
		directionR.setOnClickListener(this);
		directionL.setOnClickListener(this);
		
		// Shapes is forced visible and clear is hidden, whatever the inflated layout says;
		// setShapeVisible can change shapes later.
		shapes.setVisibility(VISIBLE);
		clear.setVisibility(GONE);
		for(int i=0;i<typography_layout.getChildCount();i++){
		}
		
		clicklistener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Both arrows start selected, and backward is deselected when the font-name box
				// lies within this view, judged before the smooth scroll moves the strip. The
				// strip then moves left by Utils.toPx(300, mContext) from its current offset.
				case R.id.backward:  
					backward.setSelected(true);
					forward.setSelected(true);
					if(isVisible(font_name_txt)){
						backward.setSelected(false);
						forward.setSelected(true);
					}
					horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX()-Utils.toPx(300, mContext),horizontalScrollView.getScrollY());
					break;
					
				// Mirrors backward: forward is deselected when clear_all lies within this view,
				// and the strip moves right by the same step.
				case R.id.forward:
					forward.setSelected(true);
					backward.setSelected(true);
					if(isVisible(clear_all)){
						backward.setSelected(true);
						forward.setSelected(false);
				}
					horizontalScrollView.smoothScrollTo(horizontalScrollView.getScrollX()+Utils.toPx(300, mContext),horizontalScrollView.getScrollY());
					break;
				

				}
			}
		};
		
		forward.setOnClickListener(clicklistener);
		backward.setOnClickListener(clicklistener);
		// Starting state: forward is selected and backward is left as inflated.
		forward.setSelected(true);
	}
	/**
	 * A view counts as visible only when it is shown and its global visible rectangle overlaps a
	 * rectangle the size of this layout anchored at 0,0. A null view returns false, and intersect
	 * trims rect to the overlap, which is then discarded.
	 */
	public boolean isVisible(final View view) {
		if (view == null) {
			return false;
		}
		if (!view.isShown()) {
			return false;
		}
		Rect rect=new Rect();
		view.getGlobalVisibleRect(rect);
		Rect rect2 = new Rect(0, 0, getWidth(), getHeight());
		boolean currentView = rect.intersect(rect2);
		return currentView;
	}
	int currPosition;
	int prevPosition;
	/**
	 * Jumps the strip to its right end, resets the arrows, then passes jsonObject to the listener.
	 * When state is true, the listener runs 250 ms later instead of at once. new Handler() binds
	 * to the calling thread's looper, so this must be called from a thread that has one, such as
	 * the UI thread.
	 */
	public void getBackaard(final JSONObject jsonObject,boolean state){
		backward.setSelected(false);
		forward.setSelected(true);
		horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		if(state){
			
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
			textListener.forwardbackward(jsonObject);
			}}, 250);
		}else{
		textListener.forwardbackward(jsonObject);}
	}
	public void setToBACK(){
		horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	}
	public void setToFront(){
		horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	}
	/**
	 * Jumps to the left end and posts the listener call with a 1 ms delay, so it runs on a later
	 * pass of the looper, after this method has returned.
	 */
	public void getforwaard(final JSONObject jsonObject){
		backward.setSelected(false);
		forward.setSelected(true);
		horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
		{
			
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
			textListener.forwardbackward(jsonObject);
			}}, 1);
		}
	}
	/**
	 * Returns an index into layouts: for "left" the first view with any part visible, and for
	 * "right" the second visible view, or the only one. It returns 0 when none are visible or the
	 * direction is neither word. Example: visibility false, true, true, true gives 1 for "left"
	 * and 2 for "right".
	 */
	public int getVisibleViews(String direction){
		int position=0;
		Rect r=new Rect();
		int count=0;
		for(int i=0;i<layouts.size();i++){
			View view=layouts.get(i);
			boolean state=view.getLocalVisibleRect(r);
			if(state){
				if(direction.equals("left")){
					position=i;break;
				}else if(direction.equals("right")){
					count++;
					position=i;
					if(count==2){
						break;
					}
				}
			}
		}
		return position;
	}
	public void setShapeVisible(int visible){
		shapes.setVisibility(visible);
	}
	/**
	 * Resets the arrows to their starting state, with backward off and forward on.
	 */
	public void setDEfaulst(){
		backward.setSelected(false);
		forward.setSelected(true);
	}
	public void setDefaults(){
		
		text_image.setSelected(false);
		
		text_question.setSelected(false);
		
	}
	View.OnClickListener clicklistener;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Lyt_font:
			textListener.onStyleClick(TextStyling.TEXTSTYLE.FONT_NAME,v);
			break;
		case R.id.bg_color:
			callJavaScriprtFunction("selectColorType(1)");
			textListener.onStyleClick(TextStyling.TEXTSTYLE.TEXT_COLOR,v);
			break;
		case R.id.text_question:
			textListener.onStyleClick(TextStyling.TEXTSTYLE.QUESTION,v);
			break;

		case R.id.lyt_size:
			textListener.onStyleClick(TextStyling.TEXTSTYLE.FONT_SIZE,v);		
			break;
		case R.id.bold:
			// The tapped button is kept in v, and the cast requires the tapped view to be a
			// LorrobexTextView, as the binding declares for this id.
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyFontStyle({\"type\":\"Bold\"})");
			break;
		case R.id.underline:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyFontStyle({\"type\":\"Underline\"})");
			break;
		case R.id.italic:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyFontStyle({\"type\":\"Italic\"})");
			break;
		case R.id.text_color:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("selectColorType(0)");
			textListener.onStyleClick(TextStyling.TEXTSTYLE.TEXT_BACKGROUNG,v);
			break;
		case R.id.clear_all:
			callJavaScriprtFunction("removeStyles()");
		break;
		case R.id.Align_left:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyLeft\"})");
			break;
		case R.id.Align_center:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyCenter\"})");
			break;
		case R.id.Align_right:
			callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyRight\"})");
			break;
		case R.id.Align_Center_p:
			callJavaScriprtFunction("applyFontStyle({\"type\":\"justifyFull\"})");
			break;
		case R.id.bullet_number:
			callJavaScriprtFunction("applyFontStyle({\"type\":\"insertOrderedList\"})");
			break;
		case R.id.bullet_bullet:
			callJavaScriprtFunction("applyFontStyle({\"type\":\"insertUnorderedList\"})");
			break;
		case R.id.text_symbol:
			textListener.onStyleClick(TextStyling.TEXTSTYLE.TEXT_MATH, v);
			break;
		case R.id.shapes:
			// Shapes open only when LorrobexApplication reports isShape(); otherwise an alert built
			// from the shape strings is shown.
			if(LorrobexApplication.getInstance().isShape()){
				textListener.onStyleClick(TextStyling.TEXTSTYLE.SHAPE_BACKGROUNG, v);
			}else{
			getAlert(getContext().getResources().getString(R.string.shape), getContext().getResources().getString(R.string.shapemsg),getContext().getResources().getString(R.string.okey));}
			break;
		case R.id.strike_out:
			callJavaScriprtFunction("applyFontStyle({\"type\":\"strikeThrough\"})");
			break;
		case R.id.text_image:
			textListener.onStyleClick(TextStyling.TEXTSTYLE.TEXT_MEDIA_Image,v);
			break;
		case R.id.directionL:
			callJavaScriprtFunction("directionChange(0)");
			break;
		case R.id.directionR:
			callJavaScriprtFunction("directionChange(1)");
			break;
		case R.id.x2:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyMathStyle({\"type\":\"subscript\"})");
			break;
		case R.id.xsquare:
			this.v=(LorrobexTextView)v;
			callJavaScriprtFunction("applyMathStyle({\"type\":\"superscript\"})");
			break;
		default:
			break;
		
		}
	}

	/**
	 * Flips the selected state of v.
	 */
	private void addorRemove(LorrobexTextView v){
		if(v.isSelected()){
			v.setSelected(false);
		}else{
			v.setSelected(true);}
	}
	/**
	 * The string runs as script in the page loaded in webView; for example, "removeStyles()"
	 * becomes the URL "javascript:removeStyles()".
	 */
	public  void callJavaScriprtFunction(String functionName) {
		// call a JavaScript function in the web view
		webView.loadUrl("javascript:" + functionName);
		
		
	}
	LorrobexTextView v;
	LorrobexTextView preLorrobexTextViewbg;
	/**
	 * Keeps at most one button selected: the button marked before is deselected, then currentView
	 * is marked and remembered.
	 */
	private void createselectedbg(LorrobexTextView currentView){
		if(preLorrobexTextViewbg!=null){
			preLorrobexTextViewbg.setSelected(false);
			preLorrobexTextViewbg=null;
		}
		preLorrobexTextViewbg=currentView;
		preLorrobexTextViewbg.setSelected(true);
	}
	/**
	 * Shows a dialog with the given title, message and single button label through
	 * UserFunctions.setCustomDialog; the other arguments are fixed.
	 */
	private void getAlert(String title,String mess,String button){
		UserFunctions.setCustomDialog(getContext(), title, mess, button, "no", 0, null,true);
	}
	
	/**
	 * Only the exact string "true" selects the view, and any other value, such as "false" or "1",
	 * deselects it. A null view is ignored.
	 */
	private void createselected(LorrobexTextView lorrobexTextView,String state){

		if(lorrobexTextView!=null){
		if(state.equals("true")){
			lorrobexTextView.invalidate();
			lorrobexTextView.setSelected(true);
		}
		else{
			lorrobexTextView.setSelected(false);
			lorrobexTextView.invalidate();
		}
		}
}
	/**
	 * Copies font size and name into their labels and clears both colour buttons. A missing key
	 * throws a JSONException that is swallowed, which leaves the later steps undone.
	 */
	public void showProperties(JSONObject jsonObject){
		try {
			fontsiz.setText(jsonObject.getString("fontSize").toString());
			fontname.setText(jsonObject.getString("fontName").toString());
			text_color.setSelected(false);
			text_background.setSelected(false);

			
		} catch (Exception e) {
		}
	}
	/**
	 * Works as showProperties does, and also shows a toast of the font size and sets the selected
	 * state of each style, alignment, script and list button. Keys are read in order, so a missing
	 * key stops the rest while earlier updates stay. For example, without "justifyRight", bold,
	 * italic, underline and left are updated, but right through bullets_small are not.
	 */
	public void showProperties2(JSONObject jsonObject){
		try {
				Toast.makeText(getContext(), jsonObject.getString("fontSize"), Toast.LENGTH_SHORT).show();
				fontsiz.setText(jsonObject.getString("fontSize").toString());
				fontname.setText(jsonObject.getString("fontName").toString());
				createselected(bold,jsonObject.getString("bold").toString());
				createselected(italic,jsonObject.getString("italic").toString());
				createselected(underline,jsonObject.getString("underline").toString());
				createselected(left,jsonObject.getString("justifyLeft").toString());
				createselected(right,jsonObject.getString("justifyRight").toString());
				createselected(center,jsonObject.getString("justifyCenter").toString());
				createselected(paralell,jsonObject.getString("justifyFull").toString());
				createselected(strike_out,jsonObject.getString("strikeThrough").toString());
				
				createselected(x2,jsonObject.getString("subscript").toString());
				createselected(xsquare,jsonObject.getString("superscript").toString());
				 createselected(bullets,jsonObject.getString("orderedList").toString());
				 createselected(bullets_small,jsonObject.getString("unOrderedList").toString());

		} catch (Exception e) {
		}
	}

	
	/**
	 * A fling snaps an entry of layouts to the strip's left edge. A rightward finger move (start x
	 * below end x) picks the first visible entry, and any other move picks the second. If either
	 * event is null, currPosition keeps its last value.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
   	 @Override
   	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
   	  if (e1 != null && e2 != null) {
   	  if (e1.getX() < e2.getX()) {
   		  currPosition=getVisibleViews("left");
   	   
   	  } else {
   		  currPosition=getVisibleViews("right");
   	  }
   	  }
   	  
   	  horizontalScrollView.smoothScrollTo(layouts.get(currPosition).getLeft(), 0);
   	  
   	  return true;
   	 }
   	}
	int parentLeft;
	int parentRight;
	int	minHeight;
	int	minWidth;
	int mWidth;
	int maxHeight;
	int maxWidth;
	private View mediaView;
	Context mContext;
	/**
	 * Returns the bound image button text_image, not the mediaView field.
	 */
	public View getMediaView(){
		return text_image;
	}

	public View getQuestionView(){
		return text_question;
	}
	
}

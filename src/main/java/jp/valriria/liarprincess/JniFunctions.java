/*
 * Static helpers for an activity, sharing state through public static fields. The alert methods
 * set g_AlertState to IDLE on the calling thread, then build the dialog on the UI thread; a caller
 * reads g_AlertState (and g_AlertText for the text dialog) until it leaves IDLE. Other helpers
 * toggle one shared wake lock, show or close a single web-view popup, register one lifecycle
 * handler, map the OS language to a small code, and expose the Vulkan flag set by the boot
 * activities.
 */
package jp.valriria.liarprincess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Locale;

public class JniFunctions
{
	static public PowerManager.WakeLock g_WakeLock = null;
	static public boolean g_isWakeLock = false;
	static public PopupWindow g_webViewPopupWindow = null;

	static public View getDecorView(Activity activity){
		return activity.getWindow().getDecorView();
	}

	static public String getNativeLibraryDir(Activity activity){
		ApplicationInfo	appInfo = activity.getApplicationInfo();
		return appInfo.nativeLibraryDir;
	}

	/**
	 * Values g_AlertState can take: NONE before any alert, IDLE while a dialog awaits an answer,
	 * and POS, NEG or CANCEL after it. showAlertTwoBtn and showAlertOneBtn also store caller-given
	 * values.
	 */
	public static final int				ALERT_STATE_NONE = 0;
	public static final int				ALERT_STATE_IDLE = 1;
	public static final int				ALERT_STATE_POS = 2;
	public static final int				ALERT_STATE_NEG = 3;
	public static final int				ALERT_STATE_CANCEL = 4;

	/**
	 * Written from the calling thread at the start of each alert and from the UI thread by the
	 * button and dismiss listeners.
	 */
	public static int g_AlertState = ALERT_STATE_NONE;
	public static String g_AlertText = "";

	/**
	 * maxLength is handed to an InputFilter.LengthFilter. Only the positive button copies the
	 * edited text into g_AlertText, so after NEG or CANCEL it keeps the text from an earlier
	 * dialog.
	 */
	static public void showAlertText(
		final Activity activity,
		final String msgTxt,
		final String initTxt,
		final String posTxt,
		final String negTxt,
		final int maxLines,
		final int maxLength)
	{
		g_AlertState = ALERT_STATE_IDLE;
		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					final EditText editView = new EditText(activity);
					// A single line (maxLines 0 or 1) gets a plain text field, several lines a
					// multi-line one; both are capped at maxLength characters.
					if ( maxLines <= 1 ) {
						editView.setInputType(InputType.TYPE_CLASS_TEXT);
					}else{
						editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					}
					InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
					editView.setFilters(new InputFilter[]{ lengthFilter });
					
					editView.setText(initTxt);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(msgTxt);
					builder.setView(editView);
					builder.setPositiveButton(posTxt,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								g_AlertState = ALERT_STATE_POS;
								g_AlertText = editView.getText().toString();
								// Each button reapplies hide-navigation, fullscreen and immersive
								// flags to the activity's decor view after the dialog is answered.
								activity.getWindow().getDecorView()
									.setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
										View.SYSTEM_UI_FLAG_FULLSCREEN|
										View.SYSTEM_UI_FLAG_IMMERSIVE
									);
							}
						}
					);
					builder.setNegativeButton(negTxt,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								g_AlertState = ALERT_STATE_NEG;
								activity.getWindow().getDecorView()
									.setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
										View.SYSTEM_UI_FLAG_FULLSCREEN|
										View.SYSTEM_UI_FLAG_IMMERSIVE
									);
							}
						}
					);
					// Dismissal also follows a button press, so this only changes the state while
					// it is still IDLE. A positive press gives POS and then leaves it. A dismissal
					// without a button turns IDLE into CANCEL.
					builder.setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// この処理を入れることで、縁の部分をタップしても
								// ダイアログを消すこともできる
								if ( g_AlertState == ALERT_STATE_IDLE )
									g_AlertState = ALERT_STATE_CANCEL;
							}
						}
					);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		);
	}
	
	/**
	 * Each button writes its caller-given value verbatim, so any int can be reported. No dismiss
	 * listener is set here, unlike the other two dialogs.
	 */
	static public void showAlertTwoBtn(
        final Activity activity,
        final String msgTxt,
		final String posTxt,
		final String negTxt,
		final int posVal,
		final int negVal)
    {
    	g_AlertState = ALERT_STATE_IDLE;
        activity.runOnUiThread(
        	new Runnable() {
        		public void run() {
        			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        			builder.setMessage(msgTxt);
        			builder.setPositiveButton(posTxt,
        				new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					g_AlertState = posVal;
            				}  
            			}
        			);
					builder.setNegativeButton(negTxt,
                		  new DialogInterface.OnClickListener() {
                			  @Override
                			  public void onClick(DialogInterface dialog, int which) {
                				  g_AlertState = negVal;
                			  }  
                		  }
					);
        			AlertDialog alertDialog = builder.create();
        			alertDialog.show();
        		}
        	}
        );
    } 
    
    /**
     * A single-button dialog reporting posVal. A dismissal without the button yields CANCEL.
     */
    static public void showAlertOneBtn(
        final Activity activity,
        final String msgTxt,
        final String posTxt,
		final int posVal)
    {
    	g_AlertState = ALERT_STATE_IDLE;
        activity.runOnUiThread(
        	new Runnable() {
        		public void run() {
        			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        			builder.setMessage(msgTxt);
        			builder.setPositiveButton(posTxt,
            			new DialogInterface.OnClickListener() {
            				@Override
            				public void onClick(DialogInterface dialog, int which) {
            					g_AlertState = posVal;
            				}  
            			}
            		);
        			builder.setOnDismissListener(
        				new DialogInterface.OnDismissListener() {
        					@Override
        					public void onDismiss(DialogInterface dialog) {
        						// この処理を入れることで、縁の部分をタップしても
        						// ダイアログを消すこともできる
                				if ( g_AlertState == ALERT_STATE_IDLE )
                					g_AlertState = ALERT_STATE_CANCEL;
        					}
        				}
        			);
        			AlertDialog alertDialog = builder.create();
        			alertDialog.show();
        		}
        	}
        );
    } 
    
	static public void showAlertYesNo(
        final Activity activity,
        final String msgTxt,
		final String posTxt,
		final String negTxt)
    {
        // Yes/No maps the two buttons to POS and NEG.
        showAlertTwoBtn(activity, msgTxt, posTxt, negTxt, ALERT_STATE_POS, ALERT_STATE_NEG);
    }
    
    static public void showAlertOk(
        final Activity activity,
        final String msgTxt,
        final String posTxt) 
    {
        showAlertOneBtn(activity, msgTxt, posTxt, JniFunctions.ALERT_STATE_POS);
    }
    
    static public void showAlertOkCancel(
            final Activity activity,
            final String msgTxt,
    		final String posTxt,
    		final String negTxt) 
    {
        // The negative button reports CANCEL here, not NEG.
        showAlertTwoBtn(activity, msgTxt, posTxt, negTxt, JniFunctions.ALERT_STATE_POS, JniFunctions.ALERT_STATE_CANCEL);
    }
    
    static public void showAlertCancel(
        final Activity activity,
        final String msgTxt,
        final String posTxt)
    {
        // The only button reports CANCEL, the same value as dismissing the dialog, so the caller
        // cannot tell them apart.
        showAlertOneBtn(activity, msgTxt, posTxt, JniFunctions.ALERT_STATE_CANCEL);
    }

	/**
	 * Acts only when the requested state differs from g_isWakeLock, so acquire and release stay
	 * paired. For example, calls with true, true, false give one acquire and one release. The lock
	 * is created on first use and reused afterwards.
	 */
	static public void setWakeLock(Activity activity, boolean isWakeLock){
		if ( isWakeLock != g_isWakeLock ){
			if ( g_WakeLock == null ) {
		 		PowerManager powerManager = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
				@SuppressWarnings("deprecation")
	 			int level = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
				g_WakeLock = powerManager.newWakeLock(level, "My　Tag"); 
			}
			
   			if (isWakeLock) {
   				g_WakeLock.acquire();
   			} else {
   				g_WakeLock.release();
   			}	
			g_isWakeLock = isWakeLock;
		}
	}

	static public void webViewOpen(
			final Activity activity,
			final String url,
			final int webViewWidth,
			final int webViewHeight,
			final boolean useButton)
	{
		// A call while a popup exists is ignored. The field is set inside the posted task, so it
		// stays null until that task runs, and the task checks it again.
		if (g_webViewPopupWindow == null) {
			activity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if ( g_webViewPopupWindow != null )
							return;
						final Button btn = useButton ? new Button(activity) : null;

						if ( useButton ) {
							btn.setOnClickListener(new View.OnClickListener() {
								@Override public void onClick(View v) {
									webViewClose(activity);
								}
							});

							btn.setText("close");
							btn.setGravity(Gravity.CENTER);
						}

						// Fixed button size in pixels. The web view's height is reduced by btnH so
						// both fit the popup. For example, webViewHeight 720 with a button gives a
						// 594-pixel web view plus the 126-pixel button.
						int btnW = 231;
						int btnH = 126;
						if ( useButton ) {
							btn.setWidth(btnW);
							btn.setHeight(btnH);
						}

						WebView wv = new WebView(activity);
						wv.loadUrl(url);
						// Returning false lets the WebView load followed links itself instead of
						// passing them to another app.
						wv.setWebViewClient(new WebViewClient(){
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								return false;
							}
						});

						View dv = getDecorView(activity);
						int wvH = webViewHeight;
						if ( useButton )
							wvH -= btnH;

						LinearLayout ll = new LinearLayout(activity);
						ll.setBackgroundColor(0xffffffff);
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setGravity(Gravity.CENTER_HORIZONTAL);

						ll.addView(wv, webViewWidth, wvH);
						if ( useButton )
							ll.addView(btn, btnW, btnH);

						g_webViewPopupWindow = new PopupWindow();
						g_webViewPopupWindow.setFocusable(true);
						g_webViewPopupWindow.setWidth(webViewWidth);
						g_webViewPopupWindow.setHeight(webViewHeight);
						g_webViewPopupWindow.setContentView(ll);
						// Clearing the field on dismissal lets a later webViewOpen show a new
						// popup and makes webViewIsOpen report false.
						g_webViewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
							@Override public void onDismiss() {
								g_webViewPopupWindow = null;
							}
						});
						g_webViewPopupWindow.showAtLocation(dv, Gravity.CENTER, 0, 0);
						// Sticky immersive and layout flags are set on the popup's own content
						// view so it covers the system bars too.
						g_webViewPopupWindow.getContentView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
							View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			);

		}
	}

	/**
	 * The field is checked again inside the posted task because the popup may already have been
	 * dismissed before the task runs.
	 */
	static public void webViewClose(Activity activity)
	{
		if ( g_webViewPopupWindow != null ) {
			activity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if ( g_webViewPopupWindow != null )
							g_webViewPopupWindow.dismiss();
					}
				}
			);
		}
	}

	/**
	 * Reads the field without posting to the UI thread. Just after webViewOpen returns it is still
	 * false until the posted task has built the popup.
	 */
	static public boolean webViewIsOpen()
	{
		return g_webViewPopupWindow != null;
	}

	public static NisLifecycleHandler s_lcHandler = null;
	/**
	 * Registers at most one handler for the application. With a null activity or application
	 * nothing is stored, so a later call can try again.
	 */
	public static void createLifecycleHandler(Activity activity)
	{
		if ( s_lcHandler == null ) {
			if ( activity != null && activity.getApplication() != null ) {
				s_lcHandler = new NisLifecycleHandler(activity);
				activity.getApplication().registerActivityLifecycleCallbacks(s_lcHandler);
			}
		}
	}

	/**
	 * Returns 0 for ja, 1 for en, 2 for zh, 3 for ko and 4 for fr. Any other language, such as
	 * "de", also gives 1.
	 */
	public static int getAndroidOSLanguage()
	{
		int result = 1;
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		if ( lang.equals("ja") )
			result = 0;
		else if ( lang.equals("en") )
			result = 1;
		else if ( lang.equals("zh") )
			result = 2;
		else if ( lang.equals("ko") )
			result = 3;
		else if ( lang.equals("fr") )
			result = 4;
		return result;
	}


	public static boolean s_isVulkanSupport = false;
	/**
	 * The same flag as an int, 1 or 0, last written by BootActivity or RebootableActivity.
	 */
	public static int isVulkanSupport()
	{
		return s_isVulkanSupport ? 1 : 0;
	}
}

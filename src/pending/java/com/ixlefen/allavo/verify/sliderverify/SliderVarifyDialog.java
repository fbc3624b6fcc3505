/*
 * Shows a slider-puzzle verification page in a WebView inside a popup dialog sized to the screen.
 * Every constructor calls onCreate. It appends the client-type parameter to the URL, computes the
 * frame width in dp and a matching height through SliderVerifyCore, builds the theme config, and
 * puts the WebView into the layout's container. SliderVerifyCore is a singleton: its config is set
 * before the WebView is created, and dismiss releases it after the WebView is torn down.
 */
package com.ixlefen.allavo.verify.sliderverify;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixlefen.allavo.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.verify.VerifyCallBackListener;

import java.lang.ref.WeakReference;

public class SliderVarifyDialog extends Dialog {

	/**
	 * Weak, so the dialog does not keep its Context alive; it is checked before the WebView is
	 * created.
	 */
	WeakReference<Context> context;
	
	private RelativeLayout mContainer;
	
	/**
	 * Share of the screen width the dialog takes before the 582dp cap.
	 */
	private float mScale = 0.8f;
	
	WebView mWebView;
	
	ProgressBar mProgressBar;
	
	float mDensity;
	
	private final float F_DEFAULT_POPUP_IFRAME_WIDTH = 291.2F;
	private final int F_MAX_IFRAME_WIDTH_SCALE = 2;
	private final int F_CAP_TYPE_SLIDE_PUZZLE = 7;
	
	/**
	 * Built with this dialog and handed to SliderVerifyCore when the WebView is created.
	 */
	private SliderVerifyCore.Listener mListener = new SliderVerifyListener(this);
	
	VerifyCallBackListener callBack;
	
	public void setSliderVerifyCallBackListener(VerifyCallBackListener call) {
		callBack = call;
	}
	
	public SliderVarifyDialog(Context context, int theme,String url) {
		super(context, theme);
		this.onCreate(context,url);
	}

	public SliderVarifyDialog(Context context,String url) {
		super(context);
		this.onCreate(context,url);
	}

	protected SliderVarifyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,String url) {
		super(context, cancelable, cancelListener);
		this.onCreate(context,url);
	}
	
	public void onCreate(Context context,String url) {
		
		int fwidth = 582;
		this.context = new WeakReference<Context>(context);
		// A null URL cancels at once and leaves the dialog without content or WebView.
		if(url == null){
			cancel();
		}else{
			// The parameter is added only once; a URL that already contains it is left unchanged.
			if(!url.contains("&clientype=1")){
				url = url + "&clientype=1";
			}
			WindowManager wm = this.getWindow().getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			mDensity = dm.density;
			// E.g. 1080px wide at density 3: 1080*0.8 = 864px, and 864/3 = 288dp is under the cap,
			// so the frame is 288dp and the window 864px.
			int screenWidth = (int) (dm.widthPixels * mScale);
			fwidth = (int) (screenWidth / mDensity);
			// cap the frame width at 582dp
			if(fwidth >= 582){
				// Pixel width is recomputed from 582dp so window and frame agree, e.g. density 2
				// gives 1164px.
				screenWidth = (int) (582 * mDensity);
				fwidth = 582;
			}
			// The height is computed in dp for the slide-puzzle type and converted to pixels for
			// the window.
			int screenHeight = (int) (SliderVerifyCore.computeHeight(fwidth, F_CAP_TYPE_SLIDE_PUZZLE) * mDensity);
			SliderVerifyCore sv =SliderVerifyCore.getInstance();
			
			String config = "themeColor:'ff0000',type:'popup',fwidth:"+ fwidth;
			// A slideBarColor theme value replaces the default colour with its '#' removed, e.g.
			// "#00AAFF" becomes 00AAFF.
			if(AllaVo.getThemeColorValuse()!=null){
				Object schaColor = AllaVo.getThemeColorValuse().get("slideBarColor");
				if(schaColor!=null){
					String color = schaColor.toString();
					color = color.replace("#","");
					config =  "themeColor:'"+color+"',type:'popup',fwidth:"+ fwidth;
				}
			}
			
			sv.setConfig(config);
			
			if(this.context!= null && this.context.get()!=null){
				// The WebView gets the application context rather than the dialog's Context.
				this.mWebView = sv.createWebView(this.context.get().getApplicationContext(), url, mListener);
				this.mWebView.requestFocus();
				this.mWebView.forceLayout();
				this.setContentView(R.layout.allavo_activity_verify_popup);
				this.mContainer = (RelativeLayout) findViewById(R.id.container);
				this.mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
				this.mWebView.setVisibility(View.INVISIBLE);
				this.mContainer.addView(this.mWebView);
				// The window size is applied after setContentView so the computed pixel sizes
				// govern the dialog window.
				WindowManager.LayoutParams lp = this.getWindow().getAttributes();
				lp.width=screenWidth;
				lp.height=screenHeight;
				this.getWindow().setAttributes(lp);
			}
			
		}
		
	}
	
	protected void onDestroy() {
		// The null check lets teardown run when no WebView was created or when dismiss is
		// repeated.
		if(this.mWebView!=null){
			this.mWebView.clearHistory();
			this.mWebView.clearCache(true);
			this.mWebView.freeMemory();
			ViewGroup vg = (ViewGroup) this.mWebView.getParent();
			if(vg!=null){
				vg.removeView(this.mWebView);
			}
			this.mWebView.removeAllViews();
			this.mWebView = null;
		}
		// Runs even without a WebView, so the shared core is released on every dismiss.
		SliderVerifyCore.getInstance().release();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Teardown follows super.dismiss, so the window is gone before the WebView is freed.
		onDestroy();
	}
}

/*
 * Shows a web page in a title-less dialog. onCreate builds a frame holding a hidden close image
 * and a padded layout with a WebView, starts loading the URL and sizes the content from the given
 * rect. The WebViewClient drives a separate ProgressDialog: it shows the spinner when a page
 * starts and dismisses it when the page finishes, at which point the WebView is made visible. The
 * WebChromeClient updates the spinner's text as the page loads. Loading begins only when the
 * dialog is first shown, because that is when onCreate runs.
 */
package nemo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BrowserDialog extends Dialog {
	private String URLAddress;
	private FrameLayout myContent;
	private WebView MyWW;
	private ProgressDialog MySpinner;
	private Rect WWRect;
	private Thread ProgressThread;

	public BrowserDialog(Context context, String url, Rect wndRect) {
		super(context);
		this.URLAddress = url;
		WWRect = wndRect;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContent = new FrameLayout(getContext());

		MySpinner = new ProgressDialog(getContext());
		MySpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MySpinner.setMessage("Loading...");

		// Window features must be requested before any content is added, so this has to stay ahead
		// of addContentView below, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView mCrossImage = createCrossImage();
		mCrossImage.getDrawable().getIntrinsicWidth();
		LinearLayout ll = new LinearLayout(getContext());
		ll.setPadding(2, 2, 2, 2);
		MyWW = new WebView(getContext());

		MyWW.setVerticalScrollBarEnabled(false);
		MyWW.setHorizontalScrollBarEnabled(false);
		// Stay hidden until the page has finished loading
		MyWW.setVisibility(View.INVISIBLE);
		MyWW.setWebViewClient(new WebViewClient() {
			// Returning true tells the WebView that the host handled the navigation, so links the
			// page follows are not loaded in it and only the URL from the constructor is shown.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only the spinner's title changes here; dismissing it is left to onPageFinished.
				MySpinner.setTitle("Error while loading!");
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				MySpinner.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MySpinner.dismiss();
				myContent.setBackgroundColor(Color.TRANSPARENT);
				MyWW.setVisibility(View.VISIBLE);
				// onCreate runs during the first show(), so this call only reshows a dialog that is
				// still showing; one that the user closed while the page loaded stays closed.
				if (isShowing()) {
					BrowserDialog.this.show();
				}
			}

		});
		MyWW.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// For example, progress 40 gives "Loading ( 40% ) ...".
				MySpinner.setMessage("Loading ( " + progress + "% ) ...");
			}
		});
		MyWW.getSettings().setJavaScriptEnabled(true);
		MyWW.loadUrl(URLAddress);
		ll.addView(MyWW);
		myContent.addView(
				mCrossImage,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		myContent.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The size comes from the rect's width and height, e.g. Rect(10, 20, 310, 420) gives 300
		// by 400 pixels.
		addContentView(myContent, new ViewGroup.LayoutParams(
				WWRect.width(), WWRect.height()));

	}

	private ImageView createCrossImage() {
		// Create the button
		ImageView mCrossImage = new ImageView(getContext());
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		Drawable crossDrawable = getContext().getResources().getDrawable(
				R.drawable.facebook_close);

		// Assign drawable to button
		mCrossImage.setImageDrawable(crossDrawable);
		// The close image starts invisible, and a click on it dismisses this dialog.
		mCrossImage.setVisibility(View.INVISIBLE);
		return mCrossImage;

	}
}

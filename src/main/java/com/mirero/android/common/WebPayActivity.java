/*
 * Shows a payment page in a WebView, loaded from the "url" intent extra, and watches its
 * navigation for a result URL. Every other link the page follows is loaded again in the same
 * WebView. Once a URL contains the result marker, its last two characters decide whether a success
 * or a failure message appears in a dialog. Pressing OK in that dialog calls doFinish, which
 * destroys the WebView and closes the activity. A nested chrome client mirrors load progress into
 * a progress bar.
 */
package com.mirero.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;

public class WebPayActivity extends BaseActivity {
  private ProgressBar mProgressBar;
  private WebView mWebView;
  /**
   * Marker for the page the payment flow ends on; it is matched with contains, so text before or
   * after it in the URL still matches.
   */
  private static final String URL_SUCCESS = "travel.example/PayEmptyResult.aspx";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String url = getIntent().getStringExtra("url");
    setContentView(R.layout.web_pay_layout);
    mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
    mWebView = (WebView) findViewById(R.id.web_view);
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(new WebViewClient() {
      // Returning true means the WebView never handles navigation on its own: ordinary URLs are
      // loaded explicitly, and the result URL is not loaded at all, so the last page stays under
      // the dialog.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains(URL_SUCCESS)) {
          // the last two characters of the result URL carry the payment status
          String resultStr = url.substring(url.length() - 2);
          // For example, a URL ending in "01" shows pay_succeed; any other two-character ending
          // shows pay_failed.
          if ("01".equalsIgnoreCase(resultStr)) {
            showErrorDialog(getString(R.string.pay_succeed));
          } else {
            showErrorDialog(getString(R.string.pay_failed));
          }
        } else {
          view.loadUrl(url);
        }
        return true;
      }

    });
    mWebView.loadUrl(url);
  }

  /**
   * Called from the dialog's OK button; mWebView is null after this, so nothing may use it once
   * the call returns.
   */
  public void doFinish() {
    mWebView.destroy();
    mWebView = null;
    finish();
  }

  private void showErrorDialog(String msg) {
    InfoDialog dialog = InfoDialog.newInstance();
    dialog.setMessage(msg);
    dialog.show(getFragmentManager(), "");
  }

  /**
   * The message lives in a field and is also written to the saved state, so a dialog the system
   * recreates after a configuration change still has its text.
   */
  public static class InfoDialog extends DialogFragment {
    private String msg;

    public static InfoDialog newInstance() {
      InfoDialog dialog = new InfoDialog();
      return dialog;
    }

    public void setMessage(String msg) {
      this.msg = msg;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("msg", msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Saved state is read only when msg is unset, which is the case for a fragment recreated
      // without setMessage being called.
      if (msg == null && savedInstanceState != null) {
        msg = savedInstanceState.getString("msg");
      }
      return new AlertDialog.Builder(getActivity())
          .setMessage(msg)
          .setPositiveButton(R.string.ok,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                  // The cast requires the host activity to be a WebPayActivity, as it is when the
                  // dialog comes from showErrorDialog.
                  WebPayActivity activity = ((WebPayActivity) getActivity());
                  activity.doFinish();
                }
              }
          )
          .create();
    }
  }

  /**
   * An inner class, not a static one, because it updates the activity's mProgressBar.
   */
  public class WebChromeClient extends android.webkit.WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // At 100 the bar is hidden; any lower value shows it again if it was hidden, so a later page
      // load brings the bar back.
      if (newProgress == 100) {
        mProgressBar.setVisibility(View.GONE);
      } else {
        if (mProgressBar.getVisibility() == View.GONE) {
          mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(newProgress);
      }
      super.onProgressChanged(view, newProgress);
    }

  }
}

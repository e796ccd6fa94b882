/*
 * Opens a tapped link through IntentUtils.openUrl. When that call returns false to report failure,
 * it shows the link error dialog instead.
 */
package com.cyvotia.app340912.activity;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.web.IntentUtils;
import com.cyvotia.app340912.web.UrlHandler;
import com.cyvotia.app340912.util.DialogUtils;

final class WebViewLinkCallback implements UrlHandler
{
  private WebViewActivity activity;

  WebViewLinkCallback(WebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handle(String url)
  {
    if(!IntentUtils.openUrl(activity, url))
    {

      DialogUtils.showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
    }
  }
}

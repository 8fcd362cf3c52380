/*
 * Reports the result of an HttpTask to its target as success or failure. The target must also
 * implement HttpOutcomeListener, or the casts below throw ClassCastException.
 */
package app.http;

import org.apache.http.HttpStatus;

import app.webview.HttpOutcomeListener;

public class HttpResponseHandler implements HttpTask.ResponseCallback
{
    public final ResponseHolder.ResponseTarget target;

    public HttpResponseHandler(ResponseHolder responseHolder, ResponseHolder.ResponseTarget target)
    {
        this.target = target;
    }

    /**
     * Only a non-null result with status 200 counts as success. A null result or any other status,
     * including 0 from a failed GET, calls onFailure.
     */
    public void handleResult(HttpTask.HttpResult result)
    {
        // a failed POST yields no result at all
        if (result != null && result.statusCode == HttpStatus.SC_OK)
        {
            ((HttpOutcomeListener) target).onSuccess();
        }
        else
        {
            ((HttpOutcomeListener) target).onFailure();
        }
    }
}

/*
 * Runs a single GET or POST request off the UI thread and hands the outcome to a callback on the
 * UI thread. The first HttpTask constructed builds a static client that every later task reuses.
 * That client has set timeouts and credentials limited to the service host. doInBackground builds
 * the URL from baseUrl, path and params, executes the request and wraps body and status in an
 * HttpResult. onPostExecute passes that result, possibly null, to the callback, which must be an
 * HttpResponseHandler.
 */
package app.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.webview.AppCredentials;

public class HttpTask extends AsyncTask<Void, Void, HttpTask.HttpResult>
{
   public static final String TAG = HttpTask.class.getCanonicalName();

   /**
    * Shared by all tasks and their background threads. That is why it sits on a
    * ThreadSafeClientConnManager and not a single-connection manager.
    */
   static public DefaultHttpClient sharedClient = null;
   // Duration of wait (in milliseconds) for making the connection with the server
   private static final int CONNECTION_TIMEOUT = 30 * 1000;
   // Duration of wait (in milliseconds) for reading in data from the server once connection has been established
   private static final int RESPONSE_TIMEOUT = 300 * 1000;

   /**
    * Compared case-sensitively in doInBackground. Any value other than "POST" or "GET" is only
    * logged and yields a null result.
    */
   public String method = "GET";

   public HttpPost postRequest = null;
   public HttpGet getRequest = null;
   public HttpResponse httpResponse = null;
   /**
    * A new context per task, so state kept during one POST does not carry over to the next. GET
    * requests do not pass it.
    */
   public HttpContext httpContext;
   public HttpEntity requestEntity = null;
   public HttpResult httpResult;

   public ResponseCallback callback;

   /**
    * For POST these become string fields of a flat JSON body. For GET they become query
    * parameters. A null map throws NullPointerException in doInBackground.
    */
   public Map<String, String> params;

   public String baseUrl;
   public String path;

   public HttpTask(String baseUrl, String path, Map<String, String> params, String method, ResponseCallback uiCallback)
   {
      super();

      // Only the first construction builds the client. Later tasks reuse it with whatever settings
      // it already has.
      if (sharedClient == null)
      {
         HttpParams httpParameters = new BasicHttpParams();
         HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
         // Waits up to 30 seconds to connect and up to 300 seconds between reads.
         HttpConnectionParams.setSoTimeout(httpParameters, RESPONSE_TIMEOUT);
         SchemeRegistry schemeRegistry = new SchemeRegistry();
         schemeRegistry.register(
                 new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
         SSLSocketFactory sslsf = SSLSocketFactory.getSocketFactory();
         sslsf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
         schemeRegistry.register(new Scheme("https", sslsf, 443));
         ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
         sharedClient = new DefaultHttpClient(cm, httpParameters);

         CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
         // Offers these credentials only to the registration service's host and port.
         URI service = URI.create(AppCredentials.getServiceUrl());
         // resolvePort turns a missing port (-1) into the scheme default. For example, an https
         // service URL without a port gives 443, so the AuthScope matches normal requests. A
         // scheme other than http or https makes getScheme throw IllegalStateException.
         int port = schemeRegistry.getScheme(service.getScheme()).resolvePort(service.getPort());
         credentialsProvider.setCredentials(new AuthScope(service.getHost(), port), new UsernamePasswordCredentials(AppCredentials.usernamePassword));
         sharedClient.setCredentialsProvider(credentialsProvider);
      }
      httpContext = new BasicHttpContext();
      this.baseUrl = baseUrl;
      this.path = path;
      this.params = params;
      callback = uiCallback;
      this.method = method;
   }

   @Override
   public HttpResult doInBackground(Void... args)
   {
      HttpResult result = null;
      // Method names are matched exactly. For example, "post" falls through to the unknown-method
      // branch.
      if (method.equals("POST"))
      {
         String url = baseUrl;
         url = url + this.path;
         JSONObject requestBody = new JSONObject();
         // A key whose put fails is skipped silently, so the body may have fewer fields than
         // params.
         for (Map.Entry<String, String> entry : this.params.entrySet())
         {
            try
            {
               requestBody.put(entry.getKey(), entry.getValue());
            } catch (JSONException e)
            {
            }
         }
         String json = requestBody.toString();
         httpResult = null;
         // This changes the shared client's parameters. The cookie policy therefore also applies
         // to every later request from any task, GETs included.
         sharedClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
         postRequest = new HttpPost(url);
         httpResponse = null;
         if (null != json)
         {
            postRequest.setHeader("Content-Type", "application/json");
            StringEntity stringEntity = null;
            try
            {
               // The body is encoded as UTF-8 to match the JSON content type.
               stringEntity = new StringEntity(json, "UTF-8");
            } catch (UnsupportedCharsetException e)
            {
            }
            postRequest.setEntity(stringEntity);
         } else
         {
            if (null != this.requestEntity)
            {
               postRequest.setEntity(requestEntity);
               this.requestEntity = null;
               postRequest.setHeader("Content-Type", "application/json");
            }
         }
         try
         {
            httpResponse = sharedClient.execute(postRequest, httpContext);
            if (httpResponse != null)
            {
               httpResult = new HttpResult();
               // The body is read before the status. If reading the body throws, httpResult stays
               // non-null with a null body and status 0.
               httpResult.body = EntityUtils.toString(httpResponse.getEntity());
               httpResult.statusCode = httpResponse.getStatusLine().getStatusCode();

               if (httpResult.statusCode != HttpStatus.SC_OK)
               {
                  Map<String, Object> logParams = new HashMap<String, Object>();
                  logParams.put("status code", httpResult.statusCode);
                  logParams.put("response body", httpResult.body);
               }
            }
         } catch (Exception e)
         {
         }
         // This is null when execute throws, because httpResult was reset to null above. A failed
         // POST therefore reaches the callback as null.
         result = httpResult;
      } else if (method.equals("GET"))
      {
         String url = baseUrl;
         url = url + this.path;
         // The counter puts "?" before the first pair and "&" before the rest. For example, path
         // "/x" with a=1 2 and b=c gives "/x?a=1+2&b=c". Only values are URL-encoded, and pair
         // order follows the map's iteration order.
         int i = 0;
         for (Map.Entry<String, String> entry : this.params.entrySet())
         {
            if (i == 0)
            {
               url = url + "?";
            } else
            {
               url = url + "&";
            }
            try
            {
               String encodedParam = URLEncoder.encode(entry.getValue(), "UTF-8");
               url = url + entry.getKey() + "=" + encodedParam;
            } catch (UnsupportedEncodingException e1)
            {
               // The separator was already appended, so a failed encoding just drops that pair.
               e1.printStackTrace();
            }

            i++;
         }
         result = null;
         getRequest = new HttpGet(url);
         getRequest.addHeader(new BasicHeader("Accept", "application/json"));
         getRequest.addHeader(new BasicHeader("Content-Type", "application/json"));
         try
         {
            // Failures are swallowed here. httpResponse then keeps its previous value, which is
            // null for a new task.
            httpResponse = sharedClient.execute(getRequest);
         } catch (Exception e)
         {
         }
         try
         {
            // After a failed execute, httpResponse is null and the next line throws inside this
            // try. The result is then a non-null HttpResult with a null body and status 0, unlike
            // the POST branch.
            httpResult = new HttpResult();
            httpResult.body = EntityUtils.toString(httpResponse.getEntity());
            httpResult.statusCode = httpResponse.getStatusLine().getStatusCode();

            if (httpResult.statusCode != HttpStatus.SC_OK)
            {
               Map<String, Object> logParams = new HashMap<String, Object>();
               logParams.put("status code", httpResult.statusCode);
               logParams.put("response body", httpResult.body);
            }
         } catch (Exception e)
         {
            // Only exceptions that carry a message are logged.
            if (e.getMessage() != null)
            {
               Log.e(TAG, e.getMessage());
            }
         }
         result = httpResult;
      } else
      {
         Log.e(TAG, "Unkown HTTP method!");
      }

      return result;
   }

   /**
    * AsyncTask calls this on the UI thread with doInBackground's return value. A callback that is
    * not an HttpResponseHandler throws ClassCastException here.
    */
   @Override
   public void onPostExecute(HttpResult result)
   {

      if (callback != null)
      {
         ((HttpResponseHandler) callback).handleResult(result);
      }
   }

   /**
    * This marker has no methods. Delivery goes through the cast to HttpResponseHandler.
    */
   public static interface ResponseCallback
   {
   }

   /**
    * This is an inner, non-static class, so each result refers to its task. statusCode stays 0
    * when no response was read.
    */
   public class HttpResult
   {
      public String body;
      public int statusCode;
   }

}

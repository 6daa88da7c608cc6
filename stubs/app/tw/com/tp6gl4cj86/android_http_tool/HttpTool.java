package tw.com.tp6gl4cj86.android_http_tool;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.tp6gl4cj86.android_http_tool.Listener.HttpListenerAdapter;
import tw.com.tp6gl4cj86.jjlog.JJLog;

/**
 * Replacement, written from its callers, for the HTTP tool library's HttpTool: GET and POST through
 * Volley; an answer that parses as a JSON object goes to the listener and to the static listener,
 * tagged with the request's address; anything else is logged.
 */
public class HttpTool
{
    private static HttpListenerAdapter staticHttpListenerAdapter;


    public static void setStaticHttpListenerAdapter(HttpListenerAdapter httpListenerAdapter)
    {
        staticHttpListenerAdapter = httpListenerAdapter;
    }


    public static void get(Activity activity, String url, Map<String, String> params, HttpListenerAdapter httpListenerAdapter)
    {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet())
        {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        send(activity, Request.Method.GET, builder.toString(), null, httpListenerAdapter);
    }


    public static void post(Activity activity, String url, Map<String, String> params, HttpListenerAdapter httpListenerAdapter)
    {
        send(activity, Request.Method.POST, url, params, httpListenerAdapter);
    }


    private static void send(Activity activity, int method, final String url, final Map<String, String> params, final HttpListenerAdapter httpListenerAdapter)
    {
        StringRequest stringRequest = new StringRequest(method, url, response -> {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                httpListenerAdapter.onSuccess(jsonObject, url);
                if (null != staticHttpListenerAdapter)
                {
                    staticHttpListenerAdapter.onSuccess(jsonObject, url);
                }
            }
            catch (JSONException e)
            {
                JJLog.e("HttpTool", url + " : " + e);
            }
        }, error -> JJLog.e("HttpTool", url + " : " + error))
        {
            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }
}

package tw.com.tp6gl4cj86.android_http_tool.Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement, written from its callers, for the HTTP tool library's listener: callers override
 * onSuccess, which does nothing here.
 */
public class HttpListenerAdapter
{
    public void onSuccess(JSONObject jsonObject, String tag) throws JSONException
    {
    }
}

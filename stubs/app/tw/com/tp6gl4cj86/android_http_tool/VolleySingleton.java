package tw.com.tp6gl4cj86.android_http_tool;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Replacement, written from its callers, for the HTTP tool library's VolleySingleton: one Volley
 * RequestQueue for the app, over HttpURLConnection and without a cache, as the answers are live.
 */
public class VolleySingleton
{
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;


    private VolleySingleton()
    {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }


    public static synchronized VolleySingleton getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VolleySingleton();
        }
        return instance;
    }


    public <T> void addToRequestQueue(Request<T> request)
    {
        requestQueue.add(request);
    }
}

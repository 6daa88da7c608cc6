/*
 * Wraps the station's HTTP endpoints in static calls. getBasic and getNowPlay send form parameters
 * through HttpTool and pass the raw result to the caller's HttpListenerAdapter. getHLS builds its
 * own Volley GET and reports only the extracted stream link through the nested HttpListener.
 */
package com.gardeza.aacplayer;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.tp6gl4cj86.android_http_tool.HttpTool;
import tw.com.tp6gl4cj86.android_http_tool.Listener.HttpListenerAdapter;
import tw.com.tp6gl4cj86.android_http_tool.VolleySingleton;
import tw.com.tp6gl4cj86.java_tool.Tool.JsonTool;
import tw.com.tp6gl4cj86.jjlog.JJLog;

public class API {
    private final static String API = "http://api.station.example:8080/radio_api/index.php/";
    private final static String getBasic = API + "Basic";
    private final static String getNowPlay = "http://www.station.example/templates/header_songlist_json_app.php";

    /**
     * Always sends station=1, so callers cannot choose another station here.
     */
    public static void getBasic(Activity activity, HttpListenerAdapter httpListenerAdapter) {
        Map<String, String> map = new HashMap<>();
        map.put("station", "1");
        HttpTool.post(activity, getBasic, map, httpListenerAdapter);
    }

    public static void getNowPlay(Activity activity, String station, HttpListenerAdapter httpListenerAdapter) {
        Map<String, String> map = new HashMap<>();
        // Station "1" sends area=0; any other value, including null, sends area=2.
        map.put("area", "1".equals(station) ? "0" : "2");
        HttpTool.get(activity, getNowPlay, map, httpListenerAdapter);
    }

    private final static String getHLS2 = API + "Basic/getHls2";

    /**
     * Station "1" asks for radio_id 999 and any other value for 997. The listener fires only when
     * the body parses as JSON and JsonTool.isJsonCode500 accepts it.
     */
    public static void getHLS(Context context, final String station, final HttpListener httpListener) {
        final Map<String, String> map = new HashMap<>();
        map.put("radio_id", "1".equals(station) ? "999" : "997");

        // Parameters are appended to the query by hand, unencoded; e.g. station "2" gives
        // ...getHls2?Olis=Android&radio_id=997.
        String url = getHLS2 + "?Olis=Android";
        for (String key : map.keySet()) {
            url += "&" + key + "=" + map.get(key);
        }

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    JJLog.e("ddd", "HLS(" + station + ") : " + response);
                    if (null != httpListener) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (JsonTool.isJsonCode500(jsonObject)) {
                                httpListener.onSuccess(station, jsonObject.optJSONObject("data").optString("hlsurl"));
                            }
                        } catch (JSONException e) {

                        }
                    }

                }, null) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        // Disables Volley's response cache so each call fetches a fresh link.
        stringRequest.setShouldCache(false);
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Gets the station id of the request and the data.hlsurl string.
     */
    public interface HttpListener {
        void onSuccess(String station, String link);
    }

}

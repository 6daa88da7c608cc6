package tw.com.tp6gl4cj86.java_tool.Tool;

import org.json.JSONObject;

/**
 * Replacement, written from its callers, for the java tool library's JsonTool.
 */
public class JsonTool
{
    /**
     * Code 500 is the station API's code for a good answer.
     */
    public static boolean isJsonCode500(JSONObject jsonObject)
    {
        return 500 == jsonObject.optInt("code");
    }
}

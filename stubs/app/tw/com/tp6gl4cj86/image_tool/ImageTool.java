package tw.com.tp6gl4cj86.image_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import tw.com.tp6gl4cj86.android_http_tool.VolleySingleton;
import tw.com.tp6gl4cj86.jjlog.JJLog;

/**
 * Replacement, written from its callers, for the image tool library: loads an address into an
 * ImageView through Volley's image request.
 */
public class ImageTool
{
    private static Context context;


    public static void init(Context context)
    {
        ImageTool.context = context.getApplicationContext();
    }


    public static void loadImage(String url, ImageView imageView)
    {
        ImageRequest imageRequest = new ImageRequest(url, imageView::setImageBitmap, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
                error -> JJLog.e("ImageTool", url + " : " + error));
        VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);
    }
}

package com.evvania.seattlesciencefoundation.kmsapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageUtils {
    /**
     * The thumbnail URL asking for the given crop type and, when fullWidth, the screen's width and
     * heightRatio times that height.
     */
    public static String getThumbnailUrl(String url, boolean fullWidth, int type, float heightRatio) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (fullWidth) {
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            builder.appendQueryParameter("width", String.valueOf(width))
                    .appendQueryParameter("height", String.valueOf(Math.round(width * heightRatio)));
        }
        return builder.appendQueryParameter("type", String.valueOf(type)).toString();
    }

    /**
     * A blurred copy of the bitmap; radius from 1 to 25.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript renderScript = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(renderScript, result);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setRadius(radius);
        blur.setInput(input);
        blur.forEach(output);
        output.copyTo(result);
        renderScript.destroy();
        return result;
    }

    /**
     * Loads the thumbnail, if any, into the view once laid out, cropped to its size.
     */
    public static void postShowThumbnail(Activity activity, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            imageView.post(() -> Picasso.with(activity).load(url).fit().centerCrop().into(imageView));
        }
    }
}

package com.bradeno.wifetable.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bradeno.wifetable.CropActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picture a gallery or camera activity returned.
 */
public class ImagePicker {

    /**
     * The picture behind the returned URI (gallery), scaled down to what the crop screen's intent
     * carries (CropActivity.MAX_SIDE), else the thumbnail a camera puts in the "data" extra; null
     * when the pick was cancelled or returned nothing readable.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null)
            return null;

        Uri uri = imageReturnedIntent.getData();
        if (uri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                return picture == null ? null : CropActivity.fitForIntent(picture);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (imageReturnedIntent.getExtras() != null && imageReturnedIntent.getExtras().get("data") instanceof Bitmap)
            return (Bitmap) imageReturnedIntent.getExtras().get("data");
        return null;
    }
}

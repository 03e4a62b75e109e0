package com.bradeno.wifetable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops a picture to a square (its centre) for a profile image. The picture comes as PNG bytes in
 * the "image" extra or as a content URI string in "uri"; "done" returns the square, at most
 * MAX_SIDE pixels a side, as PNG bytes in the result's "image" extra, "cancel" closes without a
 * result.
 */
public class CropActivity extends FragmentActivity {

    /**
     * The longest side of a picture carried as PNG bytes in a crop intent: even a PNG that does not
     * compress at all (4 bytes a pixel, 640 KB) stays under the binder's 1 MB transaction limit,
     * which would otherwise crash the delivery of a full-size photo.
     */
    public static final int MAX_SIDE = 400;

    /** The bitmap scaled down so that neither side exceeds MAX_SIDE; a smaller one is returned as it is. */
    public static Bitmap fitForIntent(Bitmap bitmap) {
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Intent intent = getIntent();
        byte[] bytes = intent.getByteArrayExtra("image");
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            try (InputStream in = getContentResolver().openInputStream(Uri.parse(intent.getStringExtra("uri")))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            finish();
            return;
        }

        // The frame is a square as wide as the screen; centerCrop shows exactly what is kept.
        ImageView image = findViewById(R.id.crop_image);
        image.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        image.setImageBitmap(bitmap);

        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_done).setOnClickListener(v -> done());
    }

    private void done() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = fitForIntent(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, stream);

        setResult(RESULT_OK, new Intent().putExtra("image", stream.toByteArray()));
        finish();
    }
}

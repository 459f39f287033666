/*
 * Picasso calls onSuccess after it has put the image into the splash logo view. The bitmap is
 * therefore read back from that view's drawable and written as a PNG into the app's files
 * directory, replacing any earlier file with the same name. A failed load is only logged.
 */
package handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.squareup.picasso.Callback;

import java.io.File;
import java.io.FileOutputStream;

// Picasso callback of the splash logo: once it shows, it is saved into the app's files under filename.
public final class LogoLoadCallback implements Callback {
    public final int action;
    public final SplashResponseCallback callback;
    public final String filename;

    public LogoLoadCallback(SplashResponseCallback callback, String filename, int action) {
        this.action = action;
        this.callback = callback;
        this.filename = filename;
    }

    @Override
    public final void onSuccess() {
        // The cast assumes the view holds a BitmapDrawable.
        Bitmap logo = ((BitmapDrawable) callback.splash.logoView.getDrawable()).getBitmap();
        try (FileOutputStream out = new FileOutputStream(new File(callback.splash.getFilesDir(), filename))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onError(Exception e) {
        Log.d("[BOOKAPP]", "LOGO " + e);
    }
}

/*
 * Runnable that puts a bitmap into RecommendActivity's icon view; because it touches a view,
 * Android requires it to run on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

import com.telvano.utils.RecommendActivity;

public final class ShowBitmapTask implements Runnable {
    private final Bitmap bitmap;
    private RecommendActivity activity;

    public ShowBitmapTask(final RecommendActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        RecommendActivity.getIconView(this.activity).setImageBitmap(this.bitmap);
    }
}

/*
 * Draws one wallpaper frame, a black fill followed by the breakwallpaper drawable stretched to the
 * stored screen size. While the engine is visible, it then schedules the next frame 40 ms later on
 * the service handler.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.SurfaceHolder;

import com.dorbenor.friutsbreak.breakGameLiveWallpaper;
import com.qdu.fruitbreakone.R;

final class WallpaperDrawTask implements Runnable {
	private BreakWallpaperEngine engine;
	
	WallpaperDrawTask(final BreakWallpaperEngine engine) {
		this.engine = engine;
	}
	
	public final void run() {
		SurfaceHolder holder = null;
		Canvas canvas = null;
		
		try {
			holder = engine.getSurfaceHolder();
			canvas = holder.lockCanvas();
			
			canvas.drawColor(Color.BLACK);
			
			canvas.save();
			
			Drawable wallpaperImage = engine.wallpaper.getResources().getDrawable(R.drawable.breakwallpaper);
			wallpaperImage.setBounds(0, 0, breakGameLiveWallpaper.getScreenWidth(), breakGameLiveWallpaper.getScreenHeight());
			wallpaperImage.draw(canvas);
			
			canvas.restore();
			
            canvas.save();
		} catch (final Exception e) {
			// a failed frame is skipped; the canvas is still released below
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
			
			// Removing first keeps at most one frame pending, even when the engine calls run
			// directly while a frame is already queued.
			breakGameLiveWallpaper.getWallpaperHandler(engine.wallpaper).removeCallbacks(engine.drawTask);
			
			if (engine.visible) {
				// 1000 / 25 is 40 ms, about 25 frames per second.
				breakGameLiveWallpaper.getWallpaperHandler(engine.wallpaper).postDelayed(engine.drawTask, 1000 / 25);
			}
		}
	}
}

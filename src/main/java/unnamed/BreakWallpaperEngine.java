/*
 * Live wallpaper engine driving a timed draw loop together with WallpaperDrawTask, which reads the
 * shared drawTask and visible fields. A surface size change stores width and height in static
 * service fields and draws at once. Becoming visible starts the loop, while hiding or destroying
 * the surface clears visible and removes pending draws from the service's handler.
 */
package unnamed;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dorbenor.friutsbreak.breakGameLiveWallpaper;

public final class BreakWallpaperEngine extends WallpaperService.Engine {
	final Runnable drawTask = new WallpaperDrawTask(this);
	breakGameLiveWallpaper wallpaper;
	boolean visible;
	
	public BreakWallpaperEngine(final breakGameLiveWallpaper wallpaper) {
		// Engine is an inner class of WallpaperService, so the service is passed as the enclosing
		// instance for the superclass constructor.
		wallpaper.super();
		
		this.wallpaper = wallpaper;
	}

	@Override
	public final void onCreate(final SurfaceHolder surfaceHolder) {
		setTouchEventsEnabled(false);
		
		super.onCreate(surfaceHolder);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width,
			final int height) {
		breakGameLiveWallpaper.setScreenWidth(width);
		breakGameLiveWallpaper.setScreenHeight(height);
		
		drawTask.run();
		
		super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public final void onSurfaceDestroyed(final SurfaceHolder holder) {
		visible = false;
		breakGameLiveWallpaper.getWallpaperHandler(wallpaper).removeCallbacks(drawTask);
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public final void onVisibilityChanged(final boolean visible) {
		this.visible = visible;
		
		if (visible) {
			drawTask.run();
		} else {
			breakGameLiveWallpaper.getWallpaperHandler(wallpaper).removeCallbacks(drawTask);
		}
		
		super.onVisibilityChanged(visible);
	}
}

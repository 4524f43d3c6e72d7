// Plain stand-in for WiEngine (com.wiyun.engine): scene stack, frames every 16 ms on the main Looper while resumed, touch and key dispatch.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;

public class Director {
    public interface IDirectorLifecycleListener {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();

        void onDirectorScreenCaptured(String fileName);

        void onDirectorEnded();

        void onDirectorPaused();

        void onDirectorResumed();
    }

    private static Director instance;
    private final ArrayList<Scene> scenes = new ArrayList<>();
    private final ArrayList<IDirectorLifecycleListener> listeners = new ArrayList<>();
    private Context context;
    private Handler handler;
    private float baseWidth, baseHeight, viewWidth, viewHeight;
    private boolean paused, posted, surfaceCreated;
    private long lastFrame;
    private Node touched;
    private PageControl pageControl;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            posted = false;
            long now = SystemClock.uptimeMillis();
            float dt = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
            lastFrame = now;
            Scene s = getRunningScene();
            if (s != null) {
                ArrayList<Node> nodes = new ArrayList<>();
                s.collect(nodes, false);
                for (Node n : nodes) if (n.root() == getRunningScene()) n.step(dt);
            }
            Scheduler.getInstance().step(dt);
            post();
        }
    };

    public static Director getInstance() {
        if (instance == null) instance = new Director();
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public WYSize getWindowSize() {
        return baseWidth > 0 ? WYSize.make(baseWidth, baseHeight) : WYSize.make(viewWidth, viewHeight);
    }

    public WYPoint convertToGL(float x, float y) {
        WYSize s = getWindowSize();
        return WYPoint.make(viewWidth > 0 ? x * s.width / viewWidth : x, s.height - (viewHeight > 0 ? y * s.height / viewHeight : y));
    }

    public Scene getRunningScene() {
        return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
    }

    public void runWithScene(Scene scene) {
        scenes.clear();
        scenes.add(scene);
        post();
    }

    public void pushScene(Scene scene) {
        scenes.add(scene);
    }

    public void popScene() {
        if (!scenes.isEmpty()) scenes.remove(scenes.size() - 1);
    }

    public void replaceScene(Scene scene) {
        popScene();
        scenes.add(scene);
    }

    public void pause() {
        paused = true;
        stopFrames();
        for (IDirectorLifecycleListener l : new ArrayList<>(listeners)) l.onDirectorPaused();
    }

    public void resume() {
        paused = false;
        post();
        for (IDirectorLifecycleListener l : new ArrayList<>(listeners)) l.onDirectorResumed();
    }

    public void resumeUI() {
    }

    public void end() {
        for (IDirectorLifecycleListener l : new ArrayList<>(listeners)) l.onDirectorEnded();
        attach(null);
    }

    /**
     * Ignored here: no frame-rate counter is ever shown, unlike WiEngine, which draws one when
     * enabled.
     */
    public void setDisplayFPS(boolean show) {
    }

    public void setScaleMode(int mode) {
    }

    public void setBaseSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    public void addLifecycleListener(IDirectorLifecycleListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void attach(Context context) {
        stopFrames();
        scenes.clear();
        listeners.clear();
        Scheduler.getInstance().timers.clear();
        Node.ALL.clear();
        baseWidth = baseHeight = viewWidth = viewHeight = 0;
        paused = surfaceCreated = false;
        touched = pageControl = null;
        this.context = context;
        handler = context == null ? null : new Handler(Looper.getMainLooper());
        post();
    }

    public void surfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        ArrayList<IDirectorLifecycleListener> ls = new ArrayList<>(listeners);
        if (!surfaceCreated) for (IDirectorLifecycleListener l : ls) l.onSurfaceCreated();
        surfaceCreated = true;
        for (IDirectorLifecycleListener l : ls) l.onSurfaceChanged(width, height);
    }

    private void post() {
        if (!paused && !posted && handler != null) {
            posted = true;
            handler.postDelayed(frame, 16);
        }
    }

    private void stopFrames() {
        if (handler != null) handler.removeCallbacks(frame);
        posted = false;
        lastFrame = 0;
    }

    public void touch(MotionEvent event) {
        int action = event.getActionMasked();
        WYPoint p = convertToGL(event.getX(), event.getY());
        Scene s = getRunningScene();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = pageControl = null;
            if (s == null) return;
            ArrayList<Node> nodes = new ArrayList<>();
            s.collect(nodes, true);
            for (Node n : nodes) {
                if (n instanceof Button ? n.hit(p) : n instanceof PageControl
                        || n instanceof Layer && ((Layer) n).touchEnabled && ((Layer) n).wyTouchesBegan(event)) {
                    touched = n;
                    break;
                }
                if (getRunningScene() != s) return;
            }
            for (Node n = touched; n != null; n = n.getParent()) {
                if (n instanceof PageControl) {
                    pageControl = (PageControl) n;
                    pageControl.down(p.x);
                    break;
                }
            }
            return;
        }
        Node n = touched;
        if (n == null) return;
        boolean up = action == MotionEvent.ACTION_UP, end = up || action == MotionEvent.ACTION_CANCEL;
        if (pageControl != null && (action == MotionEvent.ACTION_MOVE || up) && pageControl.move(p.x)) n = pageControl;
        touched = end ? null : n;
        if (n == pageControl) {
            if (end) pageControl.up(up);
        } else if (n instanceof Button) {
            if (up && n.shown() && n.root() == s && n.hit(p)) ((Button) n).selector.invoke();
        } else if (action == MotionEvent.ACTION_MOVE) {
            ((Layer) n).wyTouchesMoved(event);
        } else if (up) {
            ((Layer) n).wyTouchesEnded(event);
        }
    }

    public boolean key(KeyEvent event) {
        Scene s = getRunningScene();
        if (s == null) return false;
        ArrayList<Node> nodes = new ArrayList<>();
        s.collect(nodes, true);
        for (Node n : nodes) {
            if (n instanceof Layer && ((Layer) n).wyKeyDown(event)) return true;
            if (getRunningScene() != s) break;
        }
        return false;
    }
}

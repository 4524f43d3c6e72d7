/*
 * Shared Robolectric setup and helpers for the game tests: start() resets the static level, pause
 * and SDK flags, launches mainActivity fresh for each test and keeps its first content view as the
 * touch target. Touches are given in an 800×480 space with y growing upward and scaled into view
 * pixels, so cellX and cellY positions can be passed straight to drag. Scene state is read and
 * written by reflection on declared fields, and n() picks the field name by scene class. Waits
 * advance the main looper's clock with idle() instead of sleeping.
 */
package com.dorbenor.friutsbreak;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvano.utils.SDK;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity and plays through the engine stand-in: taps, drags and Back at 800x480 GL points. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Activity activity;
    /**
     * The launched activity's content child; every touch is dispatched to it and its size sets the
     * scale.
     */
    protected View view;

    @Before
    public void start() {
        // These statics outlive a test in the same JVM, so they are reset before the activity is
        // built.
        GameScene.level = 1;
        GameScene.paused = false;
        TimeGameScene.paused = false;
        SDK.isOpened = false;
        activity = Robolectric.buildActivity(mainActivity.class).setup().get();
        view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A tenth of a second lets the startup work posted to the main looper run.
        idle(0.1);
    }

    /** The project scene on top: the running scene, or the child a Scene.make() wrapper holds. */
    protected Node top() {
        Scene s = Director.getInstance().getRunningScene();
        // Exact class equality is used so scene subclasses are returned as they are and only the
        // plain wrapper is unwrapped.
        return s.getClass() == Scene.class ? s.getChildren().get(0) : s;
    }

    protected static void idle(double seconds) {
        // Runs every main-looper task due within the span; seconds are cut to whole milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    protected void touch(int action, float x, float y) {
        // Worked example on an 800×480 view: (400, 120) becomes (400, 360), since y is flipped
        // from bottom-up to top-down.
        float vx = x * view.getWidth() / 800f, vy = (480 - y) * view.getHeight() / 480f;
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, vx, vy, 0);
        view.dispatchTouchEvent(e);
        // The event is recycled only after the dispatch has returned.
        e.recycle();
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Drags across the given cells {col,row} of the board on top, then lifts. */
    protected void drag(int[]... cells) {
        // The target board is taken from top() once, so cells must belong to the scene on top;
        // cells must be non-empty, since the lift uses the last one.
        Object g = top();
        for (int i = 0; i < cells.length; i++) {
            // The first cell presses down and each later cell is a move, so the board sees one
            // continuous drag.
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cellX(g, cells[i][0]), cellY(g, cells[i][1]));
        }
        int[] last = cells[cells.length - 1];
        touch(MotionEvent.ACTION_UP, cellX(g, last[0]), cellY(g, last[1]));
    }

    // The level board and the timed board hold the same state under different names.
    private static String n(Object g, String level, String timed) {
        return g instanceof GameScene ? level : timed;
    }

    protected static float cellX(Object g, int c) {
        // With an origin of 40 and a cell size of 60, column 2 lands at 40 + 60 × 2 = 160; cellY
        // works the same way on rows.
        return (int) get(g, "gridOriginX") + (int) get(g, n(g, "cellSize", "eachCellSize")) * c;
    }

    protected static float cellY(Object g, int r) {
        return (int) get(g, "gridOriginY") + (int) get(g, n(g, "cellSize", "eachCellSize")) * r;
    }

    protected static int[][] types(Object g) {
        return (int[][]) get(g, n(g, "fruitTypeGrid", "fruitTypes"));
    }

    protected static int score(Object g) {
        return (int) get(g, n(g, "score", "globalScore"));
    }

    protected static String nameAt(Object g, int c, int r) {
        int p = ((int[][]) get(g, n(g, "fruitSpriteIds", "spritePointers")))[c][r];
        // The grid holds sprite ids, and the name of the sprite found through Sprite.from marks a
        // bonus; an empty name is a plain fruit.
        return com.wiyun.engine.nodes.Sprite.from(p).getName();
    }

    /** Waits until the board takes touches (fruit landed, no reshuffle running). */
    protected static void ready(Object g) {
        // Polls at most 40 × 0.25 s = 10 s and then waits another 0.3 s; it returns even if
        // canTouch never turns true.
        for (int i = 0; i < 40 && !(Boolean) get(g, "canTouch"); i++) idle(0.25);
        idle(0.3);
    }

    /** Up to n cells holding type t with no bonus, excluding skip; first cell found first. */
    protected static List<int[]> plain(Object g, int t, int n, int[] skip) {
        int[][] ty = types(g);
        List<int[]> out = new ArrayList<>();
        for (int c = 0; c < ty.length; c++) {
            // The scan runs column by column, and the size check stops adding once n cells are
            // found; fewer than n come back when the board has fewer.
            for (int r = 0; r < ty[c].length && out.size() < n; r++) {
                if (ty[c][r] == t && nameAt(g, c, r).isEmpty() && (skip == null || skip[0] != c || skip[1] != r)) {
                    out.add(new int[] {c, r});
                }
            }
        }
        return out;
    }

    /** Three plain cells of one type (a type with three always exists on these boards). */
    protected static int[][] triple(Object g) {
        // Types 1 to 11 are tried in order and the first with three plain cells wins, so the
        // triple is always of the lowest such type.
        for (int t = 1; t <= 11; t++) {
            List<int[]> l = plain(g, t, 3, null);
            if (l.size() == 3) return l.toArray(new int[3][]);
        }
        throw new AssertionError("no three plain fruit of one type");
    }

    protected static Object get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses;
            // reflection failures come back as unchecked exceptions so tests need no throws
            // clause.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void call(Object o, String name) {
        try {
            // Only methods taking no arguments can be called this way.
            Method m = o.getClass().getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static boolean shown(Object node) {
        // Walks from the node up through its parents; any hidden ancestor hides it, and a null
        // node counts as shown because the loop never runs.
        for (Node n = (Node) node; n != null; n = n.getParent()) if (!n.isVisible()) return false;
        return true;
    }

    protected int pref(String key, int def) {
        // The "<package>_preferences" file in mode 0 (private) is the one PreferenceManager's
        // default shared preferences use.
        return activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getInt(key, def);
    }

    protected void setPref(String key, int value) {
        // commit() writes before returning, so the game reads the new value at once.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit().putInt(key, value).commit();
    }

    /** Menu -> level mode -> tile of level n on the first page (n <= 15). */
    protected GameScene playLevel(int n) {
        // From the menu, the tap at (280, 110) opens level mode first.
        if (top() instanceof myMenuScene) tap(280, 110);
        // Tiles are five per row, 120 points wide and 115 tall; level 7 gives x = 2 × 120 − 5 =
        // 235 and y = 455 − 2 × 115 = 225.
        tap(((n - 1) % 5 + 1) * 120 - 5, 455 - ((n - 1) / 5 + 1) * 115);
        // The cast fails if the tap did not put a GameScene on top.
        GameScene g = (GameScene) top();
        ready(g);
        return g;
    }
}

/*
 * Drives the game through its screens under Robolectric. Each test starts from the menu scene and
 * checks scene types, fields read by name through get, stored preferences and audio state. Taps
 * use fixed screen coordinates, so the tests depend on each scene's layout. Preferences prefixed
 * ShuiGuobreak hold the sound switch, the stars per level and the best scores.
 */
package com.dorbenor.friutsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One test per part of the game, each started as a player starts it. */
public class GameJobsTest extends GameTestBase {

    @Test
    public void startRunsMenuAndMusic() {
        // Right after start, the menu scene runs with music1 at full volume.
        assertTrue(Director.getInstance().getRunningScene() instanceof myMenuScene);
        assertEquals(R.raw.music1, AudioManager.getBackgroundMusic());
        assertEquals(1f, AudioManager.getBackgroundVolume(), 0);
    }

    @Test
    public void mainMenu() {
        Node menu = top();
        // The same spot toggles sound. The first tap stores 1, mutes music and swaps which button
        // shows; the second stores 0 and restores volume 1.
        tap(767, 447);
        assertEquals(1, pref("ShuiGuobreakSound", 0));
        assertEquals(0f, AudioManager.getBackgroundVolume(), 0);
        assertFalse(shown(get(menu, "musicButton")));
        assertTrue(shown(get(menu, "effectButton")));
        tap(767, 447);
        assertEquals(0, pref("ShuiGuobreakSound", 1));
        assertEquals(1f, AudioManager.getBackgroundVolume(), 0);

        // Help opens from the menu, and the tap at (690, 70) returns to the very same menu node.
        tap(767, 380);
        assertTrue(top() instanceof Help);
        tap(690, 70);
        assertSame(menu, top());

        // Back on the menu shows a dialog instead of finishing the activity.
        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        ((myMenuScene) menu).onRate();
        // Rating starts a market view for the game's package.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.dorbenor.friutsbreak", i.getDataString());
    }

    @Test
    public void levelSelect() {
        // Stars per level: level 1 has 3, level 2 has 1, and 0 marks an open level with no stars
        // yet. Levels 16 and 31 are opened so the later pages each have an open tile.
        setPref("ShuiGuobreakXing1", 3);
        setPref("ShuiGuobreakXing2", 1);
        setPref("ShuiGuobreakXing3", 0);
        setPref("ShuiGuobreakXing16", 0);
        setPref("ShuiGuobreakXing31", 0);
        tap(280, 110);
        XuanGuanScene select = (XuanGuanScene) top();
        Node pages = (Node) get(select, "pageControl");
        assertEquals(3 + 1, pages.getChildren().size());
        // open tiles carry a number label, lock tiles none: 3 open + 12 locked on page one
        assertEquals(15 + 3, pages.getChildren().get(0).getChildren().size());
        // page three: levels 31-38, with 31 open
        assertEquals(8 + 1, pages.getChildren().get(2).getChildren().size());

        // A tap on a locked tile keeps the selection scene and stores nothing for level 4, so the
        // test's default of 11 comes back.
        tap(475, 340);
        assertSame(select, top());
        assertEquals(11, pref("ShuiGuobreakXing4", 11));

        // Dragging from x 400 to x 100 turns to the next page, where the tile at (115, 340) starts
        // level 16, which was opened above.
        touch(android.view.MotionEvent.ACTION_DOWN, 400, 420);
        touch(android.view.MotionEvent.ACTION_MOVE, 100, 420);
        touch(android.view.MotionEvent.ACTION_UP, 100, 420);
        tap(115, 340);
        assertTrue(top() instanceof GameScene);
        assertEquals(16, GameScene.level);
    }

    @Test
    public void levelPlay() {
        GameScene g = playLevel(1);
        Label clock = (Label) get(g, "timeLabel");
        ProgressTimer bar = (ProgressTimer) get(g, "timeProgress");
        String before = clock.getText();
        int[][] c = triple(g);

        // Dragging out and back to the first cell leaves only one cell selected.
        drag(c[0], c[1], c[0]);
        assertEquals(1, ((java.util.List<?>) get(g, "selectedCells")).size());
        touch(android.view.MotionEvent.ACTION_DOWN, cellX(g, c[0][0]), cellY(g, c[0][1]));
        touch(android.view.MotionEvent.ACTION_MOVE, cellX(g, c[1][0]), cellY(g, c[1][1]));
        // Moving off the board to (30, 30) and releasing clears the selection without scoring.
        touch(android.view.MotionEvent.ACTION_MOVE, 30, 30);
        touch(android.view.MotionEvent.ACTION_UP, 30, 30);
        assertEquals(0, ((java.util.List<?>) get(g, "selectedCells")).size());
        assertEquals(0, score(g));

        // A drag over all three matching cells scores 60.
        drag(c[0], c[1], c[2]);
        assertEquals(60, score(g));
        // After 1.5 seconds each cleared cell holds a fruit again, and its sprite sits at the
        // cell's y position within 0.5.
        idle(1.5);
        int[][] ids = (int[][]) get(g, "fruitSpriteIds");
        for (int[] cell : c) {
            assertTrue(types(g)[cell[0]][cell[1]] > 0);
            assertEquals(cellY(g, cell[1]), com.wiyun.engine.nodes.Sprite.from(ids[cell[0]][cell[1]]).getPositionY(), 0.5);
        }
        // Both the clock text and the time bar have moved since the round began.
        assertNotEquals(before, clock.getText());
        assertTrue(bar.getPercentage() < 100);
    }

    @Test
    public void winThenContinue() {
        GameScene g = playLevel(1);
        set(g, "score", 2990);
        int[][] c = triple(g);
        // From 2990, the 60-point match makes 3050. The result screen then stores 3050 as the best
        // score, gives level 1 three stars and opens level 2 with 0.
        drag(c[0], c[1], c[2]);
        idle(1.1);
        assertTrue(shown(get(g, "winScene")));
        assertEquals(3, pref("ShuiGuobreakXing1", 11));
        assertEquals(0, pref("ShuiGuobreakXing2", 11));
        assertEquals(3050, pref("ShuiGuobreak", 0));
        // The tap at (580, 125) continues to level 2.
        tap(580, 125);
        assertTrue(top() instanceof GameScene);
        assertEquals(2, GameScene.level);
    }

    @Test
    public void loseThenRetryAndMenu() {
        GameScene g = playLevel(1);
        // 121 idle seconds outlast the round's clock. The result has no continue button, and level
        // 2 stays unset, so the default 11 comes back.
        idle(121);
        Node result = (Node) get(g, "winScene");
        assertTrue(shown(result));
        assertFalse(shown(get(result, "continueButton")));
        assertEquals(11, pref("ShuiGuobreakXing2", 11));
        // The same spot retries with a new scene; after another timeout, (220, 125) goes back to
        // the menu.
        tap(580, 125);
        GameScene again = (GameScene) top();
        assertNotEquals(g, again);
        idle(121);
        tap(220, 125);
        assertTrue(top() instanceof myMenuScene);
        // the lost round's timer is gone: a new round keeps counting
        idle(5);
        GameScene next = playLevel(1);
        String t = ((Label) get(next, "timeLabel")).getText();
        idle(3);
        assertFalse(GameScene.paused);
        assertNotEquals(t, ((Label) get(next, "timeLabel")).getText());
    }

    @Test
    public void pauseMenu() {
        GameScene g = playLevel(1);
        assertFalse("a volume key in play is left to Android",
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        Node layer = (Node) get(g, "pauseMenu");
        // In play, the sound button's spot opens the pause layer. Three idle seconds then leave
        // the clock text unchanged.
        tap(767, 447);
        assertTrue(shown(layer) && GameScene.paused);
        String t = ((Label) get(g, "timeLabel")).getText();
        idle(3);
        assertEquals(t, ((Label) get(g, "timeLabel")).getText());
        // Inside the pause layer, the same spots toggle sound and open Help, and (400, 268)
        // resumes play.
        tap(767, 447);
        assertEquals(1, pref("ShuiGuobreakSound", 0));
        tap(767, 380);
        assertTrue(top() instanceof Help);
        tap(690, 70);
        assertSame(g, top());
        tap(400, 268);
        assertFalse(shown(layer) || GameScene.paused);

        // Back during play reopens the pause layer and counts once in adCounter; a second Back
        // leaves for level select.
        back();
        assertTrue(shown(layer));
        assertEquals(1, g.adCounter);
        back();
        assertTrue(top() instanceof XuanGuanScene);

        g = playLevel(1);
        // From the pause layer, (400, 200) restarts with a new scene and (400, 132) returns to the
        // menu.
        tap(767, 447);
        tap(400, 200);
        GameScene restarted = (GameScene) top();
        assertNotEquals(g, restarted);
        ready(restarted);
        tap(767, 447);
        tap(400, 132);
        assertTrue(top() instanceof myMenuScene);
        // After 125 idle seconds, a new round must not be paused by the abandoned round's clock.
        idle(125);
        playLevel(1);
        idle(2);
        assertFalse("the left round's clock no longer pauses the new one", GameScene.paused);
    }

    @Test
    public void timedRound() {
        // (520, 110) opens the timed levels, and (585, 380) starts timed level 1.
        tap(520, 110);
        assertTrue(top() instanceof TimeGuanScene);
        tap(585, 380);
        TimeGameScene g = (TimeGameScene) top();
        assertEquals(1, TimeGameScene.levelNumber);
        ready(g);
        tap(767, 447);
        assertTrue(shown(get(g, "pauseScene")));
        // In the timed pause scene, (400, 200) restarts and (400, 268) resumes, as in normal play.
        tap(400, 200);
        assertNotEquals(g, top());
        g = (TimeGameScene) top();
        ready(g);
        tap(767, 447);
        tap(400, 268);
        assertFalse(shown(get(g, "pauseScene")) || TimeGameScene.paused);
        int[][] c = triple(g);
        drag(c[0], c[1], c[2]);
        assertEquals(60, score(g));
        // 61 seconds end the timed round. The 60 points show in the first score label and are
        // stored as level 1's timed score.
        idle(61);
        Node result = (Node) get(g, "winScene");
        assertTrue(shown(result));
        assertEquals("60", ((com.wiyun.engine.nodes.AtlasLabel[]) get(result, "scoreLabels"))[0].getText());
        assertEquals(60, pref("ShuiGuobreakXingLevTime1", 0));
        // Back returns to the timed level list, where (585, 140) starts level 10.
        back();
        assertTrue(top() instanceof TimeGuanScene);
        tap(585, 140);
        assertEquals(10, TimeGameScene.levelNumber);
    }

    @Test
    public void liveWallpaperDrawsWhileVisible() throws Exception {
        breakGameLiveWallpaper service = org.robolectric.Robolectric.setupService(breakGameLiveWallpaper.class);
        android.service.wallpaper.WallpaperService.Engine engine = service.onCreateEngine();
        // what the system sets once the wallpaper surface is attached
        java.lang.reflect.Field allowed = android.service.wallpaper.WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        allowed.setAccessible(true);
        allowed.set(engine, true);
        Runnable draw = (Runnable) get(engine, "drawTask");
        android.os.Handler h = breakGameLiveWallpaper.getWallpaperHandler(service);
        // Visibility alone decides whether drawTask is queued: showing the wallpaper posts it, it
        // is still queued 0.2 seconds later, and hiding removes it.
        engine.onVisibilityChanged(true);
        assertTrue(h.hasCallbacks(draw));
        idle(0.2);
        assertTrue(h.hasCallbacks(draw));
        engine.onVisibilityChanged(false);
        assertFalse(h.hasCallbacks(draw));
    }

    @Test
    public void widgetTapOpensMainActivity() {
        AppWidgetManager am = AppWidgetManager.getInstance(activity);
        // A widget is created through the shadow manager and its app_icon view clicked; the
        // started intent must target mainActivity.
        int id = shadowOf(am).createWidget(breakWidget.class, R.layout.layout_widget);
        shadowOf(am).getViewFor(id).findViewById(R.id.app_icon).performClick();
        Intent i = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(mainActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void keysAndRateWithoutStore() {
        assertFalse("a volume key on the menu is left to Android",
                activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        // checkActivities(true) makes starting an unresolvable activity throw, as on a device with
        // no store, and onRate must survive that without finishing.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((myMenuScene) top()).onRate();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultShowsBestTimeLabel() {
        GameScene g = playLevel(1);
        idle(121);
        Node result = (Node) get(g, "winScene");
        assertTrue(shown(result));
        // The second of the result's time labels must be attached directly to the result node.
        assertSame(result, ((Node[]) get(result, "timeLabels"))[1].getParent());
    }
}

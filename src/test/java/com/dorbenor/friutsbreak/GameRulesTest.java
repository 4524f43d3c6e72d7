/*
 * Drives the fruit board through touches and direct edits of its grids to check how a drag is
 * scored, what a bonus-named sprite clears, the reshuffle of a board with no run, and the
 * preference values a finished round writes. Each test builds a board (through the menu with
 * playLevel, or directly with board() or timedBoard()) and waits for canTouch. It then drags
 * across {col,row} cells and reads score, grids and flags back by reflection through GameTestBase.
 * GameScene.level, the paused flags and the TimeGameScene statics live across boards, so start()
 * and the board helpers reset the ones each test depends on before a scene is built.
 */
package com.dorbenor.friutsbreak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The rules the game rests on: runs and scores, bonus cells, the no-match check, stars, unlocks, best scores. */
public class GameRulesTest extends GameTestBase {

    /** A fresh level-1 board on the Director, ready for touches. */
    private GameScene board() {
        // The statics are reset first because a win earlier in the same test leaves
        // GameScene.paused true, as starsByTimeUnlockAndBests checks, and that loop builds a new
        // board after each win.
        GameScene.DelUpdate();
        GameScene.paused = false;
        Scene s = Scene.make();
        GameScene g = new GameScene();
        // Wrapping in a plain Scene.make() is what top() expects: it unwraps child 0 of a scene
        // whose class is exactly Scene.
        s.addChild(g, 0);
        Director.getInstance().replaceScene(s);
        ready(g);
        return g;
    }

    @Test
    public void runsOfThreeScoreByPicksOutsideTheRun() {
        // types(g) is the scene's own array, so its values describe the live board, and the triple
        // is three same-type cells with no bonus name.
        GameScene g = playLevel(1);
        int[][] c = triple(g);
        int a = types(g)[c[0][0]][c[0][1]];
        int[] other = null;
        // The loop condition stops at the first type that differs from the run's and has a plain
        // cell; types run 1 to 11, the same range triple() scans.
        for (int t = 1; other == null && t <= 11; t++) if (t != a && !plain(g, t, 1, null).isEmpty()) other = plain(g, t, 1, null).get(0);
        // Putting a different fruit between the first two cells of the run breaks it, so nothing
        // is cleared and the score stays 0.
        drag(c[0], other, c[1], c[2]);
        assertEquals("a run broken by another fruit clears nothing", 0, score(g));
        // The three same-type cells come first and one extra pick follows, which the test scores
        // at 10 per cell: 3 × 10 = 30.
        drag(c[0], c[1], c[2], other);
        assertEquals("one pick outside the run: +10 each", 30, score(g));
        // The pause lets the cleared cells refill, so the second triple is picked from the new
        // grid.
        idle(1.5);
        c = triple(g);
        a = types(g)[c[0][0]][c[0][1]];
        List<int[]> rest = null;
        // No break: the last type with two plain cells wins; a null rest here would stop the test
        // with an exception at the next line.
        for (int t = 1; t <= 11; t++) if (t != a && plain(g, t, 2, null).size() == 2) rest = plain(g, t, 2, null);
        drag(c[0], c[1], c[2], rest.get(0), rest.get(1));
        // With two picks outside the run each of the three cells adds 5, so the score goes from 30
        // to 30 + 3 × 5 = 45.
        assertEquals("two picks outside: +5 each", 45, score(g));
    }

    @Test
    public void bonusCellsClearRowNeighboursAndColour() {
        // For each bonus name, boards are rebuilt until one holds a sprite with that name and at
        // least two more plain cells of its type; the last match in column-major order becomes b.
        for (String bonus : new String[] {"HENG", "ZOUWEI", "TONGCOLOR"}) {
            GameScene g;
            int[] b = null;
            List<int[]> two = null;
            do {
                g = board();
                int[][] ty = types(g);
                for (int c = 0; c < ty.length; c++) {
                    for (int r = 0; r < ty[c].length; r++) {
                        if (nameAt(g, c, r).equals(bonus)) b = new int[] {c, r};
                    }
                }
                if (b != null) two = plain(g, ty[b[0]][b[1]], 2, b);
            } while (b == null || two.size() < 2);
            // The expected set is the bonus cell, the two picks, and then the bonus's reach: the
            // whole row for HENG, the 3×3 block around b for ZOUWEI, every cell of b's type for
            // TONGCOLOR; cells are "c,r" strings so the sets compare by value.
            int[][] ty = types(g);
            int t = ty[b[0]][b[1]];
            Set<String> expect = new HashSet<>();
            expect.add(b[0] + "," + b[1]);
            for (int[] p : two) expect.add(p[0] + "," + p[1]);
            for (int c = 0; c < ty.length; c++) {
                for (int r = 0; r < ty[c].length; r++) {
                    boolean hit = bonus.equals("HENG") ? r == b[1]
                            : bonus.equals("ZOUWEI") ? Math.abs(c - b[0]) <= 1 && Math.abs(r - b[1]) <= 1
                            : ty[c][r] == t;
                    if (hit) expect.add(c + "," + r);
                }
            }
            drag(b, two.get(0), two.get(1));
            Set<String> cleared = new HashSet<>();
            // Cleared cells are read as negative types straight after the drag, before any refill
            // can land.
            for (int c = 0; c < ty.length; c++) for (int r = 0; r < ty[c].length; r++) if (types(g)[c][r] < 0) cleared.add(c + "," + r);
            assertEquals(bonus, expect, cleared);
            // +20 a cell for the bonus, and +20 more when the clear is exactly the three picks
            assertEquals(bonus, (expect.size() == 3 ? 40 : 20) * expect.size(), score(g));
            assertEquals("two banner pairs a cell", 2 * expect.size(), (int) get(g, "pendingBanners"));
            // After a second every banner pair has finished and every cell holds a positive type
            // again.
            idle(1);
            assertEquals(0, (int) get(g, "pendingBanners"));
            for (int[] col : types(g)) for (int v : col) assertTrue(v > 0);
        }
    }

    @Test
    public void boardWithoutMatchReshuffles() {
        GameScene g = board();
        int[][] ty = types(g);
        // 1 + (c + 2r) % 4 makes row neighbours differ by 1 and column neighbours by 2, so no two
        // adjacent cells share a type; e.g. row 0 reads 1,2,3,4 and column 0 reads 1,3,1,3. The
        // writes land in the scene because ty is its own array.
        for (int c = 0; c < ty.length; c++) for (int r = 0; r < ty[c].length; r++) ty[c][r] = 1 + (c + 2 * r) % 4;
        // The sprite id at (0,0) is kept so the test can tell afterwards that the sprites were
        // replaced.
        int first = ((int[][]) get(g, "fruitSpriteIds"))[0][0];
        call(g, "shakeIfNoMatch");
        // canTouch goes false at once while the board is shaken out and refilled.
        assertFalse((Boolean) get(g, "canTouch"));
        idle(0.6);
        assertTrue("fruit flew out and a new board fell in", first != ((int[][]) get(g, "fruitSpriteIds"))[0][0]);
        ready(g);
        assertTrue((Boolean) get(g, "canTouch"));

        // Three cells of row 0 get type 3, a run of three, and with a run present shakeIfNoMatch
        // leaves canTouch true.
        ty[0][0] = ty[1][0] = ty[2][0] = 3;
        call(g, "shakeIfNoMatch");
        assertTrue("a board with a match is kept", (Boolean) get(g, "canTouch"));
    }

    @Test
    public void starsByTimeUnlockAndBests() {
        // Each pair is {seconds, expected ShuiGuobreakXing1}: up to 89 gives 3, 90 to 99 gives 2,
        // 100 to 109 gives 1, and 110 gives 0. The default of 11 makes a missing write fail.
        int[][] cases = {{60, 3}, {89, 3}, {90, 2}, {99, 2}, {100, 1}, {109, 1}, {110, 0}};
        for (int[] k : cases) {
            GameScene g = board();
            set(g, "score", 3000);
            // The elapsed time is fed in as p_updateLabel's second argument, with score already
            // set to 3000.
            g.p_updateLabel(0f, k[0]);
            assertEquals("stars after " + k[0] + " s", k[1], pref("ShuiGuobreakXing1", 11));
            assertTrue(shown(get(g, "winScene")) && GameScene.paused);
        }
        // The default 11 shows that the level-1 rounds wrote 0 under ShuiGuobreakXing2.
        assertEquals(0, pref("ShuiGuobreakXing2", 11));
        // ShuiGuobreakXingLev1 keeps 60, the lowest of the times played above.
        assertEquals("best time is the lowest", 60, pref("ShuiGuobreakXingLev1", 0));
        assertEquals(3000, pref("ShuiGuobreak", 0));

        // A ShuiGuobreakXing2 of 3 set beforehand must survive another level-1 round instead of
        // being written back to 0.
        setPref("ShuiGuobreakXing2", 3);
        GameScene g = board();
        set(g, "score", 3500);
        g.p_updateLabel(0f, 50);
        assertEquals("stars already earned on the next level stay", 3, pref("ShuiGuobreakXing2", 11));
        assertEquals(3500, pref("ShuiGuobreak", 0));

        // A level-2 round at 120 s, past the 110 s mark, shows the result scene but leaves
        // ShuiGuobreakXing3 unwritten.
        GameScene.level = 2;
        g = board();
        g.p_updateLabel(0f, 120);
        assertTrue(shown(get(g, "winScene")));
        assertEquals("a lost round unlocks nothing", 11, pref("ShuiGuobreakXing3", 11));
    }

    @Test
    public void timedResultKeepsBestPerDuration() {
        // The statics are set before construction; this TimeGameScene is never put on the
        // Director, and p_updateLabel is called on it directly.
        TimeGameScene.levelNumber = 2;
        TimeGameScene.chapterIndex = 24;
        setPref("ShuiGuobreakXingLevTime2", 500);
        TimeGameScene g = new TimeGameScene();
        set(g, "globalScore", 100);
        g.p_updateLabel(0f, 120);
        AtlasLabel[] l = (AtlasLabel[]) get(get(g, "winScene"), "scoreLabels");
        // The first result label shows this round's 100 and the second shows the stored 500, which
        // the round does not lower.
        assertEquals("100", l[0].getText());
        assertEquals("500", l[1].getText());
        assertEquals(500, pref("ShuiGuobreakXingLevTime2", 0));

        // The first round paused the timed scene, so the flag is cleared before the second one.
        TimeGameScene.paused = false;
        g = new TimeGameScene();
        set(g, "globalScore", 8000);
        // 8000 at 5 s beats the stored 500, so both ShuiGuobreakXingLevTime2 and ShuiGuobreakTime
        // become 8000.
        g.p_updateLabel(0f, 5);
        assertTrue(shown(get(g, "winScene")));
        assertEquals(8000, pref("ShuiGuobreakXingLevTime2", 0));
        assertEquals(8000, pref("ShuiGuobreakTime", 0));
    }

    /** A fresh timed board (1 minute) on the Director, ready for touches. */
    private TimeGameScene timedBoard() {
        // The same statics as in timedResultKeepsBestPerDuration are set before construction, and
        // paused is cleared because an earlier timed round may have left it set.
        TimeGameScene.chapterIndex = 24;
        TimeGameScene.levelNumber = 1;
        TimeGameScene.paused = false;
        Scene s = Scene.make();
        TimeGameScene g = new TimeGameScene();
        s.addChild(g, 0);
        Director.getInstance().replaceScene(s);
        ready(g);
        return g;
    }

    @Test
    public void fruitFallingInAboveTheBoardIsNotPicked() {
        // Run once with a level board (m = 0) and once with a timed board (m = 1).
        for (int m = 0; m < 2; m++) {
            Object g = m == 0 ? board() : timedBoard();
            int[][] c = triple(g);
            drag(c[0], c[1], c[2]);
            // the refill of c[0]'s column falls from above the window through (x, 470)
            float x = cellX(g, c[0][0]);
            // 40 steps of 0.03 s cover 1.2 s of the refill. Each step taps at (x, 470) and drags
            // from cell (5,0) to it, and the test needs none of this to throw while the first
            // drag's score stays above 0.
            for (int k = 0; k < 40; k++) {
                idle(0.03);
                touch(android.view.MotionEvent.ACTION_DOWN, x, 470);
                touch(android.view.MotionEvent.ACTION_UP, x, 470);
                touch(android.view.MotionEvent.ACTION_DOWN, cellX(g, 5), cellY(g, 0));
                touch(android.view.MotionEvent.ACTION_MOVE, x, 470);
                touch(android.view.MotionEvent.ACTION_UP, x, 470);
            }
            assertTrue(score(g) > 0);
        }
    }

    @Test
    public void bonusRunClearsItsOwnCellsNotTheNextPicks() {
        for (int m = 0; m < 2; m++) {
            Object g = m == 0 ? board() : timedBoard();
            int[][] ty = types(g);
            int[][] ids = (int[][]) get(g, g instanceof GameScene ? "fruitSpriteIds" : "spritePointers");
            // Every sprite name is blanked so (0,0) holds the only bonus, HENG; the timed board
            // keeps its sprite ids under spritePointers.
            for (int[] col : ids) for (int id : col) com.wiyun.engine.nodes.Sprite.from(id).setName("");
            com.wiyun.engine.nodes.Sprite.from(ids[0][0]).setName("HENG");
            // Column 0, rows 0–2 become a type-1 run and (3,3) a single type-2 cell, which the
            // drag adds as a fourth pick.
            ty[0][0] = ty[0][1] = ty[0][2] = 1;
            ty[3][3] = 2;
            drag(new int[] {0, 0}, new int[] {0, 1}, new int[] {0, 2}, new int[] {3, 3});
            // The live grid is read right after the drag: row 0 is cleared by HENG, the rest of
            // the run is cleared, and (3,3) keeps type 2.
            for (int x = 0; x < ty.length; x++) assertTrue("row of the bonus", ty[x][0] < 0);
            assertTrue(ty[0][1] < 0 && ty[0][2] < 0);
            assertEquals("the single pick after the run stays", 2, ty[3][3]);
        }
    }

    @Test
    public void level43DrawsOnlyFruitWithBannerArt() {
        GameScene.level = 43;
        GameScene g = board();
        // The number of leftBannerImages entries bounds every type drawn on level 43.
        int kinds = ((int[]) get(g, "leftBannerImages")).length;
        for (int[] col : types(g)) for (int v : col) assertTrue("type " + v, v >= 1 && v <= kinds);
    }

    @Test
    public void lastLevelWinOffersNoNextLevel() {
        GameScene.level = 47;
        GameScene g = board();
        set(g, "score", 1000000);
        idle(1.1);
        Object result = get(g, "winScene");
        assertTrue(shown(result));
        // The result scene's continueButton must be hidden itself or through a hidden parent.
        assertFalse(shown(get(result, "continueButton")));
    }
}

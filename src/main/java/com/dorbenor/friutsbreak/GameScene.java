/*
 * Runs one level of a fruit-matching game. The constructor sizes the board from GameScene.level,
 * drops a random fruit into every cell, and starts a one-second countdown plus a scheduled tick
 * that keeps bonus icons on their fruits. The touch handlers build a selection as the finger
 * slides. On release, each run of three or more equal types, taken in selection order, is cleared
 * and scored, and a bonus fruit in the run can widen the clear. Cleared cells become -1 in
 * fruitTypeGrid, then dropFruits shifts each column down, refills the top and calls
 * shakeIfNoMatch, which throws the whole board off and rebuilds it when no three-of-a-kind pattern
 * is left. Animation ends return through onStop, which tells actions apart by name; the countdown
 * tick compares the score with the level target and stores stars, unlock flags and best times in
 * preferences.
 */
package com.dorbenor.friutsbreak;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import unnamed.GameInterstitialTask;
import unnamed.GameSceneAdCounter;
import unnamed.GameSceneAdRotator;
import unnamed.SpritePair;

/**
 * Acts as its own Action.Callback: every animation whose end matters registers this scene, and
 * onStop dispatches on the action's name.
 */
public class GameScene extends Scene implements Action.Callback {
    /**
     * 1-based level number read by the constructor, so it must be set before a GameScene is built.
     * It picks the chapter (level / 4 + 1) and the typePools row (level - 1); values 1 to 47 keep
     * every chapter-indexed lookup in range.
     */
    public static int level = 1; // 地图关卡等级标识
    /**
     * Static, so it outlives this scene. It blocks all touch handling and freezes the countdown,
     * and it is set by the pause button, the back key and both result branches of p_updateLabel.
     */
    public static Boolean paused = false; // 游戏是否暂停或结束

    /**
     * Indexed [column][row], with row 0 lowest on screen. Values are fruit types taken from
     * typePools, and -1 marks a cell that was cleared but not yet refilled.
     */
    private int[][] fruitTypeGrid = null; // 小方块水果矩阵类型
    /**
     * Same indexing as fruitTypeGrid; holds the native pointer of the fruit sprite in each cell,
     * which Sprite.from_3 turns back into a Sprite. dropFruits moves entries in both grids
     * together so they stay in step.
     */
    private int[][] fruitSpriteIds = null; // 水果精灵指针

    /**
     * Defaults only; the constructor replaces both from levelGridSizes before anything reads them.
     */
    private int columns = 6; // 地图列数
    private int rows = 4; // 地图行数

    // 不同章节的地图尺寸（列*行）
    private int[][] levelGridSizes = {{6, 4}, {7, 4}, {8, 4},
            {6, 5}, {7, 5}, {8, 5},
            {9, 5}, {10, 5}, {10, 6},
            {11, 6}, {12, 6}, {13, 6}};
    // 水果方块边长（像素）
    private int[] levelCellSizes = {80, 80, 80,
            64, 64, 64,
            64, 64, 50,
            50, 50, 50
    };
    // 水果资源图片
    private int[] fruitImages = {R.drawable.shuiguo1, R.drawable.shuiguo1, R.drawable.shuiguo1,
            R.drawable.shuiguo2, R.drawable.shuiguo2, R.drawable.shuiguo2, R.drawable.shuiguo2, R.drawable.shuiguo2,
            R.drawable.shuiguo, R.drawable.shuiguo, R.drawable.shuiguo, R.drawable.shuiguo
    };
    // 高亮背景图片
    private int[] highlightImages = {R.drawable.gebackground1, R.drawable.gebackground1, R.drawable.gebackground1,
            R.drawable.gebackground2, R.drawable.gebackground2, R.drawable.gebackground2, R.drawable.gebackground2, R.drawable.gebackground2,
            R.drawable.gebackground, R.drawable.gebackground, R.drawable.gebackground, R.drawable.gebackground
    };
    // 水果资源格子图片
    private int[] cellFrameImages = {R.drawable.fruitsbk, R.drawable.fruitsbk, R.drawable.fruitsbk,
            R.drawable.fruitsbk1, R.drawable.fruitsbk1, R.drawable.fruitsbk1, R.drawable.fruitsbk1, R.drawable.fruitsbk1,
            R.drawable.fruitsbk2, R.drawable.fruitsbk2, R.drawable.fruitsbk2, R.drawable.fruitsbk2
    };
    // 道具消失左边文字面板
    private int[] leftBannerImages = {R.drawable.ban0101, R.drawable.ban0201, R.drawable.ban0301, R.drawable.ban0401,
            R.drawable.ban0501, R.drawable.ban0601, R.drawable.ban0701, R.drawable.ban0801, R.drawable.ban0901, R.drawable.ban1001
    };
    // 道具消失右边文字面板
    private int[] rightBannerImages = {R.drawable.ban0102, R.drawable.ban0202, R.drawable.ban0302, R.drawable.ban0402,
            R.drawable.ban0502, R.drawable.ban0602, R.drawable.ban0702, R.drawable.ban0802, R.drawable.ban0902, R.drawable.ban1002
    };
    // 根据章节调整道具和分数的缩放
    private float[] bonusScales = {1.0f, 1.0f, 1.0f,
            0.8f, 0.8f, 0.8f, 0.8f, 0.8f,
            0.6f, 0.6f, 0.6f, 0.6f
    };
    // 根据章节调整地图位置
    private int[][] levelOrigins = {{210, 120}, {175, 120}, {130, 120},
            {240, 121}, {200, 121}, {180, 121}, {150, 121}, {105, 121},
            {180, 120}, {160, 120}, {140, 120}, {95, 120}
    };
    // 目标分数调整
    private int[] scoreOffsets = {-250, 450, 200, 100, 50, -400, 80, 70, -700, -900, -1000, -1000, -1500
    };
    // 每关类型水果所用类型
    private int[][] typePools = {
            {4, 1, 2, 3}, {3, 4, 5, 6}, {6, 7, 8, 9},
            {9, 10, 7, 8}, {1, 3, 5, 7}, {2, 4, 6, 8},
            {7, 9, 2, 5}, {6, 8, 10, 2}, {1, 3, 5, 7, 9},
            {2, 4, 6, 8, 10}, {7, 9, 2, 5, 3}, {6, 8, 10, 2, 6},
            {4, 1, 2, 3}, {3, 4, 5, 6}, {6, 7, 8, 9},
            {9, 10, 4, 8}, {1, 3, 5, 7, 2}, {2, 4, 6, 8, 5},
            {7, 9, 3, 5, 10}, {6, 8, 10, 2, 4}, {1, 3, 5, 7, 9},
            {2, 4, 6, 8, 10}, {7, 9, 1, 5, 3}, {6, 8, 10, 2, 6},
            {1, 3, 5, 7, 10}, {2, 4, 6, 8, 10}, {7, 9, 3, 5, 2},
            {6, 8, 10, 4, 1},
            {1, 3, 5, 7, 9, 2}, {2, 4, 6, 8, 10, 3}, {7, 9, 5, 5, 3, 4},
            {6, 8, 10, 2, 1, 8},
            {1, 3, 5, 7, 2}, {2, 4, 6, 8, 5}, {7, 9, 2, 5, 10},
            {6, 8, 10, 3, 4},
            {1, 3, 5, 7, 9, 4}, {2, 4, 6, 8, 10, 5}, {7, 9, 4, 5, 3, 6},
            {6, 8, 10, 4, 6, 7},
            {1, 3, 5, 7, 10, 4}, {2, 4, 6, 8, 1, 5}, {7, 9, 1, 5, 2, 6},
            {6, 8, 10, 5, 6, 7},
            {1, 3, 5, 7, 9, 2, 6}, {2, 4, 6, 8, 10, 3, 7}, {7, 9, 3, 5, 3, 4, 8},
            {6, 8, 10, 7, 6, 8, 4}
    };

    /**
     * Derived as level / 4 + 1, so levels 1-3 are chapter 1 and levels 4-7 are chapter 2.
     * Per-chapter arrays are read at chapter - 1, but scoreOffsets is read at chapter.
     */
    private int chapter = 1; // 当前章节
    /**
     * Counts banner pairs still falling: each spawnBanners call adds one and each finished
     * BANFRUITS jump takes one away, and the board refills only when it reaches zero.
     */
    private int pendingBanners = 0; // 道具消失面板数量
    public int adCounter = 0;
    /**
     * Every fruit sprite created for the board is appended here; the touch handlers hit-test
     * against this list.
     */
    private ArrayList fruitSprites = new ArrayList(); // 水果精灵存储列表
    /**
     * highlightSprites, selectedSprites, selectedTypes and selectedCells grow together, one entry
     * per picked cell, so index i in each refers to the same pick; the backtrack step in
     * wyTouchesMoved removes the same index from all four.
     */
    private ArrayList highlightSprites = new ArrayList(); // 高亮精灵列表
    private ArrayList selectedSprites = new ArrayList(); // 选择水果列表
    private ArrayList selectedTypes = new ArrayList(); // 选择水果类型列表
    /**
     * During wyTouchesEnded, bonus cells are appended to this list alone, so it can grow longer
     * than the other three until the next touch clears it.
     */
    private ArrayList selectedCells = new ArrayList(); // 选择水果坐标列表
    /**
     * Each SpritePair holds a rotating bonus icon in first and the fruit carrying it in second;
     * p_updateSprite moves the icon onto the fruit and drops the pair once the fruit has fallen
     * below the screen.
     */
    private ArrayList bonusPairs = new ArrayList(); // 两两成对出现的特殊道具和关联精灵列表
    private Random random = new Random(); // 随机数
    /**
     * Length of the chapter's typePools row; random indexes are taken modulo this count.
     */
    private int typeCount = 4; // 游戏关卡糖果类型
    /**
     * Also the width of one type's frame in the fruit texture, because type t is cut from x = t *
     * cellSize.
     */
    private int cellSize = 50; // 默认单元格水果方块边长大小
    private Texture2D fruitTexture = null; // 贴图形式存储水果资源
    private int gridOriginX = 95; // 地图起点坐标x
    private int gridOriginY = 90; // 地图起点坐标y

    /**
     * Counts finished Begin drops; when it reaches rows * columns the board has settled and touch
     * is enabled.
     */
    private int beginDoneCount = 0; // 地图初始化动作完成数
    /**
     * Counts fruits that finished flying off during a reshuffle; when it reaches rows * columns a
     * fresh board is dropped in.
     */
    private int chongDoneCount  = 0; // 洗牌动作完成数
    /**
     * False while the board is first dropping or being reshuffled; every touch handler checks it
     * together with paused.
     */
    private Boolean canTouch = false; // 屏幕是否可触摸
    /**
     * Set once the target is reached, so later timer ticks skip the result logic.
     */
    private Boolean finished = false; // 游戏是否完成
    private int score = 0; // 游戏当前分数
    /**
     * Length of the countdown; it is also a factor in the target score.
     */
    private int totalSeconds = 120; // 游戏关卡规定时间秒
    /**
     * Starting values for the label text only; p_updateLabel recomputes both from the remaining
     * seconds.
     */
    private int minutes = 3; // 游戏时间分钟
    private int seconds = 0; // 游戏时间秒

    private Label timeLabel = null; // 游戏时间文字标记
    private ProgressTimer timeProgress = null; // 游戏时间进度条

    private ZhanTingScene pauseMenu = null; // 游戏暂停菜单场景
    private WinScene winScene = null; // 游戏胜利场景
    /**
     * Static so the timer callback can rewrite its second argument, which carries the elapsed
     * seconds into the next tick.
     */
    private static TargetSelector updateSelector; // 定时器选择器
    private static Timer labelTimer; // 定时器

    private AtlasLabel scoreLabel = null;

    /**
     * True while a reshuffle runs; p_updateSprite keeps every bonus pair while it is set.
     */
    private Boolean shuffling = false; // 地图是否正在洗牌

    /**
     * 游戏场景构造函数
     * 初始化游戏场景
     */
    public GameScene() {
        WYSize size = Director.getInstance().getWindowSize(); // 获取地图视图大小（px）
        setTouchEnabled(true); // 打开触屏功能

        // Star counts are stored under this key plus the level number. The value 11 only flags
        // that nothing is stored yet, and on the first visit 0 is written so the key exists with
        // zero stars.
        String fullKey = "ShuiGuobreakXing" + String.valueOf(GameScene.level); // 拼接得到关卡key
        // 获取给定key的值，不存在则取默认值11
        int xing = PrefUtil.getIntPref(fullKey,11);

        if (xing == 11) { // 该关卡信息首次读取
            PrefUtil.setIntPref(fullKey, 0);
        }

        // Integer division: levels 1-3 give 0 and so chapter 1, and levels 4-7 give chapter 2.
        // Example: level 5 gets a 7 x 4 grid of 80-pixel cells with its origin at (175, 120).
        chapter = GameScene.level / 4; // 根据游戏关卡确定所属地图第几章
        chapter = chapter + 1; // 从1开始计数
        // Fruit types below are read from the level's own row, typePools[level - 1], so only the
        // first typeCount entries of that row can be picked.
        typeCount = typePools[chapter - 1].length; //获取第几章的游戏关卡糖果类型总数，有多少种糖果类型

        columns = levelGridSizes[chapter - 1][0]; // 获取第几章游戏地图列数
        rows = levelGridSizes[chapter - 1][1]; // 获取第几章游戏地图行数

        fruitTexture = Texture2D.make(fruitImages[chapter - 1]); // 加载水果纹理
        cellSize = levelCellSizes[chapter - 1]; // 获取所属地图第几章水果方块大小

        gridOriginX = levelOrigins[chapter - 1][0]; // 读取所属地图关卡起点横坐标x
        gridOriginY = levelOrigins[chapter - 1][1]; // 读取所属地图关卡起点纵坐标y

        // Allocated once columns and rows are known; every grid loop below uses those bounds.
        fruitTypeGrid = new int[columns][rows]; // 按游戏地图尺寸初始化水果类型矩阵
        fruitSpriteIds = new int[columns][rows]; // 初始化水果精灵指针矩阵

        Sprite background = Sprite.make(R.drawable.background1); // 创建背景
        background.setPosition(size.width / 2.0f, size.height / 2.0f); // 设置背景位置
        background.setAutoFit(true); // 自适应屏幕
        background.setBlend(false); // 关闭混合

        background.autoRelease(); // 自动释放
        addChild(background); // 添加进场景子节点
        Sprite banner = Sprite.make(R.drawable.ding); // 添加头部Banner
        // Placed flush with the top-left corner, using the banner's own size for the offset.
        banner.setPosition(banner.getWidth() / 2.0f, size.height - banner.getHeight() / 2.0f); // 设置Banner位置
        addChild(banner, 1); // 添加进场景子节点

        // Each mapChar call ties a digit to its rectangle in the number texture. Widths differ per
        // glyph, so each x offset is the running sum of the earlier widths; for example '2' starts
        // at 20 + 15 = 35. resolveDp scales these values for screen density.
        CharMap cmap = CharMap.make(); // 制作文字图集映射
        cmap.autoRelease(); // 添加自动释放
        cmap.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '0');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(20), 0, ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(26)), '1');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(35), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '2');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '3');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '4');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(92), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '5');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(111), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '6');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(129), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '7');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '8');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(165), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '9');


        Texture2D ft = Texture2D.make(R.drawable.gamescorenumber); // 游戏分数数字
        scoreLabel = AtlasLabel.make(String.valueOf(score), ft, cmap); // 初始化分数
        // A top-right anchor keeps the last digit at x = 330 as the score gains digits.
        scoreLabel.setAnchor(1, 1); // 锚点设置成右上角
        scoreLabel.setPosition(330, size.height - 42);
        addChild(scoreLabel, 2);

        // Same glyph rectangles as above, used for the target-score label.
        cmap = CharMap.make(); // 制作目标分数的文字图集映射
        cmap.autoRelease();
        cmap.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '0');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(20), 0, ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(26)), '1');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(35), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '2');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '3');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '4');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(92), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '5');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(111), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '6');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(129), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '7');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '8');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(165), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '9');

        Texture2D targetFont = Texture2D.make(R.drawable.gamescorenumber);
        // Uses the same formula as p_updateLabel, so the two must change together. Level 1: (6 +
        // 4) * 120 * 2 + 1 * 150 + scoreOffsets[1] = 2400 + 150 + 450 = 3000.
        AtlasLabel targetLabel = AtlasLabel.make(String.valueOf((columns + rows) *totalSeconds * 2 + GameScene.level*150 + scoreOffsets[chapter]), targetFont, cmap);
        targetLabel.setAnchor(1, 1);
        targetLabel.setPosition(330, size.height - 12);

        addChild(targetLabel, 2);

        timeLabel = Label.make(String.valueOf(minutes) + ":" + String.valueOf(seconds), 25);
        timeLabel.setPosition(size.width - 90, size.height - 25);
        addChild(timeLabel, 2);
        // Created hidden; the progress bar is what the player sees, although p_updateLabel still
        // updates this text every second.
        timeLabel.setVisible(false);

        Sprite progress = Sprite.make(R.drawable.jindu4);
        progress.autoRelease();
        timeProgress = ProgressTimer.make(progress);
        timeProgress.setStyle(3);
        // Starts full; p_updateLabel sets it to the remaining share of totalSeconds.
        timeProgress.setPercentage(100);
        timeProgress.setAnchor(0, 0);

        timeProgress.setPosition(size.width / 2.0f + 32, (size.height - 59));
        addChild(timeProgress, 3);

        // The button calls on_Pause through its name string, so renaming that method breaks the
        // button with no compile error.
        Button pause = Button.make(R.drawable.zhanting, R.drawable.zhanting, this, "on_Pause"); // 添加暂停按钮
        pause.setClickScale(1.2f);
        pause.setPosition(size.width - 33, size.height - 33);
        addChild(pause, 3);

        // A third glyph map, for the level number: these rectangles are 32 high and '0' starts at
        // x = 2.
        cmap = CharMap.make();
        cmap.autoRelease();
        cmap.mapChar(WYRect.make(2, 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '0');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(23), 0, ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(32)), '1');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(32)), '2');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(60), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), '3');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0, ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(32)), '4');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), '5');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '6');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(144), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(32)), '7');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(163), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '8');
        cmap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(184), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '9');

        Texture2D gameLevNumberTexture2D = Texture2D.make(R.drawable.gamelevnumber);
        AtlasLabel atlas = AtlasLabel.make(String.valueOf(GameScene.level), gameLevNumberTexture2D, cmap);
        atlas.setAnchor(0, 0);
        // Two-digit levels are shifted six pixels left to fit the wider text.
        if (GameScene.level < 10) {
            atlas.setPosition(70, (size.height - 68));
        } else {
            atlas.setPosition(64, (size.height - 68));
        }
        addChild(atlas, 2);

        // Both overlays are added hidden above the board, at z 11 and 12, and are made visible
        // only when needed.
        pauseMenu = new ZhanTingScene(); // 自定义游戏暂停场景对象
        addChild(pauseMenu, 11);        //添加子节点（场景）
        pauseMenu.setVisible(false);

        winScene = new WinScene(); // 自定义游戏胜利场景对象
        addChild(winScene, 12);
        winScene.setVisible(false);

        // 加载音乐与音效
        AudioManager.preloadEffect(R.raw.clearmusic, 3);
        AudioManager.preloadEffect(R.raw.down, 3);
        AudioManager.preloadEffect(R.raw.bigwin, 1);
        AudioManager.preloadEffect(R.raw.hengxiaobao, 2);
        AudioManager.preloadEffect(R.raw.huangxingbao, 2);
        AudioManager.preloadEffect(R.raw.nowin, 1);
        AudioManager.preloadEffect(R.raw.selected, 1);
        AudioManager.preloadEffect(R.raw.smallwin, 1);
        AudioManager.preloadEffect(R.raw.zixingbao, 2);

        // Fills every cell in column-major order. Sprites start stacked above the top of the
        // window at row spacing and fall into their cells.
        for (int x = 0; x < columns; x++) { // 开始初始化水果糖果
            for (int y = 0; y < rows; y++) {
                // nextInt may return a negative number, so the remainder lies between -(typeCount
                // - 1) and typeCount - 1, and abs folds it into 0 to typeCount - 1; for example -7
                // % 4 = -3 becomes 3.
                int index = Math.abs(random.nextInt() % typeCount); // 根据当前关卡随机类型水果方块
                int newType = typePools[GameScene.level - 1][index];
                fruitTypeGrid[x][y] = newType; // 填写地图类型矩阵
                // The texture holds one frame per type in a horizontal strip; with type 3 and
                // 80-pixel cells, the frame starts at x = 240.
                Sprite sprite = Sprite.make(fruitTexture, WYRect.make(newType * cellSize, 0, cellSize, cellSize)); // 设置对应的水果精灵
                // An empty name means the fruit carries no bonus; the spawn methods and the clear
                // logic both read this name.
                sprite.setName("");
                sprite.setPosition(gridOriginX + cellSize * x, size.height + cellSize * y); // 从屏幕上方开始落下
                addChild(sprite, 10);
                fruitSprites.add(sprite);
                fruitSpriteIds[x][y] = sprite.getPointer(); // 记录精灵指针
                // Example: in chapter 1, column 2, row 1 ends at (210 + 160, 120 + 80) = (370,
                // 200).
                MoveTo move = (MoveTo) MoveTo.make(1, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX(), gridOriginY + (cellSize * y)).autoRelease(); //移动
                // Moves from a point to the same point for one second, which adds a pause after
                // the fall before the sequence ends.
                MoveTo moveFlash = (MoveTo) MoveTo.make(1, sprite.getPositionX(), gridOriginY + (cellSize * y), sprite.getPositionX(), gridOriginY + (cellSize * y)).autoRelease(); //移动
                IntervalAction jump = (IntervalAction) Sequence.make(EaseBounceIn.make(move), EaseBounceIn.make(moveFlash)).autoRelease();
                // Only this first move is named and reports back, so onStop sees one Begin per
                // cell and its count reaches rows * columns.
                move.setName("Begin");
                sprite.runAction(jump);

                move.setCallback(this);

                // The cell frame sits at z 1, below the fruits at z 10, and never moves.
                Sprite sprite1 = Sprite.make(cellFrameImages[chapter - 1]); // 添加糖果格子
                sprite1.setPosition(gridOriginX + (cellSize * x), gridOriginY + (cellSize * y)); // 实际位置
                addChild(sprite1, 1);
                sprite1.autoRelease();
            }
        }

        //每秒钟更新游戏时间
        updateSelector = new TargetSelector(this,"p_updateLabel(float,int)",new Object[]{0f,1});
        (labelTimer = new Timer(updateSelector, 1.0f)).autoRelease();
        // The seconds argument starts at 1 and each tick writes the next value back into the
        // selector, so it counts elapsed seconds. Both scheduler calls act on the timer just
        // stored in labelTimer.
        Scheduler.getInstance().unschedule(labelTimer);
        Scheduler.getInstance().schedule(labelTimer);
        // Tries to place one bonus of each kind; a call places nothing if its random cell already
        // carries a bonus.
        spawnHengBonus();
        spawnZouweiBonus();
        spawnTongcolorBonus();

        // The selector string must match p_updateSprite's signature; this tick keeps bonus icons
        // on top of their fruits.
        schedule(new TargetSelector(this,"p_updateSprite(float)",new Object[]{0f}));
    }

    /**
     * Stops the countdown held in the static labelTimer, which is the timer of the GameScene built
     * most recently.
     */
    public static void DelUpdate() {
        Scheduler.getInstance().unschedule(labelTimer);
    }


    /**
     * Scans columns right to left and rows top to bottom. Each empty cell found pulls every cell
     * above it down one row and creates a new fruit in the top row. Scanning top-down means the
     * cells above an empty one are already filled, so one pass settles a column. Example with 4
     * rows and rows 1 and 2 cleared: row 2 takes row 3 and row 3 gets a new fruit; then row 1
     * takes row 2, row 2 takes row 3, and row 3 gets another new fruit.
     */
    private void dropFruits() { // 执行水果下落填充空缺位
        for (int x = columns - 1; x >= 0; --x) {
            for (int y = rows - 1; y >= 0; --y) {
                if (fruitTypeGrid[x][y] < 0) { // 该处水果已经消除
                    // yMove runs one step past the last row; that extra step stands for the slot
                    // above the board, where a new fruit is made.
                    for (int yMove = y + 1; yMove < rows + 1; ++yMove) { // 遍历该列每一行
                        int newX = gridOriginX + cellSize * x;// 确定填充水果的实际位置
                        // newY belongs to row yMove - 1, one row below the source row yMove.
                        int newY = gridOriginY + cellSize * (yMove - 1);// 确定填充水果的实际位置
                        if (yMove > rows - 1) { // 当前行号已经超过屏幕可见范围，防止数组溢出，该行属于屏幕外范围
                            int index = Math.abs(random.nextInt() % typeCount); // 随机取一个类型值
                            // Same random type rule as in the constructor.
                            int newType = typePools[GameScene.level - 1][index];
                            fruitTypeGrid[x][yMove - 1] = newType; // 填充新的水果类型值
                            // 新创建一个水果精灵
                            Sprite sprite = Sprite.make(fruitTexture, WYRect.make(newType * cellSize, 0, cellSize, cellSize));
                            // New fruits start at a fixed y of 550.
                            sprite.setPosition(newX, 550); // 从屏幕上方落下
                            sprite.setName(""); // 名称设置
                            addChild(sprite, 10); // 添加子节点
                            MoveTo move = (MoveTo) MoveTo.make(1, sprite.getPositionX(), sprite.getPositionY(), newX, newY).autoRelease(); //移动
                            MoveTo moveFlash = (MoveTo) MoveTo.make(1, newX, newY, newX, newY).autoRelease(); //移动
                            IntervalAction jump = (IntervalAction) Sequence.make(EaseBounceIn.make(move), EaseBounceIn.make(moveFlash)).autoRelease();
                            // onStop has no branch matching DanB, so the end of a refill move
                            // triggers nothing.
                            move.setName("DanB");
                            sprite.runAction(jump); // 执行移动
                            move.setCallback(this);
                            fruitSprites.add(sprite); // 添加新建精灵至列表
                            fruitSpriteIds[x][yMove - 1] = sprite.getPointer(); // 记录精灵指针
                        } else { // 取值在有效范围
                            // Rebuilds a Sprite from the pointer in the cell above and animates it
                            // from where it is now down to the lower row.
                            Sprite sprite = Sprite.from_3(fruitSpriteIds[x][yMove]); // 实际直接填充上一层水果
                            MoveTo move = (MoveTo) MoveTo.make(1, sprite.getPositionX(), sprite.getPositionY(), newX, newY).autoRelease(); //移动
                            MoveTo moveFlash = (MoveTo) MoveTo.make(1, newX, newY, newX, newY).autoRelease(); //移动
                            IntervalAction jump = (IntervalAction) Sequence.make(EaseBounceIn.make(move), EaseBounceIn.make(moveFlash)).autoRelease();
                            move.setName("DanB");
                            sprite.runAction(jump); // 执行移动
                            move.setCallback(this);

                            // Copying both the type and the pointer keeps the two grids in step.
                            // The cleared sprite's pointer is overwritten here, and that sprite is
                            // left to finish its own exit jump.
                            fruitTypeGrid[x][yMove - 1] = fruitTypeGrid[x][yMove]; // 填充为新的水果类型
                            fruitSpriteIds[x][yMove - 1] = fruitSpriteIds[x][yMove]; // 记录对应精灵的指针
                        }
                    }

                }
            }
        }

        // Runs right after the grids are updated, while the moves are still animating, so the
        // match test sees the final board.
        shakeIfNoMatch(); // 检查是否需要洗牌
    }

    /**
     * Launches two banner images beside the point, at x - 50 and x + 50, each spinning and jumping
     * down to y = -80. typeb selects the image by fruit type, 1 to 10. Only the left jump, named
     * BANFRUITS, counts toward pendingBanners; the right one is named XIAO and is simply removed
     * when it ends.
     */
    private void spawnBanners(float xx, float yy, int typeb) { // 基于打击水果位置生成道具消失左、右两个面板
        pendingBanners++;
        Sprite sprite = Sprite.make(leftBannerImages[typeb - 1]);
        Sprite sprite1 = Sprite.make(rightBannerImages[typeb - 1]);
        sprite.setPosition(xx - 50, yy);
        addChild(sprite, 50);
        sprite1.setPosition(xx + 50, yy);
        addChild(sprite1, 50);

        // RotateTo runs from a random start angle to 360 or -360 and repeats forever, so the two
        // halves spin in opposite directions.
        Action RepeatRotat1 = (Action) RepeatForever.make((IntervalAction) RotateTo.make(2, random.nextInt(180), 360.0f).autoRelease()).autoRelease();
        Action RepeatRotat = (Action) RepeatForever.make((IntervalAction) RotateTo.make(2, random.nextInt(180), -360.0f).autoRelease()).autoRelease();

        IntervalAction jump_0 = (IntervalAction) JumpTo.make(0.8f, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX(), -80f, (yy - 50), 1).autoRelease();
        jump_0.setName("BANFRUITS");
        // The tag carries the sprite pointer so that onStop can find and remove this sprite.
        jump_0.setTag(sprite.getPointer());
        jump_0.setCallback(this);
        sprite.runAction(jump_0);
        sprite.runAction(RepeatRotat1);

        IntervalAction jump_1 = (IntervalAction) JumpTo.make(0.8f, sprite1.getPositionX(), sprite1.getPositionY(), sprite1.getPositionX(), -80f, (yy - 50), 1).autoRelease();
        jump_1.setName("XIAO");
        jump_1.setTag(sprite1.getPointer());
        jump_1.setCallback(this);
        sprite1.runAction(jump_1);
        sprite1.runAction(RepeatRotat);
    }

    /**
     * Looks for any three equal types in a row, in a column, or among three cells of a 2 x 2
     * square. If none is found, every fruit jumps off the board and onStop rebuilds the board
     * after the last one lands. Each break leaves only the inner loop; the outer loops keep
     * scanning, but the result is the same.
     */
    private void shakeIfNoMatch() { // 地图中没有可消除组合时洗牌
        boolean foundMatch = false;

        // 横向三个相同
        for (int x = 1; x < columns - 1; ++x) {
            for (int y = 0; y < rows; ++y) {
                // x runs from 1 to columns - 2 so that x - 1 and x + 1 stay inside the grid; the
                // vertical test below does the same with y.
                if ((fruitTypeGrid[x][y] == fruitTypeGrid[x + 1][y]) && (fruitTypeGrid[x + 1][y] == fruitTypeGrid[x - 1][y])) {
                    foundMatch = true;
                    break;
                }
            }
        }

        // 纵向三个相同
        for (int x = 0; x < columns; ++x) {
            for (int y = 1; y < rows - 1; ++y) {
                if ((fruitTypeGrid[x][y] == fruitTypeGrid[x][y + 1]) && (fruitTypeGrid[x][y + 1] == fruitTypeGrid[x][y - 1])) {
                    foundMatch = true;
                    break;
                }
            }
        }

        // 2x2区域内三个相同
        for (int x = 0; x < columns - 1; ++x) {
            for (int y = 0; y < rows - 1; ++y) {
                // The four tests cover each way to pick three of the square's four cells; for
                // example, the first is [x][y], [x+1][y] and [x+1][y+1] all equal.
                if (((fruitTypeGrid[x][y] == fruitTypeGrid[x + 1][y]) && (fruitTypeGrid[x + 1][y] == fruitTypeGrid[x + 1][y + 1])) ||
                        ((fruitTypeGrid[x][y] == fruitTypeGrid[x + 1][y]) && (fruitTypeGrid[x + 1][y] == fruitTypeGrid[x][y + 1])) ||
                        ((fruitTypeGrid[x + 1][y] == fruitTypeGrid[x + 1][y + 1]) && (fruitTypeGrid[x + 1][y] == fruitTypeGrid[x][y + 1])) ||
                        ((fruitTypeGrid[x][y] == fruitTypeGrid[x + 1][y + 1]) && (fruitTypeGrid[x + 1][y + 1] == fruitTypeGrid[x][y + 1]))) {
                    foundMatch = true;
                    break;
                }
            }
        }

        // No pattern was found: touch is disabled, and the shuffle flag makes p_updateSprite keep
        // bonus pairs while fruits fly off.
        if (!foundMatch) {

            canTouch = false;
            shuffling = true;
            for (int x = columns - 1; x >= 0; --x) {
                for (int y = rows - 1; y >= 0; --y) {
                    Sprite sprite = Sprite.from_3(fruitSpriteIds[x][y]);
                    // Raises the fruit above the others while it flies.
                    sprite.setZOrder(50);

                    // Random horizontal drift of up to 149 pixels, to either side.
                    int side = random.nextInt(2);
                    int mdist = random.nextInt(150);
                    if (side == 1) {
                        mdist = -mdist;
                    }

                    IntervalAction jump = (IntervalAction) JumpTo.make(0.4f, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX() + mdist, -80f, sprite.getPositionY(), 1).autoRelease();
                    // onStop counts each Chong end and removes the sprite there.
                    jump.setName("Chong");
                    jump.setTag(sprite.getPointer());
                    jump.setCallback(this);
                    sprite.runAction(jump);
                }
            }
        }
    }

    private void spawnHengBonus() { // 横消道具添加逻辑
        // The cell is random. If its fruit already carries a bonus name, or the cell was just
        // cleared, nothing is added, so a call may place no bonus at all.
        int posX = random.nextInt(columns);
        int posY = random.nextInt(rows);
        // Rebuilds the fruit sprite from its pointer; its name shows which bonus, if any, it
        // already carries.
        Sprite sprite = Sprite.from_3(fruitSpriteIds[posX][posY]);
        String nameName = sprite.getName(); // 获取特殊道具
        if(nameName.length() <= 0 && fruitTypeGrid[posX][posY] >= 0){ // 随机叠加特殊道具表示的方块为空
            // wyTouchesEnded checks this name to widen a clear to the fruit's whole row.
            sprite.setName("HENG");
            sprite.autoRelease();
            Sprite sprite1 = Sprite.make(R.drawable.hengxiao1);
            // Scaled down in later chapters to fit their smaller cells: 1.0 for chapters 1-3, 0.8
            // for 4-8 and 0.6 for 9-12.
            sprite1.setScale(bonusScales[chapter - 1]);
            // The icon starts on the cell's position; p_updateSprite then keeps it on the fruit as
            // the fruit moves.
            sprite1.setPosition(gridOriginX + (cellSize * posX),gridOriginY + (cellSize * posY));
            addChild(sprite1,6);
            SpritePair pair = new SpritePair(); // 创建关联精灵对象
            pair.second = sprite;
            pair.first = sprite1;
            bonusPairs.add(pair); //特殊道具和关联精灵添加至两两成对列表
            Action RepeatRotat1 = (Action) RepeatForever.make((IntervalAction) RotateTo.make(2, 0, 360.0f).autoRelease()).autoRelease();
            sprite1.runAction(RepeatRotat1);
        }
    }

    /**
     * Same placement rules as spawnHengBonus, but it names the fruit ZOUWEI, which makes a clear
     * also take the fruit's eight neighbours.
     */
    private void spawnZouweiBonus() { // 周围道具添加逻辑
        int posX = random.nextInt(columns);
        int posY = random.nextInt(rows);
        Sprite sprite = Sprite.from_3(fruitSpriteIds[posX][posY]);
        String nameName = sprite.getName(); // 获取特殊道具
        if(nameName.length() <= 0 && fruitTypeGrid[posX][posY] >= 0){ // 随机叠加特殊道具表示的方块为空
            sprite.setName("ZOUWEI");
            sprite.autoRelease();
            Sprite sprite1 = Sprite.make(R.drawable.zhouweixiao);
            sprite1.setScale(bonusScales[chapter - 1]);
            sprite1.setPosition(gridOriginX + (cellSize * posX),gridOriginY + (cellSize * posY));


            addChild(sprite1,6);
            SpritePair pair = new SpritePair(); // 创建关联精灵对象
            pair.second = sprite;
            pair.first = sprite1;
            bonusPairs.add(pair); //特殊道具和关联精灵添加至两两成对列表
            Action RepeatRotat1 = (Action) RepeatForever.make((IntervalAction) RotateTo.make(2, 0, 360.0f).autoRelease()).autoRelease();
            sprite1.runAction(RepeatRotat1);
        }
    }

    /**
     * Same placement rules again; TONGCOLOR makes a clear take every cell that has the fruit's
     * type.
     */
    private void spawnTongcolorBonus() { // 同色道具添加逻辑
        int posX = random.nextInt(columns);
        int posY = random.nextInt(rows);
        Sprite sprite = Sprite.from_3(fruitSpriteIds[posX][posY]);
        String nameName = sprite.getName(); // 获取特殊道具
        if(nameName.length() <= 0 && fruitTypeGrid[posX][posY] >= 0){ // 随机叠加特殊道具表示的方块为空
            sprite.setName("TONGCOLOR");
            sprite.autoRelease();
            Sprite sprite1 = Sprite.make(R.drawable.tongcolor);
            sprite1.setScale(bonusScales[chapter - 1]);
            sprite1.setPosition(gridOriginX + (cellSize * posX),gridOriginY + (cellSize * posY));
            addChild(sprite1,6);
            SpritePair pair = new SpritePair(); // 创建关联精灵对象
            pair.second = sprite;
            pair.first = sprite1;
            bonusPairs.add(pair); //特殊道具和关联精灵添加至两两成对列表
            Action RepeatRotat1 = (Action) RepeatForever.make((IntervalAction) RotateTo.make(2, 0, 360.0f).autoRelease()).autoRelease();
            sprite1.runAction(RepeatRotat1);
        }
    }

    /**
     * Required by Action.Callback; nothing happens when an action starts.
     */
    @Override
    public void onStart(int i) { // 动作开始
        return;
    }

    /**
     * i is the finished action's pointer. It is wrapped as MoveTo only to read the name and tag,
     * so the same path also handles the JumpTo actions. The name tests use contains and do not
     * exclude each other, so each block runs on its own match.
     */
    @Override
    public void onStop(int i) { // 动作结束
        MoveTo move = MoveTo.from_2(i);
        String name = move.getName();

        // 地图初始化
        if (name.contains("Begin")) {
            beginDoneCount++;
            // Reached once per board build, after the constructor or a reshuffle has dropped rows
            // * columns fruits. The counter resets for the next batch, and the new board is tested
            // for a possible match.
            if (beginDoneCount == rows * columns) {
                canTouch = true;
                beginDoneCount = 0;
                shuffling = false;
                shakeIfNoMatch();
            }
        }

        // 消除动作结束，移除精灵
        if (name.contains("XIAO")) {
            // The tag set before the jump is the pointer of the sprite to remove.
            Sprite sp = Sprite.from_3(move.getTag());
            removeChild(sp, true);
        }

        // Each fruit removed here was sent off by shakeIfNoMatch. When the last of rows * columns
        // is gone, the grids are refilled the same way as in the constructor, and those new Begin
        // moves lead back to the Begin block above.
        if (name.contains("Chong")) {
            chongDoneCount ++;
            Sprite sp = Sprite.from_3(move.getTag());
            removeChild(sp, true);

            if (chongDoneCount == rows * columns) {

                canTouch = true;
                chongDoneCount = 0;
                // canTouch ends up false here; it becomes true again when the Begin count
                // completes.
                canTouch = false;

                WYSize size = Director.getInstance().getWindowSize(); // 获取地图视图大小（px）
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        int index = Math.abs(random.nextInt() % typeCount); // 根据关卡随机取一个类型值
                        int newType = typePools[GameScene.level - 1][index];
                        fruitTypeGrid[x][y] = newType; // 填入新类型值
                        // 新开辟一个精灵，设置位置
                        Sprite sprite = Sprite.make(fruitTexture, WYRect.make(newType * cellSize, 0, cellSize, cellSize));
                        sprite.setPosition(gridOriginX + cellSize * x, size.height + cellSize * y);
                        sprite.setName("");
                        addChild(sprite, 10);
                        fruitSprites.add(sprite);
                        fruitSpriteIds[x][y] = sprite.getPointer();
                        MoveTo move1 = (MoveTo) MoveTo.make(1, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX(), gridOriginY + (cellSize * y)).autoRelease(); //移动
                        MoveTo moveFlash = (MoveTo) MoveTo.make(1, sprite.getPositionX(), gridOriginY + (cellSize * y), sprite.getPositionX(), gridOriginY + (cellSize * y)).autoRelease(); //移动
                        IntervalAction jump = (IntervalAction) Sequence.make(EaseBounceIn.make(move1), EaseBounceIn.make(moveFlash)).autoRelease();
                        move1.setName("Begin");
                        sprite.runAction(jump);
                        move1.setCallback(this);
                    }
                }

                // Cleared as soon as the new drops start, so p_updateSprite may prune bonus pairs
                // whose fruits left the board during the shuffle.
                shuffling = false;

            }

        }


        // Score popups float up for 0.6 seconds and are removed here.
        if (name.contains("FenDongHua")) {
            Sprite sp = Sprite.from_3(move.getTag());
            removeChild(sp, true);
        }

        // 道具消失掉落效果
        if (name.contains("BANFRUITS")) {
            // Each BANFRUITS end removes its banner. When the last pending one lands the board
            // refills, which is why wyTouchesEnded skips dropFruits after a bonus clear.
            Sprite sp = Sprite.from_3(move.getTag());
            removeChild(sp, true);
            pendingBanners--;
            if (pendingBanners <= 0) {
                dropFruits();
            }
        }
    }

    /**
     * Required by Action.Callback; per-frame progress is ignored.
     */
    @Override
    public void onUpdate(int i, float x) {// 动作帧刷新
        return;
    }

    /**
     * Runs only when not already paused. Director's context is cast to Activity so that the
     * interstitial task can be posted with runOnUiThread.
     */
    public void on_Pause() { // 点击暂停按钮，弹出暂停菜单
        if (!paused) {
            pauseMenu.setVisible(true);
            paused = true;
            Activity activity = (Activity) Director.getInstance().getContext();
            activity.runOnUiThread(new GameInterstitialTask(this));
        }
    }

    // 每秒定时器回调，更新倒计时并判断胜负
    public void p_updateLabel(float x, int secondsTemp) {
        // Called once a second, with secondsTemp holding the elapsed seconds carried by the
        // selector. While paused nothing runs and the argument is not advanced, so the clock
        // stands still. A win is checked only on these ticks, so it shows up to a second after the
        // score reaches the target.
        if (!paused) {
            // Example: on the first tick secondsTemp is 1, so 119 of the 120 seconds remain.
            int timeLeft = totalSeconds - secondsTemp;
            if (!finished) {

                // Must match the formula used for the constructor's target label.
                int targetScore = (columns + rows) * totalSeconds * 2 + GameScene.level*150 + scoreOffsets[chapter]; // 本关目标分数

                // 是否完成当前关卡
                if (score >= targetScore) {
                    finished = true; // 本关完成标记
                    // ShuiGuobreak holds one highest score across all levels and is only ever
                    // raised.
                    int oldScore = PrefUtil.getIntPref("ShuiGuobreak", 0);
                    if (score > oldScore) {
                        PrefUtil.setIntPref("ShuiGuobreak", score);
                    }
                    Boolean win = false;
                    if (score >= targetScore) {
                        win = true;
                    }
                    int xing = 0;
                    // Stars depend on elapsed seconds: under 90 gives 3, 90–99 gives 2, 100–109
                    // gives 1. 110 and over leave xing at 0.
                    if (secondsTemp < 110 && secondsTemp >= 100) {
                        AudioManager.playEffect(R.raw.smallwin);
                        xing = 1;
                    }
                    // Example: a win after 95 seconds gives two stars and plays bigwin.
                    if (secondsTemp < 100 && secondsTemp >= 90) {
                        xing = 2;
                        AudioManager.playEffect(R.raw.bigwin);
                    }
                    if (secondsTemp < 90) {
                        xing = 3;
                        AudioManager.playEffect(R.raw.bigwin);
                    }
                    // A win with zero stars still plays smallwin.
                    if (xing == 0) {
                        AudioManager.playEffect(R.raw.smallwin);
                    }
                    if (!win) {
                        AudioManager.playEffect(R.raw.nowin);
                    }

                    // 通关记录信息存储
                    String fullKey = "ShuiGuobreakXing" + String.valueOf(GameScene.level); // 拼接得到关卡key
                    // Overwrites the stored stars with this run's count, even when it is lower
                    // than before.
                    PrefUtil.setIntPref(fullKey, xing);
                    int nextXing = 0;

                    // The next level's key is set to 0 only when it has no value yet (12 flags a
                    // missing value), so stars earned there earlier are kept.
                    if (win) { // 开启下一关
                        fullKey = "ShuiGuobreakXing" + String.valueOf(GameScene.level + 1); // 拼接得到关卡key
                        nextXing = PrefUtil.getIntPref(fullKey,12); // 获取给定key的值
                        if (nextXing == 12) { // 不存在则取默认值12
                            PrefUtil.setIntPref(fullKey, 0);
                        }
                    }

                    // 记录每关之最佳时间
                    String keyLev = "ShuiGuobreakXingLev" + String.valueOf(GameScene.level); // 拼接得到关卡key
                    // 0 means no time is stored yet, so the first result is always written, and
                    // later ones only when they are faster.
                    int timeValue = PrefUtil.getIntPref(keyLev, 0); // 获取每关全局最佳时间，默认为0

                    if (secondsTemp < timeValue || timeValue == 0) {
                        PrefUtil.setIntPref(keyLev, secondsTemp); // 存储新的最佳时间
                    }

                    // showResult receives the best time as it was read before this run's time was
                    // stored.
                    winScene.showResult(secondsTemp, xing, win, timeValue); // 显示胜利场景
                    winScene.setVisible(true);
                    if (xing > 0) {
                        WinScene.doNothing();
                    }
                    // Makes every later tick do nothing; finished also stays true.
                    paused = true;
                    Activity activity = (Activity) Director.getInstance().getContext();
                    activity.runOnUiThread(new GameSceneAdCounter(this));
                } else { // 尚未达到目标分数
                    // 游戏失败逻辑
                    if (timeLeft <= 0) { // 已经超时时间

                        // 记录每关之最佳时间
                        String keyLev = "ShuiGuobreakXingLev" + String.valueOf(GameScene.level); // 拼接得到关卡key
                        // On timeout the best time is stored the same way as on a win, and the
                        // result shows 0 stars with win set to false.
                        int timeValue = PrefUtil.getIntPref(keyLev, 0); // 获取每关全局最佳时间，默认为0
                        if (secondsTemp < timeValue || timeValue == 0) {
                            PrefUtil.setIntPref(keyLev, secondsTemp); // 存储新的最佳时间
                        }

                        winScene.showResult(secondsTemp, 0, false, timeValue); // 显示失败场景
                        winScene.setVisible(true);
                        // No star key or unlock key is written on this path.
                        paused = true;
                    } else { // 游戏中进度条及倒计时刷新
                        // Example: 75 seconds left give 1 and 15, and the label reads 1:15; a
                        // single-digit second is not zero-padded.
                        minutes = timeLeft / 60;
                        seconds = timeLeft % 60;

                        timeLabel.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds)); // 更新分钟与秒

                        // The cast comes first so the division is done in float; 60 of 120 seconds
                        // gives 0.5, a 50 percent bar.
                        float timeLeftRatio = (float) timeLeft / totalSeconds;

                        timeProgress.setPercentage(timeLeftRatio * 100); // 更新时间进度条
                        // Writing secondsTemp + 1 back is what advances the clock; the win and
                        // timeout branches skip it.
                        this.updateSelector.setArgument(1, secondsTemp + 1); // 刷新参数值
                    }
                }
            }
        }
    }

    // 特殊道具标识跟随水果方块刷新
    public void p_updateSprite(float aa) {
        // Runs on every scheduled tick. The first pass moves each icon onto its fruit and notes
        // the index of each pair whose fruit has fallen below y = -50; cleared fruits jump toward
        // -80, so this catches them on the way out.
        ArrayList deleteIndexs = new ArrayList(); // 创建删除索引列表
        int index = -1;
        Iterator it = bonusPairs.iterator(); //【迭代器】
        while (it.hasNext()) { // 循环遍历记录的特殊道具
            index++;
            SpritePair pair = (SpritePair) it.next(); // 当前特殊道具记录
            Sprite sprite = (Sprite) pair.second;

            if (sprite.getPositionY() < -50f) {
                deleteIndexs.add(index);
            }
            pair.first.setPosition(sprite.getPositionX(), sprite.getPositionY()); // 设置特殊道具标识动态跟随水果方块
        }

        // Removal waits while a shuffle runs; the indexes are collected again on the next tick.
        if (shuffling == false) {
            int decV = 0;
            Iterator itt = deleteIndexs.iterator();

            while (itt.hasNext()) {
                // Unboxed to int so that the remove(int) overload removes by position. The indexes
                // are ascending and each removal shifts later items down by one, hence the minus
                // decV; for example, indexes 1 and 3 remove positions 1 and then 2.
                int indexTmp = (int) itt.next();
                bonusPairs.remove(indexTmp - decV);
                decV++;
            }
        }
        deleteIndexs.clear();
    }

    /**
     * Back while paused stops the countdown and replaces this scene with the level-select scene.
     * Back while playing pauses the game and shows the menu, the same state the pause button sets.
     */
    @Override
    public boolean wyKeyDown(KeyEvent event) { // 物理按键触发
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 物理返回按键
            if (paused) { // 已暂停时返回选关界面
                // paused is static, so it is reset before leaving; otherwise the next GameScene
                // would start paused and ignore touches and ticks.
                paused = false;
                Scheduler.getInstance().unschedule(labelTimer);
                Scene xuanguanScene = Scene.make(); // 创建新场景
                XuanGuanScene layer1 = new XuanGuanScene(); // 自定义选关场景对象
                xuanguanScene.addChild(layer1, 0); // 添加子场景
                Director.getInstance().replaceScene(xuanguanScene);
            } else {// 未弹出暂停窗口且按下了返回按键
                Activity activity = (Activity) Director.getInstance().getContext();
                activity.runOnUiThread(new GameSceneAdRotator(this));
                paused = true;
                pauseMenu.setVisible(true); // 弹出暂停弹窗
            }
        }
        // Back is reported as handled; every other key is left to Android.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Starts a fresh selection: all four lists are cleared, then every fruit under the finger that
     * maps to a board cell is picked.
     */
    @Override
    public boolean wyTouchesBegan(MotionEvent event) { // 手指按下
        if ((canTouch) && (!paused)) {
            selectedTypes.clear(); // 清空水果类型列表
            selectedSprites.clear(); // 清空水果精灵列表
            highlightSprites.clear(); // 清空高亮水果精灵列表
            selectedCells.clear(); // 清空水果格子列表

            // convertToGL turns the touch coordinates into the scene coordinates that sprite
            // positions use.
            WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY()); // 转换为OpenGL坐标

            Iterator it = fruitSprites.iterator(); // 迭代器循环遍历所有水果精灵
            while (it.hasNext()) {
                Sprite sprite = (Sprite) it.next(); // 当前水果精灵记录
                WYRect rect = sprite.getBoundingBoxRelativeToParent(); //产生一个矩形区域，与屏幕对比
                if (rect.containsPoint(point)) { // 判断是否有水果精灵在手指触屏时处于高亮触摸范围内
                    // Maps a position to a cell by dividing its offset by the cell size. Example:
                    // in chapter 1, x = 370 gives (370 - 210) / 80 = 2. The int cast truncates
                    // toward zero, so an offset between -cellSize and 0 also gives 0.
                    int posX = (int) ((sprite.getPositionX() - gridOriginX) / cellSize);
                    int posY = (int) ((sprite.getPositionY() - gridOriginY) / cellSize);
                    // A fruit still falling in above the board or flying off after a clear has no cell.
                    if (posX < 0 || posY < 0 || posX >= columns || posY >= rows) {
                        continue;
                    }
                    Sprite sprite1 = Sprite.make(highlightImages[chapter - 1]); // 添加一个高亮精灵
                    sprite1.setPosition(sprite.getPositionX(), sprite.getPositionY());
                    addChild(sprite1, 5); // 高亮绘制至上层
                    highlightSprites.add(sprite1); // 添加高亮精灵列表（用于手指抬起滑动等操作所用）
                    selectedSprites.add(sprite); // 添加被选中的水果精灵

                    // 获取水果类型数值
                    int type = fruitTypeGrid[posX][posY];
                    // The type is read from the grid, not from the sprite, so it reflects any
                    // refill that already reassigned this cell.
                    selectedTypes.add(type);

                    Point mapPoint = new Point(posX, posY);
                    selectedCells.add(mapPoint);
                    AudioManager.playEffect(R.raw.selected);
                }
            }
        }
        return true;
    }

    @Override
    public boolean wyTouchesEnded(MotionEvent event) { // 手指抬起
        // On release, the picks in selectedTypes are split into runs of consecutive equal types. A
        // run of three or more is cleared together with any bonuses it holds, and a new bonus may
        // spawn depending on the last run's length.
        if ((canTouch) && !paused) { // 游戏是否开始且未暂停
            Boolean haveBonus = false;

            // Highlights are removed first, whatever the outcome.
            Iterator it2 = highlightSprites.iterator(); // 遍历高亮精灵列表，移除高亮显示
            while (it2.hasNext()) {
                Sprite sprite1 = (Sprite) it2.next();
                removeChild(sprite1, true);
            }

            //判断相邻类型有没有相同
            if (selectedTypes.size() > 2) {
                // sameCount survives the loop and is read again by the bonus-spawn checks after
                // it.
                int sameCount = 0; // 相邻方块的相同类型数量
                String bonusName = "";
                int clearCount; // 本组要消除的方块数量（含道具带入的方块）

                // pos1 advances by the run length, so cells a bonus appended are not counted.
                // Example: types 2,2,2,5,5 give a run of 3, so the next group starts at index 3.
                // Its run of 2 is too short to clear, and the loop ends at 5.
                for (int pos1 = 0; pos1 < selectedTypes.size(); pos1 = pos1 + sameCount) { // 按连续相同类型分组遍历选择集合
                    sameCount = 0;

                    for (int pos = pos1; pos < selectedTypes.size(); ++pos) { // 从当前选定元素下标开始，统计连续相同类型的数量
                        // Compares boxed Integer objects with ==. This works for types 1 to 10
                        // because autoboxing uses Integer.valueOf, which returns cached objects
                        // for -128 to 127.
                        if (selectedTypes.get(pos1) == selectedTypes.get(pos)) { // 判断后方元素是否与当前元素相同
                            sameCount++; // 相同则计数
                        } else {
                            // Setting pos to the size ends the count at the first different type.
                            // The run always includes its own first entry, so sameCount is at
                            // least 1 and pos1 always advances.
                            pos = selectedTypes.size();
                        }
                    }

                    if (sameCount > 2) { // 相同类型的糖果相邻数大于2，可消除
                        clearCount = sameCount;

                        for (int pos = sameCount - 1; pos >= 0; pos--) { // 遍历每个选择的糖果，检查特殊道具
                            // The run's entries sit at pos1 through pos1 + sameCount - 1 in
                            // selectedCells.
                            Point gridPoint = (Point) selectedCells.get(pos1 + pos); // 取出当前元素表示的相邻方块集合中的一个

                            Sprite fruit = Sprite.from_3(fruitSpriteIds[gridPoint.x][gridPoint.y]); // 基于当前元素选中方块获取精灵
                            // Every cell on the board whose type equals this fruit's type is
                            // appended once, and each new one adds one to clearCount.
                            if (fruit.getName().contains("TONGCOLOR")) { // 同色爆炸道具
                                haveBonus = true;
                                // 将地图中所有与当前方块同类型的方块加入消除范围
                                for (int xCurrent = 0; xCurrent < columns; xCurrent++) {
                                    for (int yCurrent = 0; yCurrent < rows; yCurrent++) {
                                        // Matches against the current grid value of the bonus
                                        // fruit's own cell.
                                        if (this.fruitTypeGrid[xCurrent][yCurrent] == this.fruitTypeGrid[gridPoint.x][gridPoint.y]) {
                                            Point newPoint = new Point(xCurrent, yCurrent);
                                            // contains relies on Point.equals, which compares x
                                            // and y, so a cell already picked or appended is not
                                            // counted twice.
                                            if (!selectedCells.contains(newPoint)) {
                                                selectedCells.add(newPoint);
                                                clearCount++;
                                            }
                                        }
                                    }
                                }
                                bonusName = "TONGCOLOR";
                                AudioManager.playEffect(R.raw.zixingbao);
                            }

                            if (fruit.getName().contains("ZOUWEI")) { // 周围道具（八个方向）
                                haveBonus = true;

                                ArrayList arrayOfPoints = new ArrayList(); // 构造周围8个点坐标
                                // Eight neighbours; those outside the board are dropped below, so
                                // a corner cell adds at most three.
                                arrayOfPoints.add(new Point(gridPoint.x - 1, gridPoint.y));
                                arrayOfPoints.add(new Point(gridPoint.x + 1, gridPoint.y));
                                arrayOfPoints.add(new Point(gridPoint.x, gridPoint.y - 1));
                                arrayOfPoints.add(new Point(gridPoint.x, gridPoint.y + 1));
                                arrayOfPoints.add(new Point(gridPoint.x + 1, gridPoint.y + 1));
                                arrayOfPoints.add(new Point(gridPoint.x - 1, gridPoint.y + 1));
                                arrayOfPoints.add(new Point(gridPoint.x + 1, gridPoint.y - 1));
                                arrayOfPoints.add(new Point(gridPoint.x - 1, gridPoint.y - 1));

                                Iterator it3 = arrayOfPoints.iterator();
                                while (it3.hasNext()) {
                                    Point pp = (Point) it3.next();

                                    if ((pp.x >= 0) && (pp.y >= 0) && (pp.x < columns) && (pp.y < rows)) { // 遍历点坐标验证是否合法
                                        Point pp1 = new Point(pp.x, pp.y);
                                        if (!selectedCells.contains(pp1)) { // 避免数组已经存在重复坐标
                                            // Adds pp itself; pp1 is only a copy used for the
                                            // lookup.
                                            selectedCells.add(pp);
                                            clearCount++;
                                        }
                                    }
                                }
                                bonusName = "ZOUWEI";
                                AudioManager.playEffect(R.raw.huangxingbao);
                            }
                            if (fruit.getName().contains("HENG")) { // 横向消除道具
                                haveBonus = true;
                                // Takes the fruit's whole row; with 6 columns that is up to 6
                                // cells, fewer when some are already listed.
                                for (int xCurrent = 0; xCurrent < columns; xCurrent++) { // 选取一整行作为要消除的方块集合
                                    Point newPoint = new Point(xCurrent, gridPoint.y);
                                    if (!selectedCells.contains(newPoint)) {
                                        selectedCells.add(newPoint);
                                        clearCount++;
                                    }
                                }
                                bonusName = "HENG";
                                AudioManager.playEffect(R.raw.hengxiaobao);
                            }

                            Log.e("Touch", "Name:" + fruit.getName());
                        }
                    } else {
                        // A run shorter than three sets clearCount to its own length, which fails
                        // the test below, so nothing is cleared.
                        clearCount = sameCount;
                    }

                    if (clearCount > 2) { // 对消除范围内的所有方块进行消除
                        // This reads the sameCount run entries of selectedCells starting at pos1,
                        // then the clearCount - sameCount cells this group's bonuses appended at
                        // the end of that list.
                        for (int pos = clearCount - 1; pos >= 0; pos--) {
                            Point gridPoint =  (Point)selectedCells.get(pos < sameCount ? pos1 + pos : selectedCells.size() - clearCount + pos); // 取出要消除的方块坐标
                            // Example: a run of 3 at pos1 = 2, with 4 bonus cells and 9 entries in
                            // selectedCells. pos 0-2 read entries 2-4, and pos 3-6 read entries 9
                            // - 7 + 3 = 5 up to 8.
                            int type = fruitTypeGrid[gridPoint.x][gridPoint.y]; // 获取要消除水果的数值类型
                            Sprite sprite = Sprite.from_3(this.fruitSpriteIds[gridPoint.x][gridPoint.y]); // 获取要消除水果精灵
                            // dropFruits looks for this -1; the sprite pointer stays in the cell
                            // until dropFruits overwrites it.
                            fruitTypeGrid[gridPoint.x][gridPoint.y] = -1; // 标记为已消除，供下落填充使用
                            sprite.setZOrder(50);

                            int side = random.nextInt(2);
                            int mdist = random.nextInt(150);
                            if (side == 1) {
                                mdist = -mdist;
                            }
                            WYPoint pointx = WYPoint.make(sprite.getPositionX(), sprite.getPositionY());
                            // A plain clear sends the fruit flying off and plays a sound for each
                            // cell. A bonus clear hides the fruit and launches two banner pairs
                            // per cell instead, which delays the refill.
                            if (bonusName.length() <= 0) {
                                // 糖果消除
                                IntervalAction jump = (IntervalAction) JumpTo.make(0.4f, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX() + mdist, -80f, sprite.getPositionY(), 1).autoRelease();
                                // onStop removes the sprite when this jump ends.
                                jump.setName("XIAO");
                                jump.setTag(sprite.getPointer());
                                jump.setCallback(this);

                                sprite.runAction(jump);
                                AudioManager.playEffect(R.raw.clearmusic);
                            } else {
                                float x = sprite.getPositionX();
                                float y = sprite.getPositionY();
                                // Two calls per cell add 2 to pendingBanners for every cleared
                                // cell.
                                spawnBanners(x, y, type); // 面板加载逻辑
                                spawnBanners(x, y + 40.0f, type);

                                sprite.setVisible(false);
                                IntervalAction jump = (IntervalAction) JumpTo.make(0.4f, sprite.getPositionX(), sprite.getPositionY(), sprite.getPositionX() + mdist, -80f, sprite.getPositionY(), 1).autoRelease();
                                jump.setName("XIAO");
                                jump.setTag(sprite.getPointer());
                                jump.setCallback(this);

                                sprite.runAction(jump);
                            }

                            Log.e("Touch", "ListSize:" + selectedTypes.size() + "   CountSame:" + clearCount);
                            // Points per cleared cell depend on how many picks were left out of
                            // the clear: 0 gives 20, 1 gives 10, 2 gives 5, and more gives none.
                            // Example: three equal picks clear 3 with none left out, so 3 * 20 =
                            // 60; four picks where only the first three match give 3 * 10 = 30.
                            if (selectedTypes.size() - clearCount == 0) {
                                Sprite fraction = Sprite.make(R.drawable.fen20);
                                fraction.setScale(bonusScales[chapter - 1]);
                                fraction.setPosition(pointx);
                                addChild(fraction, 999);

                                MoveTo Mtfen = (MoveTo) MoveTo.make(0.6f, pointx.x, pointx.y, pointx.x, pointx.y + 100).autoRelease();
                                Mtfen.setTag(fraction.getPointer());
                                Mtfen.setName("FenDongHua");

                                fraction.runAction(Mtfen); // 分数增加动画效果
                                Mtfen.setCallback(this);
                                score += 20;
                            }
                            if (selectedTypes.size() - clearCount == 1) {
                                Sprite fraction = Sprite.make(R.drawable.fen10);
                                fraction.setScale(bonusScales[chapter - 1]);
                                fraction.setPosition(pointx);
                                addChild(fraction, 999);

                                MoveTo Mtfen = (MoveTo) MoveTo.make(0.6f, pointx.x, pointx.y, pointx.x, pointx.y + 100).autoRelease();
                                Mtfen.setTag(fraction.getPointer());
                                Mtfen.setName("FenDongHua");

                                fraction.runAction(Mtfen);
                                Mtfen.setCallback(this);
                                score += 10;
                            }
                            if (selectedTypes.size() - clearCount == 2) {
                                Sprite fraction = Sprite.make(R.drawable.fen5);
                                fraction.setScale(bonusScales[chapter - 1]);
                                fraction.setPosition(pointx);
                                addChild(fraction, 999);

                                MoveTo Mtfen = (MoveTo) MoveTo.make(0.6f, pointx.x, pointx.y, pointx.x, pointx.y + 100).autoRelease();
                                Mtfen.setTag(fraction.getPointer());
                                Mtfen.setName("FenDongHua");

                                fraction.runAction(Mtfen);
                                Mtfen.setCallback(this);
                                score += 5;
                            }
                            // A bonus clear usually makes clearCount larger than the pick count,
                            // so the rules above pay nothing and this one pays 20 per cell.
                            // Example: three picks in a column, one carrying HENG on a 6-column
                            // board, add 5 row cells; clearCount 8 gives 8 * 20 = 160.
                            if ((haveBonus) && (clearCount > 2) && (selectedTypes.size() > 2)) { // 奖励
                                Sprite fraction = Sprite.make(R.drawable.fen20);
                                fraction.setScale(bonusScales[chapter - 1]);
                                fraction.setPosition(pointx);
                                addChild(fraction, 999);

                                MoveTo Mtfen = (MoveTo) MoveTo.make(0.6f, pointx.x, pointx.y, pointx.x, pointx.y + 100).autoRelease();
                                Mtfen.setTag(fraction.getPointer());
                                Mtfen.setName("FenDongHua");

                                fraction.runAction(Mtfen);
                                Mtfen.setCallback(this);
                                score += 20;
                            }
                            scoreLabel.setText(String.valueOf(score));
                        }

                    }
                }

                // sameCount now holds the length of the last run measured, not the longest. Runs
                // of 5-6 add a ZOUWEI bonus, 7-8 a TONGCOLOR bonus, and 9 or more a HENG bonus.
                // For example, picks 2,2,2,2,2,4 end with a run of 1 and add none.
                if (sameCount > 4 && sameCount < 7) {
                    spawnZouweiBonus(); // 添加周围道具
                }

                if (sameCount > 6 && sameCount < 9) {
                    spawnTongcolorBonus(); // 添加同色道具
                }

                if (sameCount > 8) {
                    spawnHengBonus(); // 添加横消道具
                }

                // After a bonus clear the refill waits for the banners (see onStop). Otherwise it
                // runs now; it also runs when no run was cleared, which just re-checks the board
                // for a possible match.
                if (!haveBonus) {
                    dropFruits();
                }
            }
        }
        return true;
    }

    @Override
    public boolean wyTouchesMoved(MotionEvent event) { // 滑动事件
        // Extends the selection as the finger slides. Cells are appended in the order the finger
        // reaches them, and sliding back onto the previous cell undoes the last pick.
        if (canTouch && !paused) { // 游戏已开始且未暂停时
            WYPoint point = Director.getInstance().convertToGL(event.getX(), event.getY()); // 像素
            // noFruitHit stays true only when the finger is over no fruit at all.
            Boolean noFruitHit = true; // 表示是不是存在某一个糖果精灵与当前滑动的近似像素点命中

            Iterator it = fruitSprites.iterator(); // 迭代器
            while (it.hasNext()) {
                Sprite sprite = (Sprite) it.next();
                WYRect rect = sprite.getBoundingBoxRelativeToParent(); //产生一个矩形区域，与屏幕对比
                if (rect.containsPoint(point)) { // 判断是否有多个水果精灵在手指滑动时处于高亮触摸范围内
                    int posX = (int) ((sprite.getPositionX() - gridOriginX) / cellSize);
                    int posY = (int) ((sprite.getPositionY() - gridOriginY) / cellSize);
                    // Sprites that map outside the board are skipped before noFruitHit is cleared,
                    // so hovering only over them cancels the selection.
                    if (posX < 0 || posY < 0 || posX >= columns || posY >= rows) {
                        continue;
                    }
                    noFruitHit = false;
                    // A highlight sprite is made for every hit but is added to the scene only for
                    // a newly picked cell.
                    Sprite sprite1 = Sprite.make(highlightImages[chapter - 1]);
                    sprite1.setPosition(sprite.getPositionX(), sprite.getPositionY()); // 确保与水果在同一位置高亮显示
                    Point mapPoint = new Point(posX, posY);

                    // A cell already picked is not added again, which keeps selectedCells free of
                    // repeats.
                    if (!selectedCells.contains(mapPoint)) { // 该精灵未显示高亮
                        addChild(sprite1, 5); // 添加方块高亮
                        highlightSprites.add(sprite1); // 记录高亮精灵
                        selectedSprites.add(sprite); // 记录被选择的高亮方块

                        int type = fruitTypeGrid[posX][posY];
                        selectedTypes.add(type);
                        selectedCells.add(mapPoint);

                        AudioManager.playEffect(R.raw.selected);
                    }

                    if (selectedCells.size() > 1) {
                        Point previousPoint = (Point) selectedCells.get(selectedCells.size() - 2); // 获取选择集合上一个精灵
                        // Example: the player picks A then B, and the finger returns to A. A is
                        // not added again and is second to last, so B's entries are removed from
                        // all four lists at the same index.
                        if ((mapPoint.x == previousPoint.x) && (mapPoint.y == previousPoint.y)) { // 移动到的方块与上一个一致
                            // 撤销最后一次选择
                            int lastIndex = highlightSprites.size() - 1;
                            Node lastHighlight = (Node) highlightSprites.get(lastIndex);
                            removeChild(lastHighlight, true);
                            highlightSprites.remove(lastIndex);
                            selectedSprites.remove(lastIndex);
                            selectedTypes.remove(lastIndex);
                            selectedCells.remove(lastIndex);
                        }
                    }
                }
            }
            // Sliding over empty space drops the whole selection, so the release that follows
            // clears nothing.
            if (noFruitHit) { // 滑动位置不存在可选择精灵，此时取消全部选择
                Iterator it2 = highlightSprites.iterator(); // 遍历高亮精灵列表，隐藏高亮显示
                while (it2.hasNext()) {
                    Sprite sprite1 = (Sprite) it2.next();
                    removeChild(sprite1, true);
                }
                selectedTypes.clear();
                selectedSprites.clear();
                highlightSprites.clear();
                selectedCells.clear();
            }
        }
        return true;
    }
}

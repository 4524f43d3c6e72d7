/*
 * Runs one timed round of a fruit-matching game on a grid. The constructor sizes the board from
 * the static chapterIndex and levelNumber, drops randomly typed fruit sprites into place, and
 * starts a one-second countdown plus a node-scheduled sprite updater. A touch drag builds a
 * selection in wyTouchesBegan and wyTouchesMoved. wyTouchesEnded clears runs of three or more
 * equal types, applies any special items on those fruits, scores the clear, and refills the board
 * through dropFruits. Board state lives in the parallel fruitTypes and spritePointers arrays,
 * indexed [column][row], with -1 marking a cleared cell. Animation ends reach onStop, which
 * dispatches on the action's name to enable touch, remove sprites, rebuild after a reshuffle or
 * start a refill.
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
import java.util.Random;

import unnamed.SpritePair;
import unnamed.TimeGameAdCounter;
import unnamed.TimeGameAdRotator;
import unnamed.TimeGameInterstitialTask;

/**
 * The scene registers itself as callback on the actions it names, so every name it assigns must be
 * recognised by onStop to have any effect.
 */
public class TimeGameScene extends Scene implements Action.Callback{
	
	//游戏场景
	public static int chapterIndex = 1;
	/**
	 * Sets the round length to levelNumber × 60 seconds and keys the per-level best score in
	 * preferences.
	 */
	public static int levelNumber = 1;
	/**
	 * Static, so it outlives this scene. It gates the touch handlers and the countdown, and must
	 * be false when a new round starts, which wyKeyDown ensures when leaving.
	 */
	public static Boolean paused = false;
	/**
	 * Static handle to the scheduled countdown, so a later instance or the back key can unschedule
	 * it.
	 */
	static Timer updateTimer = null;
	/**
	 * Fruit type per cell, indexed [column][row] with row 0 at the bottom; -1 marks a cell cleared
	 * but not yet refilled.
	 */
	private int[][] fruitTypes = null;
	/**
	 * Native sprite pointer per cell, read back with Sprite.from; every shift and rebuild updates
	 * it together with fruitTypes.
	 */
	private int[][] spritePointers =  null;
	/**
	 * Overwritten in the constructor from levelGridSizes by tier; these defaults only hold before
	 * that.
	 */
	private int gridColumns = 6;
	private int gridRows=4;
	//各个难度的列数，行数
	private int[][] levelGridSizes= new int[][] { 
			{6,4},{7,4},{8,4},{6,5},{7,5},{8,5},
			{9,5},{10,5},{10,6},{11,6},{12,6},{13,6}};
	//方块大小
	private int[] cellSizesByLevel = new int[] { 80, 80, 80, 64, 64,64,
			64, 64, 50, 50, 50, 50 };
	//方块图片
	private int[] fruitTextures = new int[] {
			R.drawable.shuiguo1, R.drawable.shuiguo1, R.drawable.shuiguo1,R.drawable.shuiguo2, R.drawable.shuiguo2,R.drawable.shuiguo2,
			R.drawable.shuiguo2, R.drawable.shuiguo2,R.drawable.shuiguo, R.drawable.shuiguo,R.drawable.shuiguo,
			R.drawable.shuiguo };
	//选中实现
	private int[] highlightTextures = new int[] {
			R.drawable.gebackground1, R.drawable.gebackground1, R.drawable.gebackground1,R.drawable.gebackground2, R.drawable.gebackground2,R.drawable.gebackground2,
			R.drawable.gebackground2, R.drawable.gebackground2,R.drawable.gebackground, R.drawable.gebackground,R.drawable.gebackground,
			R.drawable.gebackground };
	//方块背景
	private int[] fruitBackTextures = new int[] {
			R.drawable.fruitsbk, R.drawable.fruitsbk,R.drawable.fruitsbk,R.drawable.fruitsbk1, R.drawable.fruitsbk1,R.drawable.fruitsbk1,
			R.drawable.fruitsbk1, R.drawable.fruitsbk1,R.drawable.fruitsbk2, R.drawable.fruitsbk2,R.drawable.fruitsbk2,
			R.drawable.fruitsbk2};
	//爆炸左半图片
	private int [] banLeftTextures= {
		R.drawable.ban0101,R.drawable.ban0201,R.drawable.ban0301,R.drawable.ban0401,R.drawable.ban0501,
		R.drawable.ban0601,R.drawable.ban0701,R.drawable.ban0801,R.drawable.ban0901,R.drawable.ban1001,};
	//爆炸右半图片
	private int [] banRightTextures={
		R.drawable.ban0102,R.drawable.ban0202,R.drawable.ban0302,R.drawable.ban0402,R.drawable.ban0502,
		R.drawable.ban0602,R.drawable.ban0702,R.drawable.ban0802,R.drawable.ban0902,R.drawable.ban1002};
	//各个难度缩放比例
	private float[] scaleByLevel =new float[] {
		1.0f, 1.0f, 1.0f, 0.8f, 0.8f,0.8f,
		0.8f, 0.8f, 0.6f, 0.6f, 0.6f, 0.6f };
	//各个游戏场景，绘制开始位置
	private int[][] gridOriginsByLevel=new int[][] {
		{210,120},{175,120},{130,120},{240,121},{200,121},{180,121},
		{150,121},{105,121},{180,120},{160,120},{140,120},{95,120}};
	//过关目标分数
	private int[] scoreTargets=new int[] {
		-250,450, 200, 100, 50, -400, 
		80, 70, -700, -900, -1000, -1000, -1500 };
	//各个游戏场所有水果类型
	private int[][] fruitTypePools=new int[][] {
			{4,1,2,3},
			{3,4,5,6},
			{6,7,8,9},
			{9,10,7,8},
			{1,3,5,7},
			{2,4,6,8},
			{7,9,2,5},
			{6,8,10,2},
			{1,3,5,7,9},
			{2,4,6,8,10},
			{7,9,2,5,3},
			{6,8,10,2,6},
			{4,1,2,3},
			{3,4,5,6},
			{6,7,8,9},
			{9,10,4,8},
			{1,3,5,7,2},
			{2,4,6,8,5},
			{7,9,3,5,10},
			{6,8,10,2,4},
			{1,3,5,7,9},
			{2,4,6,8,10},
			{7,9,1,5,3},
			{6,8,10,2,6},
			{1,3,5,7,10},
			{2,4,6,8,10},
			{7,9,3,5,2},
			{6,8,10,4,1},
			{1,3,5,7,9,2},
			{2,4,6,8,10,3},
			{7,9,5,5,3,4},
			{6,8,10,2,1,8},
			{1,3,5,7,2},
			{2,4,6,8,5},
			{7,9,2,5,10},
			{6,8,10,3,4},
			{1,3,5,7,9,4},
			{2,4,6,8,10,5},
			{7,9,4,5,3,6},
			{6,8,10,4,6,7},
			{1,3,5,7,10,4},
			{2,4,6,8,1,5},
			{7,9,1,5,2,6},
			{6,8,10,5,6,7},
			{1,3,5,7,9,2,6},
			{2,4,6,8,10,3,7},
			{7,9,3,5,3,4,8},
			{6,8,10,7,6,8,4},
	};
	//玩家级别
	private int tier = 1;
	//爆炸水果特效播放数量
	private int burstCount=0;
	public int adCounter=0;
	//水果对象列表
	private ArrayList fruitSprites = new ArrayList();
	//选择对象列表
	private ArrayList selectedHighlights = new ArrayList();
	//选择水果列表
	private ArrayList selectedSprites = new ArrayList();
	//选择水果类型列表
	private ArrayList selectedTypes = new ArrayList();
	//选择格子列表
	private ArrayList selectedCells = new ArrayList();
	//特殊道具列表
	private ArrayList boomSprites = new ArrayList();
	//游戏随机数
	private Random random=new Random();
	//游戏水果数量
	private int fenleiCounts = 4;
	//游戏每个格子大小
	private int eachCellSize = 50;
	//方块纹理
	private Texture2D fruitTexture=null;
	//第 0 列左下角第一个格子的x坐标
	private int gridOriginX=95;
	//第 0 行左下角第一个格子的y坐标
	private int gridOriginY=90;
	//开始时候动画的计数
	private int beginCounts=0;
	//重新排列水果动画计数
	private int chongpaiCounts=0;
	//游戏能否触摸
	private Boolean canTouch=false;
	//通关标志
	private Boolean boolGuanka = false;
	//全局积分
	private int globalScore = 0;
	//游戏时间限制
	private int timeMax=120;
	/**
	 * Minutes and seconds still left. The label shows them unpadded, so 65 seconds reads 1:5.
	 */
	private int min=3;
	private int sec=0;
	//显示游戏时间
	private Label lastTime=null;
	//游戏分数显示
	private AtlasLabel globalScoreLabel=null;
	//暂停界面
	private TimeZhanTingScene pauseScene=null;
	//通关界面
	private TimeWinScene winScene=null;
	//游戏时间进度显示
	private ProgressTimer gamePregress=null;
	//重新排列中，暂不移除道具
	private Boolean xiaolvwan=false;
	//时间进度控制
	private TargetSelector labelSelector;
	
	/**
	 * Builds the whole round at construction, so the static chapterIndex and levelNumber must be
	 * set before the scene is created.
	 */
	public TimeGameScene(){
		super();
		//设置游戏场景界面
		//设置背景图片
		//设置游戏上方标题显示
		//设置游戏显示分数
		
		//获取当前窗口的size
		WYSize winSize = Director.getInstance().getWindowSize();
		//设置游戏触摸
		setTouchEnabled(true);
		//根据章节和关卡决定游戏水果种类和游戏，列，行和时间
		timeMax = levelNumber*60;
		// Integer division groups chapters in fours: chapters 1–3 give tier 1 and chapters 4–7
		// give tier 2. The per-tier arrays below are all read at tier-1.
		tier = chapterIndex / 4;
		tier = tier + 1;
		eachCellSize= cellSizesByLevel[tier - 1];
		// The pool size comes from the tier's row of fruitTypePools, while colours are drawn from
		// the chapter's row. The chapter row must therefore hold at least this many entries.
		fenleiCounts = fruitTypePools[tier-1].length;
		gridColumns=levelGridSizes[tier-1][0];
		gridRows=levelGridSizes[tier-1][1];
		// The fruit texture is a horizontal strip; type t is the cell-sized square at x = t ×
		// eachCellSize.
		fruitTexture = Texture2D.make(fruitTextures[tier - 1]);
		gridOriginX=gridOriginsByLevel[tier-1][0];
		gridOriginY=gridOriginsByLevel[tier-1][1];
		//格子颜色成数组
		fruitTypes = new int[gridColumns][gridRows];
		spritePointers = new int[gridColumns][gridRows];
		
		//设置游戏背景图片
		Sprite bg = Sprite.make(R.drawable.background1);
		bg.setPosition(winSize.width / 2, winSize.height / 2);
		bg.setAutoFit(true);
		bg.setBlend(false);
		bg.autoRelease();
		this.addChild(bg);
		//设置游戏上方标题显示
		Sprite titleBg = Sprite.make(R.drawable.tiaozhan);
		// Places the title so its top-left corner meets the window's top-left corner.
		titleBg.setPosition(titleBg.getWidth() / 2, winSize.height
				- titleBg.getHeight() / 2);
		this.addChild(titleBg, 1);	
		//设置游戏显示所有分数
		CharMap scoreBitmapCharMap = CharMap.make();
		scoreBitmapCharMap.autoRelease();
		scoreBitmapCharMap.mapChar(WYRect.make(0, 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '0');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(20), 0,
				ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(26)), '1');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(35), 0,
				ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '2');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '3');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '4');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(92), 0,
				ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '5');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(111), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '6');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(129), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '7');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '8');
		scoreBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(165), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '9');
		Texture2D scoreBitmapCharMapTexture = Texture2D.make(R.drawable.gamescorenumber);
		globalScoreLabel = AtlasLabel.make(String.valueOf(globalScore),
				scoreBitmapCharMapTexture, scoreBitmapCharMap);
		// Anchor (1,1) fixes the number's right edge at x 335, so longer scores grow leftward.
		globalScoreLabel.setAnchor(1, 1);
		globalScoreLabel.setPosition(335, winSize.height-42);
		this.addChild(globalScoreLabel,2);
		//读取最高分数，景显示
		int scoreNum=PrefUtil.getIntPref("ShuiGuobreakXingLevTime"+String.valueOf(levelNumber), 0);
		CharMap scoreBitmapCharMap1 = CharMap.make();
		scoreBitmapCharMap1.autoRelease();
		scoreBitmapCharMap1.mapChar(WYRect.make(0, 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '0');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(20), 0,
				ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(26)), '1');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(35), 0,
				ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '2');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(54), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '3');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(72), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '4');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(92), 0,
				ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(26)), '5');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(111), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '6');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(129), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '7');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0,
				ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(26)), '8');
		scoreBitmapCharMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(165), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(26)), '9');
		Texture2D scoreBitmapCharMapTexture1 = Texture2D.make(R.drawable.gamescorenumber);
		AtlasLabel maxScoreLabel = AtlasLabel.make(String.valueOf(scoreNum),
				scoreBitmapCharMapTexture1, scoreBitmapCharMap1);
		maxScoreLabel.setAnchor(1, 1);
		maxScoreLabel.setPosition(335, winSize.height-12);
		this.addChild(maxScoreLabel,2);
		//设置游戏显示时间进度
		lastTime = Label.make(String.valueOf(min)+":"+String.valueOf(sec),25);
		lastTime.setPosition(winSize.width-90, winSize.height-25);
		this.addChild(lastTime,2);
		// The text countdown is still updated each tick but stays hidden; the progress bar shows
		// the time instead.
		lastTime.setVisible(false);
		Sprite sGamePregress = Sprite.make(R.drawable.jindu4);
		sGamePregress.autoRelease();
		gamePregress = ProgressTimer.make(sGamePregress);
		gamePregress.setStyle(3);
		// Starts full; p_updateLabel lowers it to the share of time left.
		gamePregress.setPercentage(100);
        gamePregress.setAnchor(0,0);
		gamePregress.setPosition(winSize.width/2+38, winSize.height-59);
		this.addChild(gamePregress, 3);
		//设置暂停按钮
		Button cMenuButton = Button.make(R.drawable.zhanting,R.drawable.zhanting,this,
				"on_Pause");
		cMenuButton.setClickScale(1.2f);
		cMenuButton.setPosition(winSize.width - 33, winSize.height - 33);
		this.addChild(cMenuButton,3);
		//设置游戏显示当前级别
		CharMap levelBitmapCharMap = CharMap.make();
		levelBitmapCharMap.autoRelease();
		levelBitmapCharMap.mapChar(WYRect.make(2, 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '0');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(23), 0,
				ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(32)), '1');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0,
				ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(32)), '2');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(60), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), '3');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0,
				ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(32)), '4');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), '5');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '6');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(144), 0,
				ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(32)), '7');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(163), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '8');
		levelBitmapCharMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(184), 0,
				ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), '9');
		Texture2D levelBitmapCharMapTexture = Texture2D.make(R.drawable.gamelevnumber);
		AtlasLabel globalLevelLabel = AtlasLabel.make(String.valueOf(levelNumber),
				levelBitmapCharMapTexture, levelBitmapCharMap);
		globalLevelLabel.setAnchor(0, 0);
		// Two-digit levels start further left so both digits fit.
		if(levelNumber<10){
			globalLevelLabel.setPosition(38, winSize.height - 55);
		}else{
			globalLevelLabel.setPosition(32, winSize.height - 55);
		}
		this.addChild(globalLevelLabel,2);		
		//添加暂停界面
		pauseScene = new TimeZhanTingScene();
		this.addChild(pauseScene, 11);
		pauseScene.setVisible(false);
		//添加通关界面，显示游戏总分和最好通关记录
		winScene= new TimeWinScene();
		this.addChild(winScene, 12);
		winScene.setVisible(false);
		//读取配置表决定是否播放声音
		int soundOff=PrefUtil.getIntPref("ShuiGuobreakSound", 0);
		if(soundOff>0){
			AudioManager.setBackgroundVolume(0f);
			AudioManager.setEffectVolume(1.0f);
		}else{
			AudioManager.setBackgroundVolume(1.0f);
			AudioManager.setEffectVolume(1.0f);
		}
		//预加载声音资源
		AudioManager.preloadEffect(R.raw.clearmusic,3);
		AudioManager.preloadEffect(R.raw.down,3);
		AudioManager.preloadEffect(R.raw.bigwin,1);
		AudioManager.preloadEffect(R.raw.hengxiaobao,2);
		AudioManager.preloadEffect(R.raw.huangxingbao,2);
		AudioManager.preloadEffect(R.raw.nowin,1);
		AudioManager.preloadEffect(R.raw.selected,1);
		AudioManager.preloadEffect(R.raw.smallwin,1);
		AudioManager.preloadEffect(R.raw.zixingbao,2);
		//按列和行生成每个水果
		for (int i = 0; i < gridColumns; ++i) {
			for (int y = 0; y < gridRows; ++y) {
				//因为上面设置了水果的种类，所以在这里修改
				int value=Math.abs(random.nextInt()%fenleiCounts);
				int fruitColor=fruitTypePools[chapterIndex-1][value];
				fruitTypes[i][y] = fruitColor;
				Sprite fuit = Sprite.make(fruitTexture,
						WYRect.make(fruitColor * eachCellSize, 0, eachCellSize, eachCellSize));
				fuit.setName("");
				// Each fruit starts above the window top at its row's offset, so every column
				// falls into place.
				fuit.setPosition(gridOriginX + eachCellSize * i,		//第x列水果绘画x坐标
						winSize.height + (eachCellSize) * y);			//第y行水果绘画y坐标
				this.addChild(fuit, 10);
				fruitSprites.add(fuit);
				spritePointers[i][y] = fuit.getPointer();
				MoveTo move = (MoveTo) MoveTo.make(1, fuit.getPositionX(),
						fuit.getPositionY(), fuit.getPositionX(), gridOriginY
								+ ((eachCellSize) * y)).autoRelease();
				// This MoveTo has equal start and end points, so it only holds the fruit in its
				// cell for another second after the bounce.
				MoveTo move1 = (MoveTo) MoveTo.make(1, fuit.getPositionX(),
						gridOriginY + ((eachCellSize) * y),
						fuit.getPositionX(), gridOriginY
								+ ((eachCellSize) * y)).autoRelease();
				Action actions = Sequence.make(EaseBounceIn.make(move),
						EaseBounceIn.make(move1));
				actions.autoRelease();
				// The callback sits on the first move only. onStop counts these Begin moves and
				// enables touch once all have landed.
				move.setName("Begin");
				fuit.runAction(actions);
				move.setCallback(this);
				// Background tile at z 1, drawn beneath the fruit in each cell.
				Sprite fruitbak=Sprite.make(fruitBackTextures[tier-1]);
				fruitbak.setPosition(gridOriginX+eachCellSize*i, gridOriginY+eachCellSize*y);
				this.addChild(fruitbak, 1);
				fruitbak.autoRelease();
			}
		}
		//游戏时间进度计时器编程调用
		labelSelector = new TargetSelector(this,
				"p_updateLabel(float,int)", new Object[] { 0.0f, 1 });
		// elapsed starts at 1, so the first tick shows timeMax-1. p_updateLabel advances it
		// itself.
		// The previous round's timer is stopped before the static field takes the new one.
		if(updateTimer!=null){
			Scheduler.getInstance().unschedule(updateTimer);
		}
		updateTimer = new Timer(labelSelector, 1.0f);
		updateTimer.autoRelease();
		Scheduler.getInstance().schedule(updateTimer);	
		
		// Each spawn call marks at most one fruit, and marks none if its random cell already
		// carries an item.
		spawnHengItem();
		spawnZouweiItem();
		spawnTongcolorItem();

		// p_updateSprite keeps item overlays on their fruits and drops pairs whose fruit has left
		// the board.
		TargetSelector ts = new TargetSelector(this,
				"p_updateSprite(float)", new Object[] { 0.0f });
		schedule(ts);
	}
	//如果没有可消除的方块，则重新排列
	private void reshuffleIfStuck(){
		//判断横行
		for(int i=1;i<gridColumns-1;i++){
			// The board counts as playable if it has three equal types in a row, three in a
			// column, or three of four in a 2×2 block; the first match returns. The column loop
			// skips both edges so i-1 and i+1 stay in range.
			for(int j = 0 ; j < gridRows ; ++j) {
				//取得每个方块的颜色编号
				int val=fruitTypes[i][j];
				int val_right=fruitTypes[i+1][j];
				int val_left=fruitTypes[i-1][j];
				if(val==val_right && val_right==val_left){
					return;
				}
			}
		}
		
		//判断竖列
		for (int i=0;i<gridColumns;i++){
			// Rows likewise skip both edges so j-1 and j+1 stay in range.
			for(int j=1;j<gridRows-1;j++){
				//取得每个方块的颜色编号
				int val  = fruitTypes[i][j];
				int val_up  = fruitTypes[i][j+1];
				int val_down  = fruitTypes[i][j-1];
				if(val==val_up && val_up==val_down){
					return;
				}
			}
		}
		//判断2x2方块中是否有三个相同
		for (int i=0;i<gridColumns-1;i++){
			for(int j=0;j<gridRows-1;j++){
				//取得每个方块的颜色编号
				int val  = fruitTypes[i][j];
				int val_right_up  = fruitTypes[i+1][j+1];
				int val_left_up  = fruitTypes[i][j+1];
				int val_right_down  = fruitTypes[i+1][j];
				// The four clauses cover all four ways to pick three cells of the block; the first
				// is (i,j), (i+1,j+1) and (i,j+1).
				if((val==val_right_up && val_right_up==val_left_up)
						|| (val==val_right_up && val_right_up==val_right_down)
						|| (val_right_up==val_right_down && val_right_up==val_left_up)
						|| (val==val_right_down && val_right_down==val_left_up)){
					return;
				}
			}
		}
		
		// No move was found. Touch is blocked, and xiaolvwan makes p_updateSprite keep item pairs
		// while every fruit jumps off. onStop counts the Chong jumps and rebuilds the board when
		// rows × columns of them have ended.
		canTouch=false;
		xiaolvwan=true;
		for(int i=gridColumns-1;i>=0;i--){
			for(int j = gridRows-1 ; j >=0 ; --j) {
				Sprite fuit = Sprite.from(spritePointers[i][j]);
				fuit.setZOrder(50);
				//跳出屏幕
				int value=random.nextInt(2);
				int wight=random.nextInt(150);
				int index=0;
				if(value==1){
					index=-wight;
				}else{
					index=wight;
				}
				
				IntervalAction actions3=(IntervalAction) JumpTo.make(0.4f,fuit.getPositionX(),
					fuit.getPositionY(),fuit.getPositionX()+index,-80,
					fuit.getPositionY(),1).autoRelease();
				actions3.setName("Chong");
				actions3.setTag(fuit.getPointer());
				actions3.setCallback(this);
				fuit.runAction(actions3);
			}
		}
		
	}
	
	/**
	 * Spawns the two halves of a burst fruit, 50 px either side of x. bst is the fruit type, 1 to
	 * 10, indexing the ten half-texture pairs. burstCount counts outstanding left halves, whose
	 * BANFRUITS stops decrement it and call dropFruits at zero. Right halves carry XIAO and are
	 * only removed.
	 */
	private void spawnBanFruitPair(float x,float y,int bst){
		burstCount++;
		Sprite sprite_left=Sprite.make(banLeftTextures[bst-1]);
		Sprite sprite_right=Sprite.make(banRightTextures[bst-1]);
		sprite_left.setPosition(x-50, y);
		this.addChild(sprite_left, 50);
		sprite_right.setPosition(x+50, y);
		this.addChild(sprite_right, 50);
		//添加爆炸的效果
		Action actionRotate1 = (Action) RotateTo.make(2, random.nextInt(180),
				360).autoRelease();
		Action rotateLeft = (Action) RepeatForever.make((IntervalAction)actionRotate1)
				.autoRelease();
		Action actionRotate2 = (Action) RotateTo.make(2, random.nextInt(180),
				-360).autoRelease();
		Action rotateRight = (Action) RepeatForever.make((IntervalAction)actionRotate2)
				.autoRelease();
		
		IntervalAction actions3=(IntervalAction) JumpTo.make(0.8f,sprite_left.getPositionX(),
				sprite_left.getPositionY(),sprite_left.getPositionX(),-80,
				y-50,1).autoRelease();
		actions3.setName("BANFRUITS");
		actions3.setTag(sprite_left.getPointer());
		actions3.setCallback(this);
		sprite_left.runAction(actions3);
		sprite_left.runAction(rotateLeft);
		IntervalAction actions4=(IntervalAction) JumpTo.make(0.8f,sprite_right.getPositionX(),
				sprite_right.getPositionY(),sprite_right.getPositionX(),-80,
				y-50,1).autoRelease();
		actions4.setName("XIAO");
		actions4.setTag(sprite_right.getPointer());
		actions4.setCallback(this);
		sprite_right.runAction(actions4);
		sprite_right.runAction(rotateRight);
	}
	
	/**
	 * Refills cleared cells column by column, scanning rows from the top down. With rows 1 and 2
	 * empty in a four-row column, row 2 is filled first from row 3 and a new fruit. Row 1 then
	 * shifts rows 2 and 3 down and takes another new fruit. Scanning upward would copy the
	 * still-empty row 2 into row 1. It ends by checking that the refilled board still has a move.
	 */
	private void dropFruits(){
		//从右到左遍历列
		for(int i=gridColumns-1;i>=0;i--){
			//从上到下遍历行
			for(int j = gridRows-1 ; j >=0 ; --j) {
				//如果当前方块为空
				int val=fruitTypes[i][j];
				if(val<0){
					//执行下降动画，把上方的方块依次下移一格
					for(int p=j+1;p<gridRows+1;p++){
						int x=gridOriginX+i*eachCellSize;
						int y=gridOriginY+(p-1)*eachCellSize;
						//如果超出范围，则新建方块
						if(p>gridRows-1){
							int value=Math.abs(random.nextInt()%fenleiCounts);
							int fruitColor=fruitTypePools[chapterIndex-1][value];
							fruitTypes[i][p-1] = fruitColor;
							Sprite fuit = Sprite.make(fruitTexture,
									WYRect.make(fruitColor * eachCellSize, 0, eachCellSize, eachCellSize));
							// New fruits start at y 550 and fall to the top cell; onStop takes no
							// action for the DanB name.
							fuit.setPosition(x, 550);
							fuit.setName("");
							this.addChild(fuit, 10);
							MoveTo move = (MoveTo) MoveTo.make(1, fuit.getPositionX(),
									fuit.getPositionY(),x, y).autoRelease();
							MoveTo move1 = (MoveTo) MoveTo.make(1, x,
									y, x, y).autoRelease();
							Action actions = Sequence.make(EaseBounceIn.make(move),
									EaseBounceIn.make(move1));
							actions.autoRelease();
							move.setName("DanB");
							fuit.runAction(actions);
							move.setCallback(this);

							fruitSprites.add(fuit);
							spritePointers[i][p - 1] = fuit.getPointer();
						}else{
							Sprite fuit = Sprite.from(spritePointers[i][p]);
							MoveTo move = (MoveTo) MoveTo.make(1, fuit.getPositionX(),
									fuit.getPositionY(),x, y).autoRelease();
							MoveTo move1 = (MoveTo) MoveTo.make(1, x,
									y, x, y).autoRelease();
							Action actions = Sequence.make(EaseBounceIn.make(move),
									EaseBounceIn.make(move1));
							actions.autoRelease();
							move.setName("DanB");
							fuit.runAction(actions);
							move.setCallback(this);
							// Type and pointer move down with the sprite. Because higher rows are
							// already filled, the cell copied here always holds a fruit.
							fruitTypes[i][p-1]=fruitTypes[i][p];
							spritePointers[i][p - 1] = spritePointers[i][p];
						}
					}
				}
			}
		}
		reshuffleIfStuck();
	}

	//生成一个特殊的横 道具
	private void spawnHengItem() {
		// Marks a random plain fruit (empty name, cell not just cleared) as a row-clearing item.
		// The overlay icon is paired with the fruit so p_updateSprite can keep it on top of it.
		int i = random.nextInt(gridColumns);
		int j = random.nextInt(gridRows);
		Sprite fuit = Sprite.from(spritePointers[i][j]);
		// An empty name means the fruit carries no item, and a type of at least 0 means the cell
		// is not cleared. On a miss nothing is marked and nothing is retried.
		if (fuit.getName().length() <= 0 && fruitTypes[i][j] >= 0) {
			fuit.setName("HENG");
			fuit.autoRelease();
			Sprite types = Sprite.make(R.drawable.hengxiao1);
			types.setScale(scaleByLevel[tier-1]);
			types.setPosition(gridOriginX+i*eachCellSize, gridOriginY+j*eachCellSize);
			this.addChild(types, 6);
			SpritePair one_pair = new SpritePair();
			one_pair.second = fuit;
			// first is the overlay icon and second the fruit it follows.
			one_pair.first = types;
			boomSprites.add(one_pair);

			Action actionRotate = (Action) RotateTo.make(2, 0, 360).autoRelease();
			Action rotateForever = (Action) RepeatForever.make((IntervalAction)actionRotate).autoRelease();
			types.runAction(rotateForever);
		}
	}
	
	//生成一个特殊的周围道具
	private void spawnZouweiItem() {
		int i = random.nextInt(gridColumns);
		int j = random.nextInt(gridRows);
		Sprite fuit = Sprite.from(spritePointers[i][j]);
		// Same pattern as spawnHengItem. The ZOUWEI name later clears the eight surrounding cells.
		if (fuit.getName().length() <= 0 && fruitTypes[i][j] >= 0) {
			fuit.setName("ZOUWEI");
			fuit.autoRelease();
			Sprite types = Sprite.make(R.drawable.zhouweixiao);
			types.setScale(scaleByLevel[tier-1]);
			types.setPosition(gridOriginX+i*eachCellSize, gridOriginY+j*eachCellSize);
			this.addChild(types, 6);
			SpritePair one_pair = new SpritePair();
			one_pair.second = fuit;
			one_pair.first = types;
			boomSprites.add(one_pair);

			Action actionRotate = (Action) RotateTo.make(2, 0, 360).autoRelease();
			Action rotateForever = (Action) RepeatForever.make((IntervalAction)actionRotate).autoRelease();
			types.runAction(rotateForever);
		}
	}
	
	//随机生成一个同色炸弹
	private void spawnTongcolorItem(){
		int i = random.nextInt(gridColumns);
		int j = random.nextInt(gridRows);
		Sprite fuit = Sprite.from(spritePointers[i][j]);
		// The TONGCOLOR name later clears every cell holding the same type as this fruit.
		if (fuit.getName().length() <= 0 && fruitTypes[i][j] >= 0) {
			fuit.setName("TONGCOLOR");
			fuit.autoRelease();
			Sprite types = Sprite.make(R.drawable.tongcolor);
			types.setScale(scaleByLevel[tier-1]);
			types.setPosition(gridOriginX+i*eachCellSize, gridOriginY+j*eachCellSize);
			this.addChild(types, 6);
			SpritePair one_pair = new SpritePair();
			one_pair.second = fuit;
			one_pair.first = types;
			boomSprites.add(one_pair);
			
			Action actionRotate = (Action) RotateTo.make(2, 0, 360).autoRelease();
			Action rotateForever = (Action) RepeatForever.make((IntervalAction)actionRotate).autoRelease();
			types.runAction(rotateForever);
		}
	}

	@Override
	public void onStart(int actionPointer) {
	}

	/**
	 * Routes each finished action that names this scene as callback, reading name and tag through
	 * a MoveTo wrapper whatever the action kind. Names are matched with contains, so a new name
	 * must not contain an existing one.
	 */
	@Override
	public void onStop(int actionPointer) {
		MoveTo action = MoveTo.from(actionPointer);
		String name = action.getName();
		//开始下落动画结束
		if (name.contains("Begin")) {
			beginCounts = beginCounts + 1;
			//如果所有的游戏中的方块移动结束，则设置允许触摸
			if (beginCounts == gridRows * gridColumns) {
				canTouch=true;
				beginCounts = 0;
				xiaolvwan=false;
				reshuffleIfStuck();
			}
		}
		if (name.contains("XIAO")) {
			// The tag holds the pointer of the sprite that ran the jump, set when the jump was
			// created.
			Sprite sp = Sprite.from(action.getTag());
			this.removeChild(sp, true);
		}
		
		if (name.contains("Chong")) {
			chongpaiCounts = chongpaiCounts + 1;
			Sprite sp = Sprite.from(action.getTag());
			this.removeChild(sp, true);
			// Once every fruit has jumped off, a fresh random board drops in as in the
			// constructor. canTouch ends false here and is re-enabled by the Begin count.
			if (chongpaiCounts == gridRows * gridColumns) {
				canTouch = true;
				chongpaiCounts = 0;
				canTouch=false;
				//重新创建所有水果
				WYSize winSize = Director.getInstance().getWindowSize();
				for (int i = 0; i < gridColumns; ++i) {
					for (int y = 0; y < gridRows; ++y) {
						//因为上面设置了水果的种类，所以在这里修改
						int value=Math.abs(random.nextInt()%fenleiCounts);
						int fruitColor=fruitTypePools[chapterIndex-1][value];
						fruitTypes[i][y] = fruitColor;
						Sprite fuit1 = Sprite.make(fruitTexture,
								WYRect.make(fruitColor * eachCellSize, 0, eachCellSize, eachCellSize));
						fuit1.setPosition(gridOriginX + eachCellSize * i,		//第x列水果绘画x坐标
								winSize.height + (eachCellSize) * y);			//第y行水果绘画y坐标
						fuit1.setName("");
						this.addChild(fuit1, 10);
						fruitSprites.add(fuit1);
						spritePointers[i][y] = fuit1.getPointer();
						
						MoveTo move = (MoveTo) MoveTo.make(1, fuit1.getPositionX(),
								fuit1.getPositionY(), fuit1.getPositionX(), gridOriginY
										+ ((eachCellSize) * y)).autoRelease();
						MoveTo move1 = (MoveTo) MoveTo.make(1, fuit1.getPositionX(),
								gridOriginY + ((eachCellSize) * y),
								fuit1.getPositionX(), gridOriginY
										+ ((eachCellSize) * y)).autoRelease();
						Action actions = Sequence.make(EaseBounceIn.make(move),
								EaseBounceIn.make(move1));
						actions.autoRelease();
						
						move.setName("Begin");
						fuit1.runAction(actions);
						move.setCallback(this);
					}
				}
				xiaolvwan=false;
			}
		}

		
		if (name.contains("FenDongHua")) {
			Sprite sp = Sprite.from(action.getTag());
			this.removeChild(sp, true);
		}
		
		// Only left halves carry BANFRUITS. With two bursts per item-cleared cell, the refill
		// waits until all of them have landed.
		if (name.contains("BANFRUITS")) {
			Sprite sp = Sprite.from(action.getTag());
			this.removeChild(sp, true);
			burstCount = burstCount - 1;
			if(burstCount<=0){
				dropFruits();
			}
		}

	}

	@Override
	public void onUpdate(int actionPointer, float t) {
	}
	
	public void on_Pause(){
		// Ignored while already paused, so a second tap does not post the TimeGameAdCounter task
		// again. The task is posted to the activity's UI thread.
		if(!paused){
			pauseScene.setVisible(true);
			paused=true;
			Activity activity = (Activity) Director.getInstance().getContext();
			activity.runOnUiThread(new TimeGameAdCounter(this));
		}
	}
	
	/**
	 * updateTimer calls this each second, passing elapsed seconds. While paused it returns without
	 * advancing elapsed, so the countdown freezes rather than skipping ahead. Once boolGuanka is
	 * set, it does nothing more.
	 */
	public void p_updateLabel(float t,int elapsed){
		if(!paused){
			int leftTime=timeMax-elapsed;
			if(!boolGuanka){
				// The target grows with board size, time and chapter, and scoreTargets is indexed
				// by tier, not tier-1. Chapter 1 at level 1 (6×4 grid, 60 s, tier 1) needs 10×60×2
				// + 150 + 450 = 1800.
				int targetScore=(gridColumns+gridRows)*timeMax*2+chapterIndex*150+scoreTargets[tier];
				if(globalScore>=targetScore){
					boolGuanka=true;
					//保存所有的积分
					int allScoreCounts=PrefUtil.getIntPref("ShuiGuobreakTime", 0);
					if(globalScore>allScoreCounts){
						PrefUtil.setIntPref("ShuiGuobreakTime", globalScore);
					}
					AudioManager.playEffect(R.raw.bigwin);
					//保存这一关最好的成绩
					String scoreKey="ShuiGuobreakXingLevTime"+String.valueOf(levelNumber);
					// bestScore is read before saving, so the win screen shows the previous best
					// beside this score.
					int bestScore=PrefUtil.getIntPref(scoreKey, 0);
					if(bestScore<globalScore){
						PrefUtil.setIntPref(scoreKey, globalScore);
					}
					winScene.setScores(globalScore, bestScore);
					winScene.setVisible(true);
					// Pausing blocks touches; the timer stays scheduled, but each later tick
					// returns at once.
					paused=true;
					Activity activity = (Activity) Director.getInstance().getContext();
					activity.runOnUiThread(new TimeGameInterstitialTask(this));
				}else{
					// Time ran out below target: the same save and screen as a win, without the
					// overall-best update or win sound, and the timer is unscheduled.
					if(leftTime<=0){
						//保存这一关最好的成绩
						String scoreKey="ShuiGuobreakXingLevTime"+String.valueOf(levelNumber);
						int bestScore=PrefUtil.getIntPref(scoreKey, 0);
						if(bestScore<globalScore){
							PrefUtil.setIntPref(scoreKey, globalScore);
						}
						winScene.setScores(globalScore, bestScore);
						winScene.setVisible(true);
						paused=true;
						Scheduler.getInstance().unschedule(updateTimer);
			
					}else{
						// With 75 s left this gives 1 and 15.
						min=leftTime/60;
						sec=leftTime%60;
						lastTime.setText(String.valueOf(min)+":"+String.valueOf(sec));
						//更新剩余时间进度
						float percent=((float)leftTime/(levelNumber*60))*100;
						gamePregress.setPercentage(percent);
						
						labelSelector.setArgument(1, elapsed+1);
					}
				}
				
			}
			
		}
		
		
	}
	
	/**
	 * Pins each item overlay to its fruit and collects pairs whose fruit is below y -50, meaning
	 * it was cleared and jumped toward -80. Removal waits while xiaolvwan is set, so a reshuffle's
	 * pairs go only after the new board is built.
	 */
	@SuppressWarnings("unchecked")
	public void p_updateSprite(float t){
		ArrayList remvoeIndex = new ArrayList();
		int removeListIndex = -1;
		for (SpritePair frozenSprite : (ArrayList<SpritePair>) this.boomSprites) {
			removeListIndex = removeListIndex + 1;
			Sprite sp = frozenSprite.second;
			if (sp.getPositionY() < -50) {
				remvoeIndex.add(removeListIndex);
			}
			frozenSprite.first.setPosition(sp.getPositionX(), sp
					.getPositionY());
		}
		if(!xiaolvwan){
			int tempIndex = 0;
			for (Integer i : (ArrayList<Integer>)remvoeIndex) {
				// i - tempIndex is an int, so the index overload of remove is used. Subtracting
				// the count already removed corrects for the left shift: collected indices 1 and 3
				// remove positions 1, then 2.
				boomSprites.remove(i - tempIndex);
				tempIndex = tempIndex + 1;
			}
		}
		remvoeIndex.clear();
		
	}

	/**
	 * Back while paused leaves for TimeGuanScene, resetting the static paused flag and stopping
	 * the static timer so neither carries into a later round. Back while playing pauses and posts
	 * TimeGameAdRotator on the UI thread. Only the back key is reported as handled.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(paused){
				paused=false;
				Scheduler.getInstance().unschedule(updateTimer);
				Scene scene = Scene.make();
				TimeGuanScene challengeLay=new TimeGuanScene();
				scene.addChild(challengeLay, 0);
				Director.getInstance().replaceScene(scene);
			}else{
				final Activity activity = (Activity) Director.getInstance().getContext();		
				activity.runOnUiThread(new TimeGameAdRotator(this));
				paused=true;
				pauseScene.setVisible(true);
			}
			
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Starts a new selection. The four selected lists are cleared and filled in step, so index k
	 * in each refers to the same touched fruit.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean wyTouchesBegan(MotionEvent event) {
		if(canTouch && !paused){
			//清空链表
			selectedTypes.clear();
			selectedSprites.clear();
			selectedHighlights.clear();
			selectedCells.clear();
			WYPoint tapPoint = Director.getInstance().convertToGL(
					event.getX(), event.getY());
			for (Sprite frozenSprite : (ArrayList<Sprite>) this.fruitSprites) {
				if (frozenSprite.getBoundingBoxRelativeToParent().containsPoint(
						tapPoint)) {
					//获取该方块在游戏地图中的 X,Y坐标
					int i = (int) ((frozenSprite.getPositionX()-gridOriginX) / eachCellSize);
					int j = (int) ((frozenSprite.getPositionY()-gridOriginY) / eachCellSize);
					// A fruit still falling in, jumping away or already removed has no cell.
					if(i<0 || j<0 || i>=gridColumns || j>=gridRows){
						continue;
					}
					Sprite spp = Sprite.make(highlightTextures[tier-1]);
					spp.setPosition(frozenSprite.getPositionX(), frozenSprite
									.getPositionY());
					this.addChild(spp, 5);
					selectedHighlights.add(spp);
					selectedSprites.add(frozenSprite);
					//取的当前方块的水果编号
					int val=fruitTypes[i][j];
					selectedTypes.add(val);
					Point point=new Point(i,j);
					selectedCells.add(point);
					AudioManager.playEffect(R.raw.selected);
				}

			}
		}
		return true;
	}
	
	/**
	 * On release, removes the highlights. If more than two cells were selected, it splits the
	 * selection into runs of consecutive equal types. Each run of three or more is cleared along
	 * with any cells its items add, then scored and animated away.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean wyTouchesEnded(MotionEvent event) {
		if(canTouch && !paused){
			Boolean usedItem=false;
			for (Sprite frozenSprite : (ArrayList<Sprite>) this.selectedHighlights) {
				this.removeChild(frozenSprite, true);
			}
			if(selectedTypes.size()>2){
				//连续相同水果的数量
				int count=0;
				int i=0;
				String itemName="";
				// i walks run starts and jumps by count after each run. Types 3,3,3,5,5 give runs
				// of 3 and 2, and only the first run clears.
				while(i<selectedTypes.size()){
					count=0;
					for(int j=i;j<selectedTypes.size();j++){
						// == compares boxed Integers. Autoboxing shares objects for values from
						// -128 to 127, so fruit types must stay in that range.
						if(selectedTypes.get(i)==selectedTypes.get(j)){
							count=count+1;
						}else{
							// Setting j past the end stops the count at the first different type.
							j=selectedTypes.size();
						}
					}
					//本次消除的数量，包括道具带来的格子
					int clearCount=count;
					if(count>2){
						// Items are checked on each run cell from last to first. Their extra cells
						// are appended to selectedCells, and contains uses Point equality so no
						// cell is added twice.
						for(int j=count-1;j>=0;j--){
							Point p=(Point) selectedCells.get(i+j);
							Sprite fuit = Sprite.from(spritePointers[p.x][p.y]);
		
							//如果是同色的道具
							if (fuit.getName().contains("TONGCOLOR")) {
								usedItem=true;
								for(int p1=0 ; p1<gridColumns; p1++){
									//取得每个方块的颜色编号
									for(int p2 = 0 ; p2 < gridRows ; p2++) {
										// Compares with the item fruit's own type, still intact
										// because cells become -1 only in the clearing loop below.
										if(fruitTypes[p1][p2]==fruitTypes[p.x][p.y]){
											Point dy=new Point(p1,p2);
											if(!selectedCells.contains(dy)){
												selectedCells.add(dy);
												clearCount=clearCount+1;
											}
										}
									}
								}
								AudioManager.playEffect(R.raw.zixingbao);
								itemName= "TONGCOLOR";
							}
							
							//如果是周围的道具
							if (fuit.getName().contains("ZOUWEI")) {
								usedItem=true;
								ArrayList<Point> list=new ArrayList<Point>();
								// The eight neighbours, filtered to the board; at a corner only
								// three survive.
								list.add(new Point(p.x-1, p.y));
								list.add(new Point(p.x+1, p.y));
								list.add(new Point(p.x, p.y-1));
								list.add(new Point(p.x, p.y+1));
								list.add(new Point(p.x+1, p.y+1));
								list.add(new Point(p.x-1, p.y+1));
								list.add(new Point(p.x+1, p.y-1));
								list.add(new Point(p.x-1, p.y-1));
								for(Point iPoint:list){
									if(iPoint.x>=0&&iPoint.y>=0
											&&iPoint.x<gridColumns&&iPoint.y<gridRows){
										Point dy=new Point(iPoint.x,iPoint.y);
										if(!selectedCells.contains(dy)){
											selectedCells.add(iPoint);
											clearCount=clearCount+1;
										}
									}
								}
								AudioManager.playEffect(R.raw.huangxingbao);
								itemName= "ZOUWEI";
							}
							
							//如果是横的道具
							if (fuit.getName().contains("HENG")) {
								usedItem=true;
								// Every column of row p.y.
								for(int p1=0 ; p1<gridColumns; p1++){
									Point dy=new Point(p1,p.y);
									if(!selectedCells.contains(dy)){
										selectedCells.add(dy);
										clearCount=clearCount+1;
									}
								}
								AudioManager.playEffect(R.raw.hengxiaobao);
								itemName= "HENG";
							}
		
							Log.e("Touch", "Name:"+ fuit.getName());
						}
					}
					
					// The run qualified; clear its cells plus any appended item cells.
					if(clearCount>2){
						// The run's count cells come first; the cells its items appended sit at
						// the end of selectedCells.
						for(int u=clearCount-1;u>=0;u--){
							// Take a selection of 5 with a run of 3 at i=2 and 4 appended cells,
							// giving size 9 and clearCount 7. u=6 picks index 8, u=3 picks 5, and
							// u=2 picks run cell 4.
							Point p=(Point) selectedCells.get(u<count ? i+u : selectedCells.size()-clearCount+u);
							int value=fruitTypes[p.x][p.y];
							Sprite fuit = Sprite.from(spritePointers[p.x][p.y]);
							fuit.setZOrder(50);
							// -1 marks the cell for dropFruits; the sprite itself is removed when
							// its XIAO jump stops.
							fruitTypes[p.x][p.y] = -1;
		
							int value1=random.nextInt(2);
							int wight=random.nextInt(150);
							int index=0;
							if(value1==1){
								index=-wight;
							}else{
								index=wight;
							}
							
							WYPoint sp1=WYPoint.make(fuit.getPositionX(), fuit.getPositionY());
							// A plain clear just jumps the fruit away. Once an item has been used,
							// this and later runs in the same release instead hide the fruit and
							// spawn two bursts, whose stops drive the refill.
							if(itemName.length()<=0){
								IntervalAction actions3=(IntervalAction) JumpTo.make(0.4f,fuit.getPositionX(),
									fuit.getPositionY(),fuit.getPositionX()+index,-80,
									fuit.getPositionY(),1).autoRelease();
								actions3.setName("XIAO");
								actions3.setTag(fuit.getPointer());
								actions3.setCallback(this);
								fuit.runAction(actions3);
								AudioManager.playEffect(R.raw.clearmusic);
							}else{
								//分裂动画,分裂两个新的水果
								float fx=fuit.getPositionX();
								float fy=fuit.getPositionY();
								// value is the fruit type and chooses the burst textures.
								spawnBanFruitPair(fx, fy,value);
								spawnBanFruitPair(fx, fy+40, value);
								fuit.setVisible(false);
								IntervalAction actions3=(IntervalAction) JumpTo.make(0.4f,fuit.getPositionX(),
									fuit.getPositionY(),fuit.getPositionX()+index,-80,
									fuit.getPositionY(),1).autoRelease();
								actions3.setName("XIAO");
								actions3.setTag(fuit.getPointer());
								actions3.setCallback(this);
								fuit.runAction(actions3);
							}
						
							
							Log.e("Touch", "ListSize:"+selectedTypes.size()+"   CountSame:"+clearCount);
							//添加分数特效
							if((selectedTypes.size()-clearCount)==0){
								Sprite fruitFen=Sprite.make(R.drawable.fen20);
								fruitFen.setScale(scaleByLevel[tier-1]);
								fruitFen.setPosition(sp1);
								this.addChild(fruitFen, 999);
								//开始分数动画,向上运动，然后删除
								MoveTo posAction = (MoveTo) MoveTo.make(
										0.6f, sp1.x, sp1.y,
										sp1.x, sp1.y+100).autoRelease();
								posAction.setTag(fruitFen.getPointer());
								posAction.setName("FenDongHua");
								fruitFen.runAction(posAction);
								posAction.setCallback(this);
								globalScore=globalScore+20;
								
							}
							if((selectedTypes.size()-clearCount)==1){
								Sprite fruitFen=Sprite.make(R.drawable.fen10);
								fruitFen.setScale(scaleByLevel[tier-1]);
								fruitFen.setPosition(sp1);
								this.addChild(fruitFen, 999);
								//开始分数动画,向上运动，然后删除
								MoveTo posAction = (MoveTo) MoveTo.make(
										0.6f, sp1.x, sp1.y,
										sp1.x, sp1.y+100).autoRelease();
								posAction.setTag(fruitFen.getPointer());
								posAction.setName("FenDongHua");
								fruitFen.runAction(posAction);
								posAction.setCallback(this);
								globalScore=globalScore+10;
								
							}
							if((selectedTypes.size()-clearCount)==2){
								Sprite fruitFen=Sprite.make(R.drawable.fen5);
								fruitFen.setScale(scaleByLevel[tier-1]);
								fruitFen.setPosition(sp1);
								this.addChild(fruitFen, 999);
								//开始分数动画,向上运动，然后删除
								MoveTo posAction = (MoveTo) MoveTo.make(
										0.6f, sp1.x, sp1.y,
										sp1.x, sp1.y+100).autoRelease();
								posAction.setTag(fruitFen.getPointer());
								posAction.setName("FenDongHua");
								fruitFen.runAction(posAction);
								posAction.setCallback(this);
								globalScore=globalScore+5;
								
							}
							
							// With an item, clearCount can exceed the selection, so the tiers
							// above may not apply, and each cleared cell then earns 20. Three
							// selected plus five row cells from HENG give 8 × 20 = 160.
							if(usedItem && clearCount>2){
								if(selectedTypes.size()>2){
									Sprite fruitFen=Sprite.make(R.drawable.fen20);
									fruitFen.setScale(scaleByLevel[tier-1]);
									fruitFen.setPosition(sp1);
									this.addChild(fruitFen, 999);
									//开始分数动画,向上运动，然后删除
									MoveTo posAction = (MoveTo) MoveTo.make(
											0.6f, sp1.x, sp1.y,
											sp1.x, sp1.y+100).autoRelease();
									posAction.setTag(fruitFen.getPointer());
									posAction.setName("FenDongHua");
									fruitFen.runAction(posAction);
									posAction.setCallback(this);
									globalScore=globalScore+20;
								}
							}
							globalScoreLabel.setText(String.valueOf(globalScore));
						}
					}

					i=i+count;
				}
				
				// count still holds the length of the last run scanned: 5–6 spawn a ZOUWEI item,
				// 7–8 a TONGCOLOR item, 9 or more a HENG item.
				if(count>4 && count<7){
					spawnZouweiItem();
				}
				
				if(count>6 && count<9){
					spawnTongcolorItem();
				}

				if(count>8){
					spawnHengItem();
				}
				
				// Item clears refill through the burst callbacks instead. With nothing cleared,
				// dropFruits only rechecks the board.
				if(!usedItem)
					dropFruits();
			}
		}
		return true;
	}

	/**
	 * Extends the selection with each new cell the finger passes over. Moving back onto the
	 * previous cell undoes the last one, and moving off all grid fruit clears the whole selection.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean wyTouchesMoved(MotionEvent event) {
		if(canTouch && !paused){
			WYPoint tapPoint = Director.getInstance().convertToGL(
					event.getX(), event.getY());
			Boolean noFruitHit=true;
			for (Sprite frozenSprite : (ArrayList<Sprite>) this.fruitSprites) {
				if (frozenSprite.getBoundingBoxRelativeToParent().containsPoint(
						tapPoint)) {
					int xpos = (int) ((frozenSprite.getPositionX() - gridOriginX) / eachCellSize);
					int ypos = (int) ((frozenSprite.getPositionY() - gridOriginY) / eachCellSize);
					if (xpos < 0 || ypos < 0 || xpos >= gridColumns || ypos >= gridRows) {
						continue;
					}
					noFruitHit = false;
					Sprite spp = Sprite.make(highlightTextures[tier-1]); 
					spp.setPosition(frozenSprite.getPositionX(), frozenSprite
							.getPositionY());
					Point apoint = new Point(xpos, ypos);
					if (selectedCells.contains(apoint) == false) {
						this.addChild(spp, 5);
						selectedHighlights.add(spp);
						selectedSprites.add(frozenSprite);
						int val = fruitTypes[xpos][ypos];
						selectedTypes.add(val);
						selectedCells.add(apoint);
						AudioManager.playEffect(R.raw.selected);
					}

					// Backtracking: after path A, B, C, moving back over B finds B second to last,
					// so C is removed from all four lists at the same index.
					if (selectedCells.size() > 1) {
						Point recentPoint = (Point) selectedCells
								.get(selectedCells.size() - 2);
						if (apoint.x == recentPoint.x
								&& apoint.y == recentPoint.y) {
							int index = selectedHighlights.size() - 1;
							this.removeChild((Node) selectedHighlights
									.get(index), true);
							selectedHighlights.remove(index);
							selectedSprites.remove(index);
							selectedTypes.remove(index);
							selectedCells.remove(index);
						}
					}
				}
			}
			
			// A move event that hits no grid fruit discards the selection, so a drag must stay on
			// the board until release.
			if(noFruitHit){
				//清空链表
				for (Sprite frozenSprite : (ArrayList<Sprite>) this.selectedHighlights) {
					this.removeChild(frozenSprite, true);
				}
				//清空链表
				selectedTypes.clear();
				selectedSprites.clear();
				selectedHighlights.clear();
				selectedCells.clear();
				return true;
			}
			
		}
		
		
		
		return true;
	}

}

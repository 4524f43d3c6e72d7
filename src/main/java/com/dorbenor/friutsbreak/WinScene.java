/*
 * Result overlay shown over the game. showResult fills in the time labels, picks the win or failed
 * banner, rearranges the buttons and shows zero to three stars. Stars can also appear one after
 * another through bounceSprite, whose drop action calls back into onStop. onStop and showResult
 * share starCount, so that countdown starts from whatever value showResult last stored. Each of
 * the three buttons hands control to a new Scene; first it resumes the Director UI, clears
 * GameScene.paused and calls GameScene.DelUpdate, in that order.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;

/**
 * Implements Action.Callback so that onStop runs when a star's drop animation ends.
 */
public class WinScene extends Layer implements Action.Callback{

	private Sprite winSprite = null;
	private Sprite failedSprite = null;
	private Sprite starLeft = null;
	private Sprite starMiddle = null;
	private Sprite starRight = null;
	private Button continueButton = null;
	private Button menuButton = null;
	private Button restartButton = null;
	/**
	 * Index 0 holds the seconds taken and index 1 the best time. Both are built once in the
	 * constructor, and only showResult rewrites their text.
	 */
	private AtlasLabel[] timeLabels;
	/**
	 * Stars still to award. showResult overwrites it and each onStop call lowers it by one.
	 */
	private int starCount = 3;
	
	public WinScene()
	{
		
		// Every position below is an offset from the window centre, so the layout follows the
		// window size.
		WYSize win = Director.getInstance().getWindowSize();
		Sprite waku = Sprite.make(R.drawable.overfailed);
		waku.setPosition(win.width/2,win.height/2);
		waku.setAutoFit(true);
		waku.setBlend(true);
		waku.autoRelease();
		this.addChild(waku);
		Sprite kuang = Sprite.make(R.drawable.kuang);
		kuang.setPosition(win.width/2,win.height/2);
		this.addChild(kuang);
		
		//初始化关卡文字
		timeLabels = new AtlasLabel[3];
		// Glyph map for the gamelevnumber strip. Each call maps one digit to its rectangle in the
		// texture, given as x, y, width and height. The rectangles sit edge to edge: '1' starts at
		// 23 and is 15 wide, so '2' starts at 38.
		CharMap charMap01 = CharMap.make();
		charMap01.autoRelease();
		charMap01.mapChar(WYRect.make(0+2, 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), (byte) '0');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(23), 0, ResolutionIndependent.resolveDp(15), ResolutionIndependent.resolveDp(32)), (byte) '1');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(32)), (byte) '2');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(60), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), (byte) '3');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0, ResolutionIndependent.resolveDp(23), ResolutionIndependent.resolveDp(32)), (byte) '4');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0, ResolutionIndependent.resolveDp(20), ResolutionIndependent.resolveDp(32)), (byte) '5');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), (byte) '6');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(144), 0, ResolutionIndependent.resolveDp(19), ResolutionIndependent.resolveDp(32)), (byte) '7');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(163), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), (byte) '8');
		charMap01.mapChar(WYRect.make(ResolutionIndependent.resolveDp(184), 0, ResolutionIndependent.resolveDp(21), ResolutionIndependent.resolveDp(32)), (byte) '9');
		
		// The placeholder text is replaced by showResult. Index 0 carries the seconds taken.
		timeLabels[0] = AtlasLabel.make("1234567890", Texture2D.make(R.drawable.gamelevnumber), charMap01);
		// Anchor (0,0) makes the position the label's bottom-left corner, so longer numbers grow
		// to the right rather than spreading both ways.
		timeLabels[0].setAnchor(0, 0);
		timeLabels[0].setPosition(win.width/2+40,win.height/2+35);
		this.addChild(timeLabels[0]);
		
		// Second glyph map, for the gamelevel strip. Here the digits have gaps between them: '0'
		// ends at 23 but '1' starts at 29. Each x must therefore match the artwork exactly.
		CharMap charMap02 = CharMap.make();
		charMap02.autoRelease();
		charMap02.mapChar(WYRect.make(0+1, 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(30)), (byte) '0');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(29), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(30)), (byte) '1');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(52), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), (byte) '2');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(76), 0, ResolutionIndependent.resolveDp(17), ResolutionIndependent.resolveDp(30)), (byte) '3');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(99), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '4');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '5');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(147), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '6');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(172), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '7');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(195), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '8');
		charMap02.mapChar(WYRect.make(ResolutionIndependent.resolveDp(219), 0, ResolutionIndependent.resolveDp(18), ResolutionIndependent.resolveDp(30)), (byte) '9');
		
		// Index 1 carries the best time passed to showResult.
		timeLabels[1] = AtlasLabel.make("1234567890", Texture2D.make(R.drawable.gamelevel), charMap02);
		timeLabels[1].setAnchor(0, 0);
		timeLabels[1].setPosition(win.width/2+40,win.height/2-76);
		this.addChild(timeLabels[1]);
		
		winSprite = Sprite.make(R.drawable.win);//胜利
		winSprite.setPosition(win.width/2,win.height/2+125);
		this.addChild(winSprite);
		
		// Both banners share one spot, and showResult keeps exactly one of them visible.
		failedSprite = Sprite.make(R.drawable.failed);//失败
		failedSprite.setPosition(win.width/2,win.height/2+125);
		this.addChild(failedSprite);
		failedSprite.setVisible(false);
		
		// Each button invokes the method named by its string on this layer. on_Restart,
		// on_Continue and on_Menu must keep those exact names.
		restartButton = Button.make(R.drawable.retry, R.drawable.retry2, this, "on_Restart");//再次挑战
		restartButton.setClickScale(1.2f);
		restartButton.setPosition(win.width/2,win.height/2-115);
		this.addChild(restartButton);
		
		continueButton = Button.make(R.drawable.jixu, R.drawable.jixu2, this, "on_Continue");//继续
		continueButton.setClickScale(1.2f);
		continueButton.setPosition(win.width/2+180,win.height/2-115);
		this.addChild(continueButton);
		
		menuButton = Button.make(R.drawable.menu, R.drawable.menu2, this, "on_Menu");//菜单
		menuButton.setClickScale(1.2f);
		menuButton.setPosition(win.width/2-180,win.height/2-115);
		this.addChild(menuButton);
		
		// The stars start hidden. Only showResult or the onStop chain makes them visible.
		starLeft = Sprite.make(R.drawable.xing);
		starLeft.setPosition(win.width/2-129, win.height/2-30);
		this.addChild(starLeft);
		starLeft.setVisible(false);
		
		starMiddle = Sprite.make(R.drawable.xing);
		starMiddle.setPosition(win.width/2-6, win.height/2-30);
		this.addChild(starMiddle);
		starMiddle.setVisible(false);
		
		starRight = Sprite.make(R.drawable.xing);
		starRight.setPosition(win.width/2+116, win.height/2-28);
		this.addChild(starRight);
		starRight.setVisible(false);
		
		
	}
	public static void doNothing()
	{
		
	}
	/**
	 * Drops the sprite from 200 units above its current spot back to that spot over one second,
	 * then holds it still for another second, with EaseBounceIn wrapping both steps. The callback
	 * is set on drop rather than on the Sequence, so the star chain in onStop is driven by the end
	 * of the drop, not the hold.
	 */
	private void bounceSprite(final Sprite sp)
	{
		MoveTo drop = (MoveTo)MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY() + 200,sp.getPositionX(), sp.getPositionY()).autoRelease();
		MoveTo hold = (MoveTo)MoveTo.make(1.0f, sp.getPositionX(), sp.getPositionY(), sp.getPositionX(), sp.getPositionY()).autoRelease();
		Sequence sequence = (Sequence)Sequence.make(EaseBounceIn.make(drop), EaseBounceIn.make(hold)).autoRelease();
		drop.setCallback(this);
		sp.runAction(sequence);
		
	}
	@Override
	public void onStart(int id)
	{
		
	}
	/**
	 * Each finished drop lowers starCount and may start the next star. Traced from 3: the first
	 * stop gives 2, so the middle star bounces. Its stop gives 1, and since the middle is already
	 * showing, the right star bounces. That stop gives 0 and nothing more starts. The left star is
	 * never started here.
	 */
	@Override
	public void onStop(int id)
	{
		starCount -=1;
		if(starCount == 1)
		{
			// Covers a chain entered at 2. The first stop then gives 1 while the middle star is
			// still hidden, so the middle star goes next instead of the right one.
			if(!starMiddle.isVisible())
			{
				starMiddle.setVisible(true);
				bounceSprite(starMiddle);
			}
			else
			{
				starRight.setVisible(true);
				bounceSprite(starRight);
			}
		}
		if(starCount == 2)
		{
			starMiddle.setVisible(true);
			bounceSprite(starMiddle);
		}
	}
	@Override
	public void onUpdate(int id, float t)
	{
		
	}
	/**
	 * GameScene.level is incremented before the new GameScene is built, so anything reading the
	 * level during construction sees the next level.
	 */
	public void on_Continue()
	{
		// The same three steps open on_Menu and on_Restart. They clear the paused game state
		// before the scene is swapped.
		Director.getInstance().resumeUI();
		GameScene.paused = false;
		GameScene.DelUpdate();
		this.setVisible(false);
		Scene s = Scene.make();
		GameScene.level = GameScene.level+1;
		s.addChild(new GameScene(), 0);
		Director.getInstance().replaceScene(s);
		//继续游戏
	}
	/**
	 * Same teardown as on_Continue, then loads myMenuScene. GameScene.level is left unchanged.
	 */
	public void on_Menu()
	{
		Director.getInstance().resumeUI();
		GameScene.paused = false;
		GameScene.DelUpdate();
		this.setVisible(false);
		Scene s = Scene.make();
		s.addChild(new myMenuScene(), 0);
		Director.getInstance().replaceScene(s);
		//回到菜单
	}
	/**
	 * Same teardown with the level unchanged, so a fresh GameScene replays the current level.
	 */
	public void on_Restart()
	{
		Director.getInstance().resumeUI();
		GameScene.paused = false;
		GameScene.DelUpdate();
		this.setVisible(false);
		Scene s = Scene.make();
		s.addChild(new GameScene(), 0);
		Director.getInstance().replaceScene(s);
		//再次挑战
	}
	/**
	 * won must be non-null, because comparing a Boolean with true unboxes it and null throws
	 * NullPointerException. seconds goes to the upper label and bestTime to the lower one.
	 */
	public final void showResult(int seconds,int starCountValue,Boolean won,int bestTime)
	{
		WYSize win = Director.getInstance().getWindowSize();
		// Only the digits 0–9 are mapped in the char maps. The numbers are therefore written as
		// plain decimal strings via String.valueOf.
		timeLabels[0].setText(String.valueOf(seconds));
		timeLabels[1].setText(String.valueOf(bestTime));
		// onStop also reads this value, so a later drop callback counts down from it.
		starCount = starCountValue;
		if (won == true) {
			winSprite.setVisible(true);
			failedSprite.setVisible(false);
			// Level 47 is the last one the chapter tables hold, so it offers no next level.
			continueButton.setVisible(GameScene.level < 47);
			// On a win, continue sits right of centre and restart in the middle. On a loss,
			// continue is hidden and parked in the middle, and restart moves right into continue's
			// old slot.
			continueButton.setPosition(win.width / 2 + 180, win.height / 2 - 115);
			restartButton.setPosition(win.width / 2, win.height / 2 - 115);
		} else {
			winSprite.setVisible(false);
			failedSprite.setVisible(true);
			continueButton.setVisible(false);
			continueButton.setPosition(win.width / 2, win.height / 2 - 115);
			restartButton.setPosition(win.width / 2 + 180, win.height / 2 - 115);
		}
		// Values 0 to 3 set all three stars outright; for example, 2 shows left and middle and
		// hides right.
		switch (starCount) {
		case 3:
			starLeft.setVisible(true);
			starMiddle.setVisible(true);
			starRight.setVisible(true);
			break;
		case 2:
			starLeft.setVisible(true);
			starMiddle.setVisible(true);
			starRight.setVisible(false);
			break;
		case 1:
			starLeft.setVisible(true);
			starMiddle.setVisible(false);
			starRight.setVisible(false);
			break;
		case 0:
			starLeft.setVisible(false);
			starMiddle.setVisible(false);
			starRight.setVisible(false);
			break;
		// Any other value leaves the stars as they were, including any shown by an earlier call or
		// by the onStop chain.
		default:
			break;
		}
	}
}

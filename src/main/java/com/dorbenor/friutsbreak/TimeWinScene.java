/*
 * Builds the end-of-round panel for the timed game as a layer. It holds a title image, two digit
 * labels for score and best score, hidden win and fail titles, three hidden stars, and retry,
 * continue and menu buttons. Each button handler resumes the UI, hides the layer and replaces the
 * scene. Callers fill the labels through setScores. As an action Callback, each onStop call counts
 * down remainingChances and reveals stars. Continue moves to the next GameScene level, restart
 * rebuilds TimeGameScene, and menu opens myMenuScene.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.actions.Action.Callback;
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

public class TimeWinScene extends Layer implements Callback{
	private Sprite  winSprite   = null;
	private Sprite  failSprite  = null;
	private Sprite  firstStar   = null;
	private Sprite  secondStar  = null;
	private Sprite  thirdStar   = null;
	private Button  continueButton = null;

	/**
	 * Index 0 shows the score and index 1 the best score; the constructor fills both.
	 */
	private AtlasLabel[]	scoreLabels;
	
	/**
	 * Counts down once per onStop call; only the values 2 and 1 reveal stars.
	 */
	private int remainingChances = 3;
	
	public TimeWinScene() {
		WYSize win = Director.getInstance().getWindowSize();
		
		Sprite spWinTitle = Sprite.make(R.drawable.gameover1);
		spWinTitle.setPosition(win.width / 2, win.height / 2);
		addChild(spWinTitle);
		
		
		scoreLabels = new AtlasLabel[3];
		// Maps each digit to its slice of the gamelevnumber strip, 32dp tall. The slices sit side
		// by side, so each x is the previous x plus its width. For example, '1' at 23 with width
		// 15 puts '2' at 38, so widening one digit means shifting every later offset.
		CharMap charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(2, 0, 
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '0');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(23), 0, 
				ResolutionIndependent.resolveDp(15),
				ResolutionIndependent.resolveDp(32)), '1');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0, 
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(32)), '2');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(60), 0, 
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(32)), '3');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0, 
				ResolutionIndependent.resolveDp(23),
				ResolutionIndependent.resolveDp(32)), '4');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0, 
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(32)), '5');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0, 
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '6');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(144), 0, 
				ResolutionIndependent.resolveDp(19),
				ResolutionIndependent.resolveDp(32)), '7');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(163), 0, 
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '8');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(184), 0, 
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '9');

		// The text is a placeholder until setScores replaces it. Anchor (0,0) puts the label's
		// lower-left corner at the position, so the digits extend rightward from 40 past the
		// centre.
		scoreLabels[0] = AtlasLabel.make("1234567890",
				Texture2D.make(R.drawable.gamelevnumber), charMap);
		scoreLabels[0].setAnchor(0, 0);
		scoreLabels[0].setPosition(win.width / 2 + 40, win.height / 2 + 24);
		addChild(scoreLabels[0]);

		// A second map with identical slices gives the best-score label its own CharMap instance.
		CharMap charMap1 = CharMap.make();
		charMap1.autoRelease();
		charMap1.mapChar(WYRect.make(2, 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '0');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(23), 0,
				ResolutionIndependent.resolveDp(15),
				ResolutionIndependent.resolveDp(32)), '1');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(38), 0,
				ResolutionIndependent.resolveDp(22),
				ResolutionIndependent.resolveDp(32)), '2');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(60), 0,
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(32)), '3');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(80), 0,
				ResolutionIndependent.resolveDp(23),
				ResolutionIndependent.resolveDp(32)), '4');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(103), 0,
				ResolutionIndependent.resolveDp(20),
				ResolutionIndependent.resolveDp(32)), '5');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(123), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '6');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(144), 0,
				ResolutionIndependent.resolveDp(19),
				ResolutionIndependent.resolveDp(32)), '7');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(163), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '8');
		charMap1.mapChar(WYRect.make(ResolutionIndependent.resolveDp(184), 0,
				ResolutionIndependent.resolveDp(21),
				ResolutionIndependent.resolveDp(32)), '9');

		scoreLabels[1] = AtlasLabel.make("1234567890",
				Texture2D.make(R.drawable.gamelevnumber), charMap1);
		scoreLabels[1].setAnchor(0, 0);
		scoreLabels[1].setPosition(win.width / 2 + 40, win.height / 2 - 31);
		addChild(scoreLabels[1]);

		winSprite = Sprite.make(R.drawable.win);
		winSprite.setPosition(win.width / 2, win.height / 2+90);
		addChild(winSprite);
		// The win title is added hidden, like the fail title, the continue button and the stars
		// below.
		winSprite.setVisible(false);

		failSprite = Sprite.make(R.drawable.failed);
		failSprite.setPosition(win.width / 2, win.height / 2+130);
		addChild(failSprite);
		failSprite.setVisible(false);
		
		Button restartButton = Button.make(R.drawable.retry, R.drawable.retry, this,
				"on_Restart");
		restartButton.setClickScale(1.2f);
		restartButton.setPosition(win.width / 2 + 160, win.height / 2 - 115);
		addChild(restartButton);

		// Continue sits between retry (right, +160) and menu (left, -160) on the same row, 115
		// below centre.
		continueButton = Button.make(R.drawable.jixu, R.drawable.jixu, this, "on_Continue");
		continueButton.setClickScale(1.2f);
		continueButton.setPosition(win.width / 2, win.height / 2 - 115);
		addChild(continueButton);
		continueButton.setVisible(false);

		Button exitButton = Button.make(R.drawable.menu1, R.drawable.menub, this, "on_Menu");
		exitButton.setClickScale(1.2f);
		exitButton.setPosition(win.width / 2 - 160, win.height / 2 - 115);
		addChild(exitButton);
		
		// The stars sit on one row 32 below centre, at x offsets -123, -2 and +107.
		firstStar = Sprite.make(R.drawable.xing);
		firstStar.setPosition(win.width / 2 - 123, win.height / 2 - 32);
		addChild(firstStar);
		firstStar.setVisible(false);
		
		secondStar = Sprite.make(R.drawable.xing);
		secondStar.setPosition(win.width / 2 - 2, win.height / 2 - 32);
		addChild(secondStar);
		secondStar.setVisible(false);
		
		thirdStar = Sprite.make(R.drawable.xing);
		thirdStar.setPosition(win.width / 2 + 107, win.height / 2 - 32);
		addChild(thirdStar);
		thirdStar.setVisible(false);
	}

	/**
	 * String.valueOf yields only mapped digits for non-negative values; a minus sign has no slice
	 * in the map.
	 */
	public final void setScores(int score, int bestScore) {
		scoreLabels[0].setText(String.valueOf(score));
		scoreLabels[1].setText(String.valueOf(bestScore));
	}
	
	@Override
	public void onStart(int id) {
	}

	@Override
	public void onStop(int id) {
		// The first call (count 2) shows the second star. The second call (count 1) shows the
		// third star when the second star is already visible. Later calls change nothing.
		remainingChances--;
		if (remainingChances == 1) {
		    if (!secondStar.isVisible())
		        secondStar.setVisible(true);
		    else
		        thirdStar.setVisible(true);
		}
        if (remainingChances == 2) {
            secondStar.setVisible(true);
        }
	}

	@Override
	public void onUpdate(int id, float t) {
		
	}
	
	/**
	 * Raises the static GameScene.level before constructing the new GameScene, so anything it
	 * reads at construction sees the next level. The old scene is replaced, not stacked.
	 */
	public void on_Continue(){
		Director.getInstance().resumeUI();
		GameScene.paused = false;
		setVisible(false);
		Scene scene = Scene.make();
		GameScene.level++;
		scene.addChild(new GameScene(), 0);
		Director.getInstance().replaceScene(scene);
		return;
	}


	/**
	 * Clears GameScene.paused and swaps in a fresh menu scene, discarding the current one.
	 */
	public void on_Menu(){
		Director.getInstance().resumeUI();
		GameScene.paused = false;
		setVisible(false);
		Scene scene = Scene.make();
		scene.addChild(new myMenuScene(), 0);
		Director.getInstance().replaceScene(scene);
	}


	/**
	 * TimeGameScene's chapterIndex and levelNumber statics are left untouched, so the new game
	 * replays the mode chosen earlier.
	 */
	public void on_Restart(){
		Director.getInstance().resumeUI();
		TimeGameScene.paused = false;
		setVisible(false);
		Scene scene = Scene.make();
		scene.addChild(new TimeGameScene(), 0);
		Director.getInstance().replaceScene(scene);
	}

}

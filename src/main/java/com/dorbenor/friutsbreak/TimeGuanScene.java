/*
 * Lets the player pick one of four timed modes. Each button's handler writes the mode into
 * TimeGameScene's static fields, clears its paused flag and replaces the running scene with a new
 * scene holding a fresh TimeGameScene. The handlers differ only in the levelNumber value they set:
 * 1, 2, 5 or 10.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

public class TimeGuanScene extends Scene {
	
	private Sprite 		background = null;
	
	public TimeGuanScene(){
		
		WYSize winSize = Director.getInstance().getWindowSize();
		
		background = Sprite.make(R.drawable.gametimebk);
		background.setPosition(winSize.width / 2, winSize.height / 2);
		background.autoRelease();
		background.setContentSize(winSize.width, winSize.height);
		background.setAutoFit(true);
		background.setBlend(false);
		// Z-order -10 keeps the stretched background behind the buttons, which are added at the
		// default order.
		addChild(background, -10);
		
		Button button = Button.make(R.drawable.min1, R.drawable.min1b,
				this, "on_Min1");
		button.setClickScale(1.2f);
		// The buttons share one x (centre plus 185) and step down from the top by 80: 100, 180,
		// 260, 340.
		button.setPosition(winSize.width / 2 + 185, winSize.height - 100 );
		addChild(button);
		
		button = Button.make(R.drawable.min2, R.drawable.min2b,
				this, "on_Min2");
		button.setClickScale(1.2f);
		button.setPosition(winSize.width / 2 + 185, winSize.height - 180 );
		addChild(button);
		
		button = Button.make(R.drawable.min5, R.drawable.min5b,
				this, "on_Min5");
		button.setClickScale(1.2f);
		button.setPosition(winSize.width / 2 + 185, winSize.height - 260 );
		addChild(button);
		
		button = Button.make(R.drawable.min10, R.drawable.min10b,
				this, "on_Min10");
		button.setClickScale(1.2f);
		button.setPosition(winSize.width / 2 + 185, winSize.height - 340 );
		addChild(button);
		
	}
	
	/**
	 * The statics are set before the TimeGameScene is constructed, so anything it reads while
	 * being built sees this choice. chapterIndex is 24 for every timed mode.
	 */
	public void on_Min1() {
		
		Scene scene = Scene.make();
		TimeGameScene.chapterIndex = 24;
		TimeGameScene.levelNumber = 1;
		scene.addChild(new TimeGameScene(), 0);
		TimeGameScene.paused = false;
		// replaceScene drops this menu scene instead of stacking the game on top of it.
		Director.getInstance().replaceScene(scene);
		
	}
	
	public void on_Min10() {
		
		Scene scene = Scene.make();
		TimeGameScene.chapterIndex = 24;
		TimeGameScene.levelNumber = 10;
		scene.addChild(new TimeGameScene(), 0);
		TimeGameScene.paused = false;
		Director.getInstance().replaceScene(scene);
	}
	
	public void on_Min2() {
		Scene scene = Scene.make();
		TimeGameScene.chapterIndex = 24;
		TimeGameScene.levelNumber = 2;
		scene.addChild(new TimeGameScene(), 0);
		TimeGameScene.paused = false;
		Director.getInstance().replaceScene(scene);
	}
	
	public void on_Min5() {
		Scene scene = Scene.make();
		TimeGameScene.chapterIndex = 24;
		TimeGameScene.levelNumber = 5;
		scene.addChild(new TimeGameScene(), 0);
		TimeGameScene.paused = false;
		Director.getInstance().replaceScene(scene);
	}
	

}

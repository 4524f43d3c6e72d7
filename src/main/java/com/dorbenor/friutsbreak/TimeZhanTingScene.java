/*
 * Pause overlay for the timed game. It shows a background and title, resume, restart and menu
 * buttons stacked 68 apart, a help button, and a sound toggle drawn as two buttons at one spot,
 * only one of them visible. The stored pref ShuiGuobreakSound decides which one is visible and
 * sets the volumes, both when the overlay is built and on each toggle. Restart and menu unschedule
 * TimeGameScene.updateTimer before replacing the scene; resume only hides the overlay.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

public class TimeZhanTingScene extends ColorLayer {
	private Button  effectButton = null;
	private Button  musicButton  = null;
	
	public TimeZhanTingScene() {
		WYSize wins = Director.getInstance().getWindowSize();

		Sprite spritePause =  Sprite.make(R.drawable.pausebk);
		spritePause.setPosition(wins.width / 2, wins.height / 2);
		spritePause.setAutoFit(true);
		spritePause.setBlend(true);
		spritePause.autoRelease();
		addChild(spritePause);

		Sprite pauseTitle =  Sprite.make(R.drawable.pausesprite);
		pauseTitle.setPosition(wins.width / 2, wins.height - 115);
		addChild(pauseTitle);
		
		Button continueButton = Button.make(R.drawable.resume, R.drawable.resume2, this,
				"on_Resume");
		continueButton.setClickScale(1.2f);
		continueButton.setPosition(wins.width / 2, 268);
		addChild(continueButton);

		Button restartButton = Button.make(R.drawable.restart, R.drawable.restart2, this,
				"on_Restart");
		restartButton.setClickScale(1.2f);
		restartButton.setPosition(wins.width / 2, 200);
		addChild(restartButton);

		Button menuButton = Button.make(R.drawable.menu, R.drawable.menu2, this,
				"on_Menu");
		menuButton.setClickScale(1.2f);
		menuButton.setPosition(wins.width / 2, 132);
		addChild(menuButton);
		
		Button helpButton = Button.make(R.drawable.help, R.drawable.help2, this, "on_Help");
		helpButton.setClickScale(1.2f);
		helpButton.setPosition(wins.width - 33, wins.height - 100);
		addChild(helpButton);
		
		musicButton = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "on_Sound");
		musicButton.setClickScale(1.2f);
		musicButton.setPosition(wins.width - 33, wins.height - 33);
		addChild(musicButton);

		effectButton = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "on_Sound");
		effectButton.setClickScale(1.2f);
		effectButton.setPosition(wins.width - 33, wins.height - 33);
		addChild(effectButton);
		
		// A pref of 0 or less means sound on, and that includes the default 0 when the pref is
		// unset. In that case the music icon is shown and both volumes are set to 1.
		if (PrefUtil.getIntPref("ShuiGuobreakSound", 0) <= 0) {
			musicButton.setVisible(true);
			effectButton.setVisible(false);
			AudioManager.setBackgroundVolume(1.0f);
			AudioManager.setEffectVolume(1.0f);
		} else {
			musicButton.setVisible(false);
			effectButton.setVisible(true);
			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);
		}
	}
	
	/**
	 * pushScene keeps this scene on the stack, so Help's popScene returns here with the overlay
	 * still shown.
	 */
	public void on_Help() {
		Scene scene = Scene.make();
		scene.addChild(new Help());
		Director.getInstance().pushScene(scene);
	}
	
	
	public void on_Menu(){
		Director.getInstance().resumeUI();
		TimeGameScene.paused = false;
		// The shared timer is unscheduled before the scene is replaced, so it is not left
		// scheduled once the game scene it drives is gone.
		Scheduler.getInstance().unschedule(TimeGameScene.updateTimer);
		setVisible(false);
		Scene scene = Scene.make();
		scene.addChild(new myMenuScene(), 0);
		Director.getInstance().replaceScene(scene);
	}


	/**
	 * Same teardown as on_Menu, then a fresh TimeGameScene built from the unchanged mode statics.
	 */
	public void on_Restart(){
		Director.getInstance().resumeUI();
		TimeGameScene.paused = false;
		Scheduler.getInstance().unschedule(TimeGameScene.updateTimer);
		setVisible(false);
		Scene scene = Scene.make();
		scene.addChild(new TimeGameScene(), 0);
		Director.getInstance().replaceScene(scene);
	}


	/**
	 * Resumes the UI, hides the overlay and clears the flag. The game scene underneath is kept as it is.
	 */
	public void on_Resume(){
		Director.getInstance().resumeUI();
		setVisible(false);
		TimeGameScene.paused = false;
	}


	/**
	 * Both sound buttons call this, so tapping whichever one is visible flips the stored value
	 * between 0 and 1. It also swaps the icons and sets both volumes to match. The new value
	 * persists for the next overlay built.
	 */
	public void on_Sound(){
		if (PrefUtil.getIntPref("ShuiGuobreakSound", 0) <= 0) {
			PrefUtil.setIntPref("ShuiGuobreakSound", 1);
			musicButton.setVisible(false);
			effectButton.setVisible(true);
			
			AudioManager.setBackgroundVolume(0.0f);
			AudioManager.setEffectVolume(0.0f);
		} else {
			PrefUtil.setIntPref("ShuiGuobreakSound", 0);
			musicButton.setVisible(true);
			effectButton.setVisible(false);
			AudioManager.setBackgroundVolume(1.0f);
			AudioManager.setEffectVolume(1.0f);
		}
	}

}

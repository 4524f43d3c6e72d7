/*
 * Pause overlay drawn as a color layer over the running game, with a background, a title sprite
 * and buttons whose click handlers are named by string and called by the engine. Resume only hides
 * the layer. Restart and menu clear the static GameScene.paused flag, call GameScene.DelUpdate and
 * replace the whole scene with a fresh GameScene or myMenuScene. The sound toggle shares the
 * integer preference ShuiGuobreakSound with myMenuScene and mainActivity, so a change made here
 * holds across screens and app restarts.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

public class ZhanTingScene extends ColorLayer {
    /**
     * The music and effect buttons sit at the same top-right spot and only one is visible at a
     * time, so together they act as a single toggle that shows the current sound setting.
     */
    private Button musicButton = null;
    private Button effectButton = null;

    public ZhanTingScene() {
        WYSize s = Director.getInstance().getWindowSize();
        Sprite bkimage = Sprite.make(R.drawable.pausebk);
        bkimage.setPosition(s.width / 2, s.height / 2);
        bkimage.setAutoFit(true);
        bkimage.setBlend(true);
        bkimage.autoRelease();
        addChild(bkimage);


        Sprite zantingSprite = Sprite.make(R.drawable.pausesprite);
        zantingSprite.setPosition(s.width / 2, s.height - 115);
        addChild(zantingSprite);

        // The last argument names the public method the engine calls on this layer when the button
        // is clicked, so renaming on_Resume or the other handlers means changing these strings to
        // match.
        Button ResumeButton = Button.make(R.drawable.resume, R.drawable.resume2, this, "on_Resume");
        ResumeButton.setClickScale(1.2f);
        // Resume, restart and menu stack at fixed heights of 268, 200 and 132, 68 apart and
        // centred horizontally, so they do not move with window height.
        ResumeButton.setPosition(s.width / 2, 268);
        addChild(ResumeButton);

        Button RestartButton = Button.make(R.drawable.restart, R.drawable.restart2, this, "on_Restart");
        RestartButton.setClickScale(1.2f);
        RestartButton.setPosition(s.width / 2, 200);
        addChild(RestartButton);

        Button MenuButton = Button.make(R.drawable.menu, R.drawable.menu2, this, "on_Menu");
        MenuButton.setClickScale(1.2f);
        MenuButton.setPosition(s.width / 2, 132);
        addChild(MenuButton);


        Button helpButton = Button.make(R.drawable.help, R.drawable.help2, this, "on_Help");
        helpButton.setClickScale(1.2f);
        helpButton.setPosition(s.width - 33, s.height - 100);
        addChild(helpButton);

        musicButton = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "on_Sound");
        musicButton.setClickScale(1.2f);
        musicButton.setPosition(s.width - 33, s.height - 33);
        addChild(musicButton);
        effectButton = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "on_Sound");
        effectButton.setClickScale(1.2f);
        effectButton.setPosition(s.width - 33, s.height - 33);
        addChild(effectButton);

        // A stored value of 0 or less, including the default 0 when the key is unset, lets
        // background music play; any positive value mutes only the background, and effect volume
        // stays at 1 in both branches.
        if(PrefUtil.getIntPref("ShuiGuobreakSound",0)<=0)
        {
            musicButton.setVisible(true);
            effectButton.setVisible(false);
            AudioManager.setBackgroundVolume(1f);
            AudioManager.setEffectVolume(1f);
        }
        else
        {
            musicButton.setVisible(false);
            effectButton.setVisible(true);
            AudioManager.setBackgroundVolume(0f);
            AudioManager.setEffectVolume(1f);
        }
    }

    /**
     * Resumes the UI, hides this layer and clears the pause flag. The current GameScene stays in place.
     */
    public void on_Resume() {
        Director.getInstance().resumeUI();
        setVisible(false);
        GameScene.paused = false;
    }

    /**
     * GameScene.paused is static and shared with every GameScene, so it is cleared before the new
     * GameScene is built; left true, it would carry into the fresh game.
     */
    public void on_Restart() {
        Director.getInstance().resumeUI();
        GameScene.paused = false;
        GameScene.DelUpdate();
        setVisible(false);
        Scene scene = Scene.make();
        scene.addChild(new GameScene(), 0);
        Director.getInstance().replaceScene(scene);
    }

    public void on_Menu() {
        Director.getInstance().resumeUI();
        GameScene.paused = false;
        GameScene.DelUpdate();
        setVisible(false);
        Scene scene = Scene.make();
        scene.addChild(new myMenuScene(), 0);
        Director.getInstance().replaceScene(scene);
    }

    /**
     * pushScene keeps the game scene, with this layer, on the stack beneath the help scene, and
     * neither the pause flag nor the UI state is touched.
     */
    public void on_Help() {
        Scene scene = Scene.make();
        scene.addChild(new Help());
        Director.getInstance().pushScene(scene);
    }


    /**
     * Flips the stored setting and then applies the same visibility and volume pair the
     * constructor picks for the new value; for example, a stored 0 becomes 1, the music button
     * hides, the effect button shows and background volume drops to 0.
     */
    public void on_Sound() {
        if(PrefUtil.getIntPref("ShuiGuobreakSound",0)<=0)
        {
            PrefUtil.setIntPref("ShuiGuobreakSound", 1);
            musicButton.setVisible(false);
            effectButton.setVisible(true);
            AudioManager.setBackgroundVolume(0f);
            AudioManager.setEffectVolume(1f);
        }
        else
        {
            PrefUtil.setIntPref("ShuiGuobreakSound", 0);
            musicButton.setVisible(true);
            effectButton.setVisible(false);
            AudioManager.setBackgroundVolume(1f);
            AudioManager.setEffectVolume(1f);
        }
    }
}

/*
 * Main menu scene, built as the Director's first scene and again whenever the pause layer returns
 * to the menu. Its constructor lays out buttons whose handlers are named by string, applies the
 * stored sound setting, preloads the sound effects and starts background music, so each new
 * instance preloads and starts the music again. The two mode buttons and help push scenes over
 * this one, and the back key posts an exit task to the Android UI thread. The sound toggle writes
 * the same ShuiGuobreakSound preference the other screens read.
 */
package com.dorbenor.friutsbreak;

import android.app.Activity;
import android.view.KeyEvent;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;

import unnamed.ExitTask;
import unnamed.OpenUrlTask;

public class myMenuScene extends Scene {
    /**
     * Both sound buttons share one position and only one is visible at a time; on_Sound flips
     * which one.
     */
    private Button musicButton = null;
    private Button effectButton = null;

    public String marketUrl = "market://details?id=com.dorbenor.friutsbreak";

    public myMenuScene() {
        WYSize s = Director.getInstance().getWindowSize();

        Sprite bkimage = Sprite.make(R.drawable.welcome);
        bkimage.setPosition(s.width / 2, s.height / 2);
        bkimage.setAutoFit(true);
        bkimage.setBlend(false);
        bkimage.autoRelease();
        addChild(bkimage);


        Sprite nameimage = Sprite.make(R.drawable.name);
        // The title sits 120 above centre, and the two mode buttons sit 120 left and right of
        // centre and 130 below it.
        nameimage.setPosition(s.width / 2, s.height / 2 + 120);
        addChild(nameimage);


        Button xianShiButton = Button.make(R.drawable.xianshi, R.drawable.xianshi2, this, "on_XianShi");
        xianShiButton.setClickScale(1.2f);
        xianShiButton.setPosition(s.width / 2 - 120, s.height / 2 - 130);
        addChild(xianShiButton);

        Button wuJinButton = Button.make(R.drawable.wujin, R.drawable.wujin2, this, "on_WuJin");
        wuJinButton.setClickScale(1.2f);
        wuJinButton.setPosition(s.width / 2 + 120, s.height / 2 - 130);
        addChild(wuJinButton);

        musicButton = Button.make(R.drawable.yinyhue, R.drawable.yinyhue, this, "on_Sound");
        musicButton.setClickScale(1.2f);
        musicButton.setPosition(s.width - 33, s.height - 33);
        addChild(musicButton);
        effectButton = Button.make(R.drawable.yinxiao, R.drawable.yinxiao, this, "on_Sound");
        effectButton.setClickScale(1.2f);
        effectButton.setPosition(s.width - 33, s.height - 33);
        addChild(effectButton);
        // A value of 0 or less, the default when the key is unset, keeps background music audible;
        // a positive value mutes only the background, and effect volume is 1 either way.
        if (PrefUtil.getIntPref("ShuiGuobreakSound", 0) <= 0) {
            musicButton.setVisible(true);
            effectButton.setVisible(false);
            AudioManager.setBackgroundVolume(1f);
            AudioManager.setEffectVolume(1f);
        } else {
            musicButton.setVisible(false);
            effectButton.setVisible(true);
            AudioManager.setBackgroundVolume(0f);
            AudioManager.setEffectVolume(1f);

        }

        Button helpButton = Button.make(R.drawable.help, R.drawable.help, this, "on_Help");
        helpButton.setClickScale(1.2f);
        helpButton.setPosition(s.width - 33, s.height - 100);
        addChild(helpButton);

        // Every game sound effect is loaded here, in the constructor, so loading repeats each time
        // a menu scene is built.
        AudioManager.preloadEffect(R.raw.clearmusic, 3);
        AudioManager.preloadEffect(R.raw.down, 3);
        AudioManager.preloadEffect(R.raw.bigwin, 1);
        AudioManager.preloadEffect(R.raw.hengxiaobao, 2);
        AudioManager.preloadEffect(R.raw.huangxingbao, 2);
        AudioManager.preloadEffect(R.raw.nowin, 1);
        AudioManager.preloadEffect(R.raw.selected, 1);
        AudioManager.preloadEffect(R.raw.smallwin, 1);
        AudioManager.preloadEffect(R.raw.zixingbao, 2);


        AudioManager.preloadBackgroundMusic(R.raw.music1, 1);
        AudioManager.playBackgroundMusic(R.raw.music1, 1, -1);
    }


    /**
     * Runs OpenUrlTask on the Android main thread through the activity the Director holds as its
     * context; the cast requires that context to be an Activity.
     */
    public void onRate() {
        Activity activity = (Activity) Director.getInstance().getContext();
        activity.runOnUiThread(new OpenUrlTask(this));
    }

    @Override
    public boolean wyKeyDown(KeyEvent event) {
        // Only the back key is consumed: it returns true after posting ExitTask to the UI thread,
        // and any other key returns false so it is left for other handlers.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Activity activity = (Activity) Director.getInstance().getContext();
            activity.runOnUiThread(new ExitTask(this));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same flip as the pause layer's on_Sound, with visibility and background volume following the
     * new value; for example, a stored 1 becomes 0, the music button shows and background volume
     * returns to 1.
     */
    public void on_Sound() {
        if (PrefUtil.getIntPref("ShuiGuobreakSound", 0) <= 0) {
            PrefUtil.setIntPref("ShuiGuobreakSound", 1);
            musicButton.setVisible(false);
            effectButton.setVisible(true);
            AudioManager.setBackgroundVolume(0f);
            AudioManager.setEffectVolume(1f);
        } else {
            PrefUtil.setIntPref("ShuiGuobreakSound", 0);
            musicButton.setVisible(true);
            effectButton.setVisible(false);
            AudioManager.setBackgroundVolume(1f);
            AudioManager.setEffectVolume(1f);
        }
    }

    public void on_Help() {
        Scene scene = Scene.make();
        scene.addChild(new Help());
        Director.getInstance().pushScene(scene);
    }

    /**
     * pushScene leaves this menu on the stack under the new scene; on_WuJin does the same with
     * TimeGuanScene.
     */
    public void on_XianShi() {
        Scene scene = Scene.make();
        scene.addChild(new XuanGuanScene());
        Director.getInstance().pushScene(scene);
    }

    public void on_WuJin() {
        Scene scene = Scene.make();
        scene.addChild(new TimeGuanScene());
        Director.getInstance().pushScene(scene);
    }


}

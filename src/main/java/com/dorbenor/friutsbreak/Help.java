/*
 * Shows a full-window help image with one button near the lower right; pressing it pops this
 * scene, returning to the scene that pushed it, such as the timed-game pause overlay.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYSize;

public class Help extends Scene {
	
	public Help(){
		WYSize size = Director.getInstance().getWindowSize();
		Sprite helpbk = Sprite.make(R.drawable.helpbk);
		helpbk.setPosition(size.width / 2, size.height / 2);
		helpbk.setAutoFit(true);
		helpbk.setBlend(false);
		helpbk.autoRelease();
		addChild(helpbk);
		
		Button home_bt = Button.make(R.drawable.helpbt,
				R.drawable.helpbt2, this, "onHelp_bt");
		home_bt.setClickScale(1.2f);
		home_bt.setPosition(size.width / 2 + 290, size.height / 2 - 170 );
		addChild(home_bt);
		
	}
	/**
	 * Button.make names this method by string, so renaming it breaks the button.
	 */
	public void onHelp_bt() {
		Director.getInstance().popScene();
		return;
	}

}

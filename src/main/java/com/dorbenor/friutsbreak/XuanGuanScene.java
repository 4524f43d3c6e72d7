/*
 * Builds the level-select screen: a background, a PageControl holding three pages of level tiles,
 * and a dot indicator. buildLevelPage reads each level's saved state from PrefUtil, under a key
 * made from a fixed prefix plus the level number. It turns that state into either a textured,
 * numbered tile or a lock tile. Tapping an unlocked tile calls on_XuanGuan with its level, which
 * sets the static GameScene.level and GameScene.paused and swaps in a new GameScene. Lock tiles
 * call a handler that does nothing.
 */
package com.dorbenor.friutsbreak;

import com.qdu.fruitbreakone.R;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.DotPageIndicator;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class XuanGuanScene extends Scene implements PageControl.IPageControlCallback {


	private Sprite backgroundSprite = null;
	/**
	 * Holds the pages. This scene registers itself as the control's callback, but all three page
	 * callbacks are empty.
	 */
	private PageControl pageControl;

	public XuanGuanScene() {
		
		WYSize win = Director.getInstance().getWindowSize();

		backgroundSprite = Sprite.make(R.drawable.background);
		backgroundSprite.setPosition(win.width / 2, win.height / 2);
		backgroundSprite.autoRelease();
		backgroundSprite.setContentSize(win.width, win.height);
		backgroundSprite.setAutoFit(true);
		backgroundSprite.setBlend(false);
		// z -10 keeps the background behind the page control, which is added at the default z.
		this.addChild(backgroundSprite, -10);

		this.pageControl = PageControl.make();
		this.pageControl.setCallback(this);
		// Pages are spaced one window width apart, passed through resolveDp, so each swipe moves
		// by a full screen.
		this.pageControl.setPageSpacing(ResolutionIndependent.resolveDp(win.width));
		this.pageControl.setInitialPage(0);
		// Moves the whole page strip 70 units down.
		this.pageControl.setPosition(0, -70);
		this.addChild(pageControl);

		Label l = Label.make("Hello one");
		l.setPosition(200, 200);

		// Pages cover levels 1–15, 16–30 and 31–38. Each page is a grid of up to 15 buttons in
		// rows of 5.
		this.pageControl.addPage(buildLevelPage(1, 15));
		// Each start level is the previous one plus 15: 1, 16, 31.
		this.pageControl.addPage(buildLevelPage(16, 15));
		// With a count of 8, the last page fills one row of 5 and three tiles of the second row.
		this.pageControl.addPage(buildLevelPage(31, 8));
		//分页标识
		DotPageIndicator indicator = DotPageIndicator.make(Texture2D.make(R.drawable.thumb),Texture2D.make(R.drawable.joystick_rocker));
		indicator.setPosition(win.width / 2, ResolutionIndependent.resolveDp(win.height + 30));
		pageControl.setPageIndicator(indicator);
	
	}

	/**
	 * Returns one page holding levelCount tiles numbered from startLevel. A count above 15 adds
	 * rows further down the page.
	 */
	private ColorLayer buildLevelPage(int startLevel, int levelCount){
		WYSize win = Director.getInstance().getWindowSize();
		// WYColor4B takes red, green, blue and alpha. Alpha 0 makes the page's fill fully
		// transparent, so the background shows through.
		ColorLayer layer = ColorLayer.make(new WYColor4B(0xff, 0, 0, 0));//RGB,透明度
		layer.setContentSize(win.width - 100, win.height - 60);
		//初始化关卡数字精灵数字
		CharMap charMap = CharMap.make();
		charMap.autoRelease();
		charMap.mapChar(WYRect.make(0, 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(49)), (byte) '0');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(33), 0, ResolutionIndependent.resolveDp(22), ResolutionIndependent.resolveDp(49)), (byte) '1');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(55), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(49)), (byte) '2');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(82), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(49)), (byte) '3');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(109), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(49)), (byte) '4');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(142), 0, ResolutionIndependent.resolveDp(27), ResolutionIndependent.resolveDp(49)), (byte) '5');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(169), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(49)), (byte) '6');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(199), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(49)), (byte) '7');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(229), 0, ResolutionIndependent.resolveDp(30), ResolutionIndependent.resolveDp(49)), (byte) '8');
		charMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(259), 0, ResolutionIndependent.resolveDp(33), ResolutionIndependent.resolveDp(49)), (byte) '9');
		
		//调出精灵图
		Texture2D digits = Texture2D.make(R.drawable.levelnumber);
		//初始化关卡精灵属性
		for (int i = 1; i < levelCount + 1; ++i) {
		
			// Turns the 1-based index i into a 1-based row and column of a grid five wide. For
			// i=7: r=6/5=1 and c=7-5=2, then r becomes 2, so the seventh tile sits in row 2,
			// column 2.
			int r = (i - 1) / 5;
			int c = i - (r * 5);
			r += 1;
			
			
			
			Button button = null;
			// The level number is startLevel + i - 1; for example, i=1 on the second page is level
			// 16.
			String prefKey = "ShuiGuobreakXing" + String.valueOf(startLevel + i - 1);
			int tileState = 0;
			// True only for level 1 (i is 1 and startLevel is 1). That level defaults to state 0,
			// so it is playable with nothing saved. Every other level defaults to 11, the locked
			// state.
			if (i < 2 && startLevel < 3) {
				//默认状态显示1关
				tileState = PrefUtil.getIntPref(prefKey, 0);
	
			} else {
				//加锁图片
				tileState = PrefUtil.getIntPref(prefKey, 11);
		
			}
			if (startLevel + i - 1 > 1)
			{
				PrefUtil.getIntPref("ShuiGuobreakXing" + String.valueOf(startLevel+i-2), 11);
			}
			// States 0 to 3 build the same tappable tile and differ only in texture (guan0, guan,
			// guan2, guan3). The stored value must be one of these or 11, since no other value
			// creates a button before it is positioned.
			if (tileState == 0) {
	
				// Normal and pressed images are two NinePatchSprites of the same texture and the
				// same 114 dp size, so pressing shows no change of image.
				NinePatchSprite bg1 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan0),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				NinePatchSprite bg2 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan0),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				bg1.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				bg2.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				// The TargetSelector carries the level number as its argument, which tells the
				// handler which tile was tapped. The signature string must match on_XuanGuan(int).
				button = Button.make(
						bg1,
						bg2,
						null,
						null,
						new TargetSelector(this, "on_XuanGuan(int)",
								new Object[] { startLevel + i - 1 }));
			}
			if (tileState == 1) {
	
				NinePatchSprite bg1 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				NinePatchSprite bg2 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				bg1.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				bg2.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				button = Button.make(
						bg1,
						bg2,
						null,
						null,
						new TargetSelector(this, "on_XuanGuan(int)",
								new Object[] { startLevel + i - 1 }));
			}
			if (tileState == 2) {
	
				NinePatchSprite bg1 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan2),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				NinePatchSprite bg2 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan2),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				bg1.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				bg2.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				button = Button.make(
						bg1,
						bg2,
						null,
						null,
						new TargetSelector(this, "on_XuanGuan(int)",
								new Object[] { startLevel + i - 1 }));
			}
			if (tileState == 3) {
	
				NinePatchSprite bg1 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan3),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				NinePatchSprite bg2 = NinePatchSprite.make(
						Texture2D.make(R.drawable.guan3),
						WYRect.make(ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(0),
								ResolutionIndependent.resolveDp(114),
								ResolutionIndependent.resolveDp(114)));
				bg1.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				bg2.setContentSize(ResolutionIndependent.resolveDp(114),
						ResolutionIndependent.resolveDp(114));
				button = Button.make(
						bg1,
						bg2,
						null,
						null,
						new TargetSelector(this, "on_XuanGuan(int)",
								new Object[] { startLevel + i - 1 }));
			}
			// Lock tiles use the suo image for both states and call on_XuanGuanSuo, which does
			// nothing.
			if (tileState == 11) {
	
				button = Button
						.make(R.drawable.suo, R.drawable.suo, this,
								"on_XuanGuanSuo");
			}
			// Column 1 sits at x=115 and each column adds 120, up to 595 for column 5. Row 1 is at
			// window height minus 70, and each further row is 115 lower.
			button.setPosition(c * 120 - 5, win.height-r*115+45);
			layer.addChild(button);
	
			//显示数字
			if (tileState != 11) {
				
				AtlasLabel label = AtlasLabel.make(String.valueOf(startLevel + i - 1), digits, charMap);
				label.setAnchor(0, 0);
				// The label is anchored at its bottom-left. It is shifted left by 16 for one digit
				// and by 26 for two, so the number sits roughly centred on the tile.
				if (startLevel + i - 1 < 10) {
					label.setPosition(button.getPositionX() - 16,button.getPositionY() - 10);
				} else {
					label.setPosition(button.getPositionX() - 26,button.getPositionY() - 10);
				}
				layer.addChild(label);
			}
		}
		return layer;
	}

	@Override
	public void onPageClicked(int pageControl, int index) {

	}

	@Override
	public void onPageChanged(int pageControl, int index) {

	}

	@Override
	public void onPagePositionChanged(int pageControl, int index, float offset) {

	}

	public void on_XuanGuanSuo() {

	}

	/**
	 * GameScene.level is set before GameScene is constructed, so the new scene is created with the
	 * chosen level already in place. GameScene.paused is cleared before the scene is shown.
	 */
	public void on_XuanGuan(int level)
	{
		Scene s = Scene.make();
		GameScene.level = level;
		s.addChild(new GameScene(), 0);
		GameScene.paused = false;
		Director.getInstance().replaceScene(s);
	}

}

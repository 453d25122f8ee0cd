/*
 * Process-wide constants and mutable static state for the memory game: scene tags, difficulty
 * codes, unit scale factors, small count values, and flags for pause, mode start and exit, and
 * activity state. changeScene swaps the running scene through the shared CCDirector with a sliding
 * transition. The flags are plain static fields that any importing code can read and reassign.
 */
package com.obdera.game.memory.util;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.transitions.CCSlideInLTransition;
import org.cocos2d.transitions.CCSlideInRTransition;

public class Global {
	/** 场景标签 */
	public static final int LEVELSCENE = 100;
	public static final int MAINMENUSCENE = 101;
	public static final int FIRSTUI = 102;
	public static final int SCORE = 103;
	public static final int LEVELSCENETIME = 104;
	public static final int DOWNSCENE = 105;
	
	/** 难度 */
	public static final int EASY = 201;
	public static final int NORMAL = 202;
	public static final int HARD = 203;
	public static final int ENDHARD = 204;
	public static final int THEENDHARD = 205;

	/** 缩放系数 */
	public static final float scaleX = 1.0f;
	public static final float scaleY = 1.0f;

	public static final int FOUR_COUNT = 4;
	public static final int THREE_COUNT = 3;
	public static final int FIVE_COUNT = 5;
	public static final int TWO_COUNT = 2;

	/** type 0: 从右侧滑入, type 1: 从左侧滑入 */
	public static void changeScene(CCScene scene, int type) {

		// Any type other than 0 or 1 does nothing. Both branches hand the scene to the director
		// with replaceScene after a 0.5 second slide.
		if (type == 0) {
			CCScene cc = CCSlideInRTransition.transition(0.5f, scene);
			CCDirector.sharedDirector().replaceScene(cc);

		} else if (type == 1) {

			CCScene cc = CCSlideInLTransition.transition(0.5f, scene);
			CCDirector.sharedDirector().replaceScene(cc);

		}

	}

	public static int tag = 0;

	// 标记从哪个场景来
	public static int MENUSCENE = 10;
	public static int GAMESCENE = 11;

	/**
	 * Starts at 0, which equals neither MENUSCENE nor GAMESCENE, so no origin is marked until code
	 * assigns one.
	 */
	public static int GAMEFROM = 0;

	/**
	 * Starts at 200, below the difficulty codes 201 to 205, so it matches none of them until it is
	 * assigned.
	 */
	public static int CURRENTDIFFI = 200;

	// 标记是否暂停游戏
	public static boolean isPlay = true;

	// 自由模式是否已开始/游戏计时器是否已开始
	public static boolean isFreeStart = false;
	public static boolean isTimeStart = false;
	// 自由模式是否已退出/游戏计时器是否已退出
	public static boolean isFreeExit = false;
	public static boolean isTimeExit = false;

	// 活动是否已暂停/已锁定
	public static boolean isActivityStop = false;
	public static boolean isActivityLock = false;
	
	// 怎么玩
	public static boolean isNormal = true;
	
}

/*
 * Builds the main menu over a background with three buttons: free play, timed play and scores. The
 * first two dim the running scene with a translucent color layer tagged 5 and slide a sibling
 * layer into view, tag 4 for free play and tag 2 for timed play, recording the choice in
 * Global.GAMEFROM. ccsBack reads that value to slide the same layer back up and then removes the
 * dimming layer through ccsRemove. The scores button hides the menu and fades in a panel showing
 * the best times saved by the timed game.
 */
package com.obdera.game.memory.layer;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * 菜单页的布景
 */
public class MenuLayer extends GameBasicLayer {
    CCMenu menu;
    CCSprite scoreSprite;
    CCMoveTo move;
    SharedPreferences preferences;
    /**
     * Best times in seconds for each difficulty, read from the same MM preferences that the timed
     * game writes.
     */
    int eScore,nScore,hScore;
    CCBitmapFontAtlas easyScore,normalScore,hardScore;

    public MenuLayer() {
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
                "memory.plist");
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
                "bj.plist");
        CCSprite spriteBg = getNode("gameBj.png");
        CCSprite worm=getNode("worm.png");
        CCSprite scoreHead = getNode("scores_head.png");
        spriteBg.setPosition(winW / 2, winH / 2);
        addChild(spriteBg);
        worm.setPosition(winW/2, winH/2+spriteBg.getContentSize().height*.28f);
        addChild(worm);
        scoreHead.setPosition(winW / 2, winH / 2+spriteBg.getContentSize().height*.4f);
        addChild(scoreHead);

        // Created before initData runs, since the three time labels are added to it as children.
        scoreSprite =getNode("three_score.png");
        scoreSprite.setPosition(winW / 2, winH / 2
                - scoreSprite.getContentSize().height * .08f);
        scoreSprite.setVisible(false);
        this.addChild(scoreSprite, 3);

        // initData needs scoreSprite and the sprite frames loaded above.
        initData();
        cssInitMenu();
    }

    public void initData() {
        move = CCMoveTo.action(.5f, CGPoint.ccp(winW / 2, 0));

        preferences=MemoryActivity.instance.getSharedPreferences("MM", Context.MODE_PRIVATE);
        // A missing key reads as 0 and displays as 00:00; a stored 75 would show as 01:15.
        eScore=preferences.getInt("eScore", 0);
        nScore=preferences.getInt("nScore", 0);
        hScore=preferences.getInt("hScore", 0);

        easyScore = CCBitmapFontAtlas.bitmapFontAtlas(String.format("%02d:%02d", eScore/60, eScore%60),"shuzi.fnt");
        easyScore.setPosition(winW / 2 + 50, winH/2-78);
        easyScore.setVisible(false);

        normalScore =CCBitmapFontAtlas.bitmapFontAtlas(String.format("%02d:%02d", nScore/60, nScore%60), "shuzi.fnt");
        normalScore.setPosition(winW / 2 + 50,winH/2-120);
        normalScore.setVisible(false);

        hardScore =CCBitmapFontAtlas.bitmapFontAtlas(String.format("%02d:%02d", hScore/60, hScore%60),"shuzi.fnt");
        hardScore.setPosition(winW / 2 + 50,winH/2-165);
        hardScore.setVisible(false);

        scoreSprite.addChild(easyScore);
        scoreSprite.addChild(normalScore);
        scoreSprite.addChild(hardScore);
    }

    public void cssInitMenu() {
        CCMenuItemSprite menuFree = CCMenuItemSprite.item(getNode("play.png"), getNode("play_press.png"),
                this, "ccsFree");
        CCMenuItemSprite menuTime = CCMenuItemSprite
                .item(getNode("challenge.png"),
                		getNode("challenge_press.png"), this, "ccsTime");
        CCMenuItemSprite menuScore = CCMenuItemSprite.item(getNode("scores.png"),
        		getNode("scores_press.png"), this, "ccsScore");
        menu = CCMenu.menu(menuFree, menuTime, menuScore);
        menu.alignItemsVertically();
        menu.setPosition(winW / 2, winH / 2 - 60);
        this.addChild(menu);
    }

    /**
     * 点击自由参赛后的操作
     */
    public void ccsFree(Object sender) {
    	MemoryActivity.currentScene=Global.DOWNSCENE;
        Global.GAMEFROM = 0;
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        // Added with z order 2 and tag 5; ccsRemove later removes it by that tag from this layer's
        // parent.
        scene.addChild(CCColorLayer.node(
                		ccColor4B.ccc4(78, 77, 75, 120)), 2, 5);
        // Expects the parent to hold a StartLayer tagged 4; moving it to (0, 0) slides it into
        // view.
        StartLayer start = (StartLayer) this.getParent().getChildByTag(4);
        start.runAction(CCMoveTo.action(.5f, CGPoint.ccp(0, 0)));
        Global.isFreeStart = true;
    }

    /**
     * 点击计时参赛后的操作
     */
    public void ccsTime(Object node) {
    	MemoryActivity.currentScene=Global.DOWNSCENE;
        Global.GAMEFROM = 1;
        CCScene scene = CCDirector.sharedDirector().getRunningScene();
        scene.addChild(CCColorLayer.node(
        		ccColor4B.ccc4(78, 77, 75, 120)), 2, 5);
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        // Expects the parent to hold a SelectLayer tagged 2.
        SelectLayer start = (SelectLayer) getParent()
                .getChildByTag(2);
        start.runAction(CCMoveTo.action(.5f, CGPoint.ccp(0, 0)));
        Global.isTimeStart = true;
    }

    /**
     * 返回到当前页,会移除CCColorLayer
     */
    public void ccsBack() {
    	MemoryActivity.currentScene=Global.FIRSTUI;
        // GAMEFROM picks which layer slides back up: 0 comes from ccsFree, and any other value
        // from ccsTime.
        if (Global.GAMEFROM == 0) {
            StartLayer start = (StartLayer) this.getParent()
                    .getChildByTag(4);
            // The dimming layer is removed only after the 0.5 second slide ends, through the
            // sequence's callback.
            start.runAction(CCSequence.actions(CCMoveTo.action(.5f, CGPoint.ccp(
                    0, winH)), CCCallFunc.action(this, "ccsRemove")));
            if (Global.isFreeStart) {
                Global.isFreeStart = false;
            }
        } else {
            SelectLayer msl = (SelectLayer) getParent()
                    .getChildByTag(2);
            msl.runAction(CCSequence.actions(CCMoveTo.action(.5f, CGPoint.ccp(
                    0, winH)), CCCallFunc.action(this, "ccsRemove")));
            if (Global.isTimeStart) {
                Global.isTimeStart = false;
            }
        }
    }

    public void ccsRemove() {
        this.getParent().removeChildByTag(5, true);
    }

    /**
     * 显示排行榜
     */
    public void ccsScore(Object sender) {
    	MemoryActivity.currentScene=Global.SCORE;
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        menu.setVisible(false);
        ccsRunAction(scoreSprite);
        ccsRunAction(easyScore);
        ccsRunAction(normalScore);
        ccsRunAction(hardScore);
    }

    /**
     * 淡入显示节点
     */
    public void ccsRunAction(CCNode node) {
        node.runAction(CCFadeIn.action(1f));
        // Each node passed here starts hidden, so the fade is paired with making it visible.
        node.setVisible(true);
    }

}

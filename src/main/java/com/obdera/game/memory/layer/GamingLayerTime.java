/*
 * Runs the timed mode of a memory pair game: a grid of face-down cards whose size and layout
 * depend on Global.CURRENTDIFFI, a countdown shown as mm:ss, and a pause panel. The constructor
 * must call initMode, then initdata, then initSprite, since the grid arrays and origin feed the
 * deal and totalTime feeds the clock label. Touches map to a grid cell and go to Add, which flips
 * cards and compares pairs by tag; on a mismatch it schedules ccsCheck to turn both back over.
 * ccsTime ticks each second toward FailScene, while a fully matched grid saves the elapsed time
 * and opens WinScene.
 */
package com.obdera.game.memory.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.scene.FailScene;
import com.obdera.game.memory.scene.GamingSceneTime;
import com.obdera.game.memory.scene.MenuScene;
import com.obdera.game.memory.scene.WinScene;
import com.obdera.game.memory.sprite.CellSprite;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

public class GamingLayerTime extends GameBasicLayer {

    /**
     * Width of one cell, read from a cover sprite while dealing; it stays 0 until the first cover
     * is placed, and the touch math divides by it.
     */
    private float spriteSize = 0;// 单元格的宽度
    /**
     * Pool of pair ids for dealing: each id is added twice and drawn out at random until the pool
     * is empty.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();
    private Random rd = new Random();
    /**
     * Cards turned up in the current turn; it holds zero or one card between calls to Add.
     */
    private ArrayList<CellSprite> select = new ArrayList<CellSprite>();
    /**
     * False while a mismatched pair waits to be turned back, which makes Add ignore taps.
     */
    private boolean isCanClick = true;
    /**
     * Face cards indexed [column][row]; each card's tag holds its pair id.
     */
    private CellSprite[][] map;
    /**
     * Cover sprites laid over the cards at the same [column][row].
     */
    private CCSprite[][] mapUnlock;
    /**
     * Screen centre of cell [0][0]; cell [i][j] sits at this point plus i and j cell widths.
     */
    private CGPoint beganPoint;
    /**
     * Offset added to every pair id when building image names; it is random per game except in
     * HARD, where it is 0.
     */
    int num;
    /**
     * Back and pause buttons, turned off while the pause panel shows.
     */
    private CCMenuItemSprite[] game = new CCMenuItemSprite[2];
    /**
     * Continue, restart and back items of the pause panel, turned on only while the panel shows.
     */
    private CCMenuItemSprite[] pau = new CCMenuItemSprite[3];
    CCSprite worm,Pause;
    /**
     * Seconds left on the countdown.
     */
    int totalTime;
    int costTime;//累计时间
    SharedPreferences sharedPreferences;
    CCBitmapFontAtlas timeShow;
    public GamingLayerTime(){
        MemoryActivity.currentScene = Global.LEVELSCENETIME;
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(
                "sf.plist");
        // Opens the private preference file that checkScoreAndSave also writes the best times to;
        // the Two flag is set to false the first time this runs and stays false afterwards.
        sharedPreferences=MemoryActivity.instance.getSharedPreferences("MM", Context.MODE_PRIVATE);
        boolean isFirst=sharedPreferences.getBoolean("Two", true);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if(isFirst){//第一次启动游戏
            editor.putBoolean("Two", false);//置为false
        }
        editor.commit();
        // Order matters: initdata reads map, beganPoint and num set by initMode, and initSprite
        // reads totalTime set by initdata.
        initMode();
        initdata();
        initSprite();
    }
    @Override
    public void onEnter() {
        super.onEnter();
        setIsTouchEnabled(true);
        // Starts the countdown: ccsTime runs once per second until ccsPause unschedules it.
        schedule("ccsTime",1.0f);
    }
    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        CGPoint location = this.convertTouchToNodeSpace(event);

        // The cast to int truncates toward zero, so a touch just left of or below the first cell
        // would give -0.x and become column or row 0. These checks reject such touches first, and
        // while the pause panel shows, the cells under it take no touches.
        if (Pause.getVisible()) {
        } else if (location.y < beganPoint.y-spriteSize/2) {// 防止x,y小于0的情况。
            // spriteSize/2 只是为了容错
        } else if (location.x < beganPoint.x-spriteSize/2) {
        } else {
            float x = location.x;
            float y = location.y;
            // Adding half a cell moves the origin from the centre of cell 0 to its lower-left
            // edge, so truncation lands on the right cell; with a cell 60 wide in EASY, x = 200
            // gives (200 - 130 + 30) / 60 = 1.66, which is column 1.
            int c = (int) ((x - beganPoint.x+spriteSize/2)  / spriteSize);
            int r = (int) ((y - beganPoint.y+spriteSize/2)  / spriteSize);

            // The bounds match the array sizes set in initMode, so touches past the last column or
            // row are dropped.
            switch (Global.CURRENTDIFFI) {
                case Global.EASY:
                    if (c >= 0 && c < 2 && r >= 0 && r < 3) {
                        Add(c, r);
                    }
                    break;
                case Global.NORMAL:
                    if (c >= 0 && c < 3 && r >= 0 && r < 4) {
                        Add(c, r);
                    }
                    break;
                case Global.HARD:
                    if (c >= 0 && c < 4 && r >= 0 && r < 5) {
                        Add(c, r);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.ccTouchesEnded(event);
    }

    /**
     * Sets the grid size and origin for the difficulty: EASY is 2 by 3, NORMAL 3 by 4 and HARD 4
     * by 5, each an even cell count; num is drawn from 0 to 6 in EASY and from 0 to 3 in NORMAL.
     */
    private void initMode() {
        switch (Global.CURRENTDIFFI) {
            case Global.EASY:
                num = rd.nextInt(7);
                map = new CellSprite[2][3];
                mapUnlock = new CCSprite[2][3];
                beganPoint = CGPoint.ccp(130, 190);
                break;
            case Global.NORMAL:
                num = rd.nextInt(4);
                map = new CellSprite[3][4];
                mapUnlock = new CCSprite[3][4];
                beganPoint = CGPoint.ccp(95, 135);
                break;
            case Global.HARD:
                num = 0;
                map = new CellSprite[4][5];
                mapUnlock = new CCSprite[4][5];
                beganPoint = CGPoint.ccp(57, 98);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the time limit, then deals: for each cell it removes a random id from list, so every id
     * lands on exactly two cells and the pool ends empty. Each cell gets a hidden face card tagged
     * with its id and a cover sprite on top.
     */
    private void initdata() {
        switch (Global.CURRENTDIFFI) {
        case Global.EASY:
            totalTime = 20;//20秒
            break;
        case Global.NORMAL:
            totalTime = 40;//40秒
            break;
        case Global.HARD:
            totalTime = 100;//100秒
            break;
        default:
            break;
    }
        // EASY yields ids 0 to 2, NORMAL 0 to 5 and HARD 0 to 9, two copies each, matching the 6,
        // 12 and 20 cells.
        list.clear();
        switch (Global.CURRENTDIFFI) {
            case Global.EASY:
                for (int i = 0; i < 3; i++) {
                    list.add(i);
                    list.add(i);
                }

                break;
            case Global.NORMAL:
                for (int i = 0; i < 6; i++) {
                    list.add(i);
                    list.add(i);
                }

                break;
            case Global.HARD:
                for (int i = 0; i < 10; i++) {
                    list.add(i);
                    list.add(i);
                }

                break;

            default:
                break;
        }
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                // Removes any cards left from an earlier deal before placing new ones; on a fresh
                // layer the arrays hold only nulls.
                if (map[i][j] != null) {
                    map[i][j].setVisible(false);
                    map[i][j].removeSelf();
                }

                if (mapUnlock[i][j] != null) {
                    mapUnlock[i][j].setVisible(false);
                    mapUnlock[i][j].removeSelf();
                }

                int ind = rd.nextInt(list.size());
                int index = list.get(ind);
                list.remove(ind);
                CellSprite sprite;
                // The id modulo 3 picks the image family and num plus the id picks its number;
                // with num 2, id 5 gives fruit7.png and id 3 gives animal5.png.
                switch (index % 3) {
                    case 0:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "animal%d.png", num + index));

                        break;
                    case 1:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "car%d.png", num + index));

                        break;

                    case 2:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "fruit%d.png", num
                                        + index));

                        break;

                    default:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "animal%d.png", num + index));

                        break;
                }
                // For cell [0][0] both offsets are multiplied by 0, so the still unset spriteSize
                // has no effect; every later cell uses the width read below.
                sprite.setPosition(beganPoint.x + i * spriteSize, beganPoint.y
                        + j * spriteSize);
                sprite.setTag(index);
                // Cards start hidden; Add makes them visible and fades them in.
                sprite.setVisible(false);
                map[i][j] = sprite;
                this.addChild(sprite);

                CCSprite sp = CellSprite.sprite("unlock.png");
                sp.setPosition(beganPoint.x + i * spriteSize, beganPoint.y
                        + j * spriteSize);

                mapUnlock[i][j] = sp;
                this.addChild(sp);

                spriteSize = sp.getBoundingBox().size.width;// 得到单元格的大小

            }
        }
    }
    /**
     * Builds the background, the back and pause buttons, the mm:ss clock label and a hidden pause
     * panel that holds continue, restart and back items.
     */
    private void initSprite(){
    	CCSprite sp= getNode("gameBj.png");
        sp.setPosition(winW/2, winH/2);
        addChild(sp,-1);
        CCMenuItemSprite back=CCMenuItemSprite.item(getNode("back.png"),
        		getNode("back1.png"), this, "ccsBack");
        CCMenu menu=CCMenu.menu(back);
        menu.setPosition(50, 450);
        addChild(menu);
        game[0] = back;
        
        CCSprite t=getNode("time.png");
        t.setPosition(winW/2-20, 450);
        addChild(t,2);
        
        CCMenuItemSprite pause=CCMenuItemSprite.item(getNode("pause.png"),
        		getNode("pause1.png"), this, "ccsPause");
        menu=CCMenu.menu(pause);
        
        menu.setPosition(280, 450);
        addChild(menu);
        game[1] = pause;
        
        //显示时间
        timeShow=CCBitmapFontAtlas.bitmapFontAtlas(String.format("%02d:%02d", totalTime/60, totalTime%60),"shuzi.fnt");
        timeShow.setPosition(winW/2+40, 440);
        addChild(timeShow,2);
        
        //暂停界面
        Pause=getNode("gameBj.png");
        Pause.setPosition(winW/2, winH/2);
        addChild(Pause);
        
        worm=getNode("worm.png");
        worm.setPosition(winW/2, winH/2+Pause.getContentSize().height*.28f);
        addChild(worm);
        
        CCMenuItemSprite cont=CCMenuItemSprite.item(getNode("continue.png"),getNode("continue2.png"), this,"ccsContinue");
        CCMenuItemSprite res=CCMenuItemSprite.item(getNode("restart.png"),getNode("restart1.png"), this,"ccsRestart");
        // Shares the ccsBack handler with the top back button.
        CCMenuItemSprite backs=CCMenuItemSprite.item(getNode("pauseback.png"),getNode("pauseback1.png"), this, "ccsBack");
        menu=CCMenu.menu(cont,res,backs);
        menu.alignItemsVertically();
        menu.alignItemsVertically(8);
        menu.setPosition(winW/2, winH/2-10);
        Pause.addChild(menu);
        // The panel starts hidden with its items turned off, so they take no clicks over the
        // board.
        Pause.setVisible(false);
        worm.setVisible(false);
        pau[0] = cont;
        pau[1]=res;
        pau[2]=backs;
        for (int i = 0; i < pau.length; i++) {
            pau[i].setIsEnabled(false);
        }
    }

    /**
     * Handles a tap on cell [c][r]. It ignores taps on a matched card, taps while a mismatch is
     * pending, and a second tap on the lone selected card. Otherwise the card fades in and its
     * cover fades out; on the second card the two tags are compared and select is cleared either
     * way.
     */
    private void Add(int c, int r) {
        if (map[c][r].isTure()){// 如果消除成功就不再进行操作。
        }else if(isCanClick==false){
        }else if(select.size() == 1&& select.get(0).equals(map[c][r])){
        }else {
            select.add(map[c][r]);
            map[c][r].setVisible(true);
            map[c][r].runAction(CCFadeIn.action(0.3f));
            mapUnlock[c][r].runAction(CCFadeOut.action(0.3f));
            if (select.size() == 2) {
                // Invisible sprite whose only role, in the mismatch branch, is to carry the
                // delayed ccsCheck callback.
                CCSprite ccs=CellSprite.sprite("animal1.png");
                this.addChild(ccs);
                ccs.setVisible(false);
                if (select.get(0).getTag() == select.get(1).getTag()) {// 配对成功
                    SoundManager.sharedSoundManager().playEffect(SoundManager.right);
                    for (int i = 0; i < select.size(); i++) {
                        select.get(i).setTure(true);
                    }
                    // Only a successful match can complete the grid, so the win check runs here.
                    if(isWin()){
						checkScoreAndSave();
                    }
                } 
                	else {// 配对失败了
                    	// Taps stay blocked until ccsCheck runs 0.3 seconds later and turns both
                    	// cards back over; the pair is passed as the callback data.
                    	isCanClick=false;
                    	CellSprite[] sprites={select.get(0),select.get(1)};
                      ccs.runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCCallFuncND.action(this, "ccsCheck",sprites)));
                	}
                select.clear();
            }
            SoundManager.sharedSoundManager().playEffect(SoundManager.sprite_press);
        }
    }
    /**
     * Keeps the lowest elapsed time per difficulty and treats a stored 0 as no record: with es =
     * 15, a 12 second run writes 12 and an 18 second run writes 15 back, while with es = 0 any run
     * is written. endScore gets this run's time in every case before the win scene opens.
     */
    private void checkScoreAndSave(){
    	int es=sharedPreferences.getInt("eScore", 0);
        int ns=sharedPreferences.getInt("nScore", 0);
        int hs=sharedPreferences.getInt("hScore", 0);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        switch(Global.CURRENTDIFFI){
            case Global.EASY:
                if(costTime>es&&es!=0){
                	editor.putInt("eScore",es);
                }
                else {editor.putInt("eScore",costTime);}
                break;
            case Global.NORMAL:
                if(costTime>ns&&ns!=0){
                	 editor.putInt("nScore",ns);
                }else{
                	 editor.putInt("nScore",costTime);
                }          
                break;
            case Global.HARD:
                if(costTime>hs&&hs!=0){
                	 editor.putInt("hScore",hs);
                }else{
                 editor.putInt("hScore",costTime);
                }
                break;
            default:
                break;
        }
        editor.putInt("endScore", costTime);
        editor.commit();
        CCDirector.sharedDirector().replaceScene(new WinScene());
    }
    /**
     * Called through CCCallFuncND with the two mismatched cards. It recovers each card's cell from
     * its position with the same formula as the touch handler, fades the card out and its cover
     * back in, and lets taps through again.
     */
    public void ccsCheck(Object sender,Object data){
    	isCanClick = true;
        CellSprite[] c=(CellSprite[])data;
        float x=c[0].getPosition().x;float y=c[0].getPosition().y;
        int c1 = (int) ((x - beganPoint.x+spriteSize/2)  / spriteSize);
        int r1 = (int) ((y - beganPoint.y+spriteSize/2)  / spriteSize);
        map[c1][r1].runAction(CCFadeOut
                    .action(0.3f));
        mapUnlock[c1][r1].runAction(CCFadeIn.action(
                    0.3f));
        float x1=c[1].getPosition().x;float y1=c[1].getPosition().y;
        int c2 = (int) ((x1 - beganPoint.x+spriteSize/2)  / spriteSize);
        int r2 = (int) ((y1 - beganPoint.y+spriteSize/2)  / spriteSize);
        map[c2][r2].runAction(CCFadeOut
                    .action(0.3f));
        mapUnlock[c2][r2].runAction(CCFadeIn.action(
                    0.3f));
    }
    /**
     * Returns true only if every card is marked matched: the inner loop breaks on the first
     * unmatched card, the outer loop then breaks too, and i reaches map.length only when no break
     * happened.
     */
    private boolean isWin() {
        int i;
        for (i = 0; i < map.length; i++) {
            int j;
            for (j = 0; j < map[i].length; j++) {
                if (map[i][j].isTure() == false) {
                    break;
                }
            }
            if (j != map[i].length) {
                break;
            }
        }
        if (i == map.length) {//是否全部配对成功
            return true;
        }

        return false;
    }
    /**
     * Counts remaining time down and elapsed time up, opens FailScene when the limit reaches 0,
     * and redraws the clock; 100 seconds show as 01:40.
     */
    public void ccsTime(float dt){
        totalTime--;
        costTime++;
        if(totalTime==0){
            CCDirector.sharedDirector().replaceScene(new FailScene());
        }
        timeShow.setString(String.format("%02d:%02d", totalTime/60, totalTime%60));
    }
    /**
     * Stops the countdown and shows the pause panel, swapping which button set takes clicks. Sound
     * is paused only if Global.isPlay says it was playing, and the flag is cleared so the resume
     * handlers can turn it back on.
     */
    public void ccsPause(Object sender){
    	SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
    	if(Global.isPlay){
    		Global.isPlay=false;
    		SoundManager.sharedSoundManager()
			.pauseSound();
    	}
        unschedule("ccsTime");
        Pause.setVisible(true);
        worm.setVisible(true);
        for (int i = 0; i < pau.length; i++) {
            pau[i].setIsEnabled(true);
        }
        for (int i = 0; i < game.length; i++) {
            game[i].setIsEnabled(false);
        }
    }
    /**
     * Resumes sound if a pause muted it, then leaves for the menu scene.
     */
    public void ccsBack(Object sender){
    	SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
    	if(!Global.isPlay){
    		Global.isPlay=true;
    		SoundManager.sharedSoundManager()
			.resumeSound();
    	}
    	Global.changeScene(new MenuScene(),1);
    }
    /**
     * Undoes ccsPause: it resumes sound, restarts the once-per-second countdown from the current
     * remaining time and gives clicks back to the game buttons.
     */
    public void ccsContinue(Object sender){
    	SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
    	if(!Global.isPlay){
    		Global.isPlay=true;
    		SoundManager.sharedSoundManager()
			.resumeSound();
    	}
    	schedule("ccsTime",1.0f);
    	Pause.setVisible(false);
    	worm.setVisible(false);
    	 for (int i = 0; i < pau.length; i++) {
             pau[i].setIsEnabled(false);
         }
    	 for (int i = 0; i < game.length; i++) {
             game[i].setIsEnabled(true);
         }
    }
    /**
     * Restores sound and hides the panel, then replaces the running scene with a new
     * GamingSceneTime.
     */
    public void ccsRestart(Object sender){
    	 SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
    	 if(!Global.isPlay){
    		 Global.isPlay=true;
    		 SoundManager.sharedSoundManager().resumeSound();
    	 }
    	 Pause.setVisible(false);
    	 worm.setVisible(false);
    	 for (int i = 0; i < pau.length; i++) {
             pau[i].setIsEnabled(false);
         }
    	 CCDirector.sharedDirector().replaceScene(new GamingSceneTime());
    }
}

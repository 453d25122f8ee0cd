/*
 * Runs one round of a tile-matching memory game: it lays out a grid of hidden picture cells in
 * pairs, turns cells up on touch, compares each pair, counts elapsed seconds, and once the grid is
 * cleared saves progress and times to SharedPreferences before switching to the win scene.
 * initMode must run before initdata, because it allocates map and mapUnlock, sets beganPoint and
 * publishes Global.CURRENTDIFFI, which initdata and ccTouchesEnded switch on. Touches flow from
 * ccTouchesEnded into Add, and a mismatched pair is turned back by ccsCheck after a 0.3 s delayed
 * action. Global.tag picks the picture set and the preference keys, while the pause-panel methods
 * stop and restart the once-per-second ccsTime timer.
 */
package com.obdera.game.memory.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.game.memory.scene.GamingScene;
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
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;

public class GamingLayer extends GameBasicLayer {
    int level; // 当前游戏难度
    int easyLevel;
    int mediumLevel;
    int hardLevel;
    int totalTime;// 累计的游戏时间
    /**
     * Indexed [column][row]: the first index steps along x and the second along y, so EASY's 2×3
     * array is two columns of three cells.
     */
    private CellSprite map[][];// 存放格子的数组
    /**
     * Frame sprites at the same positions as map; a frame fades out when its cell fades in, and
     * fades back in when the cell is turned back.
     */
    private CCSprite mapUnlock[][];// 格子的存放显示线框的数组
    private CGPoint beganPoint;// 记录第一个格子的位置
    /**
     * Stays 0 until initdata has created the first frame sprite and read its width; touch and
     * position maths divide by it, so they only work after initdata.
     */
    private float spriteSize = 0;// 单个格子的宽度
    /**
     * Pool of picture numbers, each added twice; initdata draws from it without replacement.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();// 用来随机的链表，主要为了用里面的值来区别是那张图片
    private Random rd = new Random();
    /**
     * Cells tapped in the current turn; Add clears it as soon as it holds two.
     */
    private ArrayList<CellSprite> select = new ArrayList<CellSprite>();// 用来存放玩家点击的格子
    /**
     * Cleared while a mismatched pair waits to be turned back and set again by ccsCheck, so no
     * further cell can be opened meanwhile.
     */
    private boolean isCanClick = true;

    /**
     * Built when the layer is constructed, so MemoryActivity.instance must already be set by then.
     */
    SharedPreferences sharedPreferences = MemoryActivity.instance
            .getSharedPreferences("MM", Context.MODE_PRIVATE);// 用来存放游戏计分的数值
    CCSprite Pause, worm;// 暂停页面的元素
    CCBitmapFontAtlas bestTimeShow;// 用于记录当前最佳的游戏用时
    CCBitmapFontAtlas timeShow;// 用于显示游戏已非用时

    private CCMenuItemSprite game[] = new CCMenuItemSprite[2];// 暂停前的按钮组
    private CCMenuItemSprite pau[] = new CCMenuItemSprite[3];// 暂停页面的按钮组

    /**
     * Best times in seconds; initMode loads only the one for the current Global.tag, and the
     * others keep 0.
     */
    int EBestScore, NBestScore, HBestScore;// 用来记录历史最佳分数

    public GamingLayer() {
        initMode();// 根据当前游戏难度，分配好对应的数组内容
        initSprite();// 初始化界面
        initdata();// 读取相应的数据
    }

    private void initMode() {
        // Global.tag selects which saved level and best time to read; the level defaults to
        // Global.EASY when nothing is stored.
        if (Global.tag == 0) {
            level = sharedPreferences.getInt("easyLevel", Global.EASY);
            EBestScore = sharedPreferences.getInt("EBTime", 0);
        } else if (Global.tag == 1) {
            level = sharedPreferences.getInt("mediumLevel", Global.EASY);
            NBestScore = sharedPreferences.getInt("NBTime", 0);
        } else if (Global.tag == 2) {
            level = sharedPreferences.getInt("hardLevel", Global.EASY);
            HBestScore = sharedPreferences.getInt("HBTime", 0);
        }
        Log.i("WF", "The init level values is:" + level);
        // Published globally because ccTouchesEnded and initdata switch on Global.CURRENTDIFFI,
        // not on level.
        Global.CURRENTDIFFI = level;
        switch (Global.CURRENTDIFFI) {
            case Global.EASY:
                // Grid sizes match initdata's pair counts: 2×3 = 6 cells for 3 pairs, 3×4 = 12 for
                // 6, and 4×5 = 20 for 10.
                map = new CellSprite[2][3];
                mapUnlock = new CCSprite[2][3];
                // beganPoint is the centre of cell [0][0]; larger grids start further left and
                // lower.
                beganPoint = CGPoint.ccp(130, 190);
                break;
            case Global.NORMAL:
                map = new CellSprite[3][4];
                mapUnlock = new CCSprite[3][4];
                beganPoint = CGPoint.ccp(95, 135);
                break;
            case Global.HARD:
            case Global.ENDHARD:
                map = new CellSprite[4][5];
                mapUnlock = new CCSprite[4][5];
                beganPoint = CGPoint.ccp(57, 98);
                break;
            default:
                break;
        }
    }

    // 下面方法为继承CCNode到时候需要记住处理的
    @Override
    public void onEnter() {
        super.onEnter();
        setIsTouchEnabled(true);
        // ccsTime runs once per second; ccsPause unschedules it and ccsContinue schedules it
        // again.
        schedule("ccsTime", 1.0f);// 启动游戏游戏用时的记录与更新
        if (Global.tag == 0) {
            Log.i("WF", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%tag =0 ");
            // Seconds are shown as mm:ss, e.g. 125 gives 125/60 = 2 and 125%60 = 5, printed 02:05.
            bestTimeShow.setString(String.format("%02d:%02d", EBestScore / 60,
                    EBestScore % 60));
        } else if (Global.tag == 1) {
            Log.i("WF", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%tag =1 ");
            bestTimeShow.setString(String.format("%02d:%02d", NBestScore / 60,
                    NBestScore % 60));
        } else if (Global.tag == 2) {
            Log.i("WF", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%tag =2 ");
            bestTimeShow.setString(String.format("%02d:%02d", HBestScore / 60,
                    HBestScore % 60));
        }
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        return super.ccTouchesBegan(event);
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        // 判断该点击事件是否在区域内，并且判别是在那个格子中发生的事件
        int x, y;
        CGPoint touchLocation = convertTouchToNodeSpace(event);
        // The int cast truncates toward zero, so a touch just left of or below the grid would
        // still map to 0. This lower-bound check keeps those touches out; the upper bound is
        // checked per grid size below. While the pause panel shows, the cells under it take no
        // touches.
        if (!Pause.getVisible() && touchLocation.y >= beganPoint.y - spriteSize / 2
                && touchLocation.x >= beganPoint.x - spriteSize / 2) {
            float touchX, touchY;
            touchX = touchLocation.x;
            touchY = touchLocation.y;
            // Shifting by half a cell puts each cell's centre in the middle of its bucket. For
            // example, with a 60-wide cell on EASY (beganPoint.x 130), touchX 200 gives
            // (200-130+30)/60 = 1.66, which truncates to column 1, whose centre is at 190.
            x = (int) ((touchX - beganPoint.x + spriteSize / 2) / spriteSize);
            y = (int) ((touchY - beganPoint.y + spriteSize / 2) / spriteSize);
            switch (Global.CURRENTDIFFI) {
                case Global.EASY:
                    // The upper bounds are the array sizes initMode chose for each difficulty, so
                    // Add never indexes past map.
                    if (x >= 0 && x < 2 && y >= 0
                            && y < 3) {
                        Add(x,y);
                    }
                    break;
                case Global.NORMAL:
                    if (x >= 0 && x < 3 && y >= 0
                            && y < 4) {
                        Add(x,y);
                    }
                    break;
                case Global.HARD:
                case Global.ENDHARD:
                    if (x >= 0 && x < 4 && y >= 0
                            && y < 5) {
                        Add(x,y);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.ccTouchesEnded(event);
    }

    // 用来初始化游戏该关内容的方法
    private void initdata() {
        // Resets the clock that ccsTime advances; list is cleared so that a repeated call does not
        // keep old numbers.
        totalTime = 0;
        list.clear();
        int i, j, ind, index;
        // 根据当前的游戏难度，生成成对的图片编号
        switch (Global.CURRENTDIFFI) {
            case Global.EASY:
                for (i = 0; i < 3; i++) {
                    list.add(i);
                    list.add(i);
                }
                break;
            case Global.NORMAL:
                for (i = 0; i < 6; i++) {
                    list.add(i);
                    list.add(i);
                }
                break;
            case Global.HARD:
            case Global.ENDHARD:
                for (i = 0; i < 10; i++) {
                    list.add(i);
                    list.add(i);
                }
                break;
            default:
                break;
        }
        for (i = 0; i < map.length; i++) {
            for (j = 0; j < map[i].length; j++) {
                // 由于游戏可以重玩，这里加入了在重新生成cell时，将原有的cell都清空的操作
                if (map[i][j] != null) {
                    map[i][j].setVisible(false);
                    map[i][j].removeSelf();
                }
                if (mapUnlock[i][j] != null) {
                    mapUnlock[i][j].setVisible(false);
                    mapUnlock[i][j].removeSelf();
                }
                CellSprite sprite;
                // Each draw takes a random slot and removes it, so the pool empties exactly as the
                // grid fills and each picture number lands on two cells.
                ind = rd.nextInt(list.size());
                index = list.get(ind);
                list.remove(ind);
                // Global.tag picks the picture set; any other value falls back to the animal set.
                switch (Global.tag) {
                    case 0:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "animal%d.png", index));
                        break;
                    case 1:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "car%d.png", index));
                        break;
                    case 2:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "fruit%d.png", index));
                        break;
                    default:
                        sprite = CellSprite.sprites(String.format(
                                Locale.getDefault(), "animal%d.png", index));
                        break;
                }
                // For the first cell spriteSize is still 0, which does no harm because i and j are
                // both 0 there.
                sprite.setPosition(beganPoint.x + i * spriteSize, beganPoint.y
                        + j * spriteSize);
                // The tag carries the picture number; Add decides a match by comparing tags.
                sprite.setTag(index);
                // Cells start hidden under their frame; Add makes a cell visible when it is
                // tapped.
                sprite.setVisible(false);
                map[i][j] = sprite;
                addChild(sprite);
                // 在这里初始化线框层的内容也是比较好处理的
                CCSprite unlockSprite = CellSprite.sprite("unlock.png");
                unlockSprite.setPosition(beganPoint.x + i * spriteSize,
                        beganPoint.y + j * spriteSize);
                mapUnlock[i][j] = unlockSprite;
                addChild(unlockSprite);
                // This is read after every frame, but all frames use the same image, so every
                // position after the first uses the same width.
                spriteSize = unlockSprite.getBoundingBox().size.width;
            }
        }
    }

    private void initSprite() {
        CCSprite background1 = getNode("gameBj.png");
        background1.setPosition(winW / 2, winH / 2);
        // A z-order of -1 keeps the background behind the cells, which are added at the default
        // order.
        addChild(background1, -1);
        CCMenuItemSprite CMSback = CCMenuItemSprite.item(getNode("back.png"),
                getNode("back1.png"), this, "ccsBack");
        CCMenu menu = CCMenu.menu(CMSback);
        menu.setPosition(50, 450);
        addChild(menu);
        // game holds the back and pause buttons so that they can be disabled while the pause panel
        // is shown.
        game[0] = CMSback;
        CCSprite time = getNode("time.png");
        time.setPosition(winW / 2 - 25, 460);
        addChild(time, 2);
        CCSprite bestTime = getNode("Btime.png");
        bestTime.setPosition(winW / 2 - 25, 435);
        addChild(bestTime, 2);
        CCMenuItemSprite CMSpause = CCMenuItemSprite.item(getNode("pause.png"),
                getNode("pause1.png"), this, "ccsPause");
        menu = CCMenu.menu(CMSpause);
        menu.setPosition(280, 450);
        addChild(menu);
        game[1] = CMSpause;
        bestTimeShow = CCBitmapFontAtlas.bitmapFontAtlas("00:00", "shuzi.fnt");
        bestTimeShow.setPosition(winW / 2 + 60, 425);
        addChild(bestTimeShow, 2);
        timeShow = CCBitmapFontAtlas.bitmapFontAtlas("00:00", "shuzi.fnt");
        timeShow.setPosition(winW / 2 + 35, 450);
        addChild(timeShow, 2);
        // The pause panel reuses the game background at z-order 2, so when it is visible it covers
        // the grid; its menu is added as its child and hides with it.
        Pause = getNode("gameBj.png");
        Pause.setPosition(winW / 2, winH / 2);
        addChild(Pause, 2);
        worm = getNode("worm.png");
        worm.setPosition(winW / 2, winH / 2 + Pause.getContentSize().height * 0.28f);
        addChild(worm, 2);
        CCMenuItemSprite CMSPcontinue = CCMenuItemSprite.item(
                getNode("continue.png"), getNode("continue2.png"), this,
                "ccsContinue");
        CCMenuItemSprite CMSPrestart = CCMenuItemSprite.item(
                getNode("restart.png"), getNode("restart1.png"), this,
                "ccsRestart");
        CCMenuItemSprite CMSPback = CCMenuItemSprite.item(
                getNode("pauseback.png"), getNode("pauseback1.png"), this,
                "ccsBack");
        menu = CCMenu.menu(CMSPcontinue, CMSPrestart, CMSPback);
        menu.alignItemsVertically();
        // The second call, with padding 8, sets the final spacing of the three buttons.
        menu.alignItemsVertically(8);
        menu.setPosition(winW / 2, winH / 2 - 10);
        Pause.addChild(menu);
        Pause.setVisible(false);
        worm.setVisible(false);
        pau[0] = CMSPcontinue;
        pau[1] = CMSPrestart;
        pau[2] = CMSPback;
        // Panel buttons start disabled; only ccsPause enables them.
        for (int i = 0; i < pau.length; i++){
            pau[i].setIsEnabled(false);
        }
    }

    /**
     * Turns one cell face up and, on the second cell of a turn, compares the pair.
     */
    private void Add(int i, int j) {
        // 当已经处于开启状态或者当前处于不可点击状态或者游戏开启的格子和当前点击的是同一个格子，都不执行
        if (map[i][j].isTure() || !isCanClick
                || (select.size() == 1 && select.get(0).equals(map[i][j])))
            return;

        select.add(map[i][j]);
        map[i][j].setVisible(true);
        map[i][j].runAction(CCFadeIn.action(0.3f));
        mapUnlock[i][j].runAction(CCFadeOut.action(0.3f));
        if (select.size() == 2) {
            // 判断是否游戏结束
            CCSprite spriteDelay = CellSprite.sprite("animal1.png");
            addChild(spriteDelay);
            spriteDelay.setVisible(false);
            // Tags hold picture numbers, so equal tags mean the two cells show the same picture.
            if (select.get(0).getTag() == select.get(1).getTag()) {
                SoundManager.sharedSoundManager().playEffect(SoundManager.right);
                // 表示相等，更改图像的状态
                for (int x = 0; x < select.size(); x++) {
                    // Marked cells stay face up: Add ignores them and isWin counts them.
                    select.get(x).setTure(true);
                }
                if (isWin()) {
                    // 胜利
                    checkScoreAndSave();// 判断是否为通关并且进行游戏用时的比较操作以及播放动画
                }
            } else {
                // 表示不相等，更改图像状态并需要恢复到最初的状态
                isCanClick = false;
                // The pair is copied into an array because select is cleared right below, before
                // ccsCheck runs 0.3 s later.
                CellSprite[] re = new CellSprite[2];
                re[0] = select.get(0);
                re[1] = select.get(1);
                spriteDelay.runAction(CCSequence.actions(
                        CCDelayTime.action(0.3f), CCCallFuncND.action(this,
                                "ccsCheck", re)));
            }
            select.clear();
        }

        // Plays for every accepted tap, including the one that completes a pair.
        SoundManager.sharedSoundManager().playEffect(SoundManager.sprite_press);

    }

    // 比较分数，取较小的分，并记录在共享文件中，同时需要进行level的增增加
    private void checkScoreAndSave() {
        // 根据当前的累计时间，以及历史的最短记录进行比较
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The level advances before the check, so finishing the last level takes level past
        // Global.ENDHARD.
        level++;
        if (level > Global.ENDHARD) {
            // 通关处理
            Log.i("WF", "checkScoreAndSave method have run" + level);
            switch (Global.tag) {
                case 0:
                    edit.putInt("eEnd", Global.ENDHARD);
                    // Keeps the stored time only if it is nonzero and shorter, since 0 means no
                    // time has been saved yet. For example, with 90 stored and 120 this run, 90
                    // stays; with 0 stored, this run's time is written.
                    if (EBestScore < totalTime && EBestScore != 0) {
                        edit.putInt("EBTime", EBestScore);
                    } else {
                        edit.putInt("EBTime", totalTime);
                    }
                    break;
                case 1:
                    edit.putInt("nEnd", Global.ENDHARD);
                    if (NBestScore < totalTime && NBestScore != 0) {
                        edit.putInt("NBTime", NBestScore);
                    } else {
                        edit.putInt("NBTime", totalTime);
                    }
                    break;
                case 2:
                    edit.putInt("hEnd", Global.ENDHARD);
                    if (HBestScore < totalTime && HBestScore != 0) {
                        edit.putInt("HBTime", HBestScore);
                    } else {
                        edit.putInt("HBTime", totalTime);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Log.i("WF", "The current level is:" + level);
            switch (Global.tag) {
                case 0:
                    // Below the last level, the next level and this run's time are stored without
                    // comparing them to the earlier time.
                    edit.putInt("easyLevel", level);
                    edit.putInt("EBTime", totalTime);
                    break;
                case 1:
                    edit.putInt("mediumLevel", level);
                    edit.putInt("NBTime", totalTime);
                    break;

                case 2:
                    edit.putInt("hardLevel", level);
                    edit.putInt("HBTime", totalTime);
                    break;
                default:
                    break;
            }
            Log.i("WF", "The current level is:" + level);
        }
        // endScore always gets this run's time, whichever branch ran.
        edit.putInt("endScore", totalTime);
        // commit writes synchronously, so the values are stored before the scene changes.
        edit.commit();

        CCDirector.sharedDirector().replaceScene(new WinScene());

    }

    /**
     * Turns a mismatched pair face down again; it is called by the CCCallFuncND scheduled in Add,
     * with the pair as data, and restores isCanClick first.
     */
    public void ccsCheck(Object target, Object data) {
        isCanClick = true;
        CellSprite[] re = (CellSprite[]) data;
        float posX1, posY1;
        int x1, y1;
        float posX2, posY2;
        int x2, y2;
        posX1 = re[0].getPosition().x;
        posY1 = re[0].getPosition().y;
        // Recovers the grid index from the sprite's position with the same formula as the touch
        // code: a position of beganPoint.x + i*s gives (i*s + s/2)/s = i + 0.5, which truncates to
        // i, and the half cell keeps float error from rounding down to i-1.
        x1 = (int) ((posX1 - beganPoint.x + spriteSize / 2) / spriteSize);
        y1 = (int) ((posY1 - beganPoint.y + spriteSize / 2) / spriteSize);
        map[x1][y1].runAction(CCFadeOut.action(0.3f));
        mapUnlock[x1][y1].runAction(CCFadeIn.action(0.3f));
        posX2 = re[1].getPosition().x;
        posY2 = re[1].getPosition().y;
        x2 = (int) ((posX2 - beganPoint.x + spriteSize / 2) / spriteSize);
        y2 = (int) ((posY2 - beganPoint.y + spriteSize / 2) / spriteSize);
        map[x2][y2].runAction(CCFadeOut.action(0.3f));
        mapUnlock[x2][y2].runAction(CCFadeIn.action(0.3f));

    }

    /**
     * Returns true only when every cell is marked: the inner loop stops at the first unmatched
     * cell, leaving j short of the row length, which ends the outer loop early and leaves i below
     * map.length.
     */
    private boolean isWin() {// 判断是否所有格子都已翻开
        int i, j;
        for (i = 0; i < map.length; i++) {
            for (j = 0; j < map[i].length; j++) {
                if (!map[i][j].isTure())
                    break;
            }
            if (j != map[i].length)
                break;
        }
        if (i == map.length)
            return true;
        return false;
    }

    /**
     * Counts whole seconds; at 3600 (60:00) the round is abandoned and the menu scene replaces
     * this one.
     */
    public void ccsTime(float dt) {
        totalTime++;
        if (totalTime >= 3600) {
            CCDirector.sharedDirector().replaceScene(new MenuScene());
        }
        timeShow.setString(String
                .format("%02d:%02d", totalTime / 60, totalTime % 60));
    }

    // 下面是暂停时对应的函数处理
    // 点击游戏窗口中的暂停按钮
    public void ccsPause(Object object) {
        // 点击后，游戏暂停，屏幕显示暂停窗口
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        // Music is paused only if it was playing, and Global.isPlay records that state for
        // ccsContinue, ccsBack and ccsRestart.
        if (Global.isPlay) {
            Global.isPlay = false;
            SoundManager.sharedSoundManager().pauseSound();
        }
        // Stopping the timer freezes totalTime while the game is paused.
        this.unschedule("ccsTime");
        Pause.setVisible(true);
        worm.setVisible(true);
        for (int i = 0; i < pau.length; i++){
            pau[i].setIsEnabled(true);
        }
        for (int i = 0; i < game.length; i++){
            game[i].setIsEnabled(false);
        }

    }

    // 点击游戏窗口左上角的回退按钮
    public void ccsBack(Object object) {
        // 点击后，回到菜单画面
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        // Shared by the top-left back button and the pause panel's back button; music is resumed
        // if it was paused.
        if (!Global.isPlay) {
            Global.isPlay = true;
            SoundManager.sharedSoundManager().resumeSound();
        }

        Global.changeScene(new MenuScene(),1);
    }

    // 当出现暂停页面时，点击剩余从新回到游戏页面进行操作
    public void ccsContinue(Object object) {
        // 点击后，回到游戏页面进行操作
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        if (!Global.isPlay) {
            Global.isPlay = true;
            SoundManager.sharedSoundManager().resumeSound();
        }

        // Restarts the per-second timer that ccsPause stopped; totalTime keeps its value.
        this.schedule("ccsTime", 1.0f);
        Pause.setVisible(false);
        worm.setVisible(false);
        for (int i = 0; i < pau.length; i++){
            pau[i].setIsEnabled(false);
        }
        for (int i = 0; i < game.length; i++){
            game[i].setIsEnabled(true);
        }

    }

    // 当出现暂停页面时，点击重来，游戏重新开始
    public void ccsRestart(Object object) {
        // 点击后，重新开始本关游戏
        SoundManager.sharedSoundManager().playEffect(SoundManager.button_press);
        if (!Global.isPlay) {
            Global.isPlay = true;
            SoundManager.sharedSoundManager().resumeSound();
        }
        Pause.setVisible(false);
        worm.setVisible(false);
        for (int i = 0; i < pau.length; i++){
            pau[i].setIsEnabled(false);
        }
        // A new GamingScene replaces this one; the saved level is unchanged because nothing is
        // written to preferences here.
        CCDirector.sharedDirector().replaceScene(new GamingScene());
    }

}

/*
 * Singleton that maps the six sound ids below to raw audio resources and plays them through
 * cocos2d's shared SoundEngine. sharedSoundManager creates the instance on first call, and its
 * constructor fills the id map. preload loads every mapped resource, treating the background music
 * as a sound and the rest as effects. playSound and playEffect look the id up, ignore unknown ids,
 * swallow any exception and use the director's activity as the context. pauseSound and resumeSound
 * act on the engine directly.
 */
package com.obdera.game.memory.util;

import android.content.Context;

import com.obdera.times.tweenshusky.all.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

public class SoundManager
{
	public final static int Main_bgm = 0;
	public final static int button_press = 1;
	public final static int sprite_press = 2;
	public final static int cheer = 3;
	public final static int fail = 4;
	public final static int right = 5;

	private static SoundManager _instance;
	/**
	 * Static, but filled only by the constructor, so it stays null until sharedSoundManager has
	 * run once.
	 */
	private static Map<Integer, Integer> sourceSound;

	public static SoundManager sharedSoundManager()
	{
		if(_instance == null)
		{
			_instance = new SoundManager();
		}
		return _instance;
	}

	private SoundManager()
	{
		sourceSound = new HashMap<Integer, Integer>();
		sourceSound.put(Main_bgm, R.raw.bgmusic);
		sourceSound.put(button_press, R.raw.button);
		sourceSound.put(sprite_press, R.raw.mainmusic);
		sourceSound.put(cheer, R.raw.cheer);
		sourceSound.put(fail, R.raw.fail);
		sourceSound.put(right, R.raw.right);
		
	}

	public void preload(Context context)
	{
		SoundEngine soundEngine = SoundEngine.sharedEngine();
		Iterator<Integer> it = sourceSound.values().iterator();
		while(it.hasNext())
		{
			int source = it.next();
			// 当前的资源ID为bgm，
			if(R.raw.bgmusic == source)
			{
				// 调用声音大引擎的预加载功能加载音频
				soundEngine.preloadSound(context, source);
			}
			else
			{
				soundEngine.preloadEffect(context, source);
			}
		}
	}

	/**
	 * 
	 * @param id
	 *            声音的ID
	 * @param isLoop
	 *            boolean变量用于设置该音效是否为循环播放
	 */
	public void playSound(int id, boolean isLoop)
	{
		try
		{
			if(sourceSound.containsKey(id))
			{
				SoundEngine se = SoundEngine.sharedEngine();
				se.playSound(CCDirector.sharedDirector().getActivity(), sourceSound.get(id), isLoop);
			}
		}
		catch(Exception e)
		{
			// do not crash
		}
	}

	/** 暂停播放音效 */
	public void pauseSound()
	{
		SoundEngine.sharedEngine().pauseSound();
	}

	/** 恢复音效播放 */
	public void resumeSound()
	{
		SoundEngine.sharedEngine().resumeSound();
	}

	/**
	 * * 播放指定的音效文件
	 * 
	 * @param id
	 *            所要播放的音效文件
	 */
	public void playEffect(int id)
	{
		try
		{
			if(sourceSound.containsKey(id))
			{
				int source = sourceSound.get(id);
				SoundEngine.sharedEngine().playEffect(CCDirector.sharedDirector().getActivity(), source);
			}
		}
		catch(Exception e)
		{
			// do not crash
		}
	}

}

// Stand-in for the cocos2d-android engine: a scene graph node with z-order, tags, actions and schedules.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	protected boolean isRelativeAnchorPoint = true;
	private float x, y, anchorX, anchorY, width, height;
	private boolean visible = true, running;
	private int opacity = 255, tag = -1, zOrder;
	private CCNode parent;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private final ArrayList<CCAction> actions = new ArrayList<CCAction>();
	private final Map<String, float[]> timers = new LinkedHashMap<String, float[]>();

	public void addChild(CCNode child) {
		addChild(child, 0, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		children.add(i, child);
		if (running)
			child.onEnter();
	}

	/**
	 * cleanup is ignored here, so the child's actions and schedules stop only through onExit if it
	 * was running, whereas cocos2d stops them whenever cleanup is true.
	 */
	public void removeChild(CCNode child, boolean cleanup) {
		if (children.remove(child)) {
			if (child.running)
				child.onExit();
			child.parent = null;
		}
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null)
			removeChild(child, cleanup);
	}

	public void removeSelf() {
		if (parent != null)
			parent.removeChild(this, true);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children)
			if (child.tag == tag)
				return child;
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(x, y);
	}

	public void setAnchorPoint(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	public CGRect getBoundingBox() {
		return new CGRect(x - anchorX * width, y - anchorY * height, width, height);
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setTag(int t) {
		tag = t;
	}

	public int getTag() {
		return tag;
	}

	public boolean isRunning() {
		return running;
	}

	public CCAction runAction(CCAction action) {
		actions.add(action);
		action.startWithTarget(this);
		return action;
	}

	public void schedule(String selector, float interval) {
		timers.put(selector, new float[] { interval, 0 });
	}

	public void unschedule(String selector) {
		timers.remove(selector);
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onEnter();
	}

	/** Leaving the scene stops the node's actions and schedules. */
	public void onExit() {
		// Actions and schedules are thrown away here, whereas cocos2d only pauses them and resumes
		// them on the next onEnter.
		running = false;
		actions.clear();
		timers.clear();
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onExit();
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(event.getX(), event.getY());
		CGPoint o = worldOrigin();
		return CGPoint.ccp(p.x - o.x, p.y - o.y);
	}

	/** Where this node's own (0,0) lies in the scene. */
	public CGPoint worldOrigin() {
		float ox = x, oy = y;
		if (isRelativeAnchorPoint) {
			ox -= anchorX * width;
			oy -= anchorY * height;
		}
		if (parent != null) {
			CGPoint p = parent.worldOrigin();
			ox += p.x;
			oy += p.y;
		}
		return CGPoint.ccp(ox, oy);
	}

	/** Running, and visible together with every ancestor. */
	public boolean isShown() {
		for (CCNode n = this; n != null; n = n.parent)
			if (!n.visible)
				return false;
		return running;
	}

	/** Adds this subtree in drawing order (back to front). */
	void visit(List<CCNode> out) {
		int i = 0;
		for (; i < children.size() && children.get(i).zOrder < 0; i++)
			children.get(i).visit(out);
		out.add(this);
		for (; i < children.size(); i++)
			children.get(i).visit(out);
	}

	void tick(float dt) {
		for (Map.Entry<String, float[]> e : new ArrayList<Map.Entry<String, float[]>>(timers.entrySet())) {
			float[] t = e.getValue();
			if (!running || timers.get(e.getKey()) != t)
				continue;
			t[1] += dt;
			if (t[1] >= t[0]) {
				t[1] -= t[0];
				// The callback gets the interval, not the time elapsed since its last call as in
				// cocos2d.
				invoke(this, e.getKey(), t[0]);
			}
		}
		for (CCAction a : new ArrayList<CCAction>(actions)) {
			if (!running || !actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone())
				actions.remove(a);
		}
	}

	/** Calls the named method of target that takes as many arguments as given (a selector). */
	public static Object invoke(Object target, String selector, Object... args) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(selector) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(target, args);
					} catch (InvocationTargetException e) {
						Throwable t = e.getCause();
						throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no selector " + selector + " in " + target.getClass());
	}
}

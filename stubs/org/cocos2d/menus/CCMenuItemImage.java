// Stand-in for the cocos2d-android engine: a menu item of images (built by CCMenuItemSprite.item).
package org.cocos2d.menus;

public class CCMenuItemImage extends CCMenuItemSprite {
}

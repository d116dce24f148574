/*
 * Integer codes for the game screen orientation, 0 for landscape and 1 for portrait.
 */
package com.bellalio.game.sdk;

/**
 * 横竖屏
 */
public class BellaLioOrientation {
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
}

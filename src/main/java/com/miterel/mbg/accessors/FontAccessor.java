package com.miterel.mbg.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Tweens the alpha of a BitmapFont. Every tween in the game uses type 0, the alpha, so the type is not
 * read; r, g and b are kept.
 */
public class FontAccessor implements TweenAccessor<BitmapFont> {

    @Override
    public int getValues(BitmapFont target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getColor().a;
        return 1;
    }

    @Override
    public void setValues(BitmapFont target, int tweenType, float[] newValues) {
        Color c = target.getColor();
        target.setColor(c.r, c.g, c.b, newValues[0]);
    }
}

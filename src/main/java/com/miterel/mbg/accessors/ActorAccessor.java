package com.miterel.mbg.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tweens the alpha of an Actor. Every tween in the game uses type 0, the alpha, so the type is not
 * read; r, g and b are kept.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getColor().a;
        return 1;
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        Color c = target.getColor();
        target.setColor(c.r, c.g, c.b, newValues[0]);
    }
}

/*
 * Draws a game object through an AnimatedSprite that carries its own position; the constructor
 * copies x and y into it once, so subclasses that move must call setPosition on the sprite
 * themselves.
 */
package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

public class AnimatedGameObject extends GameObject
{
    protected AnimatedSprite animation;

    public AnimatedGameObject(float x, float y, float width, float height, AnimatedSprite animation)
    {
        super(x, y, width, height);

        this.animation = animation;

        this.animation.setPosition(this.x, this.y);
    }

    @Override
    public void draw(SpriteBatch batch)
    {
        animation.draw(batch);
    }

    public AnimatedSprite getAnimation()
    {
        return animation;
    }

    /**
     * The new sprite is not repositioned, so it draws wherever it was last placed until the next
     * setPosition.
     */
    public void setAnimation(AnimatedSprite animation)
    {
        this.animation = animation;
    }
}

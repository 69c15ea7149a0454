/*
 * Moves a textured ball straight down each frame and sends it back above the top edge at a random
 * column once it has fallen fully below the bottom.
 */
package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.miterel.mbg.MrBallGuy;

public class Ball extends TexturedGameObject
{
    /* Speed that the Ball falls at */
    private float speed;

    public Ball(float x, float y, float width, float height, TextureRegion textureRegion)
    {
        super(x, y, width, height, textureRegion);

        speed = 170;
    }

    @Override
    public void update(float delta)
    {
        // At the starting speed of 170 and a frame delta of 0.016, the ball drops 2.72 units.
        y -= speed * delta;

        if(y < -height)
        {
            this.reset();
        }
    }

    @Override
    public void draw(SpriteBatch batch)
    {
        // Draws the whole texture, not the region, shifted down and left by the ball's own size.
        batch.draw(textureRegion.getTexture(), x - width, y - height);
    }

    public void reset()
    {
        x = MathUtils.random(0, MrBallGuy.BASE_WIDTH - width);
        y = MrBallGuy.BASE_HEIGHT + height;
    }

    public void increaseSpeed(float speedToIncreaseBy)
    {
        speed += speedToIncreaseBy;
    }
}

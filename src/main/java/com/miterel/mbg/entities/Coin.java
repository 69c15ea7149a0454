/*
 * Falls like Ball, at 200 units per second, and on each reset picks one of three textures with a
 * matching value for scoring.
 */
package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

public class Coin extends TexturedGameObject
{
    private float speed;

    /* The value of the coin */
    private float value;

    public Coin(float x, float y, float width, float height, TextureRegion textureRegion)
    {
        super(x, y, width, height, textureRegion);

        speed = 200;
        // Value stays 0 until the first reset, so a coin that has never been reset is worth
        // nothing.
        value = 0;
    }

    @Override
    public void update(float delta)
    {
        y -= speed * delta;

        if(y < -height)
        {
            this.reset();
        }
    }

    public void reset()
    {
        x = MathUtils.random(0, MrBallGuy.BASE_WIDTH - width);
        y = MrBallGuy.BASE_HEIGHT + height;

        // MathUtils.random(int, int) includes both ends, so each of the three types can be chosen.
        int coinType = MathUtils.random(1, 3);

        if(coinType == 1)
        {
            // A fresh region spans the whole texture; the crop set in the TexturedGameObject
            // constructor does not carry over to it.
            textureRegion = new TextureRegion(MrBallGuy.Manager.get(Assets.coinBronze, Texture.class));
            value = 50;
        }
        else if(coinType == 2)
        {
            textureRegion = new TextureRegion(MrBallGuy.Manager.get(Assets.coinGold, Texture.class));
            value = 100;
        }
        else if(coinType == 3)
        {
            textureRegion = new TextureRegion(MrBallGuy.Manager.get(Assets.coinPlat, Texture.class));
            value = 200;
        }
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    public float getValue()
    {
        return value;
    }
}

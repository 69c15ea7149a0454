package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The ground strip the player runs on. It does not move.
 */
public class Ground extends TexturedGameObject
{
    public Ground(float x, float y, float width, float height, TextureRegion textureRegion)
    {
        super(x, y, width, height, textureRegion);
    }
}

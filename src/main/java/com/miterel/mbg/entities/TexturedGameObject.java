/*
 * Draws a game object from a TextureRegion at its x and y, with the region cropped to the object's
 * size and nearest-neighbour filtering.
 */
package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TexturedGameObject extends GameObject
{
    protected TextureRegion textureRegion;

    public TexturedGameObject(float x, float y, float width, float height, TextureRegion textureRegion)
    {
        super(x, y, width, height);

        this.textureRegion = textureRegion;
        // The casts truncate, so a width of 32.7 crops the region to 32 pixels wide.
        this.textureRegion.setRegionWidth((int) width);
        this.textureRegion.setRegionHeight((int) height);
        // The filter is set on the texture itself, so it applies to every region that shares that
        // texture.
        this.textureRegion.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }

    @Override
    public void draw(SpriteBatch batch)
    {
        batch.draw(textureRegion, x, y);
    }

    public TextureRegion getTextureRegion()
    {
        return textureRegion;
    }
}

package com.miterel.mbg.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Base of every entity in a round: a position and a size in base-world units. Objects that do not
 * move keep the empty update.
 */
public abstract class GameObject
{
    protected float x;
    protected float y;
    protected float width;
    protected float height;

    public GameObject(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void update(float delta)
    {
    }

    public abstract void draw(SpriteBatch batch);

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }
}

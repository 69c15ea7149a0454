/*
 * Moves the player horizontally at a constant speed in the last chosen direction, wrapping at the
 * screen edges, and acts as its own InputProcessor so that arrow or A and D key presses, or
 * setDirection, change that direction. Each update also runs a timer that adds score at fixed
 * intervals and grants an extra life, with a sound, when score passes a threshold that doubles
 * each time. Lives, score and speed are also adjusted from outside through removeLives, addScore
 * and increaseSpeed.
 */
package com.miterel.mbg.entities;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

public class Player extends AnimatedGameObject implements InputProcessor
{
    /* Speed at which the Player moves */
    private float speed;
    /* Amount of lives the player currently has */
    private float lives;
    /* The current score */
    private float score;
    /* Time between score increases */
    private float scoreTime;
    /* Time elapsed since the last score increase */
    private float scoreTimer;
    /* The amount of score to add */
    private float scoreToAdd;
    /* How much score the Player needs to get until they get a new life */
    private float scoreUntilNewLife;

    private boolean left;
    private boolean right;
    private boolean moving;

    public Player(float x, float y, float width, float height, AnimatedSprite animation)
    {
        super(x, y, width, height, animation);

        // The animation stays paused until the first direction key press starts it, while the
        // player already moves from the first update because moving starts true.
        this.animation.setPlaying(false);
        speed = 200;
        lives = 3;
        score = 0;
        scoreTime = 7f;
        scoreTimer = 0;
        scoreToAdd = 100;
        scoreUntilNewLife = 5000;

        // Starting right means the first RIGHT or D press does no flip, while the first LEFT or A
        // press flips the frames.
        right = true;
        left = false;
        moving = true;
    }

    @Override
    public void update(float delta)
    {

        if(left && moving)
        {
            x -= speed * delta;
        }
        else if(right && moving)
        {
            x += speed * delta;
        }

        // Wrap-around happens once half the sprite crosses an edge. With width 40 and a base width
        // of 800: x <= -20 jumps to 780, and x >= 780 jumps to -20.
        if(x <= -width / 2)
        {
            x = MrBallGuy.BASE_WIDTH - width / 2;
        }
        else if(x >= MrBallGuy.BASE_WIDTH - width / 2)
        {
            x = -width / 2;
        }

        animation.setPosition(x, y);

        scoreTimer += delta;
        // Every 7 seconds of accumulated delta adds 100 score; resetting to 0 drops any overshoot,
        // so a 7.02 second total loses the extra 0.02.
        if(scoreTimer >= scoreTime)
        {
            scoreTimer = 0;
            score+= scoreToAdd;

            // Only one life is granted per tick even if addScore pushed the score past several
            // thresholds.
            if(score >= scoreUntilNewLife)
            {
                MrBallGuy.Manager.get(Assets.newLifeSfx, Sound.class).play();
                lives += 1;
                // Doubles the threshold: 5000, then 10000, then 20000. From timer score alone the
                // first extra life comes after 50 ticks, about 350 seconds.
                scoreUntilNewLife += scoreUntilNewLife;
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch)
    {
        // The sprite's own colour carries its alpha, so colour fades are applied when drawing.
        animation.draw(batch);
    }

    @Override
    public boolean keyDown(int keycode)
    {
        switch(keycode)
        {
            case Input.Keys.LEFT:
                if(!left)
                {
                    // flipFrames toggles every frame horizontally, so it runs only when the
                    // direction actually changes; a flip on a repeat press would face the sprite
                    // the wrong way.
                    animation.flipFrames(true, false);
                }

                left = true;
                right = false;
                moving = true;
                animation.setPlaying(true);
                return true;
            case Input.Keys.RIGHT:
                if(!right)
                {
                    animation.flipFrames(true, false);
                }

                left = false;
                right = true;
                moving = true;
                animation.setPlaying(true);
                return true;
            case Input.Keys.A:
                if(!left)
                {
                    animation.flipFrames(true, false);
                }

                left = true;
                right = false;
                moving = true;
                animation.setPlaying(true);
                return true;
            case Input.Keys.D:
                if(!right)
                {
                    animation.flipFrames(true, false);
                }

                left = false;
                right = true;
                moving = true;
                animation.setPlaying(true);
                return true;
            default: return false;
        }
    }
    /**
     * Releasing a key does nothing, so the player keeps moving in the last direction.
     */
    @Override
    public boolean keyUp(int keycode)
    {
        switch(keycode)
        {
            default: return false;
        }
    }

    @Override
    public boolean keyTyped(char character)
    {
        switch(character)
        {
            default: return false;
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        switch(button)
        {
            default: return false;
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        switch(button)
        {
            default: return false;
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY)
    {
        return false;
    }

    public float getScore()
    {
        return score;
    }

    public float getLives()
    {
        return lives;
    }

    /**
     * No lower bound is applied; lives can go below zero.
     */
    public void removeLives(float lives)
    {
        this.lives -= lives;
    }

    public void increaseSpeed(float speedToIncreaseBy)
    {
        speed += speedToIncreaseBy;
    }

    public void addScore(float score)
    {
        this.score += score;
    }

    /**
     * Changes direction without flipping the animation frames; strings other than left or right
     * are ignored, and a null string throws.
     */
    public void setDirection(String direction)
    {
        if(direction.equals("left"))
        {
            left = true;
            right = false;
        }
        else if(direction.equals("right"))
        {
            left = false;
            right = true;
        }
    }
}

/*
 * Shows the logo centred on a fixed base-size area, fades it in, holds it, fades it out, then
 * opens the main menu. The constructor sets up the viewport and logo position. show queues the
 * tweens on the TweenManager, and render advances them each frame, so the switch to the menu
 * happens from inside render.
 */
package com.miterel.mbg.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

public class SplashScreen extends ScreenAdapter {

    private SpriteBatch batch = new SpriteBatch();
    private Sprite splashSprite;
    private TweenManager manager = new TweenManager();
    private StretchViewport viewport;

    private Preferences prefs;

    public SplashScreen() {
        splashSprite = new Sprite(MrBallGuy.Manager.get(Assets.logo, Texture.class));

        viewport = new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
        // Relies on the viewport assigned just above, since resize updates it.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Centres the logo at half the base size minus half the sprite size, e.g. a 200-wide
        // sprite on an 800-wide base lands at x = 300.
        splashSprite.setPosition(((MrBallGuy.BASE_WIDTH/2)-(splashSprite.getWidth()/2)),
                ((MrBallGuy.BASE_HEIGHT/2)-(splashSprite.getHeight()/2)));

        prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        manager.update(delta);
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        splashSprite.draw(batch);
        batch.end();
    }

    @Override
    public void show() {
        // Fade the logo in and out once, then go to the main menu
        Tween.set(splashSprite, 0).target(0).start(manager);
        // Type 0 rises from 0 to 1 in 1.5 s, waits 2 s, then plays back to 0 in 1.5 s; the
        // callback fires on completion, about 5 s after show.
        Tween.to(splashSprite, 0, 1.5f).target(1).repeatYoyo(1, 2).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int i, BaseTween<?> baseTween) {
                ((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
            }

        }).start(manager);
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void dispose() {
        // The logo texture belongs to the shared asset manager, so only the batch is released
        // here.
        batch.dispose();
    }
}

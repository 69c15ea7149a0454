/*
 * Shows the logo centred on screen, fades it in, holds it and fades it out, then opens the main
 * menu. Both tweens are started in show() and advanced each frame by render() through one
 * TweenManager.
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
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;

public class Splash extends ScreenAdapter {
	private SpriteBatch batch = new SpriteBatch();
	/**
	 * Fetched at field initialisation, so the logo texture must already be loaded in
	 * MrBallGuy.Manager when this screen is constructed.
	 */
	private Sprite splashSprite = new Sprite(MrBallGuy.Manager.get(Assets.logo, Texture.class));
	private TweenManager manager;
	private Preferences prefs;
	
	public Splash() {
		// Centred in window pixels rather than through a viewport, using the window size at
		// construction.
		splashSprite.setPosition(Gdx.graphics.getWidth()/2-splashSprite.getWidth()/2, Gdx.graphics.getHeight()/2-splashSprite.getHeight()/2);
		manager = new TweenManager();
		prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		manager.update(delta);
		batch.begin();
		splashSprite.draw(batch);
		batch.end();
	}
	
	@Override
	public void show() {
		Tween.set(splashSprite, 0).target(0f).start(manager); //start with an alpha of 0
		// repeatYoyo(1, 2f) plays the 1.5 second fade-in, waits 2 seconds, then plays it back to
		// 0, so the menu appears after about 5 seconds.
		Tween.to(splashSprite, 0, 1.5f).target(1f).repeatYoyo(1, 2f).setCallback(new TweenCallback() { //fade in and out
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
			}
		}).start(manager);
	}
	
	@Override
	public void dispose() {
		batch.dispose();
	}
}

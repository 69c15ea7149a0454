/*
 * Shows a statistics screen: the top saved highscore with its scorer's name, plus total plays,
 * score and coins read from preferences, over a stretched background, with a Back button that
 * returns to MainMenu. The constructor builds everything and takes input. When the
 * "fadetransition" preference is on, timelines started on the TweenManager fade the background and
 * stage actors in, and fade them out before switching screens. render must call manager.update
 * each frame, or those fades and the switch they trigger never finish.
 */
package com.miterel.mbg.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;

public class StatsScreen extends ScreenAdapter {

	private Stage stage;
	private SpriteBatch batch;
	
	private Sprite backgroundSprite;

	/**
	 * Drives every fade timeline on this screen. Only render advances it, so timelines started in
	 * the constructor wait for the first frame.
	 */
	private TweenManager manager;
	
	
	public StatsScreen() {
		final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
		final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
		batch = new SpriteBatch();
		backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));
		manager = new TweenManager();
		
		stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		// Fits the viewport to the current window before the first frame, since no resize call has
		// arrived yet.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		backgroundSprite.setPosition(0, 0);
		// The size is given in base world units, so it fills the stretched view at any window
		// size.
		backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
	
		Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);
		Table table = new Table(skin);
		table.setFillParent(true);
		Label headerLabel = new Label("Statistics", skin);
		headerLabel.setAlignment(Align.center);

		TextButton backButton = new TextButton("Back", skin);
		backButton.pad(7, 5, 15, 7);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				// With fades off, the else branch switches screens at once.
				if (prefs.getBoolean("fadetransition", true)) {
					// Touch is turned off so that further clicks during the half-second fade
					// cannot start more timelines, each of which would set a new MainMenu when it
					// completes.
					stage.getRoot().setTouchable(Touchable.disabled);
					for (Actor a : stage.getActors()) {
						// One parallel timeline is made per root actor. Each one's callback sets a
						// new MainMenu once it ends.
						Timeline.createParallel()
						.push(Tween.to(backgroundSprite, 0, 0.5f).target(0f))
						.push(Tween.to(a, 0, 0.5f).target(0f))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
							}
						}).start(manager);
					}
				}
				else {
					((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
				}

			}
		});

		if (prefs.getBoolean("fadetransition", true)) {
			for (Actor a : stage.getActors()) {
				Timeline.createParallel()
				.push(Tween.set(backgroundSprite, 0).target(0))
				.push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
				.push(Tween.set(a, 0).target(0))
				.push(Tween.to(a, 0, 0.5f).target(1))
				.start(manager);
			}
		}
		
		table.add(headerLabel).align(Align.center).expand().top().spaceTop(20f).width(table.getWidth()/3).row();
		// Index 0 of the saved names and highscores is shown as the top entry; the two arrays are
		// read at the same index.
		table.add("Highscore (Scored by " + Save.hd.getNames()[0] + "): " + Save.hd.getHighscores()[0], "sml").expand().left().padLeft(20f).height(30f).row();
		// Missing counters show as 0 through the given defaults.
		table.add("Total Plays: " + prefs.getLong("totalplays", 0), "sml").expand().left().padLeft(20f).height(30f).colspan(1).row();
		table.add("Total Score: " + prefs.getLong("totalscore", 0), "sml").expand().left().padLeft(20f).height(30f).colspan(1).row();
		table.add("Total Coins: " + prefs.getLong("totalcoins", 0), "sml").expand().left().padLeft(20f).height(30f).colspan(1).row();
		table.add(backButton).padBottom(20f).size(200, 50).colspan(1).row();

		stage.addActor(table);

		// Runs after the table is added, so the table is among the stage actors that get faded in
		// from zero alpha.
		if (prefs.getBoolean("fadetransition", true)) {
			for (Actor a : stage.getActors()) {
				Timeline.createParallel()
				.push(Tween.set(backgroundSprite, 0).target(0))
				.push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
				.push(Tween.set(a, 0).target(0))
				.push(Tween.to(a, 0, 0.5f).target(1))
				.start(manager);
			}
		}

		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void show() {
		
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		manager.update(delta);
		
		// The stage camera's projection is used so the background lines up with the same stretched
		// base coordinates as the UI.
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		// The background is drawn before stage.draw so that it stays behind the table.
		backgroundSprite.draw(batch);
		batch.end();
		
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera, so that world point (0,0) sits at the lower-left corner
		// where the background is placed.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		// Only the batch and stage made here are freed. The background texture and click sound
		// come from the shared MrBallGuy.Manager, so they are not disposed here.
		batch.dispose();
		stage.dispose();
	}

}

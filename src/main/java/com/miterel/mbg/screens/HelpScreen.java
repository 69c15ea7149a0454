/*
 * Shows a help page listing the movement controls over a full-screen background, with a Back
 * button that returns to MainMenu. The constructor builds a scene2d table of labels and the
 * button, adds it to the stage and makes the stage the input processor. Render draws the
 * background sprite with its own batch under the stage camera, then lets the stage draw the UI on
 * top. When the "fadetransition" preference is on (default true), tweens run by the screen's
 * TweenManager fade the background and stage actors in on entry and out before leaving, so render
 * must keep updating that manager for them to progress.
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

public class HelpScreen extends ScreenAdapter
{
	// Initialisation of all the classes
	private Stage stage;
	/**
	 * Draws only the background sprite; the stage draws the UI with its own batch.
	 */
	private SpriteBatch batch;
	// Sprite for the background
	private Sprite backgroundSprite;
	// Animation manager
	private TweenManager manager;
	
	public HelpScreen()
	{
		// The sound and preferences are final locals so the anonymous ClickListener below can
		// still read them after the constructor returns.
		final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
		// Preferences file
		final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
		
		// Initialise the classes
		batch = new SpriteBatch();
		backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));
		
		manager = new TweenManager();
		stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		
		// resize the stage
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// Sort out the background
		backgroundSprite.setPosition(0, 0);
		// Sized to the base world so it fills the stretched viewport, whose camera the resize call
		// above has centred on that world.
		backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
		
		// Initialise the table
		Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);
		Table table = new Table(skin);
		// Filling the parent makes the table lay its cells out against the whole base world.
		table.setFillParent(true);
		
		// Initialise the UI
		Label headerLabel = new Label("Help", skin);
		headerLabel.setAlignment(Align.center, Align.center);
		Label titleLabel = new Label("Controls", skin);
		Label leftLabel = new Label("Move Left: A/Left Arrow Key", skin, "sml");
		Label rightLabel = new Label("Move Right: D/Right Arrow Key", skin, "sml");
		
		TextButton backButton = new TextButton("Back", skin);
		// Padding is given as top, left, bottom, right.
		backButton.pad(7, 5, 15, 7);
		backButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Play the button flick sound (if sound is enabled)
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				// check whether the fade transition is on
				if (prefs.getBoolean("fadetransition", true))
				{
					// Blocks touch on every actor for the rest of the fade, so repeated clicks
					// cannot start more fade-outs and screen changes.
					stage.getRoot().setTouchable(Touchable.disabled);
					// Only the table is on the stage, so one timeline is built; its callback sets
					// MainMenu once, after the background and table both reach 0 over 0.5 seconds.
					for (Actor a : stage.getActors())
						Timeline.createParallel()
							.push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
							.push(Tween.to(a, 0, 0.5f).target(0))
							.setCallback(new TweenCallback()
							{
								@Override
								public void onEvent(int type, BaseTween<?> source)
								{
									((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
								}
							}).start(manager);
				}
				else
					((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
			}
		});
		
		// check whether the fade transition is on
		if (prefs.getBoolean("fadetransition", true))
		{
			for (Actor a : stage.getActors())
				Timeline.createParallel()
					.push(Tween.set(backgroundSprite, 0).target(0))
					.push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
					.push(Tween.set(a, 0).target(0))
					.push(Tween.to(a, 0, 0.5f).target(1)).start(manager);
		}
		
		// Add all the UI onto the stage
		table.add(headerLabel)
			.align(Align.center)
			.expand()
			.top()
			.spaceTop(20)
			.width(table.getWidth()/3)
			.row();
		table.add(titleLabel)
			.align(Align.top)
			.expand()
			.top()
			.left()
			.spaceBottom(10)
			.padLeft(20)
			.padTop(20)
			.row();
		// Add all the UI onto the stage
		table.add(leftLabel)
			.align(Align.top)
			.expand()
			.top()
			.left()
			.padLeft(20)
			.padTop(20)
			.row();
		table.add(rightLabel)
			.align(Align.top)
			.expand()
			.top()
			.left()
			.padLeft(20)
			.padTop(20)
			.row();
		// Add the back button last, spanning 1 column
		table.add(backButton)
			.padBottom(20)
			.size(200, 50)
			.colspan(1)
			.row();
		
		stage.addActor(table);
		
		// Fade it in (if applicable)
		if (prefs.getBoolean("fadetransition", true))
		{
			// The background and each actor, here just the table, are set to 0 and tweened to 1
			// over 0.5 seconds.
			for (Actor a : stage.getActors())
				Timeline.createParallel()
					.push(Tween.set(backgroundSprite, 0).target(0))
					.push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
					.push(Tween.set(a, 0).target(0))
					.push(Tween.to(a, 0, 0.5f).target(1)).start(manager);
		}
		// Routes input to the stage so the Back button receives clicks.
		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void render(float delta)
	{
		// Clearing first, then advancing tweens, keeps the fade values current before anything is
		// drawn this frame.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Update the animations
		manager.update(delta);
		
		// Render the background
		batch.setProjectionMatrix(stage.getCamera().combined);
		// Using the stage camera puts the background in the same world coordinates as the UI.
		batch.begin();
		
		// The background is drawn before the stage so the UI appears on top of it.
		backgroundSprite.draw(batch);
		batch.end();
		
		// Runs actor actions with this frame's time before drawing.
		stage.act(delta);
		stage.draw();
	}
	
	@Override
	public void resize(int width, int height)
	{
		// Centring the camera keeps the base world's origin at the lower-left of the window after
		// any resize.
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void dispose()
	{
		// Only objects created here are released; the textures, skin and sound come from
		// MrBallGuy.Manager.
		batch.dispose();
		stage.dispose();
	}
}

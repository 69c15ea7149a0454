/*
 * Lists the saved highscores as a ranked three-column table (rank, score, name) read from Save.hd,
 * over a full-screen background, with a Back button to MainMenu. The constructor reads both arrays
 * once, builds the table, adds it to the stage and hands input to the stage. Render draws the
 * background with its own batch under the stage camera, then the stage. With "fadetransition" on
 * (default true) the background and stage actors fade in on entry and out on Back, and the switch
 * to MainMenu waits for the fade-out callback, so render must keep updating the TweenManager.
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
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;

public class HighscoresScreen extends ScreenAdapter
{
	// Initialisation of all the classes
	private Stage stage;
	private SpriteBatch batch;
	// Sprite for the background
	private Sprite backgroundSprite;
	// Animation manager
	private TweenManager manager;
	
	public HighscoresScreen()
	{
		Gdx.app.log("DEBUG", "ENTERING HIGHSCORES SCREEN...");
		final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
		final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
		
		stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		
		// Resize the stage
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		batch = new SpriteBatch();
		
		// Initialise the class variables
		backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));
		manager = new TweenManager();
		
		// Initialise sprites
		backgroundSprite.setPosition(0, 0);
		backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
		
		// Initialise the highscores, scores and names
		final long[] highscores = Save.hd.getHighscores();
		final String[] names = Save.hd.getNames();
		
		// Add the Table and any other assorted UI elements
		Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);
		Table table = new Table(skin);
		table.setFillParent(true);
		
		// The header spans the three columns that each score row uses.
		table.add("Highscores")
			.colspan(3)
			.row();
		
		// Now display the highscores
		for (int i = 0; i < highscores.length; i++)
		{
			// Rank is one-based: index 0 shows as "1.".
			table.add(new Label(String.valueOf(i + 1) + '.', skin, "med"));
			table.add(new Label(String.valueOf(highscores[i]), skin, "med"));
			Gdx.app.log("DEBUG", "SCORE " + highscores[i] + " " + "NAME " + names[i]);
			
			// String.valueOf prints a null name as "null" instead of failing.
			table.add(new Label(String.valueOf(names[i]), skin, "med"))
				.row();
		}
		
		TextButton backButton = new TextButton("Back", skin);
		backButton.pad(7, 5, 15, 7);
		backButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Gdx.app.log("DEBUG", "EXITING HIGHSCORES SCREEN...");
				// Check whether sound is on
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				if (prefs.getBoolean("fadetransition", true))
				{
					// Blocks touch during the fade so the button cannot queue another fade-out and
					// screen change.
					stage.getRoot().setTouchable(Touchable.disabled);
					// The animation for the background
					Tween.to(backgroundSprite, 0, 0.5f).target(0).start(manager);
					
					// Animate the UI as well
					for (Actor a : stage.getActors())
						Timeline.createParallel()
							.push(Tween.to(a, 0, 0.5f).target(0))
							.setCallback(new TweenCallback()
							{
								// Fires when the table's fade to 0 over 0.5 seconds ends; only the
								// table is on the stage, so MainMenu is set once, while the
								// background fades by its own separate tween.
								@Override
								public void onEvent(int type, BaseTween<?> source)
								{
									((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
								}
							}).start(manager);
				}
				else
				{
					// Transfer to the next screen
					((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
				}
			}
		});
		
		// A colspan of 3 centres the button under all three score columns.
		table.add(backButton)
			.center()
			.padBottom(20)
			.size(200, 50)
			.colspan(3)
			.spaceTop(20)
			.row();
		
		stage.addActor(table);
		
		// Now check whether the transition fade is on
		if (prefs.getBoolean("fadetransition", true))
		{
			// The background is set to 0 once here, then each actor's timeline fades both it and
			// the actor up to 1 over 0.5 seconds.
			Tween.set(backgroundSprite, 0).target(0).start(manager);
			for (Actor a : stage.getActors())
				Timeline.createParallel()
					.push(Tween.set(a, 0).target(0))
					.push(Tween.to(backgroundSprite, 0, 0.5f).target(1))
					.push(Tween.to(a, 0, 0.5f).target(1)).start(manager);
		}
		// Routes input to the stage so the Back button receives clicks.
		Gdx.input.setInputProcessor(stage);
	}
	
	@Override
	public void render(float delta)
	{
		// Tweens are advanced before drawing, and the background goes down before the stage so the
		// table appears on top.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Update the screen
		manager.update(delta);
		
		// Render it
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		
		backgroundSprite.draw(batch);
		
		batch.end();
		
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
		// Only objects created here are released; the texture, skin and sound come from
		// MrBallGuy.Manager.
		batch.dispose();
		stage.dispose();
	}
}

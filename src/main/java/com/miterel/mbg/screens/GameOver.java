/*
 * Shows the end-of-game screen: a title, the final score, a three-letter name field when the score
 * qualifies as a highscore, and buttons to play again, return to the menu or quit. The constructor
 * builds the scene2d table, wires the button listeners and starts the fade-in, and render advances
 * the tweens before drawing the background and stage. Each button saves a qualifying highscore
 * under the typed name, then either fades the screen out and switches in the tween callback, or
 * switches at once when the "fadetransition" preference is off.
 */
package com.miterel.mbg.screens;

import java.util.Iterator;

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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;

public class GameOver extends ScreenAdapter {
	/**
	 * Kept as a float; it is cast to long for the highscore checks and to int for display, so 12.9
	 * shows and saves as 12.
	 */
	private final float score;
	
	//scene2d
	private Stage stage;
	private Skin skin;
	private TweenManager manager;
	
	//ui elements
	private SpriteBatch batch;
	private Sprite backgroundSprite;
	private Label gameOverLabel;
	private Label newHighscoreLabel;
	private Label scoreLabel;
	private TextButton playAgainButton;
	private TextButton mainMenuButton;
	private TextButton quitButton;
	private TextField highscoresNameTextfield;
	
	//other
	private Sound clickedSfx;
	
	/**
	 * The preferences handle is a final local so the three click listeners below can read the
	 * "sfx", "sfxvol" and "fadetransition" settings when they fire.
	 */
	public GameOver(float finalScore) {
		score = finalScore;
		final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
		
		clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);
		
		batch = new SpriteBatch();
		backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));
		backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
		stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));
		Table table = new Table();
		table.setFillParent(true);
		skin = MrBallGuy.Manager.get(Assets.uiSkin);
		manager = new TweenManager();
		
		gameOverLabel = new Label("Game Over", skin);
		scoreLabel = new Label("Your score was: "+(int)score, skin, "med");
		
		playAgainButton = new TextButton("Play Again", skin);
		playAgainButton.pad(7, 5, 15, 7);
		playAgainButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				
				// highscoresNameTextfield exists only when this same check passed at construction,
				// so the name is read only inside this branch.
				if (Save.hd.isHighScore((long)score)) { //check if it's a new highscore
					Gdx.app.log("DEBUG", "Highscores name is "+highscoresNameTextfield.getText());
					Save.hd.addHighScore((long)score, highscoresNameTextfield.getText()); //add the score to the highscores list
					Save.hd.sortHighScores();
					Save.save(); //save the highscores
				}

				if (prefs.getBoolean("fadetransition", true)) {
					// Disabling touch on the root stops further clicks during the half-second
					// fade, so the score is not added again and no second transition starts.
					stage.getRoot().setTouchable(Touchable.disabled);
					// Only the table is added to the stage, so this loop builds one timeline,
					// fading that table and the background to 0 together.
					Iterator<Actor> actorIterator = stage.getActors().iterator();
					Actor actor;
					while (actorIterator.hasNext()) {
						actor = actorIterator.next();
						Timeline.createParallel()
						.push(Tween.to(backgroundSprite, 0, 0.5f).target(0f))
						.push(Tween.to(actor, 0, 0.5f).target(0f))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								((Game)Gdx.app.getApplicationListener()).setScreen(new GameScreen());
							}
						})
						.start(manager);
					}
				} else {
					((Game)Gdx.app.getApplicationListener()).setScreen(new GameScreen());
				}
			}
		});
		
		mainMenuButton = new TextButton("Main Menu", skin);
		mainMenuButton.pad(7, 5, 15, 7);
		mainMenuButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				
				// Same save and transition steps as Play Again; only the screen set at the end
				// differs.
				if (Save.hd.isHighScore((long)score)) { //check if it's a new highscore
					Gdx.app.log("DEBUG", "Highscores name is "+highscoresNameTextfield.getText());
					Save.hd.addHighScore((long)score, highscoresNameTextfield.getText()); //add the score to the highscores list
					Save.hd.sortHighScores();
					Save.save(); //save the highscores
				}

				if (prefs.getBoolean("fadetransition", true)) {
					stage.getRoot().setTouchable(Touchable.disabled);
					Iterator<Actor> actorIterator = stage.getActors().iterator();
					Actor actor;
					while (actorIterator.hasNext()) {
						actor = actorIterator.next();
						Timeline.createParallel()
						.push(Tween.to(backgroundSprite, 0, 0.5f).target(0f))
						.push(Tween.to(actor, 0, 0.5f).target(0f))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
							}
						})
						.start(manager);
					}
				} else {
					((Game)Gdx.app.getApplicationListener()).setScreen(new MainMenu());
				}
			}
		});
		
		quitButton = new TextButton("Quit game", skin);
		quitButton.pad(7, 5, 15, 7);
		quitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true))
					clickedSfx.play(prefs.getFloat("sfxvol"));
				
				// Same save and fade steps as the other buttons, but the app exits instead of
				// switching screens.
				if (Save.hd.isHighScore((long)score)) { //check if it's a new highscore
					Gdx.app.log("DEBUG", "Highscores name is "+highscoresNameTextfield.getText());
					Save.hd.addHighScore((long)score, highscoresNameTextfield.getText()); //add the score to the highscores list
					Save.hd.sortHighScores();
					Save.save(); //save the highscores
				}
				
				if (prefs.getBoolean("fadetransition", true)) {
					stage.getRoot().setTouchable(Touchable.disabled);
					Iterator<Actor> actorIterator = stage.getActors().iterator();
					Actor actor;
					while (actorIterator.hasNext()) {
						actor = actorIterator.next();
						Timeline.createParallel()
						.push(Tween.to(backgroundSprite, 0, 0.5f).target(0f))
						.push(Tween.to(actor, 0, 0.5f).target(0f))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								Gdx.app.exit();
							}
						})
						.start(manager);
					}
				} else {
					Gdx.app.exit();
				}
			}
		});
		
		table.add(gameOverLabel).expand().top().spaceTop(20).row();
		// Checked before the name field is needed, so the field and its label are added only for a
		// qualifying score.
		if (Save.hd.isHighScore((long)score)) { //check if we need to display stuff for highscores
			newHighscoreLabel = new Label("New Highscore!", skin, "med");
			highscoresNameTextfield = new TextField("", skin);
			// Caps the highscore name at three characters.
			highscoresNameTextfield.setMaxLength(3);
			highscoresNameTextfield.setCursorPosition(highscoresNameTextfield.getCursorPosition()+10); //get the cursor to the last position, not too important
			table.add(newHighscoreLabel).expand().center().top().row();
			table.add(highscoresNameTextfield).expand().center().top().size(300, 50).row();
		}
		table.add(scoreLabel).expand().top().row();
		// Each button takes a fixed 200 by 50 cell with 20 units below it, while the labels above
		// use expand to share the remaining height.
		table.add(playAgainButton).center().padBottom(20).size(200, 50).row();
		table.add(mainMenuButton).center().padBottom(20).size(200, 50).row();
		table.add(quitButton).center().padBottom(20).size(200, 50).row();
		
		stage.addActor(table);
		
		if (prefs.getBoolean("fadetransition", true)) {
			// Tween.set snaps the background and the table to 0 first; the matching 1 second
			// tweens then raise both to 1 in parallel.
			Iterator<Actor> actorIterator = stage.getActors().iterator();
			Actor actor;
			while (actorIterator.hasNext()) {
				actor = actorIterator.next();
				Timeline.createParallel()
				.push(Tween.set(backgroundSprite, 0).target(0f))
				.push(Tween.set(actor, 0).target(0f))
				.push(Tween.to(backgroundSprite, 0, 1).target(1f))
				.push(Tween.to(actor, 0, 1).target(1f))
				.start(manager);
			}
		}
		
		// Input is routed to the stage here in the constructor, so the buttons respond as soon as
		// the screen is created.
		Gdx.input.setInputProcessor(stage); //set the input to the stage's input for its buttons and shit
	}
	
	@Override
	public void render(float delta) { //main loop
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); //clear the screen
		
		// Tweens advance before drawing so this frame uses the current fade value. The background
		// uses its own batch with the stage camera and is drawn first, so the stage draws over it.
		manager.update(delta); //update the tween manager
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin(); //rendering
		backgroundSprite.draw(batch);
		batch.end();
		
		stage.act(delta); //update the input stage (updates buttons, etc)
		stage.draw(); //draw the stage
	}
	
	@Override
	public void resize(int width, int height) { //resize
		// Passing true recentres the camera, so the BASE_WIDTH by BASE_HEIGHT world stays
		// stretched to fill the window.
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void dispose() {
		// Only the batch and stage created by this screen are released; the skin, textures and
		// sound fetched from MrBallGuy.Manager are left to it.
		batch.dispose();
		stage.dispose();
	}
}

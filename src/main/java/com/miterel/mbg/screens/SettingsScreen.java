/*
 * Builds a settings screen that shows the stored preferences as checkboxes, sliders, text fields
 * and buttons inside a scrolling table, writing each toggle or volume change back and flushing it
 * at once. The constructor builds and lays out all widgets, wires their listeners, optionally
 * queues a fade-in on the tween manager, and takes input focus. The render method advances tweens,
 * then draws the background sprite with its own batch and the stage on top. Pressing Back stores
 * the four label texts and passes the bundle path to setResourceBundle, which may clear and reload
 * every asset in the shared asset manager and restart the music. It then opens a new MainMenu.
 */
package com.miterel.mbg.screens;

import java.util.regex.Pattern;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.Save;

public class SettingsScreen extends ScreenAdapter {

	private Stage stage;

	private TweenManager manager;

	private SpriteBatch batch;

	private Sprite backgroundSprite;

	/**
	 * Resolved when the field is initialised, before the constructor body runs; every listener
	 * below closes over this one instance, so reads right after a put see the new value.
	 */
	private final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

	public SettingsScreen() {

		// Every click sound uses the "sfx" flag, which defaults to true when the key is absent,
		// and the "sfxvol" volume on a 0..1 scale, which defaults to 0 when absent.
		final Sound clickedSfx = MrBallGuy.Manager.get(Assets.buttonSfx, Sound.class);

		stage = new Stage(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));

		stage.setViewport(new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT));

		// Called after the stage exists, because resize reads the stage's viewport; this fits the
		// viewport to the current window before the first frame.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		final Skin skin = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class);

		final Table table = new Table(skin);

		final Table settingsTable = new Table(skin);

		table.setFillParent(true);

		manager = new TweenManager();

		batch = new SpriteBatch();

		backgroundSprite = new Sprite(MrBallGuy.Manager.get(Assets.background_default, Texture.class));

		backgroundSprite.setPosition(0, 0);

		backgroundSprite.setSize(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);

		final ScrollPane settingsScrollPane = new ScrollPane(settingsTable, skin);

		// On desktop, dragging no longer scrolls the pane, so a mouse drag on a slider only moves
		// that slider.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			settingsScrollPane.setFlickScroll(false);
		}

		final CheckBox vsyncCheckbox = new CheckBox(" Vsync", skin);
		// Cell 0 of a CheckBox holds its box image, so this enlarges the box to 50x50 and leaves
		// the label cell unchanged.
		vsyncCheckbox.getCells().get(0).size(50, 50);
		// getBoolean without a default returns false when the key has never been written.
		vsyncCheckbox.setChecked(prefs.getBoolean("vsync"));
		vsyncCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("vsync", vsyncCheckbox.isChecked());
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox audioCheckbox = new CheckBox(" Audio", skin);
		audioCheckbox.getCells().get(0).size(50, 50);
		audioCheckbox.setChecked(prefs.getBoolean("audio"));
		audioCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("audio", audioCheckbox.isChecked());
				prefs.flush();

				// The value is read back after the flush, so music starts or stops to match what
				// was just stored.
				if (prefs.getBoolean("audio")) {
					MrBallGuy.mainBGM.play();
				} else if (!prefs.getBoolean("audio")) {
					MrBallGuy.mainBGM.stop();
				}

				Gdx.app.log("DEBUG", "BGM Playing? (Audio Checkbox) " + MrBallGuy.mainBGM.isPlaying());

				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox sfxCheckbox = new CheckBox(" Sound effects", skin);
		sfxCheckbox.getCells().get(0).size(50, 50);
		sfxCheckbox.setChecked(prefs.getBoolean("sfx"));
		sfxCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("sfx", sfxCheckbox.isChecked());
				prefs.flush();
				// The click sound checks the value just stored, so switching effects off is silent
				// and switching them on plays it.
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox splashCheckbox = new CheckBox(" Splash Screen ", skin);
		splashCheckbox.getCells().get(0).size(50, 50);
		splashCheckbox.setChecked(prefs.getBoolean("splash"));
		splashCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("splash", splashCheckbox.isChecked());
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox pauseLostfocusCheckbox = new CheckBox(" Pause when lost focus", skin);
		pauseLostfocusCheckbox.getCells().get(0).size(50, 50);
		pauseLostfocusCheckbox.setChecked(prefs.getBoolean("pauseunfocus"));
		pauseLostfocusCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("pauseunfocus", pauseLostfocusCheckbox.isChecked());
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox fadeTransitionsCheckBox = new CheckBox(" Fade Transitions", skin);
		fadeTransitionsCheckBox.getCells().get(0).size(50, 50);
		fadeTransitionsCheckBox.setChecked(prefs.getBoolean("fadetransition"));
		fadeTransitionsCheckBox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent vent, float x, float y) {
				prefs.putBoolean("fadetransition", fadeTransitionsCheckBox.isChecked());
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final CheckBox debugCheckbox = new CheckBox(" Debug", skin);
		debugCheckbox.getCells().get(0).size(50, 50);
		debugCheckbox.setChecked(prefs.getBoolean("debug"));
		debugCheckbox.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putBoolean("debug", debugCheckbox.isChecked());
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		// The field shows the stored bundle path, or a quoted placeholder when none is stored; its
		// text is only applied when Back is pressed.
		final TextField resourceBundleTextfield = new TextField(prefs.getString("resourcebundle", "\"/Path/to/resource/bundle/\""), skin);
		resourceBundleTextfield.setCursorPosition(resourceBundleTextfield.getCursorPosition() + 10);

		final TextField scoreTextField = new TextField(prefs.getString("scoretext", "Score: "), skin);
		scoreTextField.setCursorPosition(scoreTextField.getCursorPosition() + 10);

		final TextField livesTextField = new TextField(prefs.getString("livestext", "Lives: "), skin);
		livesTextField.setCursorPosition(livesTextField.getCursorPosition() + 10);

		final TextField coinTextField = new TextField(prefs.getString("cointext", "Coins: "), skin);
		coinTextField.setCursorPosition(coinTextField.getCursorPosition() + 10);

		final TextField pauseTextField = new TextField(prefs.getString("pausetext", "PAUSED"), skin);
		pauseTextField.setCursorPosition(pauseTextField.getCursorPosition() + 10);

		final TextButton clearHighscoresButton = new TextButton("Clear Highscores", skin);
		clearHighscoresButton.pad(7, 5, 15, 7);
		clearHighscoresButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));

				// load runs after delete, so it reads the save state after the delete has run.
				Save.delete();
				Save.load();

				Gdx.app.log("DEBUG", "DELETING HIGHSCORES");
			}
		});

		final TextButton clearPreferencesButton = new TextButton("Clear Preferences", skin);
		clearPreferencesButton.pad(7, 5, 15, 7);
		clearPreferencesButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				// The sound plays before the clear, so it still uses the old "sfxvol".
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));

				Gdx.app.log("DEBUG", "DELETING PREFERENCES...");
				// The clear, the call that writes defaults and the flush run in that order, so the
				// file ends up holding only the defaults.
				prefs.clear();
				Gdx.app.log("DEBUG", "PREFERENCES DELETED SUCCESSFULLY");

				Gdx.app.log("DEBUG", "SETTING PREFERENCES...");
				MrBallGuy.setPreferences();
				prefs.flush();
				Gdx.app.log("DEBUG", "PREFERENCES SUCCESSFULLY RESET TO DEFAULT");

				Gdx.app.log("DEBUG", "RETURNING TO MAIN MENU...");
				((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
			}
		});

		final Slider sfxSlider = new Slider(0, 100, 1, false, skin);
		sfxSlider.getStyle().background.setMinHeight(25);
		sfxSlider.getStyle().background.setMinWidth(300);
		sfxSlider.getStyle().knob.setMinHeight(25);
		sfxSlider.getStyle().knob.setMinWidth(25);
		// The slider works in whole steps from 0 to 100 while the preference is 0..1; a stored
		// 0.35 shows as 35, and a drag to 80 stores 0.8.
		sfxSlider.setValue(prefs.getFloat("sfxvol") * 100);
		sfxSlider.addListener(new DragListener() {
			@Override
			public void drag (InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// Each drag event stores the volume; the sound plays only when the drag stops, so
				// it sounds once at the final level.
				prefs.putFloat("sfxvol", sfxSlider.getValue() / 100);
				prefs.flush();
			};

			@Override
			public void dragStop (InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				prefs.putFloat("sfxvol", sfxSlider.getValue() / 100);
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			};
		});

		// Covers a tap on the track without a drag, which the drag listener does not handle.
		sfxSlider.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				prefs.putFloat("sfxvol", sfxSlider.getValue() / 100);
				prefs.flush();
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
			}
		});

		final Slider bgmSlider = new Slider(0, 100, 1, false, skin);
		bgmSlider.getStyle().background.setMinHeight(25);
		bgmSlider.getStyle().background.setMinWidth(300);
		bgmSlider.getStyle().knob.setMinHeight(25);
		bgmSlider.getStyle().knob.setMinWidth(25);
		bgmSlider.setValue(prefs.getFloat("bgmvol") * 100);
		bgmSlider.addListener(new DragListener() {
			@Override
			public void drag (InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// Volume is applied to the playing music during the drag, so the change is heard
				// live.
				MrBallGuy.mainBGM.setVolume(bgmSlider.getValue() / 100);
				prefs.putFloat("bgmvol", bgmSlider.getValue() / 100);
				prefs.flush();
			};

			@Override
			public void dragStop (InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// The click uses "sfxvol", which this slider does not change, so its loudness
				// stays the same while the music volume moves.
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
				MrBallGuy.mainBGM.setVolume(bgmSlider.getValue() / 100);
				prefs.putFloat("bgmvol", bgmSlider.getValue() / 100);
				prefs.flush();
			};
		});

		bgmSlider.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
				MrBallGuy.mainBGM.setVolume(bgmSlider.getValue() / 100);
				prefs.putFloat("bgmvol", bgmSlider.getValue() / 100);
				prefs.flush();
			}
		});

		// ADDING WIDGETS TO TABLE
		settingsTable.add("General", "med").expand().top().left().spaceTop(20).spaceBottom(25).row();
		settingsTable.add(vsyncCheckbox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(audioCheckbox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(sfxCheckbox).expand().top().left().spaceBottom(10).row();

		// Only on Android is the vibration option built, and it is placed between the sound
		// effects and splash rows.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			final CheckBox vibrationCheckbox = new CheckBox(" Vibration", skin);
			vibrationCheckbox.getCells().get(0).size(50, 50);
			vibrationCheckbox.setChecked(prefs.getBoolean("vibration"));
			vibrationCheckbox.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					prefs.putBoolean("vibration", vibrationCheckbox.isChecked());
					prefs.flush();
					if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));
				}
			});
			settingsTable.add(vibrationCheckbox).expand().top().left().spaceBottom(10).row();
		}

		settingsTable.add(splashCheckbox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(pauseLostfocusCheckbox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(fadeTransitionsCheckBox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(debugCheckbox).expand().top().left().spaceBottom(10).row();
		settingsTable.add(clearHighscoresButton).expand().top().left().spaceBottom(10).row();
		settingsTable.add(clearPreferencesButton).expand().top().left().spaceBottom(10).row();
		settingsTable.add("Sfx Volume", "med").expand().top().left().spaceBottom(5).row();
		settingsTable.add(sfxSlider).expand().top().left().spaceBottom(10).row();
		settingsTable.add("Audio Volume", "med").top().left().spaceBottom(10).row();
		settingsTable.add(bgmSlider).expand().top().left().spaceBottom(10).row();
		settingsTable.add("Modification", "med").expand().top().left().spaceTop(20).spaceBottom(25).row();
		settingsTable.add("Resource Bundle", "sml").expand().top().left().spaceBottom(10).row();
		settingsTable.add(resourceBundleTextfield).expand().top().left().spaceBottom(10).size(300, 50).row();
		settingsTable.add("Score Text", "sml").expand().top().left().spaceBottom(10).row();
		settingsTable.add(scoreTextField).expand().top().left().spaceBottom(10).size(300, 50).row();
		settingsTable.add("Lives Text", "sml").expand().top().left().spaceBottom(10).row();
		settingsTable.add(livesTextField).expand().top().left().spaceBottom(10).size(300, 50).row();
		settingsTable.add("Coin Text", "sml").expand().top().left().spaceBottom(10).row();
		settingsTable.add(coinTextField).expand().top().left().spaceBottom(10).size(300, 50).row();
		settingsTable.add("Pause Text", "sml").expand().top().left().spaceBottom(10).row();
		settingsTable.add(pauseTextField).expand().top().left().spaceBottom(10).size(300, 50).row();

		final TextButton backButton = new TextButton("Back", skin);
		backButton.pad(7, 5, 15, 7);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				if (prefs.getBoolean("sfx", true)) clickedSfx.play(prefs.getFloat("sfxvol"));

				// These puts are not flushed here; each branch below flushes them.
				prefs.putString("scoretext", scoreTextField.getText());
				prefs.putString("livestext", livesTextField.getText());
				prefs.putString("cointext", coinTextField.getText());
				prefs.putString("pausetext", pauseTextField.getText());
				// setResourceBundle stores the normalized path itself. Both paths below flush
				// these puts.

				if (prefs.getBoolean("fadetransition", true)) {
					// Blocks further touches during the fade, so a second Back press cannot start
					// another timeline whose callback would switch screens again.
					stage.getRoot().setTouchable(Touchable.disabled);

					// Each stage actor gets its own timeline and callback. Only the root table is
					// added here, so the screen switch fires once, after the 0.5 s fade-out. The
					// bundle is set there too, as reloading it disposes what this screen draws.
					for (final Actor actor : stage.getActors()) {
						Timeline.createParallel().push(Tween.to(backgroundSprite, 0, 0.5f).target(0))
							.push(Tween.to(actor, 0, 0.5f).target(0)).setCallback(new TweenCallback() {

								@Override
								public void onEvent (int i, BaseTween<?> baseTween) {
									setResourceBundle(resourceBundleTextfield.getText());
									prefs.flush();
									((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
								}
							}).start(manager);
					}
				} else {

					// Without fading, the bundle is applied at once, before the flush and the
					// screen switch.
					setResourceBundle(resourceBundleTextfield.getText());

					prefs.flush();
					// Reads the value back after the flush to log what was stored.
					Gdx.app.log("DEBUG", "SCORE TEXT IS " + prefs.getString("scoretext"));
					((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
				}
			}
		});

		// FINALIZING TABLE
		table.add("Settings").expand().top().spaceTop(20).row();
		// The scroll pane holds every settings row; the title and Back button stay fixed outside
		// it.
		table.add(settingsScrollPane).expand().spaceLeft(100).row();
		table.add(backButton).center().padBottom(20).size(200, 50).colspan(3).spaceTop(20).row();
		stage.addActor(table);

		// The fade-in uses the same flag and default as Back; each value is first set to 0 and
		// then tweened to 1 over 0.5 s, so nothing shows fully before the fade starts.
		if (prefs.getBoolean("fadetransition", true)) {
			for (final Actor actor : stage.getActors()) {
				Timeline.createParallel().push(Tween.set(backgroundSprite, 0).target(0))
						.push(Tween.to(backgroundSprite, 0, 0.5f).target(1)).push(Tween.set(actor, 0).target(0))
						.push(Tween.to(actor, 0, 0.5f).target(1)).start(manager);
			}
		}

		// The stage takes input only after every widget and listener exists.
		Gdx.input.setInputProcessor(stage);

	}

	@Override
	public void render (float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens update before drawing, so this frame draws the values they produce.
		manager.update(delta);

		// The background uses the stage camera, so it shares the BASE_WIDTH by BASE_HEIGHT
		// coordinates and fills the view at (0,0).
		batch.setProjectionMatrix(stage.getCamera().combined);

		batch.begin();

		backgroundSprite.draw(batch);

		batch.end();

		// The stage is drawn after the batch ends, so widgets appear above the background.
		stage.act(delta);

		stage.draw();
	}

	@Override
	public void resize (int width, int height) {
		// Passing true centres the camera on the viewport, which keeps the sprite placed at (0,0)
		// covering the screen.
		stage.getViewport().update(width, height, true);
	}

	/**
	 * Normalises the path, then takes one of three branches: an existing, changed path reloads all
	 * assets from external storage; a path equal to the stored one changes nothing; anything else
	 * falls back to the internal default bundle.
	 */
	private void setResourceBundle (String path) {
		// DELETE ANY REFERENCES OF USERS HOME DIRECTORY IF EXISTS.
		if (!path.equals("")) {
			// The check and the removal both ignore case; with an external storage path "/ext/",
			// input "/EXT/mods/pack" becomes "mods/pack" and then "mods/pack/" after the slash is
			// added.
			if (path.toLowerCase().contains(Gdx.files.getExternalStoragePath().toLowerCase())) {
				// Pattern.quote makes the storage path match literally, and the flags make that
				// match ignore case, including Unicode case.
				path = path.replaceAll("(?iu)" + Pattern.quote(Gdx.files.getExternalStoragePath()), "");
				Gdx.app.log("DEBUG", "PATH CONTAINS USERS HOME DIR. REMOVING...");
			}

			// Adding a trailing slash lets the same folder typed with or without one compare equal
			// to the stored value.
			if (!path.substring(path.length() - 1).equals("/")) {
				path = path + "/";
			}
		}

		// The stored-value comparison uses the normalised path, so pressing Back again with an
		// unchanged field does not reload anything.
		if (Gdx.files.external(path).exists() && !path.equals("") && !path.equals(prefs.getString("resourcebundle"))) {
			Gdx.app.log("DEBUG", "RESOURCE BUNDLE EXISTS");

			// The path is stored before the reload begins.
			prefs.putString("resourcebundle", path);
			prefs.flush();

			// The order is: stop the music, point the resolver at external storage, unload
			// everything, then load the whole asset list at once.
			MrBallGuy.mainBGM.stop();
			MrBallGuy.resolver.setResolver(new ExternalFileHandleResolver());
			MrBallGuy.Manager.clear();
			MrBallGuy.setAssetsPath();
			MrBallGuy.Manager.load(new Assets());
			// finishLoading blocks until every asset is ready, so the get below cannot find the
			// music missing.
			MrBallGuy.Manager.finishLoading();
			// The old Music object was unloaded by clear, so the shared reference must be fetched
			// again before volume and playback are set.
			MrBallGuy.mainBGM = MrBallGuy.Manager.get(Assets.mainBGM, Music.class);
			MrBallGuy.mainBGM.setVolume(prefs.getFloat("bgmvol"));

			if (prefs.getBoolean("audio")) MrBallGuy.mainBGM.play();
		} else if (path.equals(prefs.getString("resourcebundle"))) {
			Gdx.app.log("DEBUG", "PATH IS SAME, CANCELLING RESOURCE BUNDLE SET");
		} else {
			// Reached when the path is empty or missing from external storage while differing from
			// the stored value; the stored path is reset to "" and assets reload from internal
			// files.
			MrBallGuy.DEFAULT_BUNDLE = true;
			Gdx.app.log("DEBUG", "RESOURCE BUNDLE DOES NOT EXIST, USING DEFAULT...");
			prefs.putString("resourcebundle", "");
			prefs.flush();

			MrBallGuy.mainBGM.stop();
			MrBallGuy.resolver.setResolver(new InternalFileHandleResolver());
			MrBallGuy.Manager.clear();
			MrBallGuy.setAssetsPath();
			MrBallGuy.Manager.load(new Assets());
			MrBallGuy.Manager.finishLoading();
			MrBallGuy.mainBGM = MrBallGuy.Manager.get(Assets.mainBGM, Music.class);
			MrBallGuy.mainBGM.setVolume(prefs.getFloat("bgmvol"));

			// Music restarts only if audio is enabled, matching the first branch.
			if (prefs.getBoolean("audio")) MrBallGuy.mainBGM.play();
			
		}
	}

	@Override
	public void dispose () {
		// Only the batch and stage belong to this screen; the background texture comes from the
		// shared asset manager and is not disposed here.
		batch.dispose();
		stage.dispose();
	}

}

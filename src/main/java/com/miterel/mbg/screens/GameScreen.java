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
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.miterel.mbg.Assets;
import com.miterel.mbg.GameLogic;
import com.miterel.mbg.MrBallGuy;
import com.miterel.mbg.entities.Ball;
import com.miterel.mbg.entities.Coin;

/**
 * Plays one round. Play starts only after the optional fade-in, and the screen hands over to
 * GameOverScreen once play has stopped with no lives left.
 */
public class GameScreen extends ScreenAdapter
{
	// Initialisation of all the classes
	private GameLogic logic;
	private SpriteBatch batch;
	private ShapeRenderer debugSr;
	private TweenManager manager;
	// Sprite for the ground, ball, coin and skybox
	private Sprite skybox, groundSprite, ballSprite, coinSprite;
	// Fonts needed for the UI
	private BitmapFont smlFont, bigFont;
	/**
	 * Preferences are read again every frame, so changed text or flags take effect without
	 * rebuilding the screen.
	 */
	private Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);
	private StretchViewport viewport;
	
	public GameScreen()
	{
		// Initialise it
		logic = new GameLogic();
		batch = new SpriteBatch();
		debugSr = new ShapeRenderer();
		manager = new TweenManager();
		
		// Initialise the fonts
		smlFont = MrBallGuy.Manager.get(Assets.font20);
		bigFont = MrBallGuy.Manager.get(Assets.font70);
		
		// Initialise the sprites
		skybox = new Sprite(MrBallGuy.Manager.get(Assets.skybox, Texture.class));
		// This must be created before the resize call below, which updates it. The world is always
		// BASE_WIDTH x BASE_HEIGHT, stretched to the window.
		viewport = new StretchViewport(MrBallGuy.BASE_WIDTH, MrBallGuy.BASE_HEIGHT);
		
		// Using the elements as templates
		ballSprite = new Sprite(logic.getBalls().first().getTextureRegion().getTexture());
		coinSprite = new Sprite(logic.getCoins().first().getTextureRegion().getTexture());
		groundSprite = new Sprite(logic.getGround().getTextureRegion().getTexture());
		
		// Record the amount of times played
		prefs.putLong("totalplays", prefs.getLong("totalplays") + 1);
		// Without flush the new count is not written to storage.
		prefs.flush();
		
		// Resize it to suit the current size
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		// Now check whether fade transitions are on
		if (prefs.getBoolean("fadetransition"))
		{
			// With no stored value this check reads false, so this fade-in is skipped by default.
			// Each target is set to 0 and then tweened to 1 over 0.5s in parallel, and the
			// callback runs once the whole timeline ends.
			Timeline.createParallel()
				.push(Tween.set(skybox, 0).target(0))
				.push(Tween.set(logic.getPlayer().getAnimation(), 0).target(0))
				.push(Tween.set(groundSprite, 0).target(0))
				.push(Tween.set(ballSprite, 0).target(0))
				.push(Tween.set(coinSprite, 0).target(0))
				.push(Tween.set(smlFont, 0).target(0))
				.push(Tween.to(skybox, 0, 0.5f).target(1))
				.push(Tween.to(logic.getPlayer().getAnimation(), 0, 0.5f).target(1))
				.push(Tween.to(groundSprite, 0, 0.5f).target(1))
				.push(Tween.to(ballSprite, 0, 0.5f).target(1))
				.push(Tween.to(coinSprite, 0, 0.5f).target(1))
				.push(Tween.to(smlFont, 0, 0.5f).target(1))
				.setCallback(new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source)
					{
						// Those code statements inside the callback are activated once the animation is finished
						// Start the game
						logic.setGamestart(true);
						
						logic.getPlayer().setDirection("right");
						logic.getPlayer().getAnimation().setPlaying(true);
					}
				}).start(manager);
		} // end if (prefs.getBoolean("fadetransition"))
		else
		{
			// These steps must match the fade-in callback so both paths start play the same way.
			logic.setGamestart(true);
			logic.getPlayer().setDirection("right");
			logic.getPlayer().getAnimation().setPlaying(true);
		}
	}
	
	@Override
	public void render(float delta)
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Update the screen
		manager.update(delta);
		// Update the logic
		logic.update(delta);
		
		// Check whether the game is currently over; a fade-out already running is not started again
		if (!logic.getGamestart() && logic.getPlayer().getLives() <= 0 && !manager.containsTarget(skybox))
		{
			// Initiate the fade transition (if possible) and then transfer to the GameOverScreen
			if (prefs.getBoolean("fadetransition", true))
			{
				// The screen change happens in the callback, after the 0.5s fade-out.
				Timeline.createParallel()
					.push(Tween.to(skybox, 0, 0.5f).target(0))
					.push(Tween.to(logic.getPlayer().getAnimation(), 0, 0.5f).target(0))
					.push(Tween.to(groundSprite, 0, 0.5f).target(0))
					.push(Tween.to(ballSprite, 0, 0.5f).target(0))
					.push(Tween.to(coinSprite, 0, 0.5f).target(0))
					.push(Tween.to(smlFont, 0, 0.5f).target(0))
					.setCallback(new TweenCallback()
					{
						@Override
						public void onEvent(int type, BaseTween<?> source)
						{
							((Game) Gdx.app.getApplicationListener()).setScreen(new GameOverScreen(logic.getPlayer().getScore(), logic.getCoinsThisRound()));
						}
					}).start(manager);
			} // end if (prefs.getBoolean("fadetransition", true))
			else
				((Game) Gdx.app.getApplicationListener()).setScreen(new GameOverScreen(logic.getPlayer().getScore(), logic.getCoinsThisRound()));
		} // end if (!logic.getGamestart() && logic.getPlayer().getLives() <= 0)
		
		// Set the matrix to account for the current camera position
		batch.setProjectionMatrix(viewport.getCamera().combined);
		
		// Draw order sets layering: the skybox is drawn first and the ground last, so the ground
		// covers anything drawn before it.
		batch.begin();
		// Draw the skybox, player, ball, coin and ground
		skybox.draw(batch);
		
		logic.getPlayer().draw(batch);
		for (Ball b : logic.getBalls())
			b.draw(batch);
		for (Coin c : logic.getCoins())
			c.draw(batch);
		
		logic.getGround().draw(batch);
		
		// Draw the UI: Score, Lives and the Pause text (if paused)
		smlFont.draw(batch, prefs.getString("scoretext", "Score: ") + (int) logic.getPlayer().getScore(), 5, MrBallGuy.BASE_HEIGHT);
		// This right-aligns the text: x = BASE_WIDTH - text width - 5, e.g. 800 - 60 - 5 = 735.
		// The font's y is the top of the text, so BASE_HEIGHT places it at the top edge.
		smlFont.draw(batch,
				prefs.getString("livestext", "Lives: ") + (int) logic.getPlayer().getLives(),
				MrBallGuy.BASE_WIDTH - new GlyphLayout(smlFont, prefs.getString("livestext", "Lives: ") + (int) logic.getPlayer().getLives()).width - 5,
				MrBallGuy.BASE_HEIGHT);
		// Draw the coins UI
		smlFont.draw(batch,
				prefs.getString("cointext", "Coins: ") + (int) logic.getCoinsThisRound(),
				5,
				new GlyphLayout(smlFont, prefs.getString("cointext", "Coins: ") + (int) logic.getCoinsThisRound()).height + 10);
		
		// This centres the text: x = BASE_WIDTH/2 - width/2, e.g. 400 - 120 = 280 for a 240-wide
		// string.
		if (logic.getPaused())
			bigFont.draw(batch, prefs.getString("pausetext", "PAUSED"),
					MrBallGuy.BASE_WIDTH/2 - new GlyphLayout(bigFont, prefs.getString("pausetext", "PAUSED")).width/2,
					MrBallGuy.BASE_HEIGHT/2 - new GlyphLayout(bigFont, prefs.getString("pausetext", "PAUSED")).height/2);
		batch.end();
		
		// Render the hitboxes (if possible)
		if (prefs.getBoolean("debug", true))
		{
			// Debug outlines are drawn when the key is unset. They are drawn after batch.end() so
			// the two renderers never overlap.
			debugSr.setProjectionMatrix(viewport.getCamera().combined);
			debugSr.setColor(Color.GREEN);
			debugSr.begin(ShapeType.Line);
			
			debugSr.rect(logic.getPlayer().getX(), logic.getPlayer().getY(), logic.getPlayer().getWidth(), logic.getPlayer().getHeight());
			// circle treats X/Y as the centre and uses the width as the radius.
			for (Ball b : logic.getBalls())
				debugSr.circle(b.getX(), b.getY(), b.getWidth());
			for (Coin c : logic.getCoins())
				debugSr.rect(c.getX(), c.getY(), c.getWidth(), c.getHeight());
			debugSr.rect(logic.getGround().getX(), logic.getGround().getY(), logic.getGround().getWidth(), logic.getGround().getHeight());
			debugSr.end();
		}
	}
	
	@Override
	public void resize(int width, int height)
	{
		// Passing true recentres the camera, so (0,0) is the bottom-left of the world.
		viewport.update(width, height, true);
	}
	
	@Override
	public void pause()
	{
		// Check whether the user want the game to be paused if the game looses focus
		if (prefs.getBoolean("pauseunfocus", true))
		{
			// The paused flag is read before it is overwritten, so a running game stops its
			// animation here.
			logic.getPlayer().getAnimation().setPlaying(logic.getPaused());
			logic.setPaused(true);
		}
	}

	@Override
	public void dispose()
	{
		batch.dispose();
		debugSr.dispose();
	}
}

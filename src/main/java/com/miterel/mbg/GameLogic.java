/*
 * Runs one round of the game by building the ground, the animated player, one falling ball and one
 * coin from assets already loaded in MrBallGuy.Manager, then advancing and checking them on each
 * update call. Nothing moves until setGamestart(true) is called; update is then skipped while
 * paused, and it clears gamestart itself once the player's lives reach zero. Ball hits cost a
 * life, coin pickups add score, and score thresholds add more and faster balls. The instance also
 * sits behind the player in the input chain so that Escape toggles pause.
 */
package com.miterel.mbg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.miterel.mbg.entities.Ball;
import com.miterel.mbg.entities.Coin;
import com.miterel.mbg.entities.Ground;
import com.miterel.mbg.entities.Player;

import net.dermetfan.gdx.graphics.g2d.AnimatedSprite;

public class GameLogic extends InputAdapter {

    private Player player;
    private Ground ground;
    private Array<Ball> balls;
    private Array<Coin> coins;
    private TextureRegion ballTr;
    private TextureRegion coinTr;
    /**
     * Total score that spawns the next ball; it starts at 700 and doubles on each spawn, so spawns
     * come at 700, 1400, 2800 and so on.
     */
    private float scoreUntilNextBall;
    /**
     * Cap that includes the first ball, so update can add at most seven more.
     */
    private float maxBalls;
    /**
     * Counts pickups, not their value.
     */
    private float coinsThisRound;
    private boolean gamestart;
    private boolean paused;
    /**
     * Opened at construction, so Gdx.app must already be running; it is the same store MrBallGuy
     * fills with defaults.
     */
    private final Preferences prefs = Gdx.app.getPreferences(MrBallGuy.prefsName);

    public GameLogic() {
        scoreUntilNextBall = 700f;
        maxBalls = 8;
        paused = false;
        coinsThisRound = 0;

        // Create ground
        TextureRegion groundTr = new TextureRegion(MrBallGuy.Manager.get(Assets.groundNormal, Texture.class));
        // The ground spans the base width and is 150 high, so its top at y = 150 is where the
        // player is placed; BASE_WIDTH must already be set by MrBallGuy.create.
        ground = new Ground(0, 0, MrBallGuy.BASE_WIDTH, 150f, groundTr);

        // Create Animation
        Array<TextureRegion> playerFrames = new Array<TextureRegion>();
        int frameWidth = 40;
        int frameHeight = 59;
        int numOfFrames = 4;
        // x takes the values 0, 40, 80, 120 and 160, cutting 40x59 cells from the sheet's top row;
        // only the first four are passed to the Animation.
        for (int x = 0; x <= frameWidth * numOfFrames; x += frameWidth) {
            TextureRegion tr = new TextureRegion(MrBallGuy.Manager.get(Assets.playerSpritesheet, Texture.class));
            tr.setRegion(x, 0, frameWidth, frameHeight);
            tr.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest); // prevent artifacting
            playerFrames.add(tr);
        }
        // At 0.1 s per frame, the four frames give a 0.4 s loop.
        Animation playerAnim = new Animation(0.1f, playerFrames.get(0), playerFrames.get(1), playerFrames.get(2), playerFrames.get(3));
        playerAnim.setPlayMode(Animation.PlayMode.LOOP);
        AnimatedSprite playerAnimSprite = new AnimatedSprite(playerAnim);
        player = new Player(25, ground.getY() + ground.getHeight(), frameWidth, frameHeight, playerAnimSprite);

        // Create the ball(s)
        ballTr = new TextureRegion(MrBallGuy.Manager.get(Assets.ballNormal, Texture.class));
        balls = new Array<Ball>();
        // x is random in [0, BASE_WIDTH - region width], so the ball fits horizontally (0..768 for
        // a 32-wide image at width 800); y starts 32 above the base height, so the ball enters
        // from above.
        balls.add(new Ball(MathUtils.random(0, MrBallGuy.BASE_WIDTH - ballTr.getRegionWidth()), MrBallGuy.BASE_HEIGHT
                + 32, 32, 32, ballTr));

        // Create the coin......
        int coinType = MathUtils.random(1, 3);
        if (coinType == 1) coinTr = new TextureRegion(MrBallGuy.Manager.get(Assets.coinBronze, Texture.class));
        else if (coinType == 2) coinTr = new TextureRegion(MrBallGuy.Manager.get(Assets.coinGold, Texture.class));
        else if (coinType == 3) coinTr = new TextureRegion(MrBallGuy.Manager.get(Assets.coinPlat, Texture.class));
        coins = new Array<Coin>();
        coins.add(new Coin(MathUtils.random(0, MrBallGuy.BASE_WIDTH - coinTr.getRegionWidth()), MrBallGuy.BASE_HEIGHT
                + coinTr.getRegionWidth(), 32, 64, coinTr));
        if (coinType == 1) coins.first().setValue(50);
        else if (coinType == 2) coins.first().setValue(100);
        else if (coinType == 3) coins.first().setValue(200);

        gamestart = false;
        
        // Multiplex input to get player and logic at the same time
        InputMultiplexer im = new InputMultiplexer();
        // The player is added first, so it sees each event before this class; if its handler
        // returns true, keyUp here is not called for that event. setInputProcessor replaces
        // whatever processor was set before.
        im.addProcessor(player);
        im.addProcessor(this);
        Gdx.input.setInputProcessor(im);
    }

    public void update(float delta) {
        if (gamestart && !paused) {
            player.update(delta);
            ground.update(delta);

            for (Ball b : balls) {
                b.update(delta);

                // The circle is centred on the ball's x,y, and its radius is the ball's width,
                // e.g. 32 for the ball created above.
                Circle c = Pools.obtain(Circle.class);
                Rectangle r = Pools.obtain(Rectangle.class);
                c.set(b.getX(), b.getY(), b.getWidth());

                // Check if collided with player and take a life if so
                if (circleRectCollision(c, r.set(player.getX(), player.getY(), player.getWidth(), player.getHeight()))) {
                    // After a hit the loop goes on to check the remaining balls in the same frame.
                    b.reset();
                    player.removeLives(1f);

                    if (prefs.getBoolean("sfx", true))
                        MrBallGuy.Manager.get(Assets.hitSfx, Sound.class).play(prefs.getFloat("sfxvol"));

                    // Clearing gamestart stops every later update, which is how the round ends.
                    if (player.getLives() <= 0) {
                        gamestart = false;
                    }
                }
            }
            
            for (Coin c : coins) {
                c.update(delta);
                
                Rectangle r1 = Pools.obtain(Rectangle.class);
                Rectangle r2 = Pools.obtain(Rectangle.class);
                
                // Coins use a plain rectangle overlap rather than the circle test used for balls.
                if(Intersector.overlaps(r1.set(c.getX(), c.getY(), c.getWidth(), c.getHeight()),
                                        r2.set(player.getX(),player.getY(), player.getWidth(), player.getHeight()))) {
                    
                    if (prefs.getBoolean("sfx", true))
                        MrBallGuy.Manager.get(Assets.coinSfx, Sound.class).play(prefs.getFloat("sfxvol"));
                    
                    player.addScore(c.getValue());
                    c.reset();
                    coinsThisRound++;
                }
            }

            // Spawn a new ball once the score threshold is reached
            if (player.getScore() >= scoreUntilNextBall && balls.size < maxBalls) {
                balls.add(new Ball(MathUtils.random(0, MrBallGuy.BASE_WIDTH - ballTr.getRegionWidth()), MrBallGuy.BASE_HEIGHT
                        + 32, 32, 32, ballTr));
                // double the score needed for the next ball
                scoreUntilNextBall += scoreUntilNextBall;
                // increase player movement every new ball spawn
                player.increaseSpeed(30f);
                // increase all ball speeds
                for (Ball b : balls) {
                    b.increaseSpeed(40f);
                }
            }
        }
    }

    public Player getPlayer() {
        return player;
    }

    public Array<Ball> getBalls() {
        return balls;
    }
    
    public Array<Coin> getCoins() {
        return coins;
    }

    public Ground getGround() {
        return ground;
    }

    public boolean getGamestart() {
        return gamestart;
    }

    public boolean getPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * update stays idle until this is set to true.
     */
    public void setGamestart(boolean gameStart) {
        this.gamestart = gameStart;
    }

    /**
     * Measures the distance from the circle centre to the rectangle centre on each axis. Beyond
     * half the size plus the radius on either axis there is no contact; within half the size on
     * either axis, the circle reaches an edge; otherwise the nearest corner decides. Example: a
     * 40x59 rectangle at 0,0 has centre 20,29.5; a circle at 70,29.5 with radius 32 gives cdx 50 ≤
     * 52 and cdy 0 ≤ 29.5, so the result is true.
     */
    private boolean circleRectCollision(Circle c, Rectangle r) {
        float cdx = Math.abs(c.x - r.x - r.width / 2);
        float cdy = Math.abs(c.y - r.y - r.height / 2);

        if (cdx > (r.width / 2 + c.radius)) return false;
        if (cdy > (r.height / 2 + c.radius)) return false;

        if (cdx <= (r.width / 2)) return true;
        if (cdy <= (r.height / 2)) return true;

        // Corner case: the squared distance from the corner to the centre is compared with the
        // squared radius.
        return (Math.pow(cdx - r.width / 2, 2) + Math.pow(cdy - r.height / 2, 2) <= Math.pow(c.radius, 2));
    }
    
    @Override
    public boolean keyUp(int keycode) {
        // HANDLE EVENT TO DO WITH PAUSING (Escape is the pause key)
        if(keycode == Input.Keys.ESCAPE) {
            // The flag is passed before it is toggled: pausing passes false, which stops the
            // animation, and unpausing passes true, which restarts it.
            player.getAnimation().setPlaying(paused);
            paused = !paused;
            // Escape is consumed; any other key returns false and is left unhandled.
            return true;
        }
        
        return false;
    }

    public float getCoinsThisRound() {
        return coinsThisRound;
    }
}

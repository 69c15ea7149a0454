/*
 * Entry point of the libgdx game. create fills the preferences with defaults, chooses where assets
 * are read from, loads every asset listed in Assets, sets the base size, registers tween
 * accessors, loads saves and opens the first screen. The static resolver, Manager and size fields
 * are shared with the rest of the game, such as GameLogic, and hold their final values only after
 * create has run. setAssetsPath must run before Manager.load, because loading reads the Assets
 * fields that it rewrites. Each screen change disposes the screen that was left.
 */
package com.miterel.mbg;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.ExternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.miterel.mbg.accessors.ActorAccessor;
import com.miterel.mbg.accessors.FontAccessor;
import com.miterel.mbg.accessors.SpriteAccessor;
import com.miterel.mbg.resolvers.ResourceBundleFileResolver;
import com.miterel.mbg.screens.MainMenu;
import com.miterel.mbg.screens.SplashScreen;

import net.dermetfan.gdx.assets.AnnotationAssetManager;

public class MrBallGuy extends Game {
    
    /**
     * The Manager is built around this resolver when the class loads, so swapping the resolver's
     * inner resolver in create changes how every later asset path is resolved.
     */
    public static ResourceBundleFileResolver resolver = new ResourceBundleFileResolver(new InternalFileHandleResolver());
    public static AnnotationAssetManager Manager = new AnnotationAssetManager(resolver);
    /**
     * True while the resourcebundle preference is empty and assets come through the internal
     * resolver.
     */
    public static boolean DEFAULT_BUNDLE = true;
    /**
     * Set in create once loading finishes; it loops and takes its volume from bgmvol.
     */
    public static Music mainBGM;
    
    /**
     * Name of the preferences store that GameLogic also opens.
     */
    public static String prefsName = "com.miterel.mbg.prefs";
    public static String highscoreSaveName = "mbg_save.json";
    public static String version = "0.1.9 STABLE";
    
    // Screen dimensions
    public static int BASE_WIDTH;
    /**
     * These stay zero until create sets them to 800 and 600, so anything built earlier, such as a
     * GameLogic, would see zero sizes.
     */
    public static int BASE_HEIGHT;
    /**
     * Window height divided by width, e.g. 600/800 = 0.75; it is measured once in create from the
     * real window, not from the base size.
     */
    public static float ASPECT_RATIO;
    
    @Override
    public void create() {
        // Obtain and create a default preferences file (if doesn't exist)
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        
        // Get preference values
        boolean vsync           = prefs.getBoolean("vsync",true);
        boolean audio           = prefs.getBoolean("audio",true);
        boolean sfx             = prefs.getBoolean("sfx",true);
        boolean vibration       = prefs.getBoolean("vibration",true);
        boolean splash          = prefs.getBoolean("splash",true);
        boolean pauseunfocus    = prefs.getBoolean("pauseunfocus",true);
        boolean fadetransition  = prefs.getBoolean("fadetransition",true);
        boolean debug           = prefs.getBoolean("debug",false);
        
        // Other strings
        String scoretext        = prefs.getString("scoretext","Score: ");
        String livestext        = prefs.getString("livestext","Lives: ");
        String cointext         = prefs.getString("cointext","Coins: ");
        String pausetext        = prefs.getString("pausetext","PAUSED");
        String resourcebundle   = prefs.getString("resourcebundle","");
        
        // Sounds volumes
        float sfxvol            = prefs.getFloat("sfxvol", 1);
        float bgmvol            = prefs.getFloat("bgmvol", 1);
        
        // Other preference data
        long totalplays         = prefs.getLong("totalplays", 0);
        long totalscore         = prefs.getLong("totalscore",0);
        long totalcoins         = prefs.getLong("totalcoins",0);
        
        // Put back to the prefs object (put overrides)
        prefs.putBoolean("vsync", vsync);
        prefs.putBoolean("audio", audio);
        prefs.putBoolean("sfx", sfx);
        prefs.putBoolean("vibration", vibration);
        prefs.putBoolean("splash", splash);
        prefs.putBoolean("pauseunfocus",pauseunfocus);
        prefs.putBoolean("fadetransition",fadetransition);
        prefs.putBoolean("debug",debug);
        
        prefs.putString("scoretext", scoretext);
        prefs.putString("livestext", livestext);
        prefs.putString("cointext", cointext);
        prefs.putString("pausetext", pausetext);
        prefs.putString("resourcebundle", resourcebundle);
        
        prefs.putFloat("sfxvol", sfxvol);
        prefs.putFloat("bgmvol", bgmvol);
        
        prefs.putLong("totalplays", totalplays);
        prefs.putLong("totalscore", totalscore);
        prefs.putLong("totalcoins", totalcoins);

        // VSync follows the preference, which is true by default.
        Gdx.graphics.setVSync(vsync);

        // check if resource bundle isn't default
        if(!resourcebundle.equals("")) {
            // use external resolver
            Gdx.app.log("DEBUG", resourcebundle + "img/example_asset.extension");
            // A non-empty bundle switches lookups to external storage and rewrites the Assets
            // paths before anything is loaded.
            resolver.setResolver(new ExternalFileHandleResolver());
            DEFAULT_BUNDLE = false;
            setAssetsPath();
        }
        else DEFAULT_BUNDLE = true;
        
        // Queues every annotated field of Assets and blocks until all are loaded, so the get just
        // below and those made by screens find loaded assets.
        Manager.load(new Assets());
        Manager.finishLoading();
        mainBGM = Manager.get(Assets.mainBGM, Music.class);
        mainBGM.setVolume(prefs.getFloat("bgmvol"));
        // Looping is set here, but create never starts playback.
        mainBGM.setLooping(true);
        
        // aspect ratio stuff
        BASE_WIDTH = 800;
        BASE_HEIGHT = 600;
        
        ASPECT_RATIO = (float)Gdx.graphics.getHeight()/Gdx.graphics.getWidth();
        
        // tween engine accessors
        Tween.registerAccessor(BitmapFont.class, new FontAccessor());
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        
        // First load any saves
        Save.load();
        
        // Should we go to the splashscreen first?
        boolean splashscreen = prefs.getBoolean("splash", true);
        if(splashscreen) setScreen(new SplashScreen());
        else setScreen(new MainMenu());
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Game.render forwards to the current screen's render, so without this call no screen is
        // updated or drawn.
        super.render(); //important!
    }

    @Override
    public void resize(int width, int height) {
        // Passes the new size on to the current screen through Game.
        super.resize(width, height);
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void setScreen(Screen screen) {
        // Every screen change builds a new screen, so the one left is never shown again. It is
        // disposed once the frame that left it has finished drawing with it.
        final Screen left = getScreen();
        // Game.setScreen hides the old screen and shows the new one before the posted disposal
        // runs.
        super.setScreen(screen);
        if (left != null) Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                left.dispose();
            }
        });
    }

    @Override
    public void dispose() {
        // Frees every loaded asset, including mainBGM, before the base class hides the current
        // screen.
        Manager.dispose();
        super.dispose();
    }
    
    /**
     * Sets the path of each asset to the one in the resource bundle if that file exists
     * there, otherwise back to the default path.
     */
    public static void setAssetsPath() {
        // Every asset follows the same rule. The bundle value is joined to the relative path with
        // no separator, so it must end in '/'. For example, a bundle of "mybundle/" with an
        // existing external file "mybundle/img/logo.png" sets Assets.logo to that string, while a
        // missing file resets it to "img/logo.png". create runs this before Manager.load, so the
        // loader sees the chosen paths.
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        final String resourcebundle = prefs.getString("resourcebundle", "");
        Gdx.app.log("DEBUG", "RESOURCE BUNDLE PATH IS " + resourcebundle);
        
        // images
        if(Gdx.files.external(resourcebundle + "img/mbg_spritesheet.png").exists())
            Assets.playerSpritesheet = (resourcebundle + "img/mbg_spritesheet.png");
        else
            Assets.playerSpritesheet = ("img/mbg_spritesheet.png");
        
        if(Gdx.files.external(resourcebundle + "img/Coin_Bronze.png").exists())
            Assets.coinBronze = (resourcebundle + "img/Coin_Bronze.png");
        else
            Assets.coinBronze = ("img/Coin_Bronze.png");
        
        if(Gdx.files.external(resourcebundle + "img/Coin_Gold.png").exists())
            Assets.coinGold = (resourcebundle + "img/Coin_Gold.png");
        else
            Assets.coinGold = ("img/Coin_Gold.png");
        
        if(Gdx.files.external(resourcebundle + "img/Coin_Plat.png").exists())
            Assets.coinPlat = (resourcebundle + "img/Coin_Plat.png");
        else
            Assets.coinPlat = ("img/Coin_Plat.png");
        
        if(Gdx.files.external(resourcebundle + "img/Ball_Normal.png").exists())
            Assets.ballNormal = (resourcebundle + "img/Ball_Normal.png");
        else
            Assets.ballNormal = ("img/Ball_Normal.png");
        
        if(Gdx.files.external(resourcebundle + "img/Ground_Stone_Default.png").exists())
            Assets.groundNormal = (resourcebundle + "img/Ground_Stone_Default.png");
        else
            Assets.groundNormal = ("img/Ground_Stone_Default.png");
        
        if(Gdx.files.external(resourcebundle + "img/skybox.png").exists())
            Assets.skybox = (resourcebundle + "img/skybox.png");
        else
            Assets.skybox = ("img/skybox.png");
        
        if(Gdx.files.external(resourcebundle + "img/logo.png").exists())
            Assets.logo = (resourcebundle + "img/logo.png");
        else
            Assets.logo = ("img/logo.png");
        
        if(Gdx.files.external(resourcebundle + "img/Background_Default.png").exists())
            Assets.background_default = (resourcebundle + "img/Background_Default.png");
        else
            Assets.background_default = ("img/Background_Default.png");
        
        // fonts
        if(Gdx.files.external(resourcebundle + "font/font10.fnt").exists())
            Assets.font20 = (resourcebundle + "font/font10.fnt");
        else
            Assets.font20 = ("font/font10.fnt");
        
        if(Gdx.files.external(resourcebundle + "font/font20.fnt").exists())
            Assets.font20 = (resourcebundle + "font/font20.fnt");
        else
            Assets.font20 = ("font/font20.fnt");
        
        if(Gdx.files.external(resourcebundle + "font/font50.fnt").exists())
            Assets.font50 = (resourcebundle + "font/font50.fnt");
        else
            Assets.font50 = ("font/font50.fnt");
        
        if(Gdx.files.external(resourcebundle + "font/font70.fnt").exists())
            Assets.font70 = (resourcebundle + "font/font70.fnt");
        else
            Assets.font70 = ("font/font70.fnt");
        
        // ui
        if(Gdx.files.external(resourcebundle + "ui/ui.json").exists())
            Assets.uiSkin = (resourcebundle + "ui/ui.json");
        else
            Assets.uiSkin = ("ui/ui.json");
        
        // sfx/bgm
        if(Gdx.files.external(resourcebundle + "sfx/bgm.ogg").exists())
            Assets.mainBGM = (resourcebundle + "sfx/bgm.ogg");
        else
            Assets.mainBGM = ("sfx/bgm.ogg");
        
        if(Gdx.files.external(resourcebundle + "sfx/button.ogg").exists())
            Assets.buttonSfx = (resourcebundle + "sfx/button.ogg");
        else
            Assets.buttonSfx = ("sfx/button.ogg");
        
        if(Gdx.files.external(resourcebundle + "sfx/coin.ogg").exists())
            Assets.coinSfx = (resourcebundle + "sfx/coin.ogg");
        else
            Assets.coinSfx = ("sfx/coin.ogg");
        
        if(Gdx.files.external(resourcebundle + "sfx/hit.ogg").exists())
            Assets.hitSfx = (resourcebundle + "sfx/hit.ogg");
        else
            Assets.hitSfx = ("sfx/hit.ogg");
        
        if(Gdx.files.external(resourcebundle + "sfx/newLife.ogg").exists())
            Assets.newLifeSfx = (resourcebundle + "sfx/newLife.ogg");
        else
            Assets.newLifeSfx = ("sfx/newLife.ogg");
    }
    
    /**
     * Fills in every preference of the libgdx prefs object, using the default value for
     * any that is missing.
     */
    public static void setPreferences() {
        // Uses the same keys and defaults as create: booleans default to true except debug, the
        // texts default to their labels, resourcebundle to empty, the volumes to 1 and the totals
        // to 0.
        Gdx.app.log("DEBUG", "CALLED MrBallGuy.setPreferences()...");
        // Obtain and create a default preferences file (if doesn't exist)
        Preferences prefs = Gdx.app.getPreferences(prefsName);
        
        // Get preference values
        boolean vsync           = prefs.getBoolean("vsync",true);
        boolean audio           = prefs.getBoolean("audio",true);
        boolean sfx             = prefs.getBoolean("sfx",true);
        boolean vibration       = prefs.getBoolean("vibration",true);
        boolean splash          = prefs.getBoolean("splash",true);
        boolean pauseunfocus    = prefs.getBoolean("pauseunfocus",true);
        boolean fadetransition  = prefs.getBoolean("fadetransition",true);
        boolean debug           = prefs.getBoolean("debug",false);
        
        // Other strings
        String scoretext        = prefs.getString("scoretext","Score: ");
        String livestext        = prefs.getString("livestext","Lives: ");
        String cointext         = prefs.getString("cointext","Coins: ");
        String pausetext        = prefs.getString("pausetext","PAUSED");
        String resourcebundle   = prefs.getString("resourcebundle","");
        
        // Sounds volumes
        float sfxvol            = prefs.getFloat("sfxvol", 1);
        float bgmvol            = prefs.getFloat("bgmvol", 1);
        
        // Other preference data
        long totalplays         = prefs.getLong("totalplays", 0);
        long totalscore         = prefs.getLong("totalscore",0);
        long totalcoins         = prefs.getLong("totalcoins",0);
        
        // Put back to the prefs object again (put overrides)
        prefs.putBoolean("vsync", vsync);
        prefs.putBoolean("audio", audio);
        prefs.putBoolean("sfx", sfx);
        prefs.putBoolean("vibration", vibration);
        prefs.putBoolean("splash", splash);
        prefs.putBoolean("pauseunfocus",pauseunfocus);
        prefs.putBoolean("fadetransition",fadetransition);
        prefs.putBoolean("debug",debug);
        
        prefs.putString("scoretext", scoretext);
        prefs.putString("livestext", livestext);
        prefs.putString("cointext", cointext);
        prefs.putString("pausetext", pausetext);
        prefs.putString("resourcebundle", resourcebundle);
        
        prefs.putFloat("sfxvol", sfxvol);
        prefs.putFloat("bgmvol", bgmvol);
        
        prefs.putLong("totalplays", totalplays);
        prefs.putLong("totalscore", totalscore);
        prefs.putLong("totalcoins", totalcoins);
    }
}

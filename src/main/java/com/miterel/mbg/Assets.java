/*
 * Lists every asset the game loads as a static path string, each tagged with the type the
 * AnnotationAssetManager should load it as. MrBallGuy.create passes an instance to Manager.load,
 * which queues the annotated fields by type, and other code fetches a loaded asset with
 * Manager.get(Assets.field, Type.class). The same static value is both the load key and the lookup
 * key, so a path must not change between loading and getting.
 */
package com.miterel.mbg;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.dermetfan.gdx.assets.AnnotationAssetManager;

/**
 * Annotated Asset class for loading and getting assets (audio, graphics, etc.)
 * through the {@link AnnotationAssetManager}
 */
public class Assets {

    // @formatter:off
    // GRAPHICS
    @AnnotationAssetManager.Asset(Texture.class)
    public static String playerSpritesheet = "img/mbg_spritesheet.png";
    /**
     * The fields are not final because MrBallGuy.setAssetsPath rewrites them to resource-bundle
     * paths, and it has to do so before Manager.load reads them.
     */
    @AnnotationAssetManager.Asset(Texture.class)
    public static String coinBronze = "img/Coin_Bronze.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String coinGold = "img/Coin_Gold.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String coinPlat = "img/Coin_Plat.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String ballNormal = "img/Ball_Normal.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String groundNormal = "img/Ground_Stone_Default.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String skybox = "img/skybox.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String logo = "img/logo.png";
    @AnnotationAssetManager.Asset(Texture.class)
    public static String background_default = "img/Background_Default.png";

    // FONTS
    @AnnotationAssetManager.Asset(BitmapFont.class)
    public static String font70 = "font/font70.fnt";
    @AnnotationAssetManager.Asset(BitmapFont.class)
    public static String font50 = "font/font50.fnt";
    @AnnotationAssetManager.Asset(BitmapFont.class)
    public static String font20 = "font/font20.fnt";

    // UI
    @AnnotationAssetManager.Asset(Skin.class)
    public static String uiSkin = "ui/ui.json";

    // AUDIO
    @AnnotationAssetManager.Asset(Music.class)
    public static String mainBGM = "sfx/bgm.ogg";
    /**
     * The background track is loaded as Music, which libgdx streams, while the short effects are
     * loaded as Sound, which is held fully in memory.
     */
    @AnnotationAssetManager.Asset(Sound.class)
    public static String buttonSfx = "sfx/button.ogg";
    @AnnotationAssetManager.Asset(Sound.class)
    public static String coinSfx = "sfx/coin.ogg";
    @AnnotationAssetManager.Asset(Sound.class)
    public static String hitSfx = "sfx/hit.ogg";
    @AnnotationAssetManager.Asset(Sound.class)
    public static String newLifeSfx = "sfx/newLife.ogg";
    // @formatter:on
}

package com.miterel.mbg;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

/**
 * The real MrBallGuy on libGDX's headless backend, driven frame by frame from the test thread: a
 * GL stand-in answers the calls SpriteBatch and friends make, the input keeps the processor a
 * screen sets, and exit() is recorded instead of ending the loop.
 */
public class TestGame {

    public static final float FRAME = 1 / 60f;
    /** Shader programs made and not yet deleted: each SpriteBatch, Stage and ShapeRenderer holds one. */
    public static int livePrograms;

    public final MrBallGuy game = new MrBallGuy();
    public boolean exitRequested;
    public Boolean vsync;
    private float delta = FRAME;

    /** A game on an empty home: no preferences, no save file, no resource bundle. */
    public static TestGame fresh() {
        return new TestGame(true);
    }

    /** A game on the files that earlier games left in the home, as after a restart. */
    public static TestGame restart() {
        return new TestGame(false);
    }

    /** create() has not run yet, so preferences set now are what the game starts with. */
    private TestGame(boolean emptyHome) {
        new HeadlessApplication(game) {
            @Override
            protected void mainLoop() {
            }

            @Override
            public void exit() {
                exitRequested = true;
            }
        };
        Gdx.gl = Gdx.gl20 = glStandIn();
        Gdx.graphics = new MockGraphics() {
            public float getDeltaTime() { return delta; }
            public int getWidth() { return 800; }
            public int getHeight() { return 600; }
            public void setVSync(boolean on) { vsync = on; }
        };
        Gdx.input = new MockInput() {
            InputProcessor processor;
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
        };
        if (emptyHome) {
            Gdx.files.external(".prefs/" + MrBallGuy.prefsName).delete();
            Gdx.files.external(MrBallGuy.highscoreSaveName).delete();
        }
        MrBallGuy.Manager.clear();
        MrBallGuy.resolver.setResolver(new InternalFileHandleResolver());
        MrBallGuy.setAssetsPath();
    }

    /** The main menu past its fade-in, with the splash off and the fades as given. */
    public static TestGame atMenu(boolean fade) {
        TestGame t = fresh();
        t.prefs().putBoolean("splash", false).putBoolean("fadetransition", fade).flush();
        t.create().render(1.1f);
        return t;
    }

    public TestGame create() {
        game.create();
        return this;
    }

    public Preferences prefs() {
        return Gdx.app.getPreferences(MrBallGuy.prefsName);
    }

    public Screen screen() {
        return game.getScreen();
    }

    public void render(float seconds) {
        for (float t = 0; t < seconds; t += FRAME) step();
    }

    /** One frame that took the given time, as after a stall. */
    public void frame(float seconds) {
        delta = seconds;
        step();
        delta = FRAME;
    }

    /** A frame, then what it posted to run after it, as the desktop loop does. */
    private void step() {
        game.render();
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }

    /** The stage the current screen takes input with. */
    public Stage stage() {
        InputProcessor p = Gdx.input.getInputProcessor();
        return (Stage) (p instanceof InputMultiplexer ? ((InputMultiplexer) p).getProcessors().first() : p);
    }

    /** Every actor of the type on the current stage, in the order the screen added them. */
    public <T extends Actor> Array<T> all(Class<T> type) {
        Array<T> found = new Array<T>();
        collect(stage().getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Group group, Class<T> type, Array<T> found) {
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a)) found.add(type.cast(a));
            if (a instanceof Group) collect((Group) a, type, found);
        }
    }

    public TextButton button(String text) {
        for (TextButton b : all(TextButton.class))
            if (b.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text + " on " + screen());
    }

    public ImageButton icon(String style) {
        ImageButtonStyle wanted = MrBallGuy.Manager.get(Assets.uiSkin, Skin.class).get(style, ImageButtonStyle.class);
        for (ImageButton b : all(ImageButton.class))
            if (b.getStyle() == wanted) return b;
        throw new AssertionError("no " + style + " button on " + screen());
    }

    /** Presses and releases the left button over the middle of the actor, as the stage would. */
    public void click(Actor a) {
        Vector2 middle = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(a.getStage());
            event.setStageX(middle.x);
            event.setStageY(middle.y);
            a.fire(event);
        }
    }

    /** Answers every call with nothing, but for a non-zero handle and a compiled, linked shader. */
    private static GL20 glStandIn() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCreateProgram")) livePrograms++;
            if (name.equals("glDeleteProgram")) livePrograms--;
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return name.equals("glGetError") ? 0 : 1;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }
}

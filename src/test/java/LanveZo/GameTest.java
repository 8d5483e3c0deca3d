/*
 * Drives Game as JOGL would: key events change the copter's speeds and fire missiles, update calls
 * move them, Game.collision finds shapes containing a world point, and frames are rendered into a
 * real offscreen context and read back pixel by pixel. Each pixel check compares against
 * Game.gameBG, the background skyCamera sets, so "sky" means nothing was drawn there. The drawable
 * and all ROOT children are destroyed after each test because the scene graph is shared between
 * tests.
 */
package LanveZo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The game as Game joins its parts: keys, missiles, the collision query, and frames drawn
 * through a real offscreen OpenGL context, as JOGL drives them in the window.
 */
public class GameTest
{
    private GLOffscreenAutoDrawable myDrawable;

    @AfterEach
    public void destroyScene()
    {
        if (myDrawable != null)
            myDrawable.destroy();
        new ArrayList<>(GameObject.ROOT.getChildren()).forEach(GameObject::destroy);
    }

    private static void press(Game theGame, int theKeyCode)
    {
        // A fresh Canvas serves only as the event source; only the key code matters to these
        // tests.
        theGame.keyPressed(new KeyEvent(new Canvas(), KeyEvent.KEY_PRESSED, 0, 0, theKeyCode,
                                        KeyEvent.CHAR_UNDEFINED));
    }

    private static List<Missile> missilesUnderRoot()
    {
        List<Missile> result = new ArrayList<>();
        for (GameObject object : GameObject.ROOT.getChildren())
        {
            if (object instanceof Missile)
                result.add((Missile) object);
        }
        return result;
    }

    @Test
    public void arrowKeysFlyTheCopterAlongItsHeading()
    {
        MyCoolGameObject copter = new MyCoolGameObject();
        Game game = new Game(new Camera(), copter);

        press(game, KeyEvent.VK_UP);
        press(game, KeyEvent.VK_UP);
        press(game, KeyEvent.VK_DOWN);
        press(game, KeyEvent.VK_LEFT);
        press(game, KeyEvent.VK_LEFT);
        press(game, KeyEvent.VK_RIGHT);
        // Two ups and one down leave one speed step, 0.001; two lefts and one right leave one turn
        // step, 0.05, so each key moves its value by one fixed step.
        assertEquals(0.001, copter.getSpeed(), 1e-12);
        assertEquals(0.05, copter.getRotationSpeed(), 1e-12);

        // Increments that would leave the allowed ranges are dropped.
        for (int i = 0; i < 200; i++)
        {
            press(game, KeyEvent.VK_UP);
            press(game, KeyEvent.VK_RIGHT);
        }
        // After 200 more ups, 0.001 + 200 * 0.001 would exceed 0.1, so the last steps are refused
        // and speed stops just at or below 0.1; rotation speed likewise stops at or above -2.
        assertTrue(copter.getSpeed() <= 0.1 && copter.getSpeed() > 0.099);
        assertTrue(copter.getRotationSpeed() >= -2.0 && copter.getRotationSpeed() < -1.95);

        // Both speeds step toward zero, then the copter moves along its heading and turns.
        copter.setRotation(90);
        double speed = copter.getSpeed() - 0.0001;
        double rotationSpeed = copter.getRotationSpeed() + 0.005;
        copter.update(0.016);
        assertEquals(speed, copter.getSpeed(), 1e-12);
        // At rotation 90 the heading points along -x, so moving by the slowed speed gives (-speed,
        // 0); rotation then grows by the slowed rotation speed.
        assertArrayEquals(new double[] {-speed, 0}, copter.getPosition(), 1e-12);
        assertEquals(90 + rotationSpeed, copter.getRotation(), 1e-9);
    }

    @Test
    public void spaceFiresOneMissilePerCoolDownFromTheCannonTip()
    {
        MyCoolGameObject copter = new MyCoolGameObject();
        copter.setPosition(1, 2);
        copter.setRotation(45);
        Game game = new Game(new Camera(), copter);

        press(game, KeyEvent.VK_SPACE);
        press(game, KeyEvent.VK_SPACE);
        List<Missile> fired = missilesUnderRoot();
        // The second press comes within the cool-down, so only one missile exists, and it sits
        // directly under ROOT rather than under the copter.
        assertEquals(1, fired.size());
        Missile missile = fired.get(0);
        assertEquals(45, missile.getGlobalRotation(), 1e-9);
        // It starts at (-0.02, 0.58) in the copter's frame and flies along the heading, 135
        // degrees from +x.
        double half = Math.sqrt(0.5);
        // Rotating (-0.02, 0.58) by 45 degrees gives (-0.6, 0.56) * sqrt(0.5), added to the
        // copter's (1, 2); the first update moves it 0.01 along 135 degrees.
        double[] start = {1 - 0.6 * half, 2 + 0.56 * half};
        assertArrayEquals(start, missile.getGlobalPosition(), 1e-9);
        missile.update(0.016);
        assertArrayEquals(new double[] {start[0] - 0.01 * half, start[1] + 0.01 * half},
                          missile.getGlobalPosition(), 1e-9);

        // After the first shot, 29 updates are still too few; the 30th allows the next shot.
        for (int i = 0; i < 29; i++)
            copter.update(0.016);
        press(game, KeyEvent.VK_SPACE);
        assertEquals(1, missilesUnderRoot().size());
        copter.update(0.016);
        press(game, KeyEvent.VK_SPACE);
        assertEquals(2, missilesUnderRoot().size());
    }

    /**
     * Updates the missile as Game.update does while it is in ALL_OBJECTS, and returns how many
     * updates it lived.
     */
    private static int fly(Missile theMissile)
    {
        int updates = 0;
        // The 100-update cap ends the loop if the missile is never destroyed, so a broken missile
        // fails an assertion instead of hanging the test.
        while (GameObject.ALL_OBJECTS.contains(theMissile) && updates < 100)
        {
            theMissile.update(0.016);
            updates++;
        }
        return updates;
    }

    @Test
    public void missileDestroysTheFirstShapeAheadAndItself()
    {
        MyCoolGameObject copter = new MyCoolGameObject();
        CircularGameObject ahead = new CircularGameObject(GameObject.ROOT, 0.5, null, null);
        ahead.setPosition(0, 2);
        CircularGameObject behind = new CircularGameObject(GameObject.ROOT, 0.5, null, null);
        behind.setPosition(0, -2);

        // Its position after n updates is 0.58 + 0.005 n (n + 1): 1.63 after 14.
        assertEquals(14, fly(copter.fireMissile()));
        // The circle ahead spans y 1.5 to 2.5; after 13 updates the missile is at 1.49, outside,
        // and after 14 at 1.63, inside, so it is hit on update 14.
        assertFalse(GameObject.ALL_OBJECTS.contains(ahead));
        assertTrue(GameObject.ALL_OBJECTS.contains(behind));
        // The missile starts among the copter's own parts yet destroys none of them, and it is
        // gone from ROOT itself.
        assertTrue(GameObject.ALL_OBJECTS.containsAll(copter.getChildren()));
        assertTrue(missilesUnderRoot().isEmpty());
    }

    @Test
    public void missileWithNothingAheadIsGoneAtSpeedPointSeven()
    {
        int updates = fly(new MyCoolGameObject().fireMissile());
        // Speed after n updates is 0.01 n, reaching 0.7 at n = 70; the range allows for rounding
        // in the summed speed.
        assertTrue(updates >= 70 && updates <= 72, "lived " + updates + " updates");
    }

    @Test
    public void collisionFindsTheShapesThatContainAPoint()
    {
        PolygonalGameObject square = new PolygonalGameObject(GameObject.ROOT,
                new double[] {0, 0, 1, 0, 1, 1, 0, 1}, null, null);
        square.setPosition(5, 5);
        CircularGameObject circle = new CircularGameObject(GameObject.ROOT, 0.5, null, null);
        circle.setPosition(-3, 1);
        LineGameObject line = new LineGameObject(GameObject.ROOT, 0, 0, 2, 2, null);

        // The square spans 5 to 6 on both axes, so x = 6.5 misses it; the circle check puts (-2.5,
        // 1) exactly on the radius and counts it, while 1.01 puts it just outside; the line from
        // (0, 0) to (2, 2) contains (1, 1) but not (1, 0).
        assertEquals(List.of(square), Game.collision(new double[] {5.5, 5.7}));
        assertTrue(Game.collision(new double[] {6.5, 5.7}).isEmpty());
        assertEquals(List.of(circle), Game.collision(new double[] {-2.5, 1}));
        assertTrue(Game.collision(new double[] {-2.5, 1.01}).isEmpty());
        assertEquals(List.of(line), Game.collision(new double[] {1, 1}));
        assertTrue(Game.collision(new double[] {1, 0}).isEmpty());
    }

    private static Camera skyCamera()
    {
        Camera camera = new Camera();
        // isSkyAt compares pixels with this same background colour.
        camera.setBackground(Game.gameBG);
        return camera;
    }

    private void open(Game theGame, int theWidth, int theHeight)
    {
        GLProfile profile = GLProfile.getDefault();
        GLCapabilities capabilities = new GLCapabilities(profile);
        // Single buffering makes display draw into the buffer that glReadPixels reads, with no
        // swap between them.
        capabilities.setDoubleBuffered(false);
        myDrawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, capabilities, null, theWidth, theHeight);
        myDrawable.addGLEventListener(theGame);
    }

    /**
     * Reads the last frame at a world point, for a camera of scale 1 at the origin.
     */
    private boolean isSkyAt(double theX, double theY)
    {
        // The height is the shorter side in every window these tests open, so half the height in
        // pixels is one world unit; for 300 by 200, world (0.05, -0.61) reads pixel (155, 39).
        int half = myDrawable.getSurfaceHeight() / 2;
        ByteBuffer rgba = ByteBuffer.allocateDirect(4);
        GLContext context = myDrawable.getContext();
        // The test thread does not hold the context, so it must be made current for the read and
        // released after it.
        context.makeCurrent();
        try
        {
            context.getGL().glReadPixels(myDrawable.getSurfaceWidth() / 2 + (int) (theX * half),
                                         half + (int) (theY * half), 1, 1,
                                         GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, rgba);
        }
        finally
        {
            context.release();
        }
        for (int i = 0; i < 3; i++)
        {
            // Masking with 0xff turns the signed byte into 0 to 255; each colour channel may
            // differ from the background by 2 levels, and alpha is not checked.
            if (Math.abs((rgba.get(i) & 0xff) - Game.gameBG[i] * 255) > 2)
                return false;
        }
        return true;
    }

    @Test
    public void framesUpdateTheSceneAndTheCameraFollowsTheCopter()
    {
        Camera camera = skyCamera();
        MyCoolGameObject copter = new MyCoolGameObject();
        copter.setPosition(3, 4);
        copter.incSpeed(0.01);
        open(new Game(camera, copter), 300, 200);

        myDrawable.display();
        // incSpeed gave 0.01; one update slows it by 0.0001 and moves the copter 0.0099 along its
        // heading, +y at rotation 0.
        assertArrayEquals(new double[] {3, 4.0099}, copter.getGlobalPosition(), 1e-12);
        assertArrayEquals(copter.getGlobalPosition(), camera.getGlobalPosition(), 1e-12);
        assertTrue(isSkyAt(0, 0));

        // The second frame is viewed from the copter: its tail is drawn below the centre.
        myDrawable.display();
        // The tail covers x = 0.05 but not x = 0.15 at this height.
        assertFalse(isSkyAt(0.05, -0.61));
        assertTrue(isSkyAt(0.15, -0.61));
    }

    @Test
    public void aGameWithNoCopterKeepsTheCameraStill()
    {
        Camera camera = skyCamera();
        camera.setPosition(1, 2);
        Missile missile = new Missile();
        missile.fire();
        open(new Game(camera), 200, 200);

        myDrawable.display();
        myDrawable.display();
        assertArrayEquals(new double[] {1, 2}, camera.getGlobalPosition(), 1e-12);
        // With no parent the missile starts at the origin and moves 0.01, then 0.02, along +y,
        // reaching 0.03 after two frames.
        assertArrayEquals(new double[] {0, 0.03}, missile.getGlobalPosition(), 1e-12);
    }

    @Test
    public void hiddenObjectsAndTheirSubtreeAreNotDrawn()
    {
        GameObject parent = new GameObject(GameObject.ROOT);
        // A red filled circle at the centre, so a shown parent makes the centre non-sky.
        new CircularGameObject(parent, 0.5, new double[] {1, 0, 0, 1}, null);
        parent.show(false);
        open(new Game(skyCamera()), 100, 100);

        myDrawable.display();
        assertTrue(isSkyAt(0, 0));
        parent.show(true);
        myDrawable.display();
        assertFalse(isSkyAt(0, 0));
    }

    /**
     * Reads the last frame inside a blade turned by theAngle radians: a blade runs along its local
     * x from the hub, 0.04 wide.
     */
    private boolean isSkyOnBlade(double[] theCentre, double theAngle)
    {
        // The local point (0.45, 0.02) on the blade is rotated by theAngle and moved to the hub's
        // centre.
        return isSkyAt(theCentre[0] + 0.45 * Math.cos(theAngle) - 0.02 * Math.sin(theAngle),
                       theCentre[1] + 0.45 * Math.sin(theAngle) + 0.02 * Math.cos(theAngle));
    }

    @Test
    public void rotorTurnsFiveDegreesPlusHundredTimesTheSpeedEachUpdate()
    {
        MyCoolGameObject copter = new MyCoolGameObject();
        copter.incSpeed(0.05);
        open(new Game(skyCamera(), copter), 400, 400);

        myDrawable.display();
        // The copter is updated before its rotor, so the rotor turns by the slowed speed.
        double theta = Math.toRadians(45 + 5 + 100 * copter.getSpeed());
        double before = theta - Math.toRadians(6);
        double[] centre = copter.getGlobalPosition();
        assertFalse(isSkyOnBlade(centre, theta));
        // A blade 6 degrees behind is sky, so the blade is only drawn where the turned angle puts
        // it.
        assertTrue(isSkyOnBlade(centre, before));

        // With an outline too, the fill is still drawn at theta, not twice theta.
        ((HelicoptorRotor) copter.getChildren().get(copter.getChildren().size() - 1))
                .setLineColour(new double[] {0, 0, 1, 1});
        myDrawable.display();
        double twice = 2 * (theta + Math.toRadians(5 + 100 * copter.getSpeed()));
        // After the second frame the rotor is at theta + 5 + 100 * 0.0498 degrees; twice that
        // angle would be where it would appear if the outline pass applied the turn a second time.
        assertTrue(isSkyOnBlade(centre, twice));
    }

    private double[] projection()
    {
        double[] matrix = new double[16];
        GLContext context = myDrawable.getContext();
        context.makeCurrent();
        try
        {
            // The matrix is read back in the same way the projection test below needs, with the
            // context held only for the call.
            context.getGL().getGL2().glGetDoublev(GL2.GL_PROJECTION_MATRIX, matrix, 0);
        }
        finally
        {
            context.release();
        }
        return matrix;
    }

    @Test
    public void theShorterSideSpansMinusOneToOne()
    {
        open(new Game(skyCamera()), 300, 200);
        myDrawable.display();
        // A 300 by 200 window makes the height the shorter side, so y spans -1 to 1 (entry 5 is 1)
        // and x spans 1.5 times as far (entry 0 is 1 / 1.5).
        assertEquals(1 / 1.5, projection()[0], 1e-6);
        assertEquals(1, projection()[5], 1e-6);

        // Swapping width and height swaps which entry is 1, so the shorter side is chosen per
        // frame after a resize.
        myDrawable.setSurfaceSize(200, 300);
        myDrawable.display();
        assertEquals(1, projection()[0], 1e-6);
        assertEquals(1 / 1.5, projection()[5], 1e-6);
    }
}

/*
 * Builds the window, a camera at scale 10, 100 small discs at random positions and one player
 * object. It then lets a 60 fps animator drive display. Each frame, the camera clears the screen
 * and loads its inverse transform, every registered object is updated with the elapsed seconds,
 * the camera is moved to the player and the whole tree is drawn from ROOT. collision gives a
 * static point test over GameObject.ALL_OBJECTS, and Missile calls it. Arrow keys and space act on
 * the player object.
 */
package LanveZo;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.FPSAnimator;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class Game implements GLEventListener, KeyListener 
{
    private Camera myCamera;
    private MyCoolGameObject myCopter;
    private long myTime;
    /**
     * RGBA clear colour. Camera.setBackground keeps this array itself, so any change to its values
     * shows on the next frame.
     */
    public static float[] gameBG = {0.5294117647058824f, 0.8078431372549019f, 0.9215686274509803f, 1};
    
    public static void main(String[] args)
    {
        GLProfile glProfile = GLProfile.getDefault();
        GLCapabilities glCapabilities = new GLCapabilities(glProfile);
        GLJPanel panel = new GLJPanel(glCapabilities);
        
        Camera camera = new Camera();
        // Camera.setView scales by the inverse of this value. With a 1200x800 window, reshape
        // gives a projection of x in [-1.5, 1.5] and y in [-1, 1], so about 30 by 20 world units
        // are visible.
        camera.setScale(10);
        camera.setBackground(gameBG);
        
        double[] fillColour = {0.7, 0.4, 0.4, 1};
        Random random = new Random();
        
        // nextInt(100) - 50 yields whole-number positions from -50 to 49. All 100 discs share the
        // same fillColour array and have no outline.
        for (int i = 0; i < 100; i++) 
        {
            CircularGameObject object = 
                    new CircularGameObject(GameObject.ROOT, 0.5, fillColour, null);
            object.setPosition(random.nextInt(100) - 50, 
                               random.nextInt(100) - 50);
        }
        
        MyCoolGameObject copter = new MyCoolGameObject();
        
        Game program = new Game(camera, copter);
        panel.addGLEventListener(program);
        panel.addKeyListener(program);
        // Without focus the panel would get no key events, and keyPressed would never run.
        panel.setFocusable(true);

        FPSAnimator animator = new FPSAnimator(60);
        animator.add(panel);
        animator.start();

        JFrame guiWindow = new JFrame("My Game: ARROWS to move, SPACE to fire");
        guiWindow.add(panel);
        guiWindow.setSize(1200, 800);
        guiWindow.setVisible(true);
        guiWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    /**
     * With no player object, display leaves the camera wherever it was placed.
     */
    public Game(Camera theCamera)
    {
        myCamera = theCamera;
        myCopter = null;
    }
    
    public Game(Camera theCamera, MyCoolGameObject theCopter)
    {
        myCamera = theCamera;
        myCopter = theCopter;
    }

    public void init(GLAutoDrawable drawable)
    {
        // The start time is taken here, so the first update's elapsed value covers only the time
        // since GL set-up, not since construction.
        myTime = System.currentTimeMillis();
    }

    public void dispose(GLAutoDrawable drawable) {}

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        GL2 gl = drawable.getGL().getGL2();
        myCamera.reshape(gl, x, y, width, height);
        Mouse.theMouse.reshape(gl);
    }

    /**
     * Order matters here. setView clears the screen and sets the view before anything is drawn.
     * The camera is moved only after update, so it follows the player one frame late: the new
     * position takes effect at the next setView.
     */
    public void display(GLAutoDrawable drawable)
    {
        GL2 gl = drawable.getGL().getGL2();

        myCamera.setView(gl);
        Mouse.theMouse.update(gl);

        update();
        if (myCopter != null)
            myCamera.setPosition(myCopter.getGlobalPosition()[0], myCopter.getGlobalPosition()[1]);

        GameObject.ROOT.draw(gl);
    }
    
    private void update()
    {
        long currTime = System.currentTimeMillis();
        // Milliseconds are turned into seconds. For example, a 16 ms gap gives 0.016.
        double elapsed = (currTime - myTime) / 1000.0;
        myTime = currTime;
        
        // Updates may destroy objects, as Missile does, which changes ALL_OBJECTS. Looping over a
        // copy avoids a ConcurrentModificationException. An object destroyed earlier in this loop
        // still gets its update call, because the copy keeps it.
        List<GameObject> currObjects =  new ArrayList<>(GameObject.ALL_OBJECTS);
        for (GameObject object : currObjects)
            object.update(elapsed);
    }

    /**
     * Returns, in ALL_OBJECTS order, every polygon, disc or line whose world-space shape contains
     * the point. Any other kind of object, ROOT included, is never reported.
     */
    public static List<GameObject> collision(double[] theTarget)
    {
        List<GameObject> list = new ArrayList<>();

        // for each game object
        for (GameObject object : GameObject.ALL_OBJECTS)
        {
            if (object instanceof PolygonalGameObject &&
                isPolygonalContained((PolygonalGameObject) object, theTarget))
            {
                list.add(object);
            }
            else if (object instanceof CircularGameObject &&
                     isCircularContained((CircularGameObject) object, theTarget))
            {
                list.add(object);
            }
            else if (object instanceof LineGameObject &&
                     isLineContained((LineGameObject) object, theTarget))
            {
                list.add(object);
            }
        }
        
        return list;
    }

    /**
     * Ray casting: a horizontal segment runs from the target to farPoint, and the polygon edges it
     * crosses are counted. Points are a flat x,y array, and only the global position is added to
     * them. j wraps the last vertex back to the first: with 4 points (8 values), i = 3 gives j = 8
     * % 8 = 0.
     */
    private static boolean isPolygonalContained(PolygonalGameObject theObject,
                                                double[] theTarget)
    {
        int intersections = 0;
        double[] farPoint = {1_000_000, theTarget[1]};
        double[] offset = theObject.getGlobalPosition();
        int len = theObject.getPoints().length / 2;
        
        for (int i = 0; i < len; i++)
        {
            double[] from = {theObject.getPoints()[i * 2] + offset[0], 
                             theObject.getPoints()[i * 2 + 1] + offset[1]};
            int j = ((i + 1) * 2) % theObject.getPoints().length;
            double[] to = {theObject.getPoints()[j] + offset[0], 
                           theObject.getPoints()[j + 1] + offset[1]};

            int rot1 = checkRotation(from, to, theTarget);
            int rot2 = checkRotation(from, to, farPoint);
            int rot3 = checkRotation(from, theTarget, farPoint);
            int rot4 = checkRotation(to, theTarget, farPoint);

            // All four results being zero means the target and the edge are collinear. The target
            // then counts as inside when it lies exactly on the edge, between its end points.
            if (rot1 == 0 && rot2 == 0 && rot3 == 0 && rot4 == 0)
            {
                double k = (to[1] - from[1]) / (to[0] - from[0]);
                double yExpect = k * (theTarget[0] - from[0]) + from[1];
                if (Double.compare(theTarget[1], yExpect) == 0 &&
                    theTarget[0] >= Math.min(from[0], to[0]) &&
                    theTarget[0] <= Math.max(from[0], to[0]))
                    return true;
            }

            // An edge counts as crossed when the target and farPoint lie on opposite sides of it,
            // and its two end points lie on opposite sides of the ray.
            if (rot1 != rot2 && rot3 != rot4)
                intersections++;
        }

        // Odd parity means inside. For example, a point inside a square crosses one edge on its
        // way right, while a point to the left of it crosses two.
        return intersections % 2 == 1;
    }

    private static boolean isCircularContained(CircularGameObject theObject, 
                                               double[] theTarget)
    {
        // Uses the distance from the disc's global centre to the target, with the boundary counted
        // as inside. For example, centre (3, 4), target (0, 0) and radius 5 give a distance of 5,
        // which is a hit.
        double[] offset = theObject.getGlobalPosition();
        double dx = offset[0] - theTarget[0];
        double dy = offset[1] - theTarget[1];
        return Double.compare(Math.sqrt(dx * dx + dy * dy), theObject.getRadius()) <= 0;
    }
    
    private static boolean isLineContained(LineGameObject theObject, 
                                           double[] theTarget)
    {
        // This moves the end points x1, y1, x2, y2 by the global position, as polygons do, and
        // matches only points exactly on the extended line, vertical lines included.
        double[] offset = theObject.getGlobalPosition();
        double[] points = theObject.getPoints();
        double[] from = {points[0] + offset[0], points[1] + offset[1]};
        double[] to = {points[2] + offset[0], points[3] + offset[1]};
        return checkRotation(from, to, theTarget) == 0;
    }

    /**
     * Returns the sign of the cross product (pt2 - pt1) x (pt3 - pt1), which equals k1 - k2,
     * negated: -1 when pt3 lies counter-clockwise of the line, 1 when clockwise and 0 only on
     * exact equality. For example, (0,0), (1,0), (0,1) gives k1 = 1 and k2 = 0, so -1.
     */
    private static int checkRotation(double[] pt1, double[] pt2, double[] pt3)
    {
        double k1 = (pt3[1] - pt1[1]) * (pt2[0] - pt1[0]);
        double k2 = (pt2[1] - pt1[1]) * (pt3[0] - pt1[0]);
        return k1 == k2 ? 0 : k1 > k2 ? -1 : 1;
    }

    public void keyPressed(KeyEvent ke)
    {
        // Each key event adds a fixed step, so held keys that auto-repeat keep adding to speed or
        // to turn rate.
        switch (ke.getKeyCode()) 
        {
            case KeyEvent.VK_UP -> myCopter.incSpeed(0.001);
            case KeyEvent.VK_LEFT -> myCopter.incRotationSpeed(0.05);
            case KeyEvent.VK_DOWN -> myCopter.incSpeed(-0.001);
            case KeyEvent.VK_RIGHT -> myCopter.incRotationSpeed(-0.05);
            case KeyEvent.VK_SPACE -> myCopter.fireMissile();
            default -> { }
        }
    }

    public void keyReleased(KeyEvent ke) {}

    public void keyTyped(KeyEvent ke) {}
}

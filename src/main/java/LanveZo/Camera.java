package LanveZo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

/**
 * The camera is a positioned game object. Drawing the scene through it applies the inverse of its
 * global transform.
 */
public class Camera extends GameObject
{
    private float[] myBackground = new float[4];

    public Camera(GameObject theParent)
    {
        super(theParent);
    }

    public Camera()
    {
        this(ROOT);
    }

    public float[] getBackground()
    {
        return myBackground;
    }

    public void setBackground(float[] theBackground)
    {
        myBackground = theBackground;
    }

    public void setView(GL2 gl)
    {
        // Clear the background color
        gl.glClearColor(myBackground[0], myBackground[1],
                        myBackground[2], myBackground[3]);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT);

        // Reset the modelview matrix
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();

        // Apply the inverse of the camera's global transform
        double inverseScale = 1.0 / getGlobalScale();
        double[] position = getGlobalPosition();
        // The inverse steps run in reverse of GameObject.draw's translate, rotate, scale, so the
        // camera's position ends up at the screen centre. A global scale of 10 shows ten times
        // more of the world.
        gl.glScaled(inverseScale, inverseScale, 1);
        gl.glRotated(-getGlobalRotation(), 0, 0, 1);
        gl.glTranslated(-position[0], -position[1], 0);
    }

    public void reshape(GL2 gl, int x, int y, int w, int h)
    {
        // For coordinate change: keep the aspect ratio of the window
        double left = 0, right = 0, bottom = 0, top = 0;
        // A window with no width or height keeps the last projection, as no ratio can be taken.
        if (w == 0 || h == 0)
            return;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        // The shorter window side always spans -1 to 1. For 1200 by 800 the ratio is 1.5, so x
        // runs from -1.5 to 1.5.
        if (w > h)
        {
            double ratio = 1.0 * w / h;
            left = - ratio;
            right = ratio;
            bottom = -1.0;
            top = 1.0;
        }
        else
        {
            double ratio = 1.0 * h / w;
            left = -1.0;
            right = 1.0;
            bottom = -ratio;
            top = ratio;
        }
        GLU glu = new GLU();
        glu.gluOrtho2D(left, right, bottom, top);
    }
}

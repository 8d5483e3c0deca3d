package LanveZo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * The one mouse of the game. It keeps the viewport and the projection and modelview matrices in
 * force, which are what map a point of the window to world coordinates.
 */
public class Mouse
{
    public static final Mouse theMouse = new Mouse();

    private int[] myViewport = new int[4];
    private double[] myProjectionMatrix = new double[16];
    private double[] myModelviewMatrix = new double[16];

    /**
     * Called after the camera has set the projection for a new window size.
     */
    public void reshape(GL2 gl)
    {
        gl.glGetIntegerv(GL.GL_VIEWPORT, myViewport, 0);
        gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, myProjectionMatrix, 0);
    }

    /**
     * Called each frame after the camera has set the view.
     */
    public void update(GL2 gl)
    {
        gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, myModelviewMatrix, 0);
    }
}

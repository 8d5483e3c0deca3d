package LanveZo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

/**
 * A polygon through myPoints, flat x, y pairs in local coordinates. A null colour skips that pass,
 * and colours are read as four RGBA entries.
 */
public class PolygonalGameObject extends GameObject
{
    private double[] myPoints;
    private double[] myFillColour;
    private double[] myLineColour;

    public PolygonalGameObject(GameObject theParent, double[] thePoints,
                               double[] theFillColour,
                               double[] theLineColour)
    {
        super(theParent);
        myPoints = thePoints;
        myFillColour = theFillColour;
        myLineColour = theLineColour;
    }

    public double[] getPoints()
    {
        return myPoints;
    }

    @Override
    public void drawSelf(GL2 gl)
    {
        // The outline is drawn before the fill, and polygon mode is left at fill, as in
        // CircularGameObject.
        if (myLineColour != null)
        {
            gl.glColor4d(myLineColour[0], myLineColour[1],
                         myLineColour[2], myLineColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
            drawPolygon(gl);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
        }

        if (myFillColour != null)
        {
            gl.glColor4d(myFillColour[0], myFillColour[1],
                         myFillColour[2], myFillColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
            drawPolygon(gl);
        }
    }

    private void drawPolygon(GL2 gl)
    {
        gl.glBegin(GL2.GL_POLYGON);
        {
            for (int i = 0; i + 1 < myPoints.length; i += 2)
            {
                gl.glVertex2d(myPoints[i], myPoints[i + 1]);
            }
        }
        gl.glEnd();
    }
}

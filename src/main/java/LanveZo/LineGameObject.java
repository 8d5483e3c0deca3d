package LanveZo;

import com.jogamp.opengl.GL2;

/**
 * A line segment from (x1, y1) to (x2, y2) in local coordinates, drawn in a four-entry RGBA
 * colour.
 */
public class LineGameObject extends GameObject
{
    private double[] myPoints;
    private double[] myLineColour;

    public LineGameObject(GameObject theParent, double theX1, double theY1,
                          double theX2, double theY2,
                          double[] theLineColour)
    {
        super(theParent);
        myPoints = new double[] {theX1, theY1, theX2, theY2};
        myLineColour = theLineColour;
    }

    /**
     * Returns the end points as {x1, y1, x2, y2}.
     */
    public double[] getPoints()
    {
        return myPoints;
    }

    @Override
    public void drawSelf(GL2 gl)
    {
        gl.glColor4d(myLineColour[0], myLineColour[1],
                     myLineColour[2], myLineColour[3]);
        gl.glBegin(GL2.GL_LINES);
        {
            gl.glVertex2d(myPoints[0], myPoints[1]);
            gl.glVertex2d(myPoints[2], myPoints[3]);
        }
        gl.glEnd();
    }
}

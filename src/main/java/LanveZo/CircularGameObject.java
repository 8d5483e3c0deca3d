/*
 * Draws a disc centred on its own origin as a 32-segment triangle fan, with an optional outline
 * pass and an optional fill pass, each skipped when its RGBA colour array is null. It draws from
 * inside GameObject.draw, so the radius is in local units and is multiplied by every ancestor's
 * scale on screen. Game's hit test reads getRadius directly, without any scale.
 */
package LanveZo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

public class CircularGameObject extends GameObject
{
    private double myRadius;
    private double[] myFillColour;
    private double[] myLineColour;
    private int myNumVertices = 32;

    /**
     * The radius defaults to 1.0 here. Colour arrays are stored as given and must hold four values
     * (red, green, blue and alpha) when they are not null.
     */
    public CircularGameObject(GameObject theParent,
                              double[] theFillColour,
                              double[] theLineColour)
    {
        super(theParent);
        myRadius = 1.0;
        myFillColour = theFillColour;
        myLineColour = theLineColour;
    }

    public CircularGameObject(GameObject theParent, double theRadius,
                              double[] theFillColour,
                              double[] theLineColour)
    {
        super(theParent);
        myRadius = theRadius;
        myFillColour = theFillColour;
        myLineColour = theLineColour;
    }

    public double getRadius()
    {
        return myRadius;
    }

    public void setRadius(double theRadius)
    {
        myRadius = theRadius;
    }

    public double[] getFillColour()
    {
        return myFillColour;
    }

    public void setFillColour(double[] theFillColour)
    {
        myFillColour = theFillColour;
    }

    public double[] getLineColour()
    {
        return myLineColour;
    }

    public void setLineColour(double[] theLineColour)
    {
        myLineColour = theLineColour;
    }

    @Override
    public void drawSelf(GL2 gl)
    {
        // The outline is drawn first. Polygon mode is then set back to fill, so later shapes are
        // not left drawn as wireframes.
        if (myLineColour != null)
        {
            gl.glColor4d(myLineColour[0], myLineColour[1],
                         myLineColour[2], myLineColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
            drawCircle(gl);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
        }

        if (myFillColour != null)
        {
            gl.glColor4d(myFillColour[0], myFillColour[1],
                         myFillColour[2], myFillColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
            drawCircle(gl);
        }
    }

    /**
     * The fan starts at the centre. The loop runs i up to and including myNumVertices, so the last
     * rim vertex lands at 2π, on top of the first, and closes the disc. With 32 segments that is
     * 33 rim vertices plus the centre.
     */
    private void drawCircle(GL2 gl)
    {
        gl.glBegin(GL2.GL_TRIANGLE_FAN);
        {
            gl.glVertex2d(0, 0);

            double startAngle = 0;
            double delta = 2 * Math.PI / myNumVertices;

            for (int i = 0; i <= myNumVertices; i++)
            {
                double angle = startAngle + i * delta;
                gl.glVertex2d(myRadius * Math.cos(angle),
                              myRadius * Math.sin(angle));
            }
        }
        gl.glEnd();
    }
}

/*
 * Draws a four-bladed rotor with a hub. Each update advances its spin angle by an amount tied to
 * the parent helicopter's speed. The constructor casts the parent to MyCoolGameObject, so any
 * other parent type throws a ClassCastException.
 */
package LanveZo;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

public class HelicoptorRotor extends GameObject
{
    private double[] myFillColour;
    private double[] myLineColour;
    /**
     * The current spin angle, in degrees, passed to glRotated.
     */
    private double theta = 45;
    private MyCoolGameObject myHelicoptor;

    public HelicoptorRotor(GameObject theParent,
                              double[] theFillColour,
                              double[] theLineColour)
    {
        super(theParent);
        myHelicoptor = (MyCoolGameObject)theParent;
        myFillColour = theFillColour;
        myLineColour = theLineColour;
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
        // The outline pass comes first, and polygon mode is then set back to fill, as in
        // CircularGameObject.
        if (myLineColour != null)
        {
            gl.glColor4d(myLineColour[0], myLineColour[1],
                         myLineColour[2], myLineColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
            drawRotors(gl);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
        }

        if (myFillColour != null)
        {
            gl.glColor4d(myFillColour[0], myFillColour[1],
                         myFillColour[2], myFillColour[3]);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
            drawRotors(gl);
        }
    }
    
    @Override
    public void update(double elapsed)
    {
        // The angle grows per call, not per second, because elapsed is not used. For example, a
        // speed of 0.02 adds 2 + 5 = 7 degrees each frame, which is 420 degrees a second at 60
        // fps. The sign of the speed does not change the direction of spin.
        theta = theta + Math.abs(myHelicoptor.getSpeed()*100) + 5;
    }
    
    /**
     * The hub is a disc of radius 0.05 with 16 segments. The loop's last vertex repeats the first
     * to close it.
     */
    private void drawCircle(GL2 gl)
    {
        int numVertices = 16;
        double radius = 0.05;
        gl.glBegin(GL2.GL_TRIANGLE_FAN);
        {
            gl.glVertex2d(0, 0);

            double startAngle = 0;
            double delta = 2 * Math.PI / numVertices;

            for (int i = 0; i <= numVertices; i++)
            {
                double angle = startAngle + i * delta;
                gl.glVertex2d(radius * Math.cos(angle),
                              radius * Math.sin(angle));
            }
        }
        gl.glEnd();
    }
    
    /**
     * Each blade is a 0.5 by 0.04 rectangle reaching out from the origin. After each blade the
     * matrix turns 90 degrees, so four blades make a cross and end a full turn later. The hub is
     * drawn last, on top of the blade roots.
     */
    public void drawRotors(GL2 gl)
    {
        // The rotations are pushed, so each pass and any children start from the unrotated matrix.
        gl.glPushMatrix();
        gl.glRotated(theta, 0, 0, 1);
        for (int i = 0; i < 4; i++) 
        {
            gl.glBegin(GL2.GL_POLYGON);
            {
                gl.glVertex2d(0, 0);
                gl.glVertex2d(0.5, 0);
                gl.glVertex2d(0.5, 0.04);
                gl.glVertex2d(0, 0.04);
            }
            gl.glEnd();
            gl.glRotated(90, 0, 0, 1);
        }
        drawCircle(gl);
        gl.glPopMatrix();
    }
}

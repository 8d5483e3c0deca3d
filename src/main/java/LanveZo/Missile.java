/*
 * A projectile built from a disc head and a rectangular body, both added as its children. It does
 * nothing until fire is called. After that, each update raises its speed by 0.01, moves it along
 * its heading and tests its global position with Game.collision. It destroys the first other
 * object hit and then itself, or destroys only itself once speed reaches 0.7.
 */
package LanveZo;

import java.util.List;

public class Missile extends GameObject
{
    private CircularGameObject myHead;
    private PolygonalGameObject myBody;
    private boolean fired =  false;
    private double speed = 0.;
    private static double myRadius = 0.015;
    private static double[] bodyColor = {0.1, 0.1, 0.1, 1};
    private static double[] headColor = {0.8, 0.2, 0.2, 1};
    /**
     * The body runs from y = 0 down to -0.15 and is 0.03 wide, and the head disc sits at the
     * origin. The missile therefore points along its local +y axis.
     */
    private static double[] myBodyPts = {-myRadius, 0, 
                                         -myRadius, -0.15, 
                                         +myRadius, -0.15,
                                         +myRadius, 0};
    
    public Missile()
    {
        this(GameObject.ROOT);
    }
    
    public Missile(GameObject parent)
    {
        super(parent);
        myHead = new CircularGameObject(this, myRadius, headColor, null);
        myBody = new PolygonalGameObject(this, myBodyPts, bodyColor, null);
    }
    
    void fire()
    {
        fired = true;
    }
    
    @Override
    public void update(double elapsed)
    {
        if(fired)
        {
            // The speed step is per update, not per second. It reaches 0.7 after about 70 updates,
            // and the distance covered each update grows with it.
            if (speed < 0.7)
            {
                speed += 0.01;
                updatePos();
                List<GameObject> list = Game.collision(getGlobalPosition());
                if (!list.isEmpty())
                {
                    for (GameObject object : list) 
                    {
                        // The head and body sit at the missile's own position, so collision can
                        // report them, and they are skipped here. return stops the loop, because
                        // the missile has just been destroyed.
                        if (object != myHead && object != myBody)
                        {
                            object.destroy();
                            destroy();
                            return;
                        }
                    }
                }
            }
            else 
                destroy();
        }    
    }
    
    private void updatePos()
    {
        // Adding 90 makes rotation 0 point along +y, and the angle is then folded into [0, 360].
        // Each quadrant branch works out the same (cos a, sin a) direction. For example, a = 120
        // gives (-sin 30, cos 30), which is (-0.5, 0.866).
        double angle = getGlobalRotation() + 90;
        if (angle > 360)
            angle -= 360;
        if (angle < 0)
            angle += 360;
        if (angle < 90)
            translate(speed * Math.cos(Math.toRadians(angle)),
                      speed * Math.sin(Math.toRadians(angle)));
        else if (angle < 180)
            translate(-speed * Math.sin(Math.toRadians(angle-90)),
                       speed * Math.cos(Math.toRadians(angle-90)));
        else if (angle < 270)
            translate(-speed * Math.cos(Math.toRadians(angle-180)),
                      -speed * Math.sin(Math.toRadians(angle-180)));
        else
            translate(speed * Math.sin(Math.toRadians(angle-270)),
                      -speed * Math.cos(Math.toRadians(angle-270)));
    }
}

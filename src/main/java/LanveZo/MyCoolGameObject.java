/*
 * A helicopter-shaped game object made of polygon children, a rotor and a carried missile, which
 * drifts along its heading. Each update counts down the missile cooldown, damps speed and turn
 * rate while help mode is on, then moves and rotates. fireMissile creates a separate missile under
 * the root. Speed and turn rate change only through the bounded increment methods.
 */
package LanveZo;

public class MyCoolGameObject extends GameObject
{
    private Missile myMissile;
    private PolygonalGameObject myCanon;
    private PolygonalGameObject myOuterBody;
    private PolygonalGameObject myBody;
    private PolygonalGameObject myBalance;
    private PolygonalGameObject myMidTail;
    private PolygonalGameObject myTail;
    private HelicoptorRotor myRotor;
    
    private double speed = 0;
    private double rotationSpeed = 0;
    
    private int missileCoolDown = 0;
    
    private static double[] bodyColor = {0.1,0.13,0.1,1.0};
    private static double[] rotorColor = {0.2,0.25,0.2,1.0};
    
    private static double[] myCanonPts = {0.0,0.38,-0.04,0.38,-0.04,0.35,0.0,0.35};
    private static double[] myOuterBodyPts = {0.115,0.2,0.115,-0.15,-0.115,-0.15,-0.115,0.2};
    private static double[] myBodyPts = {-0.05,0.35,0.05,0.35,0.1,0.25,0.1,-0.2,-0.1,-0.2,-0.1,0.25};
    private static double[] myBalancePts = {0.1,-0.58,-0.1,-0.58,-0.1,-0.65,0.1,-0.65};
    private static double[] myMidTailPts = {0.09,-0.2,-0.09,-0.2,-0.01,-0.32,0.01,-0.32};
    private static double[] myTailPts = {-0.035,-0.2,-0.005,-0.7,0.005,-0.7,0.035,-0.2};
    
    private static boolean helpMode = true;
    
    public MyCoolGameObject()  {
        this(GameObject.ROOT);
    }

    public MyCoolGameObject(GameObject parent)     {
        super(parent);
        
        myMissile = new Missile(this); // an example of a child game object
        // x -0.02 is the middle of the canon polygon (x from -0.04 to 0) and y 0.38 is its top
        // edge.
        myMissile.setPosition(-0.02,0.38);
        myCanon = new PolygonalGameObject( this,myCanonPts,bodyColor,null);
        myOuterBody = new PolygonalGameObject( this,myOuterBodyPts,bodyColor,null);
        myBody = new PolygonalGameObject( this,myBodyPts,bodyColor,null);
        myBalance = new PolygonalGameObject( this,myBalancePts,bodyColor,null);
        myMidTail = new PolygonalGameObject( this,myMidTailPts,bodyColor,null);
        myTail = new PolygonalGameObject( this,myTailPts,bodyColor,null);
        myRotor = new HelicoptorRotor(this, rotorColor, null);
    }
    
    // Returns null while the missile cooldown is still running
    Missile fireMissile(){
        if (missileCoolDown==0){
            // update lowers this by one per call, so another shot is possible only after 30
            // updates.
            missileCoolDown = 30;
            Missile fired = new Missile(this);
            // The position is set 0.2 further forward than the carried missile and is given before
            // the missile is moved under ROOT.
            fired.setPosition(-0.02, 0.58);
            fired.setParent(GameObject.ROOT);
            fired.fire();
            return fired;
        }
        return null;
    }
    
    public double getSpeed(){
        return speed;
    }
    public void incSpeed( double amount ){
        // An increment that would leave [-0.1, 0.1] is dropped, not clamped: speed 0.08 plus 0.05
        // gives 0.13, so speed stays 0.08.
        if (speed + amount >= -0.1 && speed + amount <= 0.1)
            speed += amount;
    }
    public double getRotationSpeed(){
        return rotationSpeed;
    }
    public void incRotationSpeed( double amount ){
        // Same reject-not-clamp rule, with the uneven range [-2.0, 2.5].
        if (rotationSpeed + amount >= -2.0 && rotationSpeed + amount <= 2.5)
            rotationSpeed += amount;
    }
    
    @Override
    public void update( double time ) {
        
        if (missileCoolDown!=0)
            missileCoolDown -= 1;
            
        if (helpMode){
            if (speed > 0) speed -= 0.0001;
            else if (speed < 0) speed += 0.0001;
            if (rotationSpeed > 0) rotationSpeed -= 0.005;
            else if (rotationSpeed < 0) rotationSpeed += 0.005;
        }
        
        // The move happens before rotate, so it uses the heading from before this update's turn.
        updatePos();
        rotate(rotationSpeed);
    }
    
    // Moves the object forward along its current heading, per quadrant
    private void updatePos(){
        // Adding 90 makes rotation 0 point along +y, the nose direction of the body points.
        // Rotation 0 gives angle 90, which takes the second branch: (-speed·sin 0, speed·cos 0) =
        // (0, speed).
        double angle = getGlobalRotation()+90;
        // Only one wrap is applied in each direction.
        if (angle>360)
            angle -= 360;
        if (angle<0)
            angle += 360;
        // Each quadrant branch computes the same (speed·cos angle, speed·sin angle) from the angle
        // reduced to that quadrant.
        if (angle<90)
            translate(speed*Math.cos(Math.toRadians(angle)), speed*Math.sin(Math.toRadians(angle)));
        else if (angle<180)
            translate(-speed*Math.sin(Math.toRadians(angle-90)), speed*Math.cos(Math.toRadians(angle-90)));
        else if (angle<270)
            translate(-speed*Math.cos(Math.toRadians(angle-180)), -speed*Math.sin(Math.toRadians(angle-180)));
        else
            translate(speed*Math.sin(Math.toRadians(angle-270)), -speed*Math.cos(Math.toRadians(angle-270)));
    }
}

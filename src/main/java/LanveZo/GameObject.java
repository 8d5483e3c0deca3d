/*
 * A scene-graph node. Each object joins ALL_OBJECTS and its parent's child list when built, and
 * ROOT is the only node with no parent. A local transform is a translation, a rotation in degrees
 * and a single scale for both axes. draw applies it on the GL matrix stack and recurses into the
 * children, while the global getters build the same transform with 3x3 matrices along the parent
 * chain. setParent uses these to keep an object's world placement when it moves to another parent.
 */
package LanveZo;

import com.jogamp.opengl.GL2;

import java.util.ArrayList;
import java.util.List;

public class GameObject
{
    /**
     * Holds objects in the order they were built. destroy removes them.
     */
    public static final List<GameObject> ALL_OBJECTS = new ArrayList<>();
    /**
     * Static fields start up in the order written. ROOT's constructor adds to ALL_OBJECTS, so that
     * list must already exist at this point.
     */
    public static final GameObject ROOT = new GameObject();

    private GameObject myParent;
    private List<GameObject> myChildren;
    private double myRotation;
    private double myScale;
    private double[] myTranslation;
    private boolean amShowing;
    
    private GameObject()
    {
        myParent = null;
        myChildren = new ArrayList<>();
        myRotation = 0;
        myScale = 1;
        myTranslation = new double[2];
        myTranslation[0] = 0;
        myTranslation[1] = 0;
        amShowing = true;
        ALL_OBJECTS.add(this);
    }

    /**
     * The parent must not be null, because the constructor adds this object to the parent's child
     * list straight away.
     */
    public GameObject(GameObject theParent)
    {
        myParent = theParent;
        myChildren = new ArrayList<>();
        myParent.myChildren.add(this);
        myRotation = 0;
        myScale = 1;
        myTranslation = new double[2];
        myTranslation[0] = 0;
        myTranslation[1] = 0;
        amShowing = true;
        ALL_OBJECTS.add(this);
    }

    /**
     * Children are removed depth first, before this object. The object then leaves both the draw
     * tree and the update list.
     */
    public void destroy()
    {
        // Iterate over a copy, since each child removes itself from myChildren
        for (GameObject child: new ArrayList<>(myChildren))
        {
            child.destroy();
        }
        myParent.myChildren.remove(this);
        ALL_OBJECTS.remove(this);
    }

    public GameObject getParent()
    {
        return myParent;
    }

    public List<GameObject> getChildren()
    {
        // This is the live list, so changing it changes what gets drawn.
        return myChildren;
    }
    
    public double getRotation()
    {
        return myRotation;
    }

    public void setRotation(double theRotation)
    {
        myRotation = MathUtil.normaliseAngle(theRotation);
    }

    public void rotate(double theAngle)
    {
        myRotation += theAngle;
        myRotation = MathUtil.normaliseAngle(myRotation);
    }

    public double getScale()
    {
        return myScale;
    }

    public void setScale(double theScale)
    {
        myScale = theScale;
    }

    public void scale(double theScale)
    {
        myScale *= theScale;
    }

    public double[] getPosition()
    {
        // A copy is returned, so callers cannot change the translation through it.
        double[] result = new double[2];
        result[0] = myTranslation[0];
        result[1] = myTranslation[1];
        return result;
    }

    public void setPosition(double theX, double theY)
    {
        myTranslation[0] = theX;
        myTranslation[1] = theY;
    }

    public void translate(double theX, double theY)
    {
        myTranslation[0] += theX;
        myTranslation[1] += theY;
    }
    
    public boolean isShowing()
    {
        return amShowing;
    }
    
    public void show(boolean isShow)
    {
        amShowing = isShow;
    }

    public void update(double elapsed) {}

    public void drawSelf(GL2 gl) {}

    /**
     * Translate, then rotate, then scale, which is the same order getGlobalMatrix uses. A hidden
     * object also hides its whole subtree, because its children are drawn only inside this branch.
     */
    public void draw(GL2 gl)
    {
        if (amShowing)
        {
            gl.glMatrixMode(GL2.GL_MODELVIEW);
            gl.glPushMatrix();
            {
                gl.glTranslated(myTranslation[0], myTranslation[1], 0);
                gl.glRotated(myRotation, 0, 0, 1);
                gl.glScaled(myScale, myScale, 0);
                drawSelf(gl);
                for (GameObject child: myChildren)
                {
                    child.draw(gl);
                }
            }
            gl.glPopMatrix();
        }
    }

    private double[][] getIdentityMatrix()
    {
        double[][] result = new double[3][3];
        result[0][0] = 1;
        result[1][1] = 1;
        result[2][2] = 1;

        return result;
    }

    /**
     * Works recursively toward ROOT and gives parent x T x R x S. The last column holds the world
     * position, which getGlobalPosition reads.
     */
    private double[][] getGlobalMatrix()
    {
        double[][] parentGlobalMatrix;
        if(myParent == null )
            parentGlobalMatrix = getIdentityMatrix();
        else
            parentGlobalMatrix = myParent.getGlobalMatrix();

        return MathUtil.multiply(
                MathUtil.multiply(
                        MathUtil.multiply(
                                parentGlobalMatrix, 
                                MathUtil.translationMatrix(myTranslation)
                        ), 
                        MathUtil.rotationMatrix(myRotation)
                ),
                MathUtil.scaleMatrix(myScale)
        );
    }

    public double[] getGlobalPosition()
    {
        double[][] matrix = getGlobalMatrix();

        double[] result = new double[2];
        result[0] = matrix[0][2];
        result[1] = matrix[1][2];

        return result;
    }

    /**
     * Rotations along the chain simply add up. For example, 30 and 350 give 380, which is then
     * normalised.
     */
    public double getGlobalRotation()
    {
        double result = 0;
        GameObject currentObject = this;
        while (currentObject != null)
        {
            result += currentObject.myRotation;
            currentObject = currentObject.myParent;
        }

        result = MathUtil.normaliseAngle(result);

        return result;
    }

    /**
     * Scales along the chain multiply. For example, ROOT 1, parent 2 and child 0.5 give 1.
     */
    public double getGlobalScale()
    {
        double result = 1;
        GameObject currentObject = this;
        while (currentObject != null)
        {
            result *= currentObject.myScale;
            currentObject = currentObject.myParent;
        }

        return result;
    }

    /**
     * Builds the inverse of getGlobalMatrix. Moving up from this object, each step appends that
     * node's inverse scale, then its inverse rotation, then its negated translation, which
     * together make S⁻¹R⁻¹T⁻¹ for each level, down to ROOT. A zero scale gives infinite values
     * here.
     */
    private double[][] getReverseLocalMatrix()
    {
        double[][] result = getIdentityMatrix();
        GameObject currentObject = this;
        while (currentObject != null)
        {
            result =
                    MathUtil.multiply(
                                MathUtil.multiply(
                                        result,
                                        MathUtil.scaleMatrix(1 / currentObject.myScale)
                                ),
                                MathUtil.rotationMatrix(-currentObject.myRotation)
                    );
            double[] translation = new double[2];
            translation[0] = -currentObject.myTranslation[0];
            translation[1] = -currentObject.myTranslation[1];
            result = MathUtil.multiply(result, MathUtil.translationMatrix(translation));

            currentObject = currentObject.myParent;
        }

        return result;
    }

    public void setParent(GameObject theNewParent)
    {
        // The world transform is captured before the links change, because it depends on the old
        // parent.
        double[][] globalMatrix = getGlobalMatrix();
        double globalRotation = getGlobalRotation();
        double globalScale = getGlobalScale();

        myParent.myChildren.remove(this);
        myParent = theNewParent;
        myParent.myChildren.add(this);

        // The new local transform is the new parent's inverse times the old world matrix. Rotation
        // and scale come from a difference and a ratio: for example, a world scale of 6 under a
        // new parent with scale 2 gives 3.
        double[][] localMatrix =
                MathUtil.multiply(myParent.getReverseLocalMatrix(), globalMatrix);
        double newRotation = globalRotation - myParent.getGlobalRotation();
        double newScale = globalScale / myParent.getGlobalScale();

        setPosition(localMatrix[0][2], localMatrix[1][2]);
        setRotation(newRotation);
        setScale(newScale);
    }
    
}

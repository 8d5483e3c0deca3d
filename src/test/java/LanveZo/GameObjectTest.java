/*
 * Checks the GameObject scene graph through its public calls: local position, rotation and scale
 * compose into global values through the parent chain, rotation stays within one turn,
 * re-parenting keeps the global transform, and destroy takes a whole subtree out of ROOT and
 * ALL_OBJECTS. All objects hang under the shared ROOT, so destroyScene empties it after each test
 * to keep tests apart.
 */
package LanveZo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The scene graph: global transforms through a parent chain, re-parenting and destroy.
 */
public class GameObjectTest
{
    @AfterEach
    public void destroyScene()
    {
        // The children are copied first because destroy removes each object from ROOT's children,
        // as the last test checks, so looping over that same list while it shrinks could skip or
        // fail.
        new ArrayList<>(GameObject.ROOT.getChildren()).forEach(GameObject::destroy);
    }

    @Test
    public void globalTransformComposesThroughTheParentChain()
    {
        GameObject parent = new GameObject(GameObject.ROOT);
        parent.setPosition(2, 3);
        parent.setScale(2);
        GameObject child = new GameObject(parent);
        child.setPosition(1, 0);
        // Scale 2 doubles the child's offset: (2, 3) + 2 * (1, 0) = (4, 3).
        assertArrayEquals(new double[] {4, 3}, child.getGlobalPosition(), 1e-9);

        parent.setRotation(90);
        child.setRotation(300);
        child.setScale(0.25);
        // Turning the parent by 90 degrees maps (1, 0) to (0, 1), scaled to (0, 2), giving (2, 5);
        // rotation 90 + 300 = 390 wraps to 30, and scale 2 * 0.25 = 0.5.
        assertArrayEquals(new double[] {2, 5}, child.getGlobalPosition(), 1e-9);
        assertEquals(30, child.getGlobalRotation(), 1e-9);
        assertEquals(0.5, child.getGlobalScale(), 1e-9);
    }

    @Test
    public void rotationIsNormalisedIntoOneTurn()
    {
        GameObject object = new GameObject(GameObject.ROOT);
        object.setRotation(370);
        assertEquals(10, object.getRotation(), 1e-9);
        // 10 - 20 = -10 wraps to 350, and -720 below is exactly two turns, so it lands on 0.
        object.rotate(-20);
        assertEquals(350, object.getRotation(), 1e-9);
        object.setRotation(-720);
        assertEquals(0, object.getRotation(), 1e-9);
    }

    @Test
    public void setParentKeepsTheGlobalTransform()
    {
        GameObject oldParent = new GameObject(GameObject.ROOT);
        oldParent.setPosition(2, 3);
        oldParent.setRotation(90);
        oldParent.setScale(2);
        GameObject newParent = new GameObject(GameObject.ROOT);
        newParent.setPosition(-1, 4);
        newParent.setRotation(45);
        newParent.setScale(0.5);
        GameObject child = new GameObject(oldParent);
        child.setPosition(1, 0.5);
        child.setRotation(30);

        double[] position = child.getGlobalPosition();
        child.setParent(newParent);

        assertEquals(newParent, child.getParent());
        assertFalse(oldParent.getChildren().contains(child));
        assertArrayEquals(position, child.getGlobalPosition(), 1e-9);
        // The old parent's 90 plus the child's 30 gives 120, and scale 2 * 1 = 2; the new parent
        // must absorb both.
        assertEquals(120, child.getGlobalRotation(), 1e-9);
        assertEquals(2, child.getGlobalScale(), 1e-9);
    }

    @Test
    public void destroyRemovesTheWholeSubtree()
    {
        GameObject parent = new GameObject(GameObject.ROOT);
        GameObject child = new CircularGameObject(parent, null, null);
        GameObject grandchild = new GameObject(child);

        parent.destroy();

        assertFalse(GameObject.ROOT.getChildren().contains(parent));
        assertFalse(GameObject.ALL_OBJECTS.contains(parent));
        assertFalse(GameObject.ALL_OBJECTS.contains(child));
        assertFalse(GameObject.ALL_OBJECTS.contains(grandchild));
    }
}

package LanveZo;

/**
 * Static helpers for the scene graph's 3x3 homogeneous matrices. Angles are in degrees, as
 * glRotated takes them, and a translation sits in column 2.
 */
public class MathUtil
{
    /**
     * Returns the same angle in [0, 360).
     */
    public static double normaliseAngle(double theAngle)
    {
        double result = theAngle % 360;
        if (result < 0)
            result += 360;
        // A tiny negative remainder rounds up to exactly 360 when it is added.
        return result == 360 ? 0 : result;
    }

    public static double[][] multiply(double[][] theA, double[][] theB)
    {
        double[][] result = new double[3][3];
        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 3; j++)
            {
                for (int k = 0; k < 3; k++)
                {
                    result[i][j] += theA[i][k] * theB[k][j];
                }
            }
        }
        return result;
    }

    public static double[][] translationMatrix(double[] theVector)
    {
        return new double[][] {{1, 0, theVector[0]},
                               {0, 1, theVector[1]},
                               {0, 0, 1}};
    }

    /**
     * Rotates counter-clockwise about z by theAngle degrees, as glRotated(theAngle, 0, 0, 1).
     */
    public static double[][] rotationMatrix(double theAngle)
    {
        double cos = Math.cos(Math.toRadians(theAngle));
        double sin = Math.sin(Math.toRadians(theAngle));
        return new double[][] {{cos, -sin, 0},
                               {sin, cos, 0},
                               {0, 0, 1}};
    }

    public static double[][] scaleMatrix(double theScale)
    {
        return new double[][] {{theScale, 0, 0},
                               {0, theScale, 0},
                               {0, 0, 1}};
    }
}

/*
 * Immutable 2D point with float coordinates.
 */
package brasatia.lb.obj;

public final class ObjPoint {
    private float X;
    private float Y;

    public ObjPoint(float x, float y) {
        X = x;
        Y = y;
    }

    public final float getX() {
        return X;
    }

    public final float getY() {
        return Y;
    }

    public final boolean equal(ObjPoint taoDo) {
        // Truncates toward zero before comparing, so (1.9, 2.2) equals (1.1, 2.0).
        int x = (int) X, y = (int) Y, px = (int) taoDo.X, py = (int) taoDo.Y;
        return x == px && y == py;
    }
}

/*
 * Process-wide static state: the current user and shared app content.
 */
package brasatia.lb.obj;

public final class Public {
    public static ObjUser myUser = null;
    public static ObjAppContent appContent = new ObjAppContent();
}

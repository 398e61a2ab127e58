/*
 * Holds parent, app and content ids, each -1 until set, plus a status of 0; only the app and
 * content ids have setters.
 */
package brasatia.lb.obj;

public final class ObjAppContent {
    private int parent_id = -1;
    private int app_id = -1;
    private int content_id = -1;
    private int status = 0;

    public final int getParent_id() {
        return parent_id;
    }

    public final int getApp_id() {
        return app_id;
    }

    public final void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public final int getContent_id() {
        return content_id;
    }

    public final void setContent_id(int content_id) {
        this.content_id = content_id;
    }
}

package brasatia.lb.obj;

public class LbCommon {
    public static String APP_FOLDER_PATH = "";
    public static String upload_url= "http://androidapp.shop.example/uploadfile/";
    /** Held by the push service that sends the "vn.persoft.discuss.main" broadcasts. */
    public static final String DISCUSS_PERMISSION = "vn.persoft.discuss.permission.RECEIVE";
}

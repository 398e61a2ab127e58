package brasatia.lb.obj;

public class LbCommon {
    public static String APP_FOLDER_PATH = "";
    public static String upload_url= "http://androidapp.shop.example/uploadfile/";
}

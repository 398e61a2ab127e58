/*
 * Holds shared static settings that depend on which package is running. config fills them in from
 * the running package name. A chain of full-string regex matches picks one branch, which sets
 * storage, database, URL, color, id and group values and also writes the database name and lesson
 * table into Time. The chosen language then selects the dictionary file and its package, the
 * folder paths are rebuilt, and the results go to ExtraMain and shared preferences. config must
 * run before configListen, which builds per-lesson media URLs from APP_URL; every field is mutable
 * and shared, so each later config call overwrites the earlier one.
 */
package brasatia.obj;

import android.app.Activity;
import android.content.Context;

import brasatia.file.Sdcard;
import brasatia.lb.ExtraMain;
import brasatia.lb.obj.LbCommon;
import brasatia.lb.secure.LbEcrypt;
import brasatia.timer.Time;
import brasatia.utils.SharePref;

import vn.perso.application7.R;

public class Common extends LbCommon {
	private static final String tag = Common.class.getCanonicalName();

	/**
	 * These are the defaults in effect until config runs; a package that matches no branch keeps
	 * them, or keeps whatever an earlier config call left.
	 */
	public static String CAT_VALUE = "Spotlight";
	public static String DIC_VALUE = "en_vi_basic.db";
	public static String APP_URL = "http://content.example";
	public static String URL = "http://content.example";
	public static String URL1 = "http://content1.example";
	public static String URL2 = "http://content2.example";
	public static String DICTIONARY_PACKAGE = "vn.perso.application10";
	public static String APP_FOLDER = "Spotlight";
	/**
	 * Both paths are computed once at class load from the initial APP_FOLDER, so config rebuilds
	 * them after a branch changes the folder.
	 */
	public static String AUDIO_FOLDER = APP_FOLDER + "/audio";
	public static String VIDEO_FOLDER = APP_FOLDER + "/video";
	public static String MQTT_CLIENT_ID = "chat";
	public static int APP_COLOR = 6334420;
	public static int APP_ID = 1;
	public static int NUMBER_DATE_UPDATE = 10;
	public static int APP_GROUP = 1;
	/**
	 * Each config branch assigns one of these group codes to APP_GROUP rather than a literal
	 * number.
	 */
	public static int APP_GROUP_ENGLISH_VIETNAMESE = 2;
	public static int APP_GROUP_COOKING = 3;
	public static int APP_GROUP_LIFYOUNG = 4;
	public static int APP_GROUP_CHINESE_VIETNAMESE = 5;
	public static int APP_GROUP_ENGLISH_CHINESE = 6;

	/**
	 * Apart from DATABASE_NAME, which only a matching branch sets, these fields are reassigned on
	 * every config call and so never carry over from an earlier call.
	 */
	public static String PACKAGE_NAME = "";
	public static int LANGUAGE = 0;
	public static boolean isShowImage = false;
	public static String FROM_LANG = "en";
	public static String TO_LANG = "vi";
	public static String DATABASE_NAME = "";
	public static String KEY = "";

	/**
	 * Resets LANGUAGE to 1 and isShowImage to false first, so only the branches that need other
	 * values have to set them.
	 */
	public static void config(Context context) {
		PACKAGE_NAME = context.getPackageName();
		LANGUAGE = 1;
		// KEY joins the same string resource twice and then a decrypted constant, so changing that
		// resource or LbEcrypt changes the key.
		KEY = context.getString(R.string.ctcp) + context.getString(R.string.ctcp) + new LbEcrypt().decrypt("4428d1c43450036c64393e35fefebec7");
		isShowImage = false;
		// String.matches treats its argument as a regex that must cover the whole name, so a dot
		// matches any character and vn.perso.application1 does not match vn.perso.application11.
		// The first matching branch wins and the others are skipped.
		if (PACKAGE_NAME.matches("vn.persoft.dailyenglishshow")) {
			MQTT_CLIENT_ID = "perso0";
			Time.DATABASE_NAME = "dailyenglishshow.db";
			DATABASE_NAME = "dailyenglishshow.db";
			// The lesson table name is the database file name without .db, here dailyenglishshow.
			Time.TABLE_LESSION = "dailyenglishshow.db".replace(".db", "");
			APP_FOLDER = "Daily English";
			CAT_VALUE = "Daily English";
			// APP_URL is URL plus a slash plus the database name without .db; configListen appends
			// /audio/ or /video/ and a file name to it.
			APP_URL = URL + "/" + "dailyenglishshow.db".replace(".db", "");
			APP_COLOR = -12023158;
			APP_ID = 1;
			NUMBER_DATE_UPDATE = 7;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		}else if (PACKAGE_NAME.matches("vn.perso.application5")) {
			MQTT_CLIENT_ID = "perso2";
			Time.DATABASE_NAME = "spotlight.db";
			DATABASE_NAME = "spotlight.db";
			Time.TABLE_LESSION = "spotlight.db".replace(".db", "");
			APP_FOLDER = "Tieng Anh Spotlight";
			CAT_VALUE = "Spotlight";
			APP_URL = URL + "/" + "spotlight.db".replace(".db", "");
			APP_COLOR = -11438695;
			APP_ID = 5;
			NUMBER_DATE_UPDATE = 7;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application1")) {
			MQTT_CLIENT_ID = "perso1";
			Time.DATABASE_NAME = "englishsong.db";
			DATABASE_NAME = "englishsong.db";
			Time.TABLE_LESSION = "englishsong.db".replace(".db", "");
			APP_FOLDER = "English Song";
			CAT_VALUE = "English Song";
			APP_URL = URL + "/" + "englishsong.db".replace(".db", "");
			APP_COLOR = -8827505;
			APP_ID = 2;
			NUMBER_DATE_UPDATE = 1;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			isShowImage = true;
		} else if (PACKAGE_NAME.matches("vn.perso.application3")) {
			MQTT_CLIENT_ID = "perso3";
			Time.DATABASE_NAME = "englishjoker.db";
			DATABASE_NAME = "englishjoker.db";
			Time.TABLE_LESSION = "englishjoker.db".replace(".db", "");
			APP_FOLDER = "English Joker";
			CAT_VALUE = "English Joker";
			APP_URL = URL + "/" + "englishjoker.db".replace(".db", "");
			APP_COLOR = -12419763;
			APP_ID = 3;
			NUMBER_DATE_UPDATE = 7;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application4")) {
			MQTT_CLIENT_ID = "perso4";
			Time.DATABASE_NAME = "bussinessenglish.db";
			DATABASE_NAME = "bussinessenglish.db";
			Time.TABLE_LESSION = "bussinessenglish.db".replace(".db", "");
			APP_FOLDER = "Bussiness English";
			CAT_VALUE = "Bussiness English";
			APP_URL = URL + "/" + "bussinessenglish.db".replace(".db", "");
			APP_COLOR = -9087182;
			APP_ID = 4;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application6")) {
			MQTT_CLIENT_ID = "perso6";
			Time.DATABASE_NAME = "voa.db";
			DATABASE_NAME = "voa.db";
			Time.TABLE_LESSION = "voa.db".replace(".db", "");
			APP_FOLDER = "Tieng Anh VOA";
			CAT_VALUE = "voa";
			APP_URL = URL + "/" + "voa.db".replace(".db", "");
			APP_COLOR = -10070624;
			APP_ID = 6;
			NUMBER_DATE_UPDATE = 7;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application7")) {
			MQTT_CLIENT_ID = "perso7";
			Time.DATABASE_NAME = "englishgrammar.db";
			DATABASE_NAME = "englishgrammar.db";
			Time.TABLE_LESSION = "englishgrammar.db".replace(".db", "");
			APP_FOLDER = "Ngu Phap Tieng Anh";
			CAT_VALUE = "english grammar";
			APP_URL = URL + "/" + "englishgrammar.db".replace(".db", "");
			APP_COLOR = -6728623;
			APP_ID = 7;
			NUMBER_DATE_UPDATE = 7;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application8")) {
			// Unlike the other branches, this one does not assign Time.TABLE_LESSION, so Time
			// keeps whatever value that field already held.
			MQTT_CLIENT_ID = "perso8";
			Time.DATABASE_NAME = "cooking.db";
			DATABASE_NAME = "cooking.db";
			APP_FOLDER = "Mon An Suc Khoe";
			CAT_VALUE = "cooking";
			APP_URL = URL + "/" + "cooking.db".replace(".db", "");
			APP_COLOR = -10012644;
			APP_ID = 8;
			NUMBER_DATE_UPDATE = 1000;
			APP_GROUP = APP_GROUP_COOKING;
			isShowImage = true;
		} else if (PACKAGE_NAME.matches("vn.perso.application9")) {
			MQTT_CLIENT_ID = "perso9";
			Time.DATABASE_NAME = "englishcommunication.db";
			DATABASE_NAME = "englishcommunication.db";
			Time.TABLE_LESSION = "englishcommunication.db".replace(".db", "");
			APP_FOLDER = "Tieng Anh Giao Tiep";
			CAT_VALUE = "english communication";
			APP_URL = URL + "/" + "englishcommunication.db".replace(".db", "");
			APP_COLOR = -5739212;
			APP_ID = 9;
			NUMBER_DATE_UPDATE = 4;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
		} else if (PACKAGE_NAME.matches("vn.perso.application11")) {
			MQTT_CLIENT_ID = "perso11";
			Time.DATABASE_NAME = "lifeyoung.db";
			DATABASE_NAME = "lifeyoung.db";
			Time.TABLE_LESSION = "lifeyoung.db".replace(".db", "");
			APP_FOLDER = "Ban Tre Cuoc Song";
			CAT_VALUE = "english communication";
			APP_URL = URL + "/" + "lifeyoung.db".replace(".db", "");
			APP_COLOR = -5739212;
			APP_ID = 10;
			NUMBER_DATE_UPDATE = 1;
			APP_GROUP = APP_GROUP_LIFYOUNG;
		} else if (PACKAGE_NAME.matches("vn.perso.application20")) {
			MQTT_CLIENT_ID = "perso20";
			Time.DATABASE_NAME = "chinesegrammar.db";
			DATABASE_NAME = "chinesegrammar.db";
			Time.TABLE_LESSION = "chinesegrammar.db".replace(".db", "");
			APP_FOLDER = "Ngu Phap Tieng Trung";
			CAT_VALUE = "chinese grammar";
			APP_URL = URL + "/" + "chinesegrammar.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 20;
			NUMBER_DATE_UPDATE = 4;
			APP_GROUP = APP_GROUP_CHINESE_VIETNAMESE;
			// Setting LANGUAGE to 2 makes the dictionary step below choose cn_vi.db and its
			// package.
			LANGUAGE = 2;
		}else if (PACKAGE_NAME.matches("vn.perso.application21")) {
			MQTT_CLIENT_ID = "perso21";
			Time.DATABASE_NAME = "chinesesong.db";
			DATABASE_NAME = "chinesesong.db";
			Time.TABLE_LESSION = "chinesesong.db".replace(".db", "");
			APP_FOLDER = "Bai Hat Tieng Trung";
			CAT_VALUE = "Bai Hat Tieng Trung";
			APP_URL = URL + "/" + "chinesesong.db".replace(".db", "");
			APP_COLOR = -9616742;
			APP_ID = 21;
			NUMBER_DATE_UPDATE = 1;
			APP_GROUP = APP_GROUP_CHINESE_VIETNAMESE;
			LANGUAGE = 2;
		}else if (PACKAGE_NAME.matches("vn.perso.application22")) {
			MQTT_CLIENT_ID = "perso22";
			Time.DATABASE_NAME = "chinesebasic.db";
			DATABASE_NAME = "chinesebasic.db";
			Time.TABLE_LESSION = "chinesebasic.db".replace(".db", "");
			APP_FOLDER = "Tieng Trung Can Ban";
			CAT_VALUE = "Tieng Trung Can Ban";
			APP_URL = URL + "/" + "chinesebasic.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 22;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_CHINESE_VIETNAMESE;
			LANGUAGE = 2;
		}else if (PACKAGE_NAME.matches("vn.perso.application23")) {
			MQTT_CLIENT_ID = "perso23";
			Time.DATABASE_NAME = "english_chinese_bilingual.db";
			DATABASE_NAME = "english_chinese_bilingual.db";
			Time.TABLE_LESSION = "english_chinese_bilingual.db".replace(".db", "");
			APP_FOLDER = "English Chinese Bilingual";
			CAT_VALUE = "English Chinese Bilingual";
			APP_URL = URL + "/" + "english_chinese_bilingual.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 22;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_CHINESE;
			// Setting LANGUAGE to 3 makes the dictionary step below choose en_cn_s.db and its
			// package.
			LANGUAGE = 3;
		}else if (PACKAGE_NAME.matches("vn.perso.application24")) {
			MQTT_CLIENT_ID = "perso24";
			Time.DATABASE_NAME = "english_chinese_basic.db";
			DATABASE_NAME = "english_chinese_basic.db";
			Time.TABLE_LESSION = "english_chinese_basic.db".replace(".db", "");
			APP_FOLDER = "English Chinese Basic";
			CAT_VALUE = "English Chinese Basic";
			APP_URL = URL + "/" + "english_chinese_basic.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 22;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_CHINESE;
			LANGUAGE = 3;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia2")) {
			MQTT_CLIENT_ID = "brasatia1";
			Time.DATABASE_NAME = "damthoaicoban.db";
			DATABASE_NAME = "damthoaicoban.db";
			Time.TABLE_LESSION = "damthoaicoban.db".replace(".db", "");
			APP_FOLDER = "Tieng Anh Dam Thoai";
			CAT_VALUE = "Tieng Anh Dam Thoai";
			APP_URL = URL + "/" + "damthoaicoban.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 24;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia3")) {
			MQTT_CLIENT_ID = "brasatia3";
			Time.DATABASE_NAME = "dongtubatquytac.db";
			DATABASE_NAME = "dongtubatquytac.db";
			Time.TABLE_LESSION = "dongtubatquytac.db".replace(".db", "");
			APP_FOLDER = "Dong Tu Bat Quy Tac";
			CAT_VALUE = "Dong Tu Bat Quy Tac";
			APP_URL = URL + "/" + "dongtubatquytac.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 25;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia4")) {
			MQTT_CLIENT_ID = "brasatia4";
			Time.DATABASE_NAME = "cautructienganh.db";
			DATABASE_NAME = "cautructienganh.db";
			Time.TABLE_LESSION = "cautructienganh.db".replace(".db", "");
			APP_FOLDER = "Cau Truc Tieng Anh";
			CAT_VALUE = "Cau Truc Tieng Anh";
			APP_URL = URL + "/" + "cautructienganh.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 26;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia5")) {
			MQTT_CLIENT_ID = "brasatia5";
			Time.DATABASE_NAME = "thanhngutienganh.db";
			DATABASE_NAME = "thanhngutienganh.db";
			Time.TABLE_LESSION = "thanhngutienganh.db".replace(".db", "");
			APP_FOLDER = "Thanh Ngu Tieng Anh";
			CAT_VALUE = "Thanh Ngu Tieng Anh";
			APP_URL = URL + "/" + "thanhngutienganh.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 27;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia6")) {
			MQTT_CLIENT_ID = "brasatia6";
			Time.DATABASE_NAME = "ielts.db";
			DATABASE_NAME = "ielts.db";
			Time.TABLE_LESSION = "ielts.db".replace(".db", "");
			APP_FOLDER = "ielts";
			CAT_VALUE = "ielts";
			APP_URL = URL + "/" + "ielts.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 28;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia1")) {
			MQTT_CLIENT_ID = "brasatia1";
			Time.DATABASE_NAME = "tienganhmienphi.db";
			DATABASE_NAME = "tienganhmienphi.db";
			Time.TABLE_LESSION = "tienganhmienphi.db".replace(".db", "");
			APP_FOLDER = "Tieng Anh Free";
			CAT_VALUE = "Tieng Anh Free";
			APP_URL = URL + "/" + "tienganhmienphi.db".replace(".db", "");
			APP_COLOR = -6996161;
			APP_ID = 23;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} else if (PACKAGE_NAME.matches("vn.com.brasatia7")) {
			MQTT_CLIENT_ID = "brasatia7";
			Time.DATABASE_NAME = "englishpronunciation.db";
			DATABASE_NAME = "englishpronunciation.db";
			Time.TABLE_LESSION = "englishpronunciation.db".replace(".db", "");
			APP_FOLDER = "Phien Am Tieng Anh";
			CAT_VALUE = "Phien Am Tieng Anh";
			APP_URL = URL + "/" + "englishpronunciation.db".replace(".db", "");
			APP_COLOR = 6334420;
			APP_ID = 29;
			NUMBER_DATE_UPDATE = 2;
			APP_GROUP = APP_GROUP_ENGLISH_VIETNAMESE;
			LANGUAGE = 1;
		} 
		// Maps LANGUAGE to a dictionary file and the package that supplies it. Because LANGUAGE
		// was reset to 1 at the top, a package with no branch gets the first pair; any value
		// outside 1 to 3 would leave both fields as they were.
		if (LANGUAGE == 1) {
			DIC_VALUE = "en_vi_basic.db";
			DICTIONARY_PACKAGE = "vn.perso.application10";
		} else if (LANGUAGE == 2) {
			DIC_VALUE = "cn_vi.db";
			DICTIONARY_PACKAGE = "vn.perso.application12";
		}else if (LANGUAGE == 3) {
			DIC_VALUE = "en_cn_s.db";
			DICTIONARY_PACKAGE = "vn.perso.application15";
		}
		// These are set to the same pair for every package, including those with LANGUAGE 2 or 3.
		FROM_LANG = "en";
		TO_LANG = "vi";
		// The paths are rebuilt here because a branch may have changed APP_FOLDER; for example,
		// the English Song branch gives English Song/audio and English Song/video.
		AUDIO_FOLDER = APP_FOLDER + "/audio";
		VIDEO_FOLDER = APP_FOLDER + "/video";

		// This call comes last so that ExtraMain receives the final APP_ID and the storage path
		// that Sdcard resolves from the final APP_FOLDER.
		ExtraMain.config(context, APP_ID, new Sdcard().getPath(APP_FOLDER));
		// Stores the database file extension under end_db in shared preferences on every call.
		new SharePref(context).set("end_db", ".db");
	}

	/**
	 * Overwrites a lesson's audio and video URLs with URLs built from its download names. It reads
	 * APP_URL, so config must run first or the default APP_URL is used; a null lesson is left
	 * alone.
	 */
	public static void configListen(Activity activity, ObjLession lession) {
		if (lession == null)
			return;
		// Because matches needs a full-string match, only that exact package (with any character
		// allowed at each dot) keeps the lesson's existing URLs.
		if (!activity.getPackageName().matches("vn.perso.application5")) {
			// For example, with APP_URL ending in /voa and an audio download name a.mp3, the audio
			// URL ends in /voa/audio/a.mp3.
			lession.setAudio_Url(APP_URL + "/audio/" + lession.getAudio_Download());
			lession.setVideo_Url(APP_URL + "/video/" + lession.getVideo_Download());
		}
	}
}

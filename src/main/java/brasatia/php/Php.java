package brasatia.php;

import android.util.Log;

import brasatia.lb.http.LbHttp;
import brasatia.lb.secure.LbEcrypt;
import brasatia.lb.secure.LbEcrypt1;
import brasatia.obj.Common;
import brasatia.obj.ObjCat;
import brasatia.obj.ObjLession;
import brasatia.timer.TimeCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each query string is encrypted whole and sent as the param value to index.php under
 * Common.APP_URL. The reply is parsed into the caller's list. Rows are appended and the list is
 * never cleared, so a reused list must be cleared first. Each call returns only after the response
 * string has arrived.
 */
public class Php extends TimeCommon {

	///////////////////////////////////////////////////////////
	private static final String tag = Php.class.getName();


	///////////////////////////////////////////////////////////
	// Lay danh sach cac bai
	///////////////////////////////////////////////////////////
	public static void selectLessions(ArrayList<ObjLession> arrLession, int start) {
		// A null list skips the request entirely.
		if (arrLession != null) {
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("listall=true&start="+start));
			// Doc du lieu ve neu lay duoc
			convertToLessions_decrypt(arrLession, result);
		}
	}
	
	///////////////////////////////////////////////////////////
	// Lay danh sach cac bai theo title tương ứng
	///////////////////////////////////////////////////////////
	public static void selectLessionByTitle(ArrayList<ObjLession> arrLession, String title, int start) {
		if (arrLession != null) {
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("title="+title+"&start="+start));
			// Doc du lieu ve neu lay duoc
			convertToLessions_decrypt(arrLession, result);
		}
	}

	///////////////////////////////////////////////////////////
	// Lay danh sach cat cac danh muc ve
	///////////////////////////////////////////////////////////
	public static void selectCategory(ArrayList<String> arrCat){
		if (arrCat != null){
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("category=all"));
			// Doc du lieu ve neu lay duoc
			convertToCategory(arrCat, result);
		}	
	}
	
	///////////////////////////////////////////////////////////
	// Lay danh sach cac bai theo category tuong ung
	///////////////////////////////////////////////////////////
	public static void selectLessionByCategory(ArrayList<ObjLession> arrLession, String category, int start) {
		if (arrLession != null) {
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("category="+category+"&start="+start));
			// Doc du lieu ve neu lay duoc
			convertToLessions_decrypt(arrLession, result);
		}
	}
	///////////////////////////////////////////////////////////
	// Lay danh sach cat cac danh muc ve
	///////////////////////////////////////////////////////////
	public static void selectCategoryByLastId(ArrayList<ObjCat> arrCat, int last_id){
		// Categories here go through convertToObjCat. An error there stops parsing at that row
		// and keeps the rows already added, without telling the caller.
		if (arrCat != null){ 
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("categorylastid=all&last_id="+last_id));
			// Doc du lieu ve neu lay duoc
			convertToObjCat(arrCat, result);
		}
	}

	///////////////////////////////////////////////////////////
	// Lay danh sach cac bai thoa dieu kien last_id
	///////////////////////////////////////////////////////////
	public static boolean selectLessionsByLastId(ArrayList<ObjLession> arrLession
			, int last_id) {
		// The only query that reports success, and the only lesson query that skips field
		// decryption. Returns false when the list is null.
		boolean res = false;
		if (arrLession != null) {
			String result = LbHttp
					.httpGET_UTF8(Common.APP_URL
							+ "/index.php?param="
							+ encrypt("last_id="+last_id));
			// Doc du lieu ve neu lay duoc
			res = convertToLessions(arrLession, result);
		}
		return res;
	}

	///////////////////////////////////////////////////////////
	// Lay mot bai
	///////////////////////////////////////////////////////////
	public static ObjLession selectLession(long id) {
		// Lay du lieu
		String result = LbHttp
				.httpGET_UTF8(Common.APP_URL + "/index.php?param="
						+ encrypt("id=" + id));
		// Tach du lieu ve va luu ra
		ArrayList<ObjLession> arrLession = new ArrayList<ObjLession>();
		// Yields null when the reply is "null" or not an array, or when no row could be parsed.
		convertToLessions_decrypt(arrLession, result);
		// Tra ve du lieu
		return arrLession.size() > 0 ? arrLession.get(0) : null;
	}

	///////////////////////////////////////////////////////////
	// Ma hoa
	// Parram is keyword that you want
	///////////////////////////////////////////////////////////
	private static String encrypt(String param) {
		// A new LbEcrypt is made on every call; no instance is kept between calls.
		LbEcrypt ec = new LbEcrypt();
		return ec.encrypt(param);
	}


	///////////////////////////////////////////////////////////
	// Tach du lieu json ve
	///////////////////////////////////////////////////////////
	private static boolean convertToLessions(ArrayList<ObjLession> arrLession,
			String result) {
		boolean res = false;
		if (arrLession != null) {	
			try {
				
				//The time server does not send data
				if (!result.equalsIgnoreCase("null")) {				
					JSONArray jArray = new JSONArray(result);
					// Set true once the array parses. A failing row later sets it false while the
					// remaining rows are still added, so false can come with a partly filled list.
					res = true;
					// Tach tung dong
					for (int i = 0; i < jArray.length(); i++) {
						try {
							// Each row starts from these values, so a row missing a key gets id 0,
							// null strings and status 1, never the previous row's value.
							int id = 0;
							String title = null;
							String description = null;
							String content = null;
							String translate = null;
							String content_url = null;
							String image_url = null;
							String image_download = null;
							String image_sdcard = null;
							String audio_url = null;
							String audio_download = null;
							String audio_sdcard = null;
							String video_url = null;
							String video_download = null;
							String video_sdcard = null;
							String quality_audio_url = null;
							String quality_video_url = null;
							String category = null;
							String date = null;
							int status = 1;
							JSONObject json_data = jArray.getJSONObject(i);
							// Tach tung truong ten
							if (json_data.has("id")) {
								id = json_data.getInt("id");
							}
							if (json_data.has("title")) {
								title = json_data.getString("title");
							}
							if (json_data.has("description")) {
								description = json_data.getString("description");
							}
							if (json_data.has("content")) {
								content = json_data.getString("content");
							}
							if (json_data.has("translate")) {
								translate = json_data.getString("translate");
							}
							if (json_data.has("content_url")) {
								content_url = json_data.getString("content_url");
							}
							if (json_data.has("image_url")) {
								image_url = json_data.getString("image_url");
							}
							if (json_data.has("image_download")) {
								image_download = json_data.getString("image_download");
							}
							if (json_data.has("image_sdcard")) {
								image_sdcard = json_data.getString("image_sdcard");
							}
							if (json_data.has("audio_url")) {
								audio_url = json_data.getString("audio_url");
							}
							if (json_data.has("audio_download")) {
								audio_download = json_data.getString("audio_download");
							}
							if (json_data.has("audio_sdcard")) {
								audio_sdcard = json_data.getString("audio_sdcard");
							}
							if (json_data.has("video_url")) {
								video_url = json_data.getString("video_url");
							}
							if (json_data.has("video_download")) {
								video_download = json_data.getString("video_download");
							}
							if (json_data.has("video_sdcard")) {
								video_sdcard = json_data.getString("video_sdcard");
							}
							if (json_data.has("quality_audio_url")) {
								quality_audio_url = json_data.getString("quality_audio_url");
							}
							if (json_data.has("quality_video_url")) {
								quality_video_url = json_data.getString("quality_video_url");
							}
							if (json_data.has("category")) {
								category = json_data.getString("category");
							}
							if (json_data.has("date")) {
								date = json_data.getString("date");
							}
							if (json_data.has("status")) {
								try {
									// A status that is not an int stays 1.
									status = json_data.getInt("status");
								} catch (Exception e) {
									// keep status 1
								}
							}

							// Them vao mang
							arrLession.add(new ObjLession(id, title,
									description, content, translate,
									content_url, image_url, image_download, image_sdcard, 
									audio_url, audio_download, audio_sdcard,
									video_url, video_download, video_sdcard,
									quality_audio_url, quality_video_url, 
									category, date, status));
						} catch (Exception e) {
							// The failing row is skipped.
							res = false;
						}
					}	
				} else {
					res = true;
				}
			} catch (Exception ex) {
				// Reached when the reply is not a JSON array; nothing is added.
				res = false;
				Log.e(tag, ex.toString());
			}
		}
		return res;
	}
	
	///////////////////////////////////////////////////////////
	// Tach du lieu json ve
	///////////////////////////////////////////////////////////
	private static boolean convertToLessions_decrypt(ArrayList<ObjLession> arrLession,
			String result) {
		boolean res = false;
		if (arrLession != null) {
			try {
				
				
				//The time server does not send data
				if (!result.equalsIgnoreCase("null")) {
					// Same rules as convertToLessions: "null" is success, each row starts from
					// the defaults, and a failing row is skipped but clears the flag.
					JSONArray jArray = new JSONArray(result);
					res = true;
					
					// Only description, content, translate, image_download, audio_download and
					// video_download are decrypted; the rest are used as sent. A decrypt that
					// throws drops the whole row.
					LbEcrypt1 lbEcrypt1 = new LbEcrypt1(Common.KEY);
					
					// Tach tung dong
					for (int i = 0; i < jArray.length(); i++) {
						try {
							// Each row starts from these values, so a row missing a key gets id 0,
							// null strings and status 1, never the previous row's value.
							int id = 0;
							String title = null;
							String description = null;
							String content = null;
							String translate = null;
							String content_url = null;
							String image_url = null;
							String image_download = null;
							String image_sdcard = null;
							String audio_url = null;
							String audio_download = null;
							String audio_sdcard = null;
							String video_url = null;
							String video_download = null;
							String video_sdcard = null;
							String quality_audio_url = null;
							String quality_video_url = null;
							String category = null;
							String date = null;
							int status = 1;
							JSONObject json_data = jArray.getJSONObject(i);
							// Tach tung truong ten
							if (json_data.has("id")) {
								id = json_data.getInt("id");
							}
							if (json_data.has("title")) {
								title = json_data.getString("title");
							}
							if (json_data.has("description")) {
								description = json_data.getString("description");
								description = lbEcrypt1.decrypt(description);
							}
							if (json_data.has("content")) {
								content = json_data.getString("content");
								content = lbEcrypt1.decrypt(content);
							}
							if (json_data.has("translate")) {
								translate = json_data.getString("translate");
								translate = lbEcrypt1.decrypt(translate);
							}
							if (json_data.has("content_url")) {
								content_url = json_data.getString("content_url");
							}
							if (json_data.has("image_url")) {
								image_url = json_data.getString("image_url");
							}
							if (json_data.has("image_download")) {
								image_download = json_data.getString("image_download");
								image_download = lbEcrypt1.decrypt(image_download);
							}
							if (json_data.has("image_sdcard")) {
								image_sdcard = json_data.getString("image_sdcard");
							}
							if (json_data.has("audio_url")) {
								audio_url = json_data.getString("audio_url");
							}
							if (json_data.has("audio_download")) {
								audio_download = json_data.getString("audio_download");
								audio_download = lbEcrypt1.decrypt(audio_download);
							}
							if (json_data.has("audio_sdcard")) {
								audio_sdcard = json_data.getString("audio_sdcard");
							}
							if (json_data.has("video_url")) {
								video_url = json_data.getString("video_url");
							}
							if (json_data.has("video_download")) {
								video_download = json_data.getString("video_download");
								video_download = lbEcrypt1.decrypt(video_download);
							}
							if (json_data.has("video_sdcard")) {
								video_sdcard = json_data.getString("video_sdcard");
							}
							if (json_data.has("quality_audio_url")) {
								quality_audio_url = json_data.getString("quality_audio_url");
							}
							if (json_data.has("quality_video_url")) {
								quality_video_url = json_data.getString("quality_video_url");
							}
							if (json_data.has("category")) {
								category = json_data.getString("category");
							}
							if (json_data.has("date")) {
								date = json_data.getString("date");
							}
							if (json_data.has("status")) {
								try {
									status = json_data.getInt("status");
								} catch (Exception e) {
									// keep status 1
								}
							}

							// Them vao mang
							arrLession.add(new ObjLession(id, title,
									description, content, translate,
									content_url, image_url, image_download, image_sdcard, 
									audio_url, audio_download, audio_sdcard,
									video_url, video_download, video_sdcard,
									quality_audio_url, quality_video_url, 
									category, date, status));
						} catch (Exception e) {	
							res = false;
						}
					}
					
				} else {
					res = true;
				}
				
				
				
				
			} catch (Exception ex) {
				res = false;
				Log.e(tag, ex.toString());
			}
		}
		return res;
	}
	
	///////////////////////////////////////////////////////////
	// Tach du lieu json ve
	///////////////////////////////////////////////////////////
	private static void convertToCategory(ArrayList<String> arrCategory, String result) {
			
			// A single try wraps the loop, so the first bad row ends parsing and keeps the earlier
			// names. Objects without "name" are skipped, and duplicates are kept.
			try {
				if (arrCategory != null) {
					//The time server does not send data
					if (!result.equalsIgnoreCase("null")) {
						JSONArray jArray = new JSONArray(result); 
						// Tach tung dong
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);
							// Tach tung truong ten
							if (json_data.has("name")) {
								arrCategory.add(json_data.getString("name"));
							}								
						}
					}					
				}					
			} catch (Exception ex) {
				Log.e(tag, ex.toString());
			}
	
	}
	
	
	///////////////////////////////////////////////////////////
	// Tach du lieu json ve
	///////////////////////////////////////////////////////////
	private static void convertToObjCat(ArrayList<ObjCat> arrCategory, String result) {
			
			try {
				if (arrCategory != null) {
					//The time server does not send data
					if (!result.equalsIgnoreCase("null")) {
						JSONArray jArray = new JSONArray(result); 
						// Tach tung dong
						for (int i = 0; i < jArray.length(); i++) {
							// Each row starts from these values, so missing keys default to
							// parent_id -1, empty name and description, and status 1.
							int id = 0;
							int parent_id = -1;
							String name = "";
							String description = "";
							int status = 1;
							JSONObject json_data = jArray.getJSONObject(i);
							// Tach tung truong ten
							if (json_data.has("id")){
								// A non-int value here throws and ends the whole loop, unlike the
								// lesson parsers, which skip just the row.
								id = json_data.getInt("id");
							}
							if (json_data.has("parent_id")) {
								parent_id = json_data.getInt("parent_id");
							}
							if (json_data.has("name")) {
								name = json_data.getString("name");
							}	
							if (json_data.has("description")) {
								description = json_data.getString("description");
							}	
							if (json_data.has("status")) {
								status = json_data.getInt("status");
							}	
							
							//Save to array
							arrCategory.add(new ObjCat (id, parent_id, name, description, status));
							
						}
					}					
				}					
			} catch (Exception ex) {
				Log.e(tag, ex.toString());
			}
	
	}

}

/*
 * Asks a remote endpoint for a list and turns the JSON reply into ObjGulu objects. getUrl encrypts
 * its query with LbEcrypt, sends it by HTTP GET, and returns the reply body, or null when the body
 * is exactly "null". convertToUrl takes that body and appends one ObjGulu to the caller's list for
 * each element of the JSON array.
 */
package brasatia.lb.gulu;

import android.util.Log;

import brasatia.lb.http.LbHttp;
import brasatia.lb.secure.LbEcrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuluPhp {
    private static final String tag = GuluPhp.class.getCanonicalName();

    public static String getUrl() {
      String result = null;
      String param = "method=get_thoitrangulu_url";
      
      LbEcrypt es = new LbEcrypt();
      param = es.encrypt(param);
      
      String rs = LbHttp.httpGET_ASCI("http://api.example/advertiser/index.php?param=" + param);
      
      // matches treats "null" as a whole-string pattern, so only an exact, case-sensitive "null"
      // gives a null result.
      if (!rs.matches("null")){
        result = rs;
      }
      return result;
    }
    
    /**
     * Appends to arrGulu and leaves it unchanged when arrGulu or result is null or result reads
     * "null" in any case.
     */
    public static void convertToUrl(ArrayList<ObjGulu> arrGulu, String result) {
      try {
        if (arrGulu != null) {
          if (result != null) {
            if (!result.equalsIgnoreCase("null")) {
              // A parse failure stops the loop, but objects added before it stay in the list.
              JSONArray jArray = new JSONArray(result);
              for ( int i = 0; i < jArray.length(); i++ ) {
                JSONObject json_data = jArray.getJSONObject(i);
                ObjGulu obj = new ObjGulu();
                // Keys missing from an element leave those ObjGulu fields at their defaults.
                if (json_data.has("url")) 
                  obj.setUrl(json_data.getString("url"));
                if (json_data.has("level")) 
                  obj.setLevel(json_data.getInt("level"));
                if (json_data.has("time")) 
                  obj.setTime(json_data.getInt("time"));
                arrGulu.add(obj);
              }
            }	  
          }           
        }         
      } catch (JSONException e) {
        Log.e(tag, "Error parsing data " + e.toString());
      }  
    }
}

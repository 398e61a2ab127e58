/*
 * Carries one record: text fields, URL and path strings for image, audio and video, an optional
 * audio byte array, category, date and status. The four-argument constructor fills only id, title,
 * category and date. The twenty-argument one is what the JSON parsers in Php use; it leaves
 * Audio_Blob null and Example empty. The twenty-two-argument one sets every field. A few setters
 * let content, translation and media locations be replaced later, and the three public lists start
 * empty for callers to fill.
 */
package brasatia.obj;

import java.util.ArrayList;

public final class ObjLession {
	
	/**
	 * These are what the no-argument constructor leaves: Id and Status -1, and every string null
	 * except Example, which starts empty, so getExample returns null only if a caller passes null
	 * to the full constructor.
	 */
	private int Id = -1;
    private String Title = null;
    private String Description = null;
    private String Content = null;
    private String Translate = null;
    private String Content_Url = null;
    private String Image_Url = null;
    private String Image_Download = null;
    private String Image_Sdcard = null;
    private String Audio_Url = null;
    private String Audio_Download = null;
    private String Audio_Sdcard = null;
    private byte[] Audio_Blob = null;
    private String Video_Url = null;
    private String Video_Download = null;
    private String Video_Sdcard = null;
    private String Quality_Audio_Url = null;
    private String Quality_Video_Url = null;
    private String Category = null;
    private String Date = null;
    private int Status = -1;
    private String Example = "";
    
 	// arrray will contain  sentence
 	public ArrayList<String> arrSentence = new ArrayList<String>();
 	/**
 	 * arrSentence, arrTranslate and arrPronunciation are created empty for each instance and are
 	 * public; nothing here adds to them or keeps them the same length, so callers that pair
 	 * entries by index must keep them aligned.
 	 */
 	public ArrayList<String> arrTranslate = new ArrayList<String>();
 	public ArrayList<String> arrPronunciation = new ArrayList<String>();
    
    ////////////////////////////////////////////////
    public ObjLession() {}
    
    //////////////////////////////////////////////
    public ObjLession(int Id, String Title, String Category, String Date) {
        // Fields not named here keep their defaults, so Status stays -1 and Description, Content
        // and the media strings stay null.
        this.Id = Id;
        this.Title = Title;
        this.Category = Category;
        this.Date = Date;
    }
    
    //////////////////////////////////////////////
    public ObjLession(int Id, String Title, String Description, 
    		String Content, String Translate, String Content_Url, 
    		String Image_Url, String Image_Download, String Image_Sdcard, 
    		String Audio_Url, String Audio_Download, String Audio_Sdcard,     
    		String Video_Url, String Video_Download, String Video_Sdcard,
    		String Quality_Audio_Url, String Quality_Video_Url, 
    		String Category, String Date, int Status) {
        
    	// Php's convertToLessions and convertToLessions_decrypt call this with status 1 for rows
    	// without a usable status, so parsed records never carry the default -1 unless the server
    	// sends it.
    	this.Id = Id;
        this.Title = Title;
        this.Description = Description;
        this.Content = Content;
        this.Translate = Translate;
        this.Content_Url = Content_Url;
        this.Image_Url = Image_Url;
        this.Image_Download = Image_Download;
        this.Image_Sdcard = Image_Sdcard;
        this.Audio_Url = Audio_Url;
        this.Audio_Download = Audio_Download;
        this.Audio_Sdcard = Audio_Sdcard;        
        this.Video_Url = Video_Url;
        this.Video_Download = Video_Download;
        this.Video_Sdcard = Video_Sdcard;
        this.Quality_Audio_Url = Quality_Audio_Url;
        this.Quality_Video_Url = Quality_Video_Url;
        this.Date = Date;
        this.Category = Category;
        this.Status = Status;
    }
    
    
    /**
     * Takes the audio byte array after Audio_Sdcard and Example after Quality_Video_Url; the array
     * is stored by reference, not copied.
     */
    public ObjLession(int Id, String Title, String Description, 
    		String Content, String Translate, String Content_Url, 
    		String Image_Url, String Image_Download, String Image_Sdcard, 
    		String Audio_Url, String Audio_Download, String Audio_Sdcard, byte[] Audio_Blog,    
    		String Video_Url, String Video_Download, String Video_Sdcard,
    		String Quality_Audio_Url, String Quality_Video_Url, String Example,
    		String Category, String Date, int Status) {
        
    	this.Id = Id;
        this.Title = Title;
        this.Description = Description;
        this.Content = Content;
        this.Translate = Translate;
        this.Content_Url = Content_Url;
        this.Image_Url = Image_Url;
        this.Image_Download = Image_Download;
        this.Image_Sdcard = Image_Sdcard;
        this.Audio_Url = Audio_Url;
        this.Audio_Download = Audio_Download;
        this.Audio_Sdcard = Audio_Sdcard;
        this.Audio_Blob = Audio_Blog;
        this.Video_Url = Video_Url;
        this.Video_Download = Video_Download;
        this.Video_Sdcard = Video_Sdcard;
        this.Quality_Audio_Url = Quality_Audio_Url;
        this.Quality_Video_Url = Quality_Video_Url;
        this.Example = Example;        
        this.Date = Date;
        this.Category = Category;
        this.Status = Status;
    }

    ////////////////////////////////////////////////////

	public final int getId() {
		return Id;
	}

	public final String getTitle() {
		return Title;
	}

	public final String getDescription() {
		return Description;
	}

	public final String getContent() {
		return Content;
	}
	
	public final void setContent(String content) {
		this.Content = content;
	}

	public final String getTranslate() {
		return Translate;
	}
	
	public final void setTranslate(String translate) {
		this.Translate = translate;
	}

	public final String getContent_Url() {
		return Content_Url;
	}

	public final String getImage_Url() {
		return Image_Url;
	}

	public final String getImage_Download() {
		return Image_Download;
	}
	
	/**
	 * This and the other setters store the value as given, null included, with no checks.
	 */
	public final void setImage_Download(String url) {
		this.Image_Download = url;
	}

	public final String getImage_Sdcard() {
		return Image_Sdcard;
	}

	public final String getAudio_Url() {
		return Audio_Url;
	}
	
	public final void setAudio_Url(String url) {
		this.Audio_Url = url;
	}

	public final String getAudio_Download() {
		return Audio_Download;
	}
	
	public final void setAudio_Download(String url) {
		this.Audio_Download = url;
	}

	public final String getAudio_Sdcard() {
		return Audio_Sdcard;
	}	

	/**
	 * Returns the stored array itself, or null when none was given.
	 */
	public final byte[] getAudio_Blob() {
		return Audio_Blob;
	}
	
	public final void setAudio_Blob(byte[] blog) {
		this.Audio_Blob = blog;
	}

	public final String getVideo_Url() {
		return Video_Url;
	}
	
	public final void setVideo_Url(String url) {
		this.Video_Url = url;
	}
	
	public final String getVideo_Download() {
		return Video_Download;
	}
	
	public final void setVideo_Download(String url) {
		this.Video_Download = url;
	}

	public final String getVideo_Sdcard() {
		return Video_Sdcard;
	}

	public final String getQuality_Audio_Url() {
		return Quality_Audio_Url;
	}

	public final String getQuality_Video_Url() {
		return Quality_Video_Url;
	}

	public final String getCategory() {
		return Category;
	}

	public final String getDate() {
		return Date;
	}

	/**
	 * -1 means no constructor set a status; Php-parsed rows get 1 when the server's status is
	 * missing or not an int.
	 */
	public final int getStatus() {
		return Status;
	}
	
	/**
	 * Empty unless the twenty-two-argument constructor set it.
	 */
	public final String getExample() {
		return Example;
	}
   
}

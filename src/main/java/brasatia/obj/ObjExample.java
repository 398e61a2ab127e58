/*
 * Holds one example word with its translation, a pronunciation string, an audio string and an
 * optional audio byte array; only the byte array can change after construction, through its
 * setter.
 */
package brasatia.obj;

public final class ObjExample {
	
	private int id;
	private String word;
	private String audio;
	private String translate;
	private String pronun;
	private byte[] audio_blob;
	
	///////////////////////////////////////////////////
	public ObjExample() { }

	///////////////////////////////////////////////////
	public ObjExample(int id, String word, String audio, String translate,
					  String pronun, byte[] audiowblob) {
		// The last argument is stored by reference, so getAudio_blob returns the very array the
		// caller passed in.
		this.id = id;
		this.word = word;
		this.audio = audio;
		this.translate = translate;
		this.pronun = pronun;
		this.audio_blob = audiowblob;
	}


	///////////////////////////////////////////////////
	public final int getId() {
		return id;
	}
	
	public final String getWord() {
		return word;
	}
	

	public final String getAudio() {
		return audio;
	}


	public final String getTranslate() {
		return translate;
	}


	public final String getPronun() {
		return pronun;
	}


	public final byte[] getAudio_blob() {
		return audio_blob;
	}


	public final void setAudio_blob(byte[] audio_blob) {
		this.audio_blob = audio_blob;
	}
	
	
	

	
}

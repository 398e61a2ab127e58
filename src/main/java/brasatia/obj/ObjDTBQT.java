/*
 * Holds three forms of one word (baseform, pastsimple, pastparticiple), each paired with an
 * optional audio byte array, plus a definition and a translation. All values come in through the
 * nine-argument constructor. After that, only the three audio arrays can be replaced through their
 * setters; the text fields keep their constructed values.
 */
package brasatia.obj;

public final class ObjDTBQT {
	
	private int id;
	private String baseform;
	private String pastsimple;
	private String pastparticiple;
	private byte[] baseform_audio;
	private byte[] pastsimple_audio;
	private byte[] pastparticiple_audio;
	private String definition;
	private String translate;
	
	///////////////////////////////////////////////////
	public ObjDTBQT() { }

	///////////////////////////////////////////////////
	public ObjDTBQT(int id, String baseform, String pastsimple, 
			String pastparticiple, byte[] baseform_audio, byte[] pastsimple_audio, byte[] pastparticiple_audio, 
			String definition, String translate) {
		// No copies are made: the arrays passed in are kept by reference, so later changes the
		// caller makes to them show through the getters.
		this.id = id;
		this.baseform = baseform;
		this.pastsimple = pastsimple;
		this.pastparticiple = pastparticiple;
		this.baseform_audio = baseform_audio;
		this.pastsimple_audio = pastsimple_audio;
		this.pastparticiple_audio = pastparticiple_audio;
		this.definition = definition;
		this.translate = translate;
	}


	///////////////////////////////////////////////////
	public final int getId() {
		return id;
	}

	public final String getBaseform() {
		return baseform;
	}

	public final String getPastsimple() {
		return pastsimple;
	}

	public final String getPastparticiple() {
		return pastparticiple;
	}

	/**
	 * Returns the stored array itself. It is null if the no-argument constructor was used and
	 * nothing was set since.
	 */
	public final byte[] getBaseform_audio() {
		return baseform_audio;
	}

	public final void setBaseform_audio(byte[] baseformAudio) {
		this.baseform_audio = baseformAudio;
	}

	public final byte[] getPastsimple_audio() {
		return pastsimple_audio;
	}

	public final void setPastsimple_audio(byte[] pastsimpleAudio) {
		this.pastsimple_audio = pastsimpleAudio;
	}

	public final byte[] getPastparticiple_audio() {
		return pastparticiple_audio;
	}

	public final void setPastparticiple_audio(byte[] pastparticipleAudio) {
		this.pastparticiple_audio = pastparticipleAudio;
	}

	public final String getTranslate() {
		return translate;
	}
	
}

/*
 * Read-only holder of a sentence with its Vietnamese text and a category, all fixed by the only
 * constructor and returned unchanged by the getters.
 */
package brasatia.obj;

public final class ObjIdioms {

	private String sentence;
	private String vietnamese;
	private String category;

	///////////////////////////////////////////////////
	public ObjIdioms(String sentence, String vietnamese, String category) {
		this.sentence = sentence;
		this.vietnamese = vietnamese;
		this.category = category;
	}

	///////////////////////////////////////////////////
	public final String getSentence() {
		return sentence;
	}

	public final String getVietnamese() {
		return vietnamese;
	}

	public final String getCategory() {
		return category;
	}

}

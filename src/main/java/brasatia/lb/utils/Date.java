/*
 * Splits a slash-separated day/month/year string into three ints.
 */
package brasatia.lb.utils;

public final class Date {

	/** "d/M/yyyy" to {day, month (1-12), year} */
	public static int[] getDate(String date) {
		String[] parts = date.split("/");
		// Fewer than three parts throws ArrayIndexOutOfBoundsException; a part that is not a
		// number throws NumberFormatException.
		return new int[] { Integer.parseInt(parts[0].trim()),
				Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()) };
	}
}

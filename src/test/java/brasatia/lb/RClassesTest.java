/*
 * Checks that the two generated R classes give the same number to each resource they both name.
 * Each nested class of brasatia.lb.R except styleable is matched by simple name to
 * vn.perso.application7.R, and every static int field found in both must be equal. The final count
 * guards against the test passing with almost nothing compared.
 */
package brasatia.lb;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class RClassesTest {

	/** Every resource named in both R classes must carry the committed number. */
	@Test
	public void bothRClassesAgree() throws Exception {
		int shared = 0;
		for (Class<?> lbType : brasatia.lb.R.class.getClasses()) {
			if (lbType.getSimpleName().equals("styleable"))
				continue;
			Class<?> appType;
			try {
				appType = Class.forName("vn.perso.application7.R$" + lbType.getSimpleName());
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field field : lbType.getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class)
					continue;
				try {
					Field appField = appType.getField(field.getName());
					assertEquals(lbType.getSimpleName() + "." + field.getName(), field.getInt(null), appField.getInt(null));
					shared++;
				} catch (NoSuchFieldException e) {
				}
			}
		}
		// Requiring more than 50 matched fields stops a mismatch in class lookup from passing with
		// zero comparisons.
		org.junit.Assert.assertTrue(shared > 50);
	}
}

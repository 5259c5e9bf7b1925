/*
 * Checks that Memoire stores "question value" facts and evaluates premises with ET, OU, NON and
 * parentheses. Adding a new value for the same question replaces the old one.
 */
package nos.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MemoireTest {

	@Test
	public void premissesAvecEtOuNonEtParentheses() {
		Memoire m = new Memoire();
		m.ajouteFait("age majeur");
		m.ajouteFait("inscrit");
		// "age majeur" makes both age and majeur true and records majeur as the value of age.
		assertEquals("majeur", m.valeur("age"));
		assertTrue(m.satisfait("majeur"));
		assertTrue(m.satisfait("age ET inscrit"));
		assertFalse(m.satisfait("majeur ET oui"));
		assertTrue(m.satisfait("oui OU majeur ET inscrit"));
		assertFalse(m.satisfait("(oui OU majeur) ET NON(inscrit)"));
		assertTrue(m.satisfait("NON(oui) ET NON(NON(majeur))"));
		// The new value for age replaces majeur, so majeur no longer holds.
		m.ajouteFait("age mineur");
		assertFalse(m.satisfait("majeur"));
	}
}

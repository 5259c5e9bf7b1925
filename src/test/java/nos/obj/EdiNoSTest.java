/*
 * Runs EdiNoS.main end to end through the Ihm helpers and checks two things. For bad command lines
 * it checks the usage and error text written to System.err. For real runs it answers each dialog
 * in turn and reads the first line of the Parcours window, which holds the path taken through the
 * nodes. After every test all windows are closed, so no dialog carries over into the next test.
 */
package nos.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import nos.Ihm;

public class EdiNoSTest {

	@After
	public void ferme() throws Exception {
		Ihm.fermeTout();
	}

	/**
	 * Redirects System.err into a UTF-8 buffer while main runs. The finally block restores the
	 * real stream even if main throws, and decoding with the same charset lets accented messages
	 * match.
	 */
	private static String sortieDe(String... args) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		System.setErr(new PrintStream(sortie, true, "UTF-8"));
		try {
			EdiNoS.main(args);
		} finally {
			System.setErr(err);
		}
		return sortie.toString("UTF-8");
	}

	/**
	 * Lance accueil sans l'éditeur, en répondant à l'âge, à la carte et au tarif simulé
	 */
	private static String parcoursAvec(String age, String carte, String tarif) throws Exception {
		// Closes the windows left by an earlier call, since one test runs this twice.
		Ihm.fermeTout();
		EdiNoS.main(new String[] {"-base", "NOS.BC/exemple.nos", "-graphe", "accueil"});
		Ihm.clique("OK");
		// A blank answer is refused with a warning before the real age is accepted.
		Ihm.repond(" ");
		Ihm.message("Vous devez donner une réponse...");
		Ihm.repond(age);
		Ihm.repond(carte);
		Ihm.dialogue(tarif);
		// Dismisses the three remaining OK dialogs before the Parcours text is read.
		for(int i = 0; i < 3; i++) Ihm.clique("OK");
		return Ihm.texte("Parcours").split("\n")[0];
	}

	@Test
	public void lancementSansEditeurSuitLesReponses() throws Exception {
		assertEquals("Parcours : accueil -> reduction -> adulte -> rappel", parcoursAvec("majeur", "oui", "plein"));
		assertEquals("Parcours : accueil -> reduction -> enfant -> rappel", parcoursAvec("mineur", "non", "reduit"));
		// The second run's answers appear as question and value lines in the order they were
		// asked.
		assertTrue(Ihm.texte("Parcours").contains("age mineur\ncarte non\ntarif reduit"));
	}

	@Test
	public void messagesDeLaLigneDeCommande() throws Exception {
		assertTrue(sortieDe("-x").contains("java -jar edinos.jar [options...]"));
		assertTrue(sortieDe("-base", "absente.nos", "-graphe", "accueil").contains("fichier non trouvé : absente.nos"));
		assertTrue(sortieDe("-base", "NOS.BC/exemple.nos", "-graphe", "inconnu").contains("nos <inconnu> introuvable ..."));
	}

	@Test
	public void sousGrapheEgaliteEtActionInconnue() throws Exception {
		File f = File.createTempFile("moteur", ".nos");
		// Node a asks an unknown question, triggers b and then shows fin. Neither x nor y is ever
		// set, so both priority-1 rules in b hold at once.
		Files.write(f.toPath(), ("nos.actions.a=demander: inconnue; declencher: b; afficher: \"fin\";\n"
				+ "nos.actions.b=afficher: \"dans b\";\n"
				+ "nos.regles.b=si: NON(x) alorsAller: c priorite: 1; si: NON(y) alorsAller: d priorite: 1; aller: d;\n"
				+ "nos.actions.c=\nnos.actions.d=\n").getBytes(StandardCharsets.UTF_8));
		// The unknown action is reported on stderr and the run goes on.
		assertTrue(sortieDe("-base", f.getPath(), "-graphe", "a").contains("demander: inconnue"));
		Ihm.trouve(JTextArea.class, z -> z.getText().equals("dans b"));
		Ihm.clique("OK");
		Ihm.trouve(JTextArea.class, z -> z.getText().equals("fin"));
		Ihm.clique("OK");
		// Of the two equal-priority rules, the one listed first (to c) wins.
		assertEquals("Parcours : a -> b -> c", Ihm.texte("Parcours").split("\n")[0]);
	}
}

package nos.obj;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

import nos.run.Moteur;
import nos.utils.PrefsManager;

/**
 * Socle de l'application : l'instance courante, les bases ouvertes et la base courante.
 * Les affichages sont laissés à la sous-classe (EdiNoS).
 */
public abstract class Edi {

	/**
	 * Null until forceNos is called. Every window reaches the application through nos().
	 */
	private static Edi nos;

	/**
	 * Bases ouvertes, par nom
	 */
	private final Map<String, Base> bases = new TreeMap<String, Base>();

	private Base baseCourante;

	public static Edi nos() {
		return nos;
	}

	public static void forceNos(Edi e) {
		nos = e;
	}

	public Base getBaseCourante() {
		return baseCourante;
	}

	public void setBaseCourante(String nom) {
		// An unknown name makes the current base null.
		baseCourante = bases.get(nom);
	}

	/**
	 * Charge la base du fichier, ou la sélectionne si une base de ce nom est déjà ouverte,
	 * et en fait la base courante.
	 */
	public void creeBase(File fichier) {
		// Only the last extension is dropped: "demo.tar.gz" gives "demo.tar". A same-named file
		// from another folder selects the base already open.
		String nom = fichier.getName().replaceFirst("\\.[^.]*$", "");
		if(!bases.containsKey(nom)) {
			try {
				bases.put(nom, new Base(nom, fichier));
			} catch (IOException | IllegalArgumentException e) {
				montreAvertissement("Erreur de lecture de la base " + fichier + " : " + e.getMessage());
				return;
			}
		}
		// Set before ajouteBase, whose display reads the current base.
		baseCourante = bases.get(nom);
		ajouteBase(nom);
	}

	/**
	 * Ferme les fenêtres de la base et l'oublie.
	 */
	public void fermeBase(String nom) {
		Base b = bases.remove(nom);
		if(b == null) return;
		b.fermeFenetres();
		if(b == baseCourante) {
			// Falls back to the first remaining base in name order.
			baseCourante = bases.isEmpty() ? null : bases.values().iterator().next();
		}
		// Called last so that the display sees the new current base.
		retireBase(nom);
	}

	public abstract JFrame fen();

	public abstract PrefsManager getPreferences();

	public abstract String getRepertoireTravail();

	public abstract void initPrefs();

	public abstract void message(String s);

	public abstract void montre(String s);

	public abstract void montreAvertissement(String s);

	public abstract void montreInfo(String s);

	public abstract void refreshListeNoS();

	public abstract void ajouteBase(String nom);

	public abstract void retireBase(String nom);

	public abstract void affiche(Message m, Moteur moteur);

	public abstract void affiche(String texte, Moteur moteur);

	public abstract void poseQuestion(Question question, Moteur moteur);

	public abstract void afficheFinLancement(Moteur moteur);

	public abstract void simuleProc(Procedure p, Moteur moteur);
}

package nos.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * Procédure appelée par l'action evaluer:, avec sa classe (facultative) et ses résultats possibles
 */
public class Procedure {
	private final String nom;
	/**
	 * Null when no class is given; Moteur then simulates the procedure instead of building it.
	 */
	String classe;
	final List<String> resultats = new ArrayList<String>();

	Procedure(String nom) {
		this.nom = nom;
	}

	public String getNom() {
		return nom;
	}

	public String getClasse() {
		return classe;
	}

	public List<String> getResultats() {
		return resultats;
	}
}

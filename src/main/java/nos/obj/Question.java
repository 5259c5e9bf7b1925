package nos.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * Question posée par l'action demander:, avec ses réponses possibles
 */
public class Question {
	private final String nom;
	/**
	 * Empty, not null, until set within the package.
	 */
	String texte = "";
	/**
	 * May stay empty: the answer is then only typed freely.
	 */
	final List<String> reponses = new ArrayList<String>();

	Question(String nom) {
		this.nom = nom;
	}

	public String getNom() {
		return nom;
	}

	public String getTexte() {
		return texte;
	}

	public List<String> getReponses() {
		return reponses;
	}
}

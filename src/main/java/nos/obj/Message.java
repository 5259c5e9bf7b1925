package nos.obj;

/**
 * Message montré par l'action afficher:
 */
public class Message {
	private final String nom;
	/**
	 * Empty until Base reads message.texte.<nom>.
	 */
	String texte = "";

	Message(String nom) {
		this.nom = nom;
	}

	public String getNom() {
		return nom;
	}

	public String getTexte() {
		return texte;
	}
}

package nos.utils;

import nos.edit.FenEdiNoS;
import nos.obj.EdiNoS;
import nos.obj.Edi;

/**
 * Préférences de l'éditeur : le répertoire de travail, cherché à la première demande
 */
public class PrefsManager {

	private String repertoireTravail;

	/**
	 * @param fen la fenêtre principale, nulle quand un graphe est lancé sans l'éditeur
	 */
	public PrefsManager(FenEdiNoS fen) {
	}

	public String getRepertoireTravail() {
		// Looked up on the first call only; a null result is looked up again at the next call.
		if(repertoireTravail == null) {
			repertoireTravail = ((EdiNoS) Edi.nos()).initRepertoireBC();
		}
		return repertoireTravail;
	}
}

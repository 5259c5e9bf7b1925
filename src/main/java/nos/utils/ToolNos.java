package nos.utils;

import java.awt.Toolkit;
import java.io.File;

import javax.swing.JInternalFrame;

/**
 * Petits outils communs aux fenêtres
 */
public class ToolNos {

	public static void fermeFen(JInternalFrame f) {
		f.dispose();
	}

	/**
	 * Masque de la touche des raccourcis de menu (Cmd sous Mac, Ctrl ailleurs)
	 */
	public static int renvoieModifiers() {
		// An extended modifier mask (the _DOWN_MASK kind), not the older InputEvent masks.
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	}

	public static String nomSysteme() {
		String os = System.getProperty("os.name");
		if(os.startsWith("Mac")) return "Mac";
		if(os.startsWith("Windows")) return "Windows";
		// Any other system name is reported as Linux.
		return "Linux";
	}

	public static String renvoieSeparateurRepertoires() {
		return File.separator;
	}
}

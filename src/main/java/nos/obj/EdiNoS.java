/*
 * Starts the application and serves as the global Edi instance. main parses the -base and -graphe
 * options, registers a new EdiNoS through forceNos and then either opens the main window or loads
 * a base and runs the named graph with no main window. The fenEdinos field is the shared state:
 * the display and question methods test Edi.nos().fen() and build internal frames inside the main
 * window when it exists, or standalone JFrames when it is null. init relies on forceNos having run
 * and on fenEdinos already being set or cleared.
 */
package nos.obj;

import java.awt.Dimension;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nos.edit.FenEdiNoS;
import nos.run.Memoire;
import nos.run.Moteur;
import nos.run.SimuleProc;
import nos.run.edit.FenAffiche;
import nos.run.edit.FenAfficheJFrame;
import nos.run.edit.FenDialogueQuest;
import nos.run.edit.FenDialogueQuestJFrame;
import nos.run.edit.FenFinLancement;
import nos.run.edit.FenFinLancementJFrame;
import nos.run.edit.FenLancement;
import nos.utils.PrefsManager;
import nos.utils.ToolNos;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application EdiNoS
 *
 */
public class EdiNoS extends Edi {
	private static final String version = "3.5.3";
	private static final String copyright = "Copyright (C) 2013-" +
			"2023 - Jean Dupont";
	
	private static final long serialVersionUID = 1L;
	/**
	 * Options bean filled by args4j: -base gives the base file to load, -graphe the graph to run,
	 * and any leftover words land in arguments.
	 */
	public static class MesOptions {
        
        /**
 	     * lancement d'un nos avec chargement de base
         */
        @Option(name = "-base",usage = "chemin de la base à charger")
        private String cheminBase;
        
        /**
         * lancement d'un nos
         */
        @Option(name = "-graphe", usage = "nom du graphe à lancer")
        private String nomGraphe;
        
        /**
         * renvoie le reste des paramètres de la ligne de commande (non utilisés)
         */
        @Argument
        private List<String> arguments = new ArrayList<String>();
    }
	/**
	 * méthode java initialisation NoS (Edi)
	 */
	private static void init() {
		// Messages go through Edi.nos(), so forceNos must have run first; each one is logged and
		// also shown in the main window when it exists.
		Edi.nos().montreInfo("EdiNoS version " + version);
		Edi.nos().montreInfo(copyright);
		Edi.nos().montreInfo("Ce programme vient SANS ABSOLUMENT AUCUNE " +
				"GARANTIE.");
		Edi.nos().montreInfo("Ceci est un logiciel libre et vous êtes invité " +
				"à le redistribuer suivant certaines conditions.");
		Edi.nos().montreInfo("Runtime Java : " +
				System.getProperty("java.version") + " (" +
				System.getProperty("java.vendor") + ")");
		Edi.nos().montreInfo("Installé dans : " +
				System.getProperty("java.home"));
		// Called last so that PrefsManager receives the window built by afficheFen, or null in
		// command-line mode.
		Edi.nos().initPrefs();
	}
//**************************************************************************************
// main
//**************************************************************************************
	public static void main(String[] argv) {
		final MesOptions bean = new MesOptions();
        final CmdLineParser parser = new CmdLineParser(bean);

        try {
            // parsing de la ligne de commande
            parser.parseArgument(argv);
        } 
        catch (CmdLineException e) {
            // si erreur de parsing
        	System.err.println(e.getMessage());
        	System.err.println("java -jar edinos.jar [options...]");
        	// print option sample
	        parser.printUsage(System.err);
	        // On a parse error the usage text goes to stderr and main returns before any window or
	        // engine is created.
	        return;
        }
		// These system properties are set before the first Swing frame is built.
		EdiNoS.setAppleMenus();
		EdiNoS ed = new EdiNoS();
		// initFX turns utiliseJavaFX on and stops the JavaFX runtime from exiting when its last
		// window closes.
		ed.initFX();
		// From here on, Edi.nos() returns this instance, which init and run depend on.
		Edi.forceNos(ed);
		
		// lancement d'un graphe depuis la ligne de commande
		if(bean.nomGraphe == null){
			// mode graphique
			ed.afficheFen();
			// on affiche les messages disponibles maintenant ...
			EdiNoS.init();
		}
		else {
			// lancement depuis la ligne de commande
			// pas de mode graphique
			ed.resetFen();
			// on affiche les messages disponibles maintenant ...
			EdiNoS.init();
			ed.montreInfo("Graphe à lancer : " + bean.nomGraphe);
			// false: no main window exists, so the graph runs directly in an engine instead of
			// through a launch window.
			ed.run(bean.cheminBase, bean.nomGraphe, false);
		}
	}
//**************************************************************************************	
	
	public static void setAppleMenus(){
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name","EE");
	}
//**************************************************************************************	
	// elements ihm : internalFrame
	// masque à la racine de l'application
	private FenEdiNoS fenEdinos;
	
	/**
	 * Starts false, but initFX in main sets it to true.
	 */
	private boolean utiliseJavaFX = false;
	
	// pour contrôle des tests JUnit
	private boolean testsEnCours = false;
	
    private final Logger log = LoggerFactory.getLogger(Edi.class);

    private PrefsManager preferences;
        
//**************************************************************************************	
	public EdiNoS() {
		setLookAndFeel();
	}
	
	/**
	 * If the main window exists, the message opens as an internal frame registered with the
	 * current base and left at its default position; otherwise it opens as a separate JFrame.
	 */
	public void affiche(Message m, Moteur mot) {
		if(Edi.nos().fen() != null){
			// intégré
			FenAffiche f = new FenAffiche(m, mot);
			getBaseCourante().ajouteFen(f);
			fen().ouvreInternalFrameSansPositionner(f);
			f.setVisible(true);
		}
		else {
			// dialogue
			FenAfficheJFrame f = new FenAfficheJFrame(m, mot);
			f.setVisible(true);
		}
	}

	public void affiche(String texte, Moteur moteur) {
		if(Edi.nos().fen() != null){
			// interne
			FenAffiche f = new FenAffiche(texte, moteur);
			getBaseCourante().ajouteFen(f);
			fen().ouvreInternalFrameSansPositionner(f);
			f.setVisible(true);
		}
		else {
			// dialogue
			FenAfficheJFrame f = new FenAfficheJFrame(texte, moteur);
			f.setVisible(true);
		}
	}
	
	public void afficheBase() {
		fenEdinos.afficheBase();
	}
	
	/**
	 * Builds the main window at a preferred size of 1360 by 820; closing it ends the whole JVM.
	 */
	public void afficheFen() {
		fenEdinos = new FenEdiNoS();
		fenEdinos.setPreferredSize(new Dimension(1360,820));
		fenEdinos.pack();
		fenEdinos.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fenEdinos.setVisible(true);
	}
		
		
	/**
	 * Same choice as affiche, but the internal frame is opened through ouvreInternalFrame instead
	 * of the variant without positioning.
	 */
	public void afficheFinLancement(Moteur moteur) {
		if(Edi.nos().fen() != null){
			// intégré
			FenFinLancement f = new FenFinLancement(moteur);
			getBaseCourante().ajouteFen(f);
			fen().ouvreInternalFrame(f);
			f.setVisible(true);
		}
		else {
			// dialogue
			FenFinLancementJFrame f = new FenFinLancementJFrame(moteur);
			f.setVisible(true);
		}
	}
	
	public void ajouteBase(String nom) {
		// Does nothing in command-line mode, where no window exists.
		if(fenEdinos != null){
			fenEdinos.ajouteBase(nom);
		}
	}

	@Override
	public FenEdiNoS fen() {
		return fenEdinos;
	}
	
	public void forceJavaFX(boolean b){
		utiliseJavaFX = b;
	}
	
	@Override
	public PrefsManager getPreferences() {
		return preferences;
	}
	
	@Override
	public String getRepertoireTravail() {
		return getPreferences().getRepertoireTravail();
	}
	
	public String getVersion(){
		return version;
	}
	
	public void initFX() {
		utiliseJavaFX = true;
		Platform.setImplicitExit(false);
	}
	
	@Override
	public void initPrefs() {
		preferences = new PrefsManager(fenEdinos);
	}
	
	/**
	 * Looks first for NOS.BC under user.dir, then next to the code source (the jar or classes
	 * directory), and returns "" if neither exists. For example, a jar at /opt/app/edinos.jar
	 * leads to /opt/app/NOS.BC. Status messages go to fenEdinos, so the main window must exist.
	 */
	public String initRepertoireBC() {
        String rep = System.getProperty("user.dir") + ToolNos.renvoieSeparateurRepertoires() + "NOS.BC";
        Edi.nos().montreInfo("User.dir : " + System.getProperty("user.dir"));
        File file = new File(rep).getAbsoluteFile();
        if(!file.exists()){
        	fenEdinos.montre(rep + " non trouvé");
        	// sinon, on cherche à côté du jar courant
            String s = "";
			try {
				s = new File(EdiNoS.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
			} catch (URISyntaxException e) {
				fenEdinos.montre("Erreur lors de la recherche de localisation du jar courant...");				
			}
			// Keeps everything before the last separator, that is, the directory containing the
			// code source.
			rep = s.substring(0, s.lastIndexOf(ToolNos.renvoieSeparateurRepertoires()));
			rep = rep + ToolNos.renvoieSeparateurRepertoires() + "NOS.BC";
			file = new File(rep).getAbsoluteFile();
	        if(!file.exists()){
	        	fenEdinos.montre(rep + " non trouvé");
	        	return "";
	        }
	        else {
	        	fenEdinos.montre("Le répertoire de travail est initialisé à : " + rep);
	        	return rep;
	        }
        }
        else {
        	fenEdinos.montre("Le répertoire de travail est initialisé à : " + rep);
        	return rep;
        }
	}

	public void logue(String string) {
		log.info(string);
	}
	
	@Override
	public void message(String s) {
		// Modal dialog whose parent is the main window.
		JOptionPane.showMessageDialog(fenEdinos, s);
	}

	@Override
	public void montre(String s) {
		fenEdinos.montre(s);
	}

	@Override
	public void montreAvertissement(String s) {
		// Always logged; shown in the window only when one exists.
		log.warn(s);
		if(fenEdinos != null){
			fenEdinos.montre(s);
		}
	}

	@Override
	public void montreInfo(String s) {
		log.info(s);
		if(fenEdinos != null){
			fenEdinos.montre(s);
		}
	}
	
	public void poseQuestion(Question question, Moteur moteur) {
		if(Edi.nos().fen() != null){
			// interne
			FenDialogueQuest f = new FenDialogueQuest(question, moteur);
			getBaseCourante().ajouteFen(f);
			fen().ouvreInternalFrameSansPositionner(f);
			f.setVisible(true);
		}
		else {
			// dialogue
			FenDialogueQuestJFrame f = new FenDialogueQuestJFrame(question, moteur);
			f.setVisible(true);
		}
	}
	
	/**
	 * Lets a test supply its own main window before init runs, so messages and preferences attach
	 * to it.
	 */
	public void prepareFest(FenEdiNoS f) {
		fenEdinos = f;
		init();
	}
	
	@Override
	public void refreshListeNoS() {
		fenEdinos.refreshListeNoS();
	}
	
	private void resetFen() {
		// A null window is what switches every display method onto its standalone JFrame branch.
		fenEdinos = null;
	}
	
	public void retireBase(String nom) {
		fenEdinos.retireBase(nom);
	}
	
	/**
	 * Loads the base file through creeBase and looks up the graph by name in the current base's
	 * map. A missing file or name only produces an info message. With avecFenLancement, a 550 by
	 * 350 launch window opens inside the main window; otherwise the engine starts at once.
	 */
	public void run(String cheminBase, String nomGraphe, boolean avecFenLancement) {
        File fic = new File(cheminBase).getAbsoluteFile();
        if (!fic.exists()) {
            Edi.nos().montreInfo("fichier non trouvé : " + cheminBase);
        
        }
        else {
        	creeBase(fic);
			NoS n = Edi.nos().getBaseCourante().getAssocNos().get(nomGraphe);
			if(n == null) {
				Edi.nos().montreInfo("nos <" + nomGraphe + "> introuvable ...");
			}
			else {
				if(avecFenLancement){
					FenLancement f = new FenLancement(n);
					f.setSize(550, 350);						
					Edi.nos().getBaseCourante().ajouteFen(f);
					fenEdinos.ouvreInternalFrameSansPositionner(f);
					f.setVisible(true);								
				}
				else {
					// Static flag, so it affects every Moteur, not just this one.
					Moteur.afficheMT = false;
					Moteur mot = new Moteur(n, Moteur.Contexte.Lancement, Moteur.ModeExecutionProc.Mixte);
					Memoire mem = new Memoire();
					// A fresh Memoire is used for each run launched this way.
					mot.declencheAvec(mem);
				}	
	        }
        }
	}
	
	public void setLookAndFeel() {
		logue("Look & Feel name : " + UIManager.getLookAndFeel().getName());
		logue("Look & Feel : " + UIManager.getLookAndFeel().getClass().getCanonicalName());
		// sous macosx le l&f est correct, ne pas le modifier
		if(!UIManager.getLookAndFeel().getName().equals("Mac OS X")){
			try {
		        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
		            if ("Nimbus".equals(info.getName())) {
		                UIManager.setLookAndFeel(info.getClassName());
		                break;
		            }
		        }
			} catch (Exception e) {
				// Reached only when setting Nimbus throws; the platform's system look and feel is
				// then tried.
				try {
					// on prend le Look du système
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch(Exception e1) {
				    e1.printStackTrace();
				}
			}
		}
	}
	
	public void simuleProc(Procedure p, Moteur m) {
		// The SimuleProc constructor does the work; the object itself is not kept.
		new SimuleProc(p, m);
	}
	public boolean utiliseJavaFX() {
		return utiliseJavaFX;
	}

	public boolean testsEnCours() {
		return testsEnCours;
	}

	public void setTestsEnCours(boolean b) {
		testsEnCours = b;
	}
}

package nos.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.rtf.RTFEditorKit;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;

/**
 * affiche une fenetre contenant un document RTF lu dans un fichier
 * 
 */
public class FenAide extends JInternalFrame implements InternalFrameListener {

	/**
	 * premier et unique constructeur
	 * 
	 * @param nom
	 *            le nom du fichier RTF
	 * @param titre
	 *            le titre de la fenetre
	 */
	public FenAide(String nom, String titre) {
		super(titre, true, true, true, true);
		addInternalFrameListener(this);
		nomFichier = nom;
		getContentPane().setLayout(new BorderLayout());
		setBackground(java.awt.Color.gray);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new java.awt.BorderLayout());
		RTFEditorKit rtf = new RTFEditorKit();
		JEditorPane editor = new JEditorPane();
		editor.setEditorKit(rtf);
		editor.setBackground(Color.white);
		editor.setMargin(new Insets(5, 5, 5, 5));
		editor.setEditable(false);
		JScrollPane scroller = new JScrollPane();
		scroller.getViewport().add(editor);
		topPanel.add(scroller, BorderLayout.CENTER);
		getContentPane().add(topPanel, BorderLayout.CENTER);
		// The file is looked up on the classpath under /doc/. If it is missing, the stream is
		// null and the read fails, which lands in the catch below; the window then opens
		// empty. The stream is closed either way.
		try (InputStream flux = FenAide.class.getResourceAsStream("/doc/"
					+ nomFichier)) {
			rtf.read(flux, editor.getDocument(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Reports the failure both as a message and through montre, and construction carries
			// on.
			Edi.nos().message("Erreur à l'ouverture du fichier <" + nomFichier + ">");
			Edi.nos().montre("Erreur à l'ouverture du fichier <" + nomFichier + ">");
		}
		// petites touches clavier
		ActionListener actionListenerEsc = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				fermeFen();
			}
		};
		// Escape closes the window whenever it has focus, the same as the Fermer item.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(actionListenerEsc, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// fin touches clavier
		installeMenus();
		// Sizes the frame to its content only after the document has been loaded and the menus
		// installed.
		pack();
	}

	private String nomFichier;

	/**
	 * Configure la barre de menu
	 */
	private void installeMenus() {
		// Creates a menubar for a JFrame
		FenEdiNoS ed = (FenEdiNoS) Edi.nos().fen();
		// The bar is built from the main editor's menus plus the Aide menu, and is kept in menuBar
		// so that activation can reinstall it.
		menuBar = ed.menuBarEdinos();
		menuBar.add(ed.menuBase());
		menuBar.add(menuAide());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	} // installeMenus()

	private JMenuBar menuBar;

	/**
	 * renvoie le menu aide
	 * 
	 * @return le menu aide
	 */
	private JMenu menuAide() {
		JMenu menu = new JMenu("Aide");
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				ToolNos.renvoieModifiers()));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fermeFen();
			}
		});
		menu.add(menuItem);
		return menu;
	}

	/**
	 * Closes the window by the platform's route: on Mac through ToolNos.fermeFen, elsewhere by
	 * dispose. In both cases the main window then checks whether this was the last open frame.
	 */
	protected void fermeFen() {
		if (ToolNos.nomSysteme().equals("Mac"))
			ToolNos.fermeFen(this);
		else
			dispose();
		((FenEdiNoS) Edi.nos().fen()).checkDerniereFen();
	}

	public void internalFrameActivated(InternalFrameEvent e) {
		// Reinstalls this frame's own menu bar on the main window each time it is activated.
		// internalFrameDeactivated puts back the default bar, so without this the Aide menu would
		// be lost after switching frames.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		ToolNos.fermeFen(this);
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

}

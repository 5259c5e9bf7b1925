/*
 * Internal frame in a guided dialogue that shows the erroneous action read from the engine's fact
 * base and asks whether an existing action should replace it. Oui, with a list entry selected,
 * writes actionAutiliser.nom and actionAutiliser.type facts and resumes the engine with
 * "actionExisteDeja". Non resumes it with "nouvelleAction", and Fermer only closes the frame. The
 * constructor must build the widgets before filling them, and installeMenus needs the main window,
 * because it casts Edi.nos().fen() to FenEdiNoS. While the frame is active, its extra menu sits on
 * the main window's menu bar, which the main window resets on deactivation.
 */
package nos.revinos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import nos.edit.FenEdiNoS;
import nos.obj.Edi;
import nos.run.Moteur;
import nos.utils.ToolNos;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Demande si l'action à exécuter à la place de l'action erronée existe déjà,
 * et permet de la choisir dans la liste des actions définies
 *
 */
public class FenChoixAction1 extends JInternalFrame implements InternalFrameListener {
	// moteurEdinos
	private Moteur moteur;
	/**
	 * The main window's menu bar with the dialogue menu appended; it is reinstalled each time this
	 * frame becomes active.
	 */
	private JMenuBar menuBar;

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JList<String> jList1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
	/**
	 * Creates new form FenChoixAction
	 * @param m
	 */
	public FenChoixAction1(Moteur m) {
		// Title empty; the frame is resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		addInternalFrameListener(this);
		moteur = m;
	    // initComponents creates the labels and list that initComponents2 then fills, so this
	    // order cannot be swapped.
	    initComponents();
	    initComponents2();
	    installeMenus();
	}
//**************************************************************************************	
	/**
	 * Affiche l'action erronée et remplit la liste des actions définies
	 */
	private void initComponents2() {
		Edi.nos().montreInfo("REVINOS - Choix action 1");
		// For an "afficher:" action, a name that is a message of the current base is shown as a
		// reference, and anything else as quoted text. For example, Bonjour, when not a message,
		// gives afficher: "Bonjour".
		String s = moteur.getBaseFaits().valeur("actionErronee.nom");
		if(moteur.getBaseFaits().valeur("actionErronee.type").equals("afficher:")){
			if(Edi.nos().getBaseCourante().contientMessage(s)){
				s =  "afficher: " + s;
			}
			else {
				s =  "afficher: \"" + s + "\"";
			}	
		}
		jLabel4.setText(s);
		DefaultListModel<String> listModel = new DefaultListModel<String>();
		// Candidates come from the base of the engine's target NoS, not from the current base used
		// just above.
		for(String nomAction : moteur.getCible().getNoS().getBase().getListeActionsPlusAfficher()) {
			listModel.addElement(nomAction);
		}
		jList1.setModel(listModel);
		jScrollPane1.setViewportView(jList1);
		
		// nomme les composants
		jLabel1.setName("jLabel1");
		jLabel2.setName("jLabel2");
		jLabel4.setName("action");				
		jLabel6.setName("jLabel6");
		jButton1.setName("Oui");
		jButton2.setName("Non");
		
		// Width is the list's preferred width plus 330 pixels; the height stays as pack left it.
		setSize(jScrollPane1.getPreferredSize().width + 330, this.getHeight());
		
	}
	
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		// Without a selection, a warning is shown and the frame stays open with the engine not
		// resumed.
		if(jList1.getSelectedValue() == null){
			JOptionPane.showMessageDialog(this, "Vous devez sélectionner cette action dans la liste...");
		}
		else {
			// The frame is disposed before the facts are written and the engine is resumed.
			this.dispose();
			String nomAction;
			String typeAction;
			// cas où on choisit un afficher: d'un message

			if(jList1.getSelectedValue().contains("(afficher)")){
				// For an "(afficher)" entry, the name is everything after the first ")". For
				// example, "(afficher)Bienvenue" gives "Bienvenue".
				nomAction = jList1.getSelectedValue().substring(jList1.getSelectedValue().indexOf(")") + 1);
				typeAction = "afficher:";
			}
			else {
				nomAction = jList1.getSelectedValue();
				// Other entries are procedure names, and their type comes from the current base.
				typeAction = Edi.nos().getBaseCourante().getTypeDeProc(jList1.getSelectedValue());
			}
			
			// Facts are written as "key value" strings.
			moteur.getBaseFaits().ajouteFait("actionAutiliser.nom " + nomAction);
			moteur.getBaseFaits().ajouteFait("actionAutiliser.type " + typeAction);
			// The label tells the engine which branch of the dialogue to follow.
			moteur.retourne("actionExisteDeja");
	    }
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
		moteur.retourne("nouvelleAction");
	}
	
	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
		// Closes without resuming the engine or writing any fact.
		this.dispose();
	}

//**************************************************************************************	
	private void installeMenus() {
		// Appends this dialogue's menu to the bar held by the main window.
		menuBar = ((FenEdiNoS) Edi.nos().fen()).menuBarEdinos();
	    menuBar.add(menuRevinos());
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}
	
	private JMenu menuRevinos() {
		JMenu menu = new JMenu("Dialogue ReviNoS");
		JMenuItem menuItem = new JMenuItem("Fermer la fenêtre");
		// W combined with the platform's modifier keys closes this frame.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ToolNos.renvoieModifiers()));
		menuItem.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
						FenChoixAction1.this.dispose();
					}
				});
		menu.add(menuItem);
		return menu;
	
	}
	
	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// Restores this frame's menus when it regains focus, since other frames may have replaced
		// the bar.
		Edi.nos().fen().setJMenuBar(menuBar);
		Edi.nos().fen().setVisible(true);
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
	}
	
	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// Closing is handed to ToolNos.fermeFen.
		ToolNos.fermeFen(this);
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		((FenEdiNoS) Edi.nos().fen()).setMenuBar();
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
	}
//**************************************************************************************	
	private void initComponents() {
        jLabel6 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jButton3 = new JButton();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList<String>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        // Only the vertical offset of 10 matters here; pack at the end sets the size.
        setBounds(new Rectangle(0, 10, 0, 0));
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        jLabel6.setText("Dans la situation actuelle, ");

        jButton1.setText("Oui");
        jButton1.setToolTipText("");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Non");
        jButton2.setToolTipText("");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Etched strip across the top that holds only the Fermer button.
        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        jButton3.setFocusable(false);
        jButton3.setIgnoreRepaint(true);
        jButton3.setMaximumSize(new Dimension(60, 30));
        jButton3.setText("Fermer");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Fermer sits at the leading edge, and the trailing gap absorbs the rest of the width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jButton3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jScrollPane1.setViewportView(jList1);

        jLabel1.setText("l'action à exécuter à la place de ");

        jLabel2.setText("existe-t-elle déjà ?");

        jLabel3.setText("Liste des actions définies :");

        jLabel4.setBackground(Color.lightGray);
        jLabel4.setBorder(BorderFactory.createEtchedBorder());
        jLabel4.setFocusable(false);
        jLabel4.setOpaque(true);
        jLabel4.setText("jLabel4");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The list and its title form the left column; the question text, the action label and the
        // Non then Oui buttons form the right column, and a right margin of 20 closes the row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jScrollPane1)
                    .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jLabel6)
                            .add(jLabel2)
                            .add(layout.createSequentialGroup()
                                .add(6, 6, 6)
                                .add(jButton2, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                                .add(32, 32, 32)
                                .add(jButton1, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)))
                        .add(0, 9, Short.MAX_VALUE)))
                .add(20, 20, 20))
        );
        // The top strip is fixed at 32 pixels; below it, the right column stacks the text and
        // buttons beside the list.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel6)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel1)
                        .add(12, 12, 12)
                        .add(jLabel4)
                        .add(7, 7, 7)
                        .add(jLabel2, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jButton1)
                            .add(jButton2))
                        .add(0, 26, Short.MAX_VALUE))
                    .add(jScrollPane1))
                .addContainerGap())
        );

        // Sizes the frame to the layout's preferred size before initComponents2 widens it.
        pack();
    }


//**************************************************************************************	
}

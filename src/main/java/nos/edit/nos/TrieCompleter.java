package nos.edit.nos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nos.obj.Edi;

/**
 * Completion engine based on a trie data structure.
 */
public final class TrieCompleter implements Completer{
	private Node firstNode;

	/**
	 * @param words A Collection of words which will be used for completion
	 */
	public TrieCompleter(Collection<String> words){
		List<String> reversedWords = new ArrayList<String>(words);
		Collections.reverse(reversedWords);
		firstNode = new Node('\u0000');
		for(String word : reversedWords) {
			Node current = this.firstNode;
			for(int i = 0; i < word.length(); i++) {
				char c = word.charAt(i);
				Node n = current.get(c);
				if(n == null) {
					n = new Node(c);
					current.addChild(c, n);
				}
				current = n;
			}
			current.isWord = true;
		}
	}

	/** {@inheritDoc} */
	public Completion complete(String prefix){
		Node node = this.firstNode;
		for(int i = 0; i < prefix.length(); i++) {
			node = node.get(prefix.charAt(i));
			if(node == null)
				return null;
		}
		StringBuilder sb = new StringBuilder();
		NodeStack stack = null;
		node = node.firstChild;
		if(node == null)
			return null;
		sb.append(node.value);
		stack = new NodeStack(node, stack);
		while (!node.isWord){
			node = node.firstChild;
			sb.append(node.value);
			stack = new NodeStack(node, stack);
		}
		return new Comp(stack, sb.toString());
	}

	public void changeListe(String[] complements){
		List<String> reversedWords = new ArrayList<String>(Arrays.asList(complements));
		Collections.reverse(reversedWords);
		this.firstNode = new Node('\u0000');
		for(String word : reversedWords) {
			Node current = this.firstNode;
			for(int i = 0; i < word.length(); i++) {
				char c = word.charAt(i);
				Node n = current.get(c);
				if(n == null) {
					n = new Node(c);
					current.addChild(c, n);
				}
				current = n;
			}
			current.isWord = true;
		}
	}

	public void activeListeInstructionsActions(){
		final String[] complements = {
				"demander:",
				"evaluer:",
				"declencher:", 
				"afficher:"
		};
		changeListe(complements);
	}

	public void activeListeProcs(){
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeProcs()) {
			s += ";";
			complements.add(s); 
		}
		changeListe(complements.toArray(new String[0]));
	}

	public void activeListeQuestions(){
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeQuestions()) {
			s += ";";
			complements.add(s); 
		}
		changeListe(complements.toArray(new String[0]));
	}
	
	public void activeListeMessages(){
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeMessages()) {
			s += ";";
			complements.add(s); 
		}
		changeListe(complements.toArray(new String[0]));
	}
	
	public void activeListeGraphes(){
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeGraphes()) {
			s += ";";
			complements.add(s); 
		}
		changeListe(complements.toArray(new String[0]));
	}
	
	public void activeListeInstructionsRegles(){
		final String[] complements = {"si:", "aller:"};
		changeListe(complements);
	}

	public void activeListeFaits() {
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeFaitsTotale()){
			complements.add(s);
		}
		complements.add("ET");
		complements.add("OU");
		complements.add("NON(");
		complements.add("alorsAller:");
		changeListe(complements.toArray(new String[0]));
	}

	public void activeListeNos(){
		List<String> complements = new LinkedList<String>();
		for(String s : Edi.nos().getBaseCourante().getListeNoS()) {
			complements.add(s); 
		}
		complements.add("priorite:");
		changeListe(complements.toArray(new String[0]));
	}

	/**
	 * Une complétion obtenue en parcourant l'arbre.  Les complétions suivantes ne sont
	 * calculées que lorsqu'elles sont demandées.
	 */
	private final class Comp implements Completion{
		private final NodeStack stack;
		private final String text;

		public Comp(NodeStack stack, String t){
			this.stack = stack;
			this.text = t;
		}

		public int hashCode(){
			return this.stack.node.hashCode() * 31 + this.text.length();
		}

		public boolean equals(Object o){
			if(!(o instanceof Comp))
				return false;
			Comp c = (Comp)o;
			return c.stack.node == this.stack.node && c.text.length() == this.text.length();
		}

		public String completionText(){
			return this.text;
		}

		public Completion nextCompletion(){
			StringBuilder sb = new StringBuilder(this.text);
			NodeStack stack = this.stack;
			if(stack.node.firstChild != null) {
				Node node = stack.node.firstChild;
				sb.append(node.value);
				stack = new NodeStack(node, stack);
				while (!node.isWord){
					node = node.firstChild;
					sb.append(node.value);
					stack = new NodeStack(node, stack);
				}
				return new Comp(stack, sb.toString());
			}
			while (stack.node.next == null){
				stack = stack.rest;
				if(stack == null)
					return null;
				sb.setLength(sb.length() - 1);
			}
			Node node = stack.node.next;
			sb.setLength(sb.length() - 1);
			stack = stack.rest;
			sb.append(node.value);
			stack = new NodeStack(node, stack);
			while (!node.isWord){
				node = node.firstChild;
				sb.append(node.value);
				stack = new NodeStack(node, stack);
			}
			return new Comp(stack, sb.toString());
		}
	}

	/**
	 * Une pile des nœuds de l'arbre qui permet à la complétion
	 * d'avancer vers la prochaine complétion.
	 */
	private final class NodeStack{
		final Node node;
		final NodeStack rest;
		
		public NodeStack(Node node, NodeStack rest){
			this.node = node;
			this.rest = rest;
		}

		@SuppressWarnings("unused")
		private int size(){
			if(this.rest == null)
				return 1;
			return this.rest.size() + 1;
		}
	}

	/**
	 * Un node (ou feuille) de l'arbre des mots.  
	 */
	private final class Node{
		final char value;
		final Map<Character, Node> children = new HashMap<Character, Node>();
		boolean isWord;
		Node firstChild;
		Node next;

		public Node(char c){
			this.value = c;
		}

		public Node get(char c){
			return this.children.get(c);
		}

		public void addChild(char c, Node n){
			n.next = this.firstChild;
			this.firstChild = n;
			this.children.put(c, n);
		}
	}
}

/*
 * Pairs a name with a selection flag that always starts unselected.
 */
package app.model;

public class Tag {
	public String name;
    public boolean selected;

   	public Tag(String name) {
   	    selected = false;
   		this.name = name;
   	}
}

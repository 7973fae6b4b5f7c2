package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Simple XML element with a name, a value, attributes and children.
 * Names and attribute keys are stored in lower case.
 */

public final class XmlElement {
	
	//--------------------
	//			variables
	//--------------------


    private String name = null;
    private String value;
    private XmlElement parent;
    private Vector children;
    private Hashtable attributes;
	
	
	
	
	//--------------------
	//	     constructor
	//--------------------


	public XmlElement() {
		name = null;
	}
	
	public XmlElement(String _name, XmlElement _parent) {
		
		if(_name != null) {
			name = _name.toLowerCase();
		}
		
        parent = _parent;

        if (parent != null) {
            if (parent.children == null)
                parent.children = new Vector();
            parent.children.addElement(this);
            parent.children.trimToSize();
        }
	}
	
	
	
	
	//--------------------
	//			methods
	//--------------------
		
    /** Returns the number of children. */
	public final int getChildCount()
	{
		if(children == null)
			return 0;
		return children.size();
	}
    /**
     * Returns the child at specified position.
     * @throw java.lang.ArrayIndexOutOfBoundsExcception if index is invalid
     * @return null if no children are available
     */
    final public XmlElement getChild(int _index)
    {
		if(children == null)
			return null;
    	
		return (XmlElement)children.elementAt(_index);
    }
    /**
     * Returns the array of all children with a specific name
     * @return null if no such children exist
     * name Identifies them by the name of element
     */
	public final XmlElement[] getChildrenByName(String _name)
	{
		if(_name == null)
			return null;
		
		XmlElement[] elements = null;
		
		Vector subElements = new Vector();
		int size = this.getChildCount();
		XmlElement element;
		for(int i = 0; i < size; i++)
		{
			element = this.getChild(i);
			if(element.name != null && element.name.equals(_name.toLowerCase()))
				subElements.addElement(element);
		}
		
		size = subElements.size();
		if(size > 0)
		{
			elements = new XmlElement[size];
			subElements.copyInto(elements);
		}
		
		return elements;
	}

	
	public final XmlElement getParent() {
		return parent;
	}
	
	
    /**
     * only if element has no childs
     * @return true or false
     */
	public final boolean isLeaf()
	{
		if(children == null)
			return true;
		else
			return false;
	}
	
	/**
	 * retrieves specified attribute
	 * @param _name The name of attribute which is seeked
	 * @return attribute if found
	 */
	public final String getAttribute(String _name){
        if ((_name != null) && (attributes != null) &&
        		attributes.containsKey(_name.toLowerCase()))
        	return (String)attributes.get(_name.toLowerCase());

        return null;
	}
	
	/**
	 * set specified attribute to specified value
	 */
	public final void setAttribute(String _key, String _value)
	{
		if(_key == null || _value == null)
			return;
		
		if(attributes == null)
			attributes = new Hashtable();
		
		attributes.put(_key.toLowerCase(), _value);
	}
	
	
	public final String getName() {
		return name;
	}
	
	public final String getValue() {
		return value;
	}
	
	public final void setValue(String _value) {
		value = _value;
	}
	
	
    public final String toString()
    {
		String text = "name=" + name + 
						",value=" + value +
						",children=" + (children == null ? 0 : children.size()) + "";
		return text;
    }

}

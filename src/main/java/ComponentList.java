import java.util.Vector;

/** A list of game objects, updated and drawn together. */
class ComponentList extends BaseCanvas
{
	final Vector items = new Vector();

	final void addItem( Object item )
	{
		items.addElement( item );
	}

	final void removeItemAt( int index )
	{
		items.removeElementAt( index );
	}

	/** Updates each item and drops the inactive ones. */
	public void update()
	{
		for ( int i = 0; i < items.size(); ++i )
		{
			final GameObject item = (GameObject)items.elementAt( i );
			item.update();
			if ( !item.isActive() && items.removeElement( item ) ) --i;
		}
	}

	/** Draws each item. */
	public void draw()
	{
		for ( int i = 0; i < items.size(); ++i ) ( (GameObject)items.elementAt( i ) ).draw();
	}
}

package com.daltadex.krest.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
* Manages control elements to modify an array of values.
*/
public class ArrayModificator
{
	/**
	 * Container that receives every control; it must use a GridLayout, since all controls here get
	 * GridData.
	 */
	private Composite parent;
	private Text addField;
	private Button addBtn;
	private Button rmvBtn;
	private org.eclipse.swt.widgets.List list;

	/**
	 * Column count of the parent grid. The label, the list and the remove row are laid out against
	 * it.
	 */
	private final int numberColumns;
	
	/**
	 * Initializes the controls to modify an array field.
	 * 
	 * @param parentComposite composite container to which the controls are added.
	 * @param label Label displayed above the array elements. 
	 * @param tooltip Description which is assigned to the controls.
	 * @param numberRows number of rows of the list control
	 * @param numberCols total number of columns used to align these controls
	 */
	public ArrayModificator(final Composite parentComposite, String label,
							String tooltip, int numberRows, int numberCols)
	{
		this.parent = parentComposite;
		this.numberColumns = numberCols;
		
		// Creation order sets grid position: label row, then the add row, the list, and the remove
		// row.
		this.addLabel(label);
		this.addArrayControls(numberRows);
		this.addListeners();
		this.addField.setToolTipText(tooltip);
		this.addBtn.setToolTipText(tooltip);
		this.list.setToolTipText(tooltip);
		this.rmvBtn.setToolTipText(tooltip);
	}	
	
	private void addLabel(String label)
	{
		// The label spans the full width so the add controls start on a fresh row.
		GridData spanAll = new GridData();
		spanAll.horizontalSpan = this.numberColumns;	
		
		Label controlLabel = new Label(this.parent,SWT.BORDER);
		controlLabel.setText(label);
		controlLabel.setLayoutData(spanAll);
	}
	
	/**
	 * Fills the grid row by row. The text field, add button and spacer take one cell each, then
	 * the list takes a full row of its own.
	 */
	private void addArrayControls(int numberRows)
	{
		GridData addTxtLayout = new GridData();
		addTxtLayout.horizontalSpan = 1;
		addTxtLayout.horizontalAlignment = GridData.FILL;
		this.addField = new Text(this.parent, SWT.SINGLE|SWT.BORDER|SWT.LEFT);	
		this.addField.setLayoutData(addTxtLayout);
		
		this.addBtn = new Button(this.parent, SWT.PUSH);
		this.addBtn.setText("Add");
		
		// Blank cell placed after the add button to keep the cell count in step with the grid.
		Label spacerLabel = new Label(this.parent,SWT.LEFT);
		spacerLabel.setText("");
		
		GridData listLayout = new GridData();
		listLayout.horizontalAlignment = GridData.FILL;
		listLayout.verticalAlignment = GridData.FILL;  
		listLayout.horizontalSpan = this.numberColumns;
		this.list = new List(this.parent, SWT.MULTI|SWT.V_SCROLL|SWT.BORDER);
		// Height is item height times rows, e.g. 5 rows of 15 px items give 75 px. The list must
		// exist first because the item height comes from the widget.
		listLayout.heightHint = list.getItemHeight() * numberRows;
		this.list.setLayoutData(listLayout);
	
		// Fills all but the last cell of the row with blanks, so the remove button lands in the
		// rightmost column. With 3 columns, 2 blanks are added.
		for(int i=0; i<(this.numberColumns-1); i++)
		{
			Label emptyLabel = new Label(this.parent,SWT.LEFT);
			emptyLabel.setText("");
		}
		
		GridData rmvLayout = new GridData();
		rmvLayout.horizontalAlignment = SWT.RIGHT;
	
		this.rmvBtn = new Button(this.parent, SWT.PUSH);
		this.rmvBtn.setText("Remove");
		this.rmvBtn.setLayoutData(rmvLayout);
	}	
	
	private void addListeners()
	{
	    this.addBtn.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent event)
	    	{
	    		String fieldContent = addField.getText();
	    		
	    		// Empty input is ignored. Duplicates and text containing the separator are
	    		// accepted as typed.
	    		if(fieldContent.length() >0)
	    		{
	        		// Appends at the end, so the list keeps the order of entry.
	        		list.add(fieldContent, list.getItemCount());
	    			// Clears the field so the next value can be typed straight away.
	    			addField.setText("");
	    		}
	    	}
	    });
	    
	    this.rmvBtn.addSelectionListener(new SelectionAdapter()
	    {
	    	public void widgetSelected(SelectionEvent event)
	    	{
	    		// The array is empty when nothing is selected, and removing it is then a no-op.
	    		int[] indices = list.getSelectionIndices();
	    		
	    		// removes all selected items at once so that indices do not shift in between
	    		list.remove(indices);
	    	}
	    });		
	}
	
	/**
	 * Update the content of the array based on a concatenated String.
	 * 
	 * @param concatenatedValues String containing an entry for each array element. Delimiters "--" are used to separate the elements. 
	 */
	public void updateListContent(String concatenatedValues)
	{
		// split treats the separator as a regex, which "--" matches literally. Empty pieces, such
		// as the one an empty input yields, are left out, as the Add button leaves out empty
		// input. An item that contains "--" is split into several on reload.
		String[] values = concatenatedValues.split(PreferenceConstants.VALUE_SEPARATOR);
		// The old items are cleared first so the list mirrors the stored string exactly.
		this.list.removeAll();
		
		for(String value : values)
		{
			if(value.length() > 0)
			{
				this.list.add(value);
			}
		}
		
		this.list.redraw();
	}
	
	/**
	 * Get the String items of the array.
	 * @return The individual elements contained in the array.
	 */
	public String[] getListItems()
	{
		// Returns the items in display order.
		return this.list.getItems();
	}
	
	/**
	 * Get a String which contains all the array elements as item and delimited by "--". 
	 * @return String with all array elements
	 */
	public String getStorageValue()
	{
		// Joins the items with the separator, with none after the last. For example, ["a","b"]
		// gives "a--b" and an empty list gives "". This is the inverse of updateListContent only
		// while no item contains "--".
		StringBuilder builder = new StringBuilder();
		String[] values = this.list.getItems();
		
		for(int i=0; i<values.length; i++)
		{
			builder.append(values[i]);
			
			if((i+1) != values.length)
			{
				builder.append(PreferenceConstants.VALUE_SEPARATOR); 
			}
		}
		
		return builder.toString();
	}
	
	/**
	 *Restore the default values of the corresponding controls.
	 * 
	 * @param defaultListValues String of values which are used in the list. The values are delimited by "--". 
	 */
	public void performDefault(String defaultListValues)
	{
		// Clears any half-typed value before the list is reset to the defaults.
		this.addField.setText("");
		this.updateListContent(defaultListValues);
	}
}

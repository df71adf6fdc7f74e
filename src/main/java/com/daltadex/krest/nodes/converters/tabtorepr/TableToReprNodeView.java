package com.daltadex.krest.nodes.converters.tabtorepr;

import com.daltadex.krest.nodes.representation.RepresentationPaneMaker;

import org.knime.core.node.NodeView;

/**
 * View of the node simply shows a JScrollPane with the representation of the
 * current include table. The representation to show is stored in the node
 * model.
 */
public class TableToReprNodeView extends NodeView<TableToReprNodeModel>
{
// fields
	// maker of panes
	private RepresentationPaneMaker scrollpaneMaker =
		new RepresentationPaneMaker(true);

	/**
	 * Creates a new view.
	 * 
	 * @param nodeModel The model of the node
	 */
	protected TableToReprNodeView(TableToReprNodeModel nodeModel)
	{
		super(nodeModel);
		// The pane is built once here, and modelChanged only refreshes its text.
		setComponent(this.scrollpaneMaker.getScrollPane(nodeModel));
	}

	@Override
	protected void onClose()
	{
	}

	@Override
	protected void onOpen()
	{
	}

	@Override
	protected void modelChanged()
	{
		// recreate object representation in JTextComponent
		// TableToReprNodeModel implements RepresentationViewNodeModel.
		this.scrollpaneMaker.updateTextArea(getNodeModel());

	}

}

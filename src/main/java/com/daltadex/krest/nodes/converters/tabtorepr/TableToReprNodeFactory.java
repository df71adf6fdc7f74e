/*
 * Wires the table-to-representation node into the node framework: each createNodeModel call builds
 * a new model, and the factory supplies one view bound to that model and the format dialog pane.
 */
package com.daltadex.krest.nodes.converters.tabtorepr;

import org.knime.core.node.NodeDialogPane;
import org.knime.core.node.NodeFactory;
import org.knime.core.node.NodeView;

/**
 * Factory for the node. Creates the node model, its view and its dialog.
 */
public class TableToReprNodeFactory extends NodeFactory<TableToReprNodeModel>
{
	public TableToReprNodeFactory()
	{
	}

	@Override
	public TableToReprNodeModel createNodeModel()
	{
		return new TableToReprNodeModel();
	}

	@Override
	protected int getNrNodeViews()
	{
		return 1;
	}

	@Override
	public NodeView<TableToReprNodeModel> createNodeView(int viewIndex,
		TableToReprNodeModel nodeModel)
	{
		// Only one view is declared, so viewIndex is ignored and the view always wraps the model
		// passed in.
		return new TableToReprNodeView(nodeModel);
	}

	@Override
	protected boolean hasDialog()
	{
		return true;
	}

	@Override
	protected NodeDialogPane createNodeDialogPane()
	{
		return new TableToReprNodeDialog();
	}
}

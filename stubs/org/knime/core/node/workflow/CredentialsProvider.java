/* Stand-in for the KNIME host (stubs/): the workflow's credentials store. */
package org.knime.core.node.workflow;

/**
 * The host passes it to nodes and dialogs. This stand-in holds no credentials.
 */
public final class CredentialsProvider {
}

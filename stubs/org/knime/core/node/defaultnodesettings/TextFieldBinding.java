/* Stand-in for the KNIME host (stubs/): helper that passes every edit of a text field on. */
package org.knime.core.node.defaultnodesettings;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Calls the consumer with the field's text after each edit. */
final class TextFieldBinding implements DocumentListener {

    private final JTextComponent field;
    private final Consumer<String> onEdit;

    private TextFieldBinding(JTextComponent field, Consumer<String> onEdit) {
        this.field = field;
        this.onEdit = onEdit;
    }

    static void bind(JTextComponent field, Consumer<String> onEdit) {
        field.getDocument().addDocumentListener(new TextFieldBinding(field, onEdit));
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        onEdit.accept(field.getText());
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        onEdit.accept(field.getText());
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        onEdit.accept(field.getText());
    }
}

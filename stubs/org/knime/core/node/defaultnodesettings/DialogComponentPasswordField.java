/* Stand-in for the KNIME host (stubs/): a password field whose settings model keeps the password encrypted. */
package org.knime.core.node.defaultnodesettings;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * The field shows the clear text; the model holds {@link #encrypt(char[])} of it. The cipher is a
 * XOR with a fixed key, encoded with Base64: reversible, and "" stays "".
 */
public final class DialogComponentPasswordField extends DialogComponent {

    private static final byte[] KEY = "knime-host-stand-in".getBytes(StandardCharsets.US_ASCII);

    private final JLabel label;
    private final JPasswordField field;

    public DialogComponentPasswordField(SettingsModelString model, String label, int compWidth) {
        super(model);
        this.label = new JLabel(label);
        field = new JPasswordField(compWidth);
        TextFieldBinding.bind(field, text -> {
            if (!isUpdating()) {
                model.setStringValue(encrypt(field.getPassword()));
            }
        });
        getComponentPanel().add(this.label);
        getComponentPanel().add(field);
        refresh();
    }

    public static String encrypt(char[] password) {
        ByteBuffer encoded = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
        byte[] bytes = new byte[encoded.remaining()];
        encoded.get(bytes);
        return Base64.getEncoder().encodeToString(xor(bytes));
    }

    /** @throws IllegalArgumentException when the text is not a result of {@link #encrypt(char[])} */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        return new String(xor(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }

    @Override
    public void setToolTipText(String text) {
        label.setToolTipText(text);
        field.setToolTipText(text);
    }

    @Override
    protected void updateComponent() {
        SettingsModelString model = (SettingsModelString) getModel();
        String clearText;
        try {
            clearText = model.getStringValue() == null ? "" : decrypt(model.getStringValue());
        } catch (IllegalArgumentException e) {
            // Not an encrypted value (e.g. edited by hand): show an empty field.
            clearText = "";
        }
        if (!new String(field.getPassword()).equals(clearText)) {
            field.setText(clearText);
        }
        field.setEnabled(model.isEnabled());
    }
}

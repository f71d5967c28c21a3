package a_vcard.android.syncml.pim.vcard;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry): a vCard
 * that can't be read or written.
 */
public class VCardException extends Exception {

    public VCardException(String message) {
        super(message);
    }
}

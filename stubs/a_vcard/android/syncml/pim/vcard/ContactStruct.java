package a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry): one contact
 * to compose into a vCard. Types are those of android.provider.Contacts (phones: 1 home, 2 mobile,
 * 3 work, 4 work fax, 5 home fax, 6 pager, 7 other; e-mail and postal: 1 home, 2 work, 3 other;
 * organizations: 1 work, 2 other; 0 is custom, named by its label).
 */
public class ContactStruct {

    public String prefix;
    public String familyName;
    public String midName;
    public String givenName;
    public String suffix;
    public List<String> notes;

    final List<Item> phones = new ArrayList<Item>();
    final List<Item> emails = new ArrayList<Item>();
    final List<Item> postals = new ArrayList<Item>();
    final List<Item> organizations = new ArrayList<Item>();

    public void addPhone(int type, String data, String label, boolean isPrimary) {
        // isPrimary is dropped here, unlike a_vcard's ContactStruct, which keeps it with each
        // entry.
        phones.add(new Item(type, data, label));
    }

    /** kind is Contacts.KIND_EMAIL or Contacts.KIND_POSTAL; other kinds are not written. */
    public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
        if (kind == android.provider.Contacts.KIND_EMAIL) {
            emails.add(new Item(type, data, label));
        } else if (kind == android.provider.Contacts.KIND_POSTAL) {
            postals.add(new Item(type, data, label));
        }
    }

    public void addOrganization(int type, String companyName, String positionName, boolean isPrimary) {
        organizations.add(new Item(type, companyName, positionName));
    }

    /** A typed value and its label (for an organization: the company and the position). */
    static class Item {
        final int type;
        final String data;
        final String label;

        Item(int type, String data, String label) {
            this.type = type;
            this.data = data;
            this.label = label;
        }
    }
}

/*
 * Builds an ez-vcard VCard from a ContactStruct's name parts, phones, e-mails, postal addresses,
 * organizations and notes, and writes it as vCard 3.0 text without a PRODID. typesOf turns each
 * item's Android type number into the TYPE values attached to it.
 */
package a_vcard.android.syncml.pim.vcard;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.util.List;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry). Writes a
 * contact as vCard 3.0 text with ez-vcard (served): N and FN from the name parts, TEL, EMAIL,
 * ADR (the address as its street part), ORG with TITLE, and NOTE. Each value gets the one TYPE
 * of its Android type (or its label, when custom), so that reading it back gives the same type.
 */
public class VCardComposer {

    public static final int VERSION_VCARD30_INT = 2;

    /**
     * Each array is indexed by the Android type number, so index 0 (custom) is never split, and
     * "work,fax" gives two TYPE values, work and fax.
     */
    private static final String[] PHONE_TYPES = {null, "home", "cell", "work", "work,fax", "home,fax", "pager", "other"};
    private static final String[] PLACE_TYPES = {null, "home", "work", "other"};
    private static final String[] ORGANIZATION_TYPES = {null, "work", "other"};

    /**
     * Only VERSION_VCARD30_INT is accepted here, and any other number throws VCardException,
     * unlike the a_vcard composer, which also writes vCard 2.1.
     */
    public String createVCard(ContactStruct contact, int vcardType) throws VCardException {
        if (vcardType != VERSION_VCARD30_INT) {
            throw new VCardException("unsupported vCard version: " + vcardType);
        }
        VCard vcard = new VCard();
        StructuredName name = new StructuredName();
        name.setFamily(contact.familyName);
        name.setGiven(contact.givenName);
        addIfAny(name.getAdditionalNames(), contact.midName);
        addIfAny(name.getPrefixes(), contact.prefix);
        addIfAny(name.getSuffixes(), contact.suffix);
        vcard.setStructuredName(name);
        vcard.setFormattedName(formattedName(contact));
        for (ContactStruct.Item phone : contact.phones) {
            if (phone.data != null) {
                Telephone tel = new Telephone(phone.data);
                for (String type : typesOf(PHONE_TYPES, phone)) {
                    tel.getTypes().add(TelephoneType.get(type));
                }
                vcard.addTelephoneNumber(tel);
            }
        }
        for (ContactStruct.Item item : contact.emails) {
            if (item.data != null) {
                Email email = new Email(item.data);
                for (String type : typesOf(PLACE_TYPES, item)) {
                    email.getTypes().add(EmailType.get(type));
                }
                vcard.addEmail(email);
            }
        }
        for (ContactStruct.Item item : contact.postals) {
            if (item.data != null) {
                Address address = new Address();
                address.setStreetAddress(item.data);
                for (String type : typesOf(PLACE_TYPES, item)) {
                    address.getTypes().add(AddressType.get(type));
                }
                vcard.addAddress(address);
            }
        }
        for (ContactStruct.Item item : contact.organizations) {
            if (item.data != null) {
                Organization organization = new Organization();
                organization.getValues().add(item.data);
                if (item.type > 0 && item.type < ORGANIZATION_TYPES.length) {
                    organization.setType(ORGANIZATION_TYPES[item.type]);
                }
                vcard.addOrganization(organization);
            }
            if (item.label != null && item.label.length() > 0) {
                vcard.addTitle(item.label);
            }
        }
        if (contact.notes != null) {
            for (String note : contact.notes) {
                if (note != null) {
                    vcard.addNote(note);
                }
            }
        }
        return Ezvcard.write(vcard).version(VCardVersion.V3_0).prodId(false).go();
    }

    private static String[] typesOf(String[] known, ContactStruct.Item item) {
        if (item.type > 0 && item.type < known.length) {
            return known[item.type].split(",");
        }
        if (item.type == 0 && item.label != null && item.label.length() > 0) {
            return new String[]{item.label};
        }
        return new String[0];
    }

    /** Han names run together family first; others read prefix given middle family suffix. */
    private static String formattedName(ContactStruct c) {
        String all = nz(c.prefix) + nz(c.familyName) + nz(c.midName) + nz(c.givenName) + nz(c.suffix);
        for (int i = 0; i < all.length(); i++) {
            if (Character.UnicodeScript.of(all.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return all;
            }
        }
        StringBuilder out = new StringBuilder();
        for (String part : new String[]{c.prefix, c.givenName, c.midName, c.familyName, c.suffix}) {
            if (part != null && part.trim().length() > 0) {
                out.append(out.length() > 0 ? " " : "").append(part.trim());
            }
        }
        return out.toString();
    }

    private static void addIfAny(List<String> list, String value) {
        if (value != null && value.length() > 0) {
            list.add(value);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}

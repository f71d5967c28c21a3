package a_vcard.android.syncml.pim;

import java.util.ArrayList;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry): one parsed
 * vCard, its properties in file order.
 */
public class VNode {

    public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}

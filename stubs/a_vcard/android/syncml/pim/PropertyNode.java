package a_vcard.android.syncml.pim;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry): one
 * property of a parsed vCard. propValue is the unescaped value; for N it keeps its five parts
 * apart with ";" (family;given;middle;prefix;suffix), for other structured values (ADR, ORG) the
 * non-empty parts are joined with a space. paramMap_TYPE holds the TYPE values in upper case.
 */
public class PropertyNode {

    public String propName;
    public String propValue;
    public Set<String> paramMap_TYPE = new LinkedHashSet<String>();
}

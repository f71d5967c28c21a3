/*
 * Keeps a stack of begun vCards, so that properties go to the innermost open card, properties
 * outside any card are dropped, and a nested card is listed before the card around it. Values are
 * unescaped: N keeps empty parts joined by ";", while ADR and ORG drop empty parts and join the
 * rest with a space. TYPE and unnamed parameters are split at commas and upper-cased.
 */
package a_vcard.android.syncml.pim;

import com.github.mangstadt.vinnie.VObjectParameters;
import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.VObjectDataListener;
import com.github.mangstadt.vinnie.io.Warning;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry). Collects
 * the vCards that the parser reads (through vinnie, the vCard reader under ez-vcard, served)
 * into vNodeList, one VNode per BEGIN:VCARD ... END:VCARD.
 */
public class VDataBuilder implements VObjectDataListener {

    public List<VNode> vNodeList = new ArrayList<VNode>();

    private final ArrayList<VNode> open = new ArrayList<VNode>();

    /** True while a vCard was begun and not ended. */
    public boolean isInsideCard() {
        return !open.isEmpty();
    }

    @Override
    public void onComponentBegin(String name, Context context) {
        if ("VCARD".equalsIgnoreCase(name)) {
            open.add(new VNode());
        }
    }

    @Override
    public void onComponentEnd(String name, Context context) {
        if ("VCARD".equalsIgnoreCase(name) && !open.isEmpty()) {
            vNodeList.add(open.remove(open.size() - 1));
        }
    }

    @Override
    public void onProperty(VObjectProperty property, Context context) {
        if (open.isEmpty()) {
            return;
        }
        PropertyNode node = new PropertyNode();
        node.propName = property.getName().toUpperCase(Locale.US);
        node.propValue = valueOf(node.propName, property.getValue());
        VObjectParameters parameters = property.getParameters();
        addTypes(node, parameters.get("TYPE"));
        addTypes(node, parameters.get(null));
        open.get(open.size() - 1).propList.add(node);
    }

    @Override
    public void onVersion(String version, Context context) {
    }

    @Override
    public void onWarning(Warning warning, VObjectProperty property, Exception thrown, Context context) {
    }

    private static void addTypes(PropertyNode node, List<String> values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            for (String type : value.split(",")) {
                if (type.trim().length() > 0) {
                    node.paramMap_TYPE.add(type.trim().toUpperCase(Locale.US));
                }
            }
        }
    }

    private static String valueOf(String name, String raw) {
        if ("N".equals(name)) {
            return join(splitParts(raw), ";", true);
        }
        if ("ADR".equals(name) || "ORG".equals(name)) {
            return join(splitParts(raw), " ", false);
        }
        return unescape(raw);
    }

    private static String join(List<String> parts, String separator, boolean keepEmpty) {
        StringBuilder value = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (!keepEmpty && part.trim().length() == 0) {
                continue;
            }
            if (!first) {
                value.append(separator);
            }
            value.append(keepEmpty ? part : part.trim());
            first = false;
        }
        return value.toString();
    }

    private static List<String> splitParts(String raw) {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '\\' && i + 1 < raw.length()) {
                part.append(c).append(raw.charAt(++i));
            } else if (c == ';') {
                parts.add(unescape(part.toString()));
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(unescape(part.toString()));
        return parts;
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}

package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.VDataBuilder;

import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectReader;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * Part of a working replacement for the a_vcard library (not served by any registry). Reads
 * vCard 2.1, 3.0 or 4.0 text with vinnie (the vCard reader under ez-vcard, served), which unfolds
 * lines and decodes quoted-printable values (in the given charset unless a value names its own),
 * and hands every card to the builder.
 */
public class VCardParser {

    /** True when at least one whole vCard was read; a card left open fails. */
    public boolean parse(String data, String charset, VDataBuilder builder) throws VCardException, IOException {
        int before = builder.vNodeList.size();
        // This stub also reads vCard 4.0, unlike a_vcard, which reads 2.1 and 3.0 only.
        VObjectReader reader = new VObjectReader(new StringReader(data), SyntaxRules.vcard());
        try {
            reader.setDefaultQuotedPrintableCharset(Charset.forName(charset));
            reader.parse(builder);
        } finally {
            reader.close();
        }
        if (builder.isInsideCard()) {
            throw new VCardException("vCard begun but not ended");
        }
        return builder.vNodeList.size() > before;
    }
}

/*
 * Part of the stand-in for the print shop's server (see PrintServer): a multipart/form-data body
 * read into its text fields and its files (the picture upload sends productid, userid and the file
 * imageInfo).
 */
package stubserver.print;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    static final class BadForm extends Exception {
        BadForm(String why) {
            super(why);
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    final Map<String, String> fields = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    static Multipart parse(String contentType, byte[] body) throws BadForm {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            throw new BadForm("multipart without boundary");
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Multipart form = new Multipart();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new BadForm("no part starts with the boundary");
        }
        while (true) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return form;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(body, delimiter, pos);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                throw new BadForm("a part is cut short");
            }
            String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            if (!name.find()) {
                throw new BadForm("a part has no name");
            }
            if (head.contains("filename=")) {
                form.files.put(name.group(1), data);
            } else {
                form.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

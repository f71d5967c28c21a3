/*
 * Part of the stand-in for the print shop's server (see PrintServer): the SMPM envelope both ways.
 * A request is <SMPM><MessageType>XxxReq</MessageType><MessageContent>(URL-encoded
 * <XxxReq><Key>value</Key>...</XxxReq>)</MessageContent><MessageTimestamp/></SMPM>, one element
 * per parameter with & < > escaped; an answer is the same envelope around
 * <XxxRsp><Status>1</Status><ErrorMsg/><Payload>JSON text</Payload>...</XxxRsp>.
 */
package stubserver.print;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Message {

    /** A request the envelope or its content can't be read from. */
    static final class BadMessage extends Exception {
        BadMessage(String why) {
            super(why);
        }
    }

    private static final Pattern ELEMENT = Pattern.compile("<([A-Za-z_][\\w.-]*)\\s*(/>|>(.*?)</\\1\\s*>)",
            Pattern.DOTALL);

    final String type;
    final Map<String, String> params;

    private Message(String type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    static Message parse(String envelope) throws BadMessage {
        String type = element(envelope, "MessageType");
        String content = element(envelope, "MessageContent");
        if (type == null || content == null || !type.matches("\\w+")) {
            throw new BadMessage("no SMPM envelope");
        }
        String inner;
        try {
            inner = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new BadMessage("MessageContent is not URL-encoded: " + e.getMessage());
        }
        String body = element(inner, type);
        if (body == null) {
            throw new BadMessage("MessageContent holds no <" + type + ">");
        }
        Map<String, String> params = new LinkedHashMap<>();
        Matcher m = ELEMENT.matcher(body);
        while (m.find()) {
            params.put(m.group(1), m.group(3) == null ? "" : unescape(m.group(3)));
        }
        return new Message(type, params);
    }

    /** A parameter's text, "" when the request has none. */
    String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** The answer's message type: XxxReq gives XxxRsp. */
    static String answerType(String requestType) {
        return requestType.endsWith("Req") ? requestType.substring(0, requestType.length() - 3) + "Rsp"
                : requestType + "Rsp";
    }

    /** The answer envelope: status 1 with the payload elements (JSON text), or a refusal with its reason. */
    static String answer(String type, int status, String errorMsg, Map<String, String> payload) {
        StringBuilder inner = new StringBuilder();
        inner.append('<').append(type).append("><Status>").append(status).append("</Status>");
        inner.append(errorMsg.isEmpty() ? "<ErrorMsg/>" : "<ErrorMsg>" + escape(errorMsg) + "</ErrorMsg>");
        for (Map.Entry<String, String> e : payload.entrySet()) {
            inner.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        inner.append("</").append(type).append('>');
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        try {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMPM><MessageType>" + type
                    + "</MessageType><MessageContent>" + URLEncoder.encode(inner.toString(), "UTF-8")
                    + "</MessageContent><MessageTimestamp>" + stamp + "</MessageTimestamp></SMPM>";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "\\s*(/>|>(.*?)</" + name + "\\s*>)", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(2) == null ? "" : m.group(2).trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}

/*
 * Network task for the forgot-password request. getSendString supplies the XML body with the
 * escaped email. resultProcess turns the UTF-8 response into an entity through ForgetPassParser,
 * and getResult hands that same entity to the NetResultInterface callback.
 */
package com.zalrorix.securitiesdaily.act;

import org.zalrorix.framework.entity.BaseEntity;
import org.zalrorix.framework.net.NetResultInterface;
import org.zalrorix.framework.net.NetTask;
import org.zalrorix.framework.parser.AbstractBaseParser;

public class ForgetPassTask extends NetTask {

    private String email;
    private BaseEntity baseEntity;
    public ForgetPassTask(Object tag, String url, NetResultInterface nri, String email) {
        super(tag, url, nri);
        this.email = email;
    }

    @Override
    public String getSendString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<dns version=\"\">");
        sb.append("<mode>2.3</mode>");
        sb.append("<mail>" + escapeXml(email) + "</mail>");
        sb.append("</dns>");
        return sb.toString();
    }

    // 转义XML特殊字符
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first, so the & in the &lt; and &gt; added afterwards is not
        // escaped again; for example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public Object resultProcess(byte[] bytes) {
        try {
            String result = new String(bytes,"UTF-8").trim();
            AbstractBaseParser parser = new ForgetPassParser();
            baseEntity = parser.parser(result);
        } catch (Exception e) {
        }
        // On any failure, baseEntity keeps its previous value, which is null if nothing has been
        // parsed.
        return baseEntity;
    }

    @Override
    public Object getResult() {
        return baseEntity;
    }

}

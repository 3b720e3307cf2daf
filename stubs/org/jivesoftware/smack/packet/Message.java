// Stand-in for org.jivesoftware.smack.packet.Message of the service's own build of Smack 3.x:
// the served smack 3.2.1 Message lacks the (to, type, context) constructor, the autoReply type
// and the fields that build adds (sender nick name, delay request, room notice, initiator,
// group type, screenshot flag, no-auto-reply flag), which the engine sets and reads. Written from
// the engine's calls; keeps every member that the served smack/smackx classes use. The added
// fields travel as packet properties, which the served parser already reads back.
package org.jivesoftware.smack.packet;

import android.content.Context;

import org.jivesoftware.smack.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A message stanza: type, subjects and bodies (per language), thread, plus this service's fields.
 */
public class Message extends Packet {

    public static final String PROP_NICK_NAME = "nickName";
    public static final String PROP_NEED_DELAY = "needDelay";
    public static final String PROP_NOTICE = "notice";
    public static final String PROP_INITIATOR_NAME = "initiatorName";
    public static final String PROP_INITIATOR_JID = "initiatorJid";
    public static final String PROP_GROUP_TYPE = "groupType";
    public static final String PROP_TAKE_SCREEN = "takeScreen";
    public static final String PROP_NO_AUTO_REPLY = "noAutoReply";

    private Type type = Type.normal;
    private String thread;
    private String language;
    private final List<Subject> subjects = new ArrayList<>();
    private final List<Body> bodies = new ArrayList<>();

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    /** A message to the given JID, made on behalf of the service holding the context. */
    public Message(String to, Type type, Context context) {
        this(to, type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    private static <T extends Localized> T find(List<T> list, String language) {
        for (T item : list) {
            if ((language == null && item.language == null) || (language != null && language.equals(item.language))) {
                return item;
            }
        }
        return null;
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String language) {
        Subject subject = find(subjects, language == null ? this.language : language);
        if (subject == null && language == null) {
            subject = find(subjects, null);
        }
        return subject == null ? null : subject.subject;
    }

    public Collection<Subject> getSubjects() {
        return Collections.unmodifiableCollection(subjects);
    }

    public void setSubject(String subject) {
        if (subject == null) {
            removeSubject((String) null);
            return;
        }
        addSubject(null, subject);
    }

    public Subject addSubject(String language, String subject) {
        Subject old = find(subjects, language);
        if (old != null) {
            subjects.remove(old);
        }
        Subject added = new Subject(language, subject);
        subjects.add(added);
        return added;
    }

    public boolean removeSubject(String language) {
        Subject old = find(subjects, language);
        return old != null && subjects.remove(old);
    }

    public boolean removeSubject(Subject subject) {
        return subjects.remove(subject);
    }

    public Collection<String> getSubjectLanguages() {
        Set<String> languages = new HashSet<>();
        for (Subject s : subjects) {
            if (s.language != null) {
                languages.add(s.language);
            }
        }
        return Collections.unmodifiableCollection(languages);
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String language) {
        Body body = find(bodies, language == null ? this.language : language);
        if (body == null && language == null) {
            body = find(bodies, null);
        }
        return body == null ? null : body.message;
    }

    public Collection<Body> getBodies() {
        return Collections.unmodifiableCollection(bodies);
    }

    public void setBody(String body) {
        if (body == null) {
            removeBody((String) null);
            return;
        }
        addBody(null, body);
    }

    public Body addBody(String language, String body) {
        Body old = find(bodies, language);
        if (old != null) {
            bodies.remove(old);
        }
        Body added = new Body(language, body);
        bodies.add(added);
        return added;
    }

    public boolean removeBody(String language) {
        Body old = find(bodies, language);
        return old != null && bodies.remove(old);
    }

    public boolean removeBody(Body body) {
        return bodies.remove(body);
    }

    public Collection<String> getBodyLanguages() {
        Set<String> languages = new HashSet<>();
        for (Body b : bodies) {
            if (b.language != null) {
                languages.add(b.language);
            }
        }
        return Collections.unmodifiableCollection(languages);
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    // ---- this service's fields, kept as packet properties ----

    private String stringProperty(String name) {
        Object value = getProperty(name);
        return value == null ? null : value.toString();
    }

    private boolean booleanProperty(String name) {
        Object value = getProperty(name);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    private void setOrDelete(String name, Object value) {
        if (value == null) {
            deleteProperty(name);
        } else {
            setProperty(name, value);
        }
    }

    /** The sender's nick name in a group chat. */
    public String getNickName() {
        return stringProperty(PROP_NICK_NAME);
    }

    public void setNickName(String nickName) {
        setOrDelete(PROP_NICK_NAME, nickName);
    }

    /** Whether the server should keep the message for members who are offline. */
    public boolean isNeedDelay() {
        return booleanProperty(PROP_NEED_DELAY);
    }

    public void setNeedDelay(boolean needDelay) {
        setProperty(PROP_NEED_DELAY, needDelay);
    }

    /** A room notice carried by a group system message. */
    public String getNotice() {
        return stringProperty(PROP_NOTICE);
    }

    public void setNotice(String notice) {
        setOrDelete(PROP_NOTICE, notice);
    }

    /** Who started the action a system message tells of. */
    public String getInitiatorName() {
        return stringProperty(PROP_INITIATOR_NAME);
    }

    public void setInitiatorName(String name) {
        setOrDelete(PROP_INITIATOR_NAME, name);
    }

    public String getInitiatorJid() {
        return stringProperty(PROP_INITIATOR_JID);
    }

    public void setInitiatorJid(String jid) {
        setOrDelete(PROP_INITIATOR_JID, jid);
    }

    /** The new group type a group-type message announces (-1 when none). */
    public int getGroupType() {
        Object value = getProperty(PROP_GROUP_TYPE);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? -1 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setGroupType(int groupType) {
        setProperty(PROP_GROUP_TYPE, groupType);
    }

    /** Whether this notice tells that a burn-after-reading message was screenshotted. */
    public boolean isTakeScreen() {
        return booleanProperty(PROP_TAKE_SCREEN);
    }

    public void setTakeScreen(boolean takeScreen) {
        setProperty(PROP_TAKE_SCREEN, takeScreen);
    }

    /** Marks the message so that the receiver sends no automatic reply to it. */
    public void setNoAutoReply() {
        setProperty(PROP_NO_AUTO_REPLY, true);
    }

    public boolean isNoAutoReply() {
        return booleanProperty(PROP_NO_AUTO_REPLY);
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append('"');
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(language).append('"');
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append('"');
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append('"');
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append('"');
        }
        if (type != Type.normal) {
            buf.append(" type=\"").append(type).append('"');
        }
        buf.append('>');
        for (Subject subject : subjects) {
            buf.append("<subject");
            if (subject.language != null) {
                buf.append(" xml:lang=\"").append(subject.language).append('"');
            }
            buf.append('>').append(StringUtils.escapeForXML(subject.subject)).append("</subject>");
        }
        for (Body body : bodies) {
            buf.append("<body");
            if (body.language != null) {
                buf.append(" xml:lang=\"").append(body.language).append('"');
            }
            buf.append('>').append(StringUtils.escapeForXML(body.message)).append("</body>");
        }
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        if (type == Type.error) {
            XMPPError error = getError();
            if (error != null) {
                buf.append(error.toXML());
            }
        }
        buf.append(getExtensionsXML());
        buf.append("</message>");
        return buf.toString();
    }

    static class Localized {
        final String language;

        Localized(String language) {
            this.language = language;
        }
    }

    /** A subject in one language. */
    public static class Subject extends Localized {
        private final String subject;

        private Subject(String language, String subject) {
            super(language);
            if (subject == null) {
                throw new NullPointerException("Subject cannot be null.");
            }
            this.subject = subject;
        }

        public String getLanguage() {
            return language;
        }

        public String getSubject() {
            return subject;
        }
    }

    /** A body in one language. */
    public static class Body extends Localized {
        private final String message;

        private Body(String language, String message) {
            super(language);
            if (message == null) {
                throw new NullPointerException("Message cannot be null.");
            }
            this.message = message;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum Type {
        normal, chat, groupchat, headline, error,
        /** An automatic reply (e.g. an away message) that is not answered again. */
        autoReply;

        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }
}

// Stand-in for org.jivesoftware.smack.XMPPException of the service's own build of Smack 3.x: the
// served smack 3.2.1 exception lacks getErrorCode(), which the engine reads after a failed
// connect. Written from the engine's calls; keeps the served constructors and members.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A failure of the XMPP connection: an XMPP error, a stream error or a wrapped exception.
 */
public class XMPPException extends Exception {

    private StreamError streamError;
    private XMPPError error;
    private Throwable wrappedThrowable;

    public XMPPException() {
        super();
    }

    public XMPPException(String message) {
        super(message);
    }

    public XMPPException(Throwable wrappedThrowable) {
        super();
        this.wrappedThrowable = wrappedThrowable;
    }

    public XMPPException(StreamError streamError) {
        super();
        this.streamError = streamError;
    }

    public XMPPException(XMPPError error) {
        super();
        this.error = error;
    }

    public XMPPException(String message, Throwable wrappedThrowable) {
        super(message);
        this.wrappedThrowable = wrappedThrowable;
    }

    public XMPPException(String message, XMPPError error, Throwable wrappedThrowable) {
        super(message);
        this.error = error;
        this.wrappedThrowable = wrappedThrowable;
    }

    public XMPPException(String message, XMPPError error) {
        super(message);
        this.error = error;
    }

    public XMPPError getXMPPError() {
        return error;
    }

    public StreamError getStreamError() {
        return streamError;
    }

    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }

    /** The code of the XMPP error, or -1 when the failure carries none. */
    public int getErrorCode() {
        return error != null ? error.getCode() : -1;
    }

    @Override
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if (wrappedThrowable != null) {
            out.println("Nested Exception: ");
            wrappedThrowable.printStackTrace(out);
        }
    }

    @Override
    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        if (wrappedThrowable != null) {
            out.println("Nested Exception: ");
            wrappedThrowable.printStackTrace(out);
        }
    }

    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg == null && error != null) {
            return error.toString();
        }
        if (msg == null && streamError != null) {
            return streamError.toString();
        }
        return msg;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        String message = super.getMessage();
        if (message != null) {
            buf.append(message).append(": ");
        }
        if (error != null) {
            buf.append(error);
        }
        if (streamError != null) {
            buf.append(streamError);
        }
        if (wrappedThrowable != null) {
            buf.append("\n  -- caused by: ").append(wrappedThrowable);
        }
        return buf.toString();
    }
}

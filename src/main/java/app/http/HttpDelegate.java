package app.http;

import app.init.HttpEventListener;

/**
 * The HTTP client HttpApi hands its requests to (HttpReporter).
 */
public interface HttpDelegate {

    /** Listener told of each request the client sends and of its outcome. */
    interface RequestEvents extends HttpEventListener {
    }
}

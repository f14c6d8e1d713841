// Part of the backend stand-in: replaces the real lianyingManagerApi server for runs and tests.
package backend;

/** One area of the backend (members, stations, ...). Listed once in {@link Backend#Backend(int)}. */
public interface Api {

    /** Registers this area's routes, e.g. {@code b.route("member/login", req -> ...)}. */
    void install(Backend b);

    /** Puts this area's starting rows into the store; called at start and on every reset(). */
    default void seed(Store s) {
    }
}

package unnamed;

public final class SessionState {

    /**
     * Returns true if a user is currently logged in.
     */
    public static boolean isLoggedIn() {
        // Logged in means a current user object exists.
        return GameContext.currentUser != null;
    }
}

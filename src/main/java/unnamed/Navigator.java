package unnamed;

/**
 * An action run when a dialog is answered.
 */
public interface Navigator {

    /**
     * Takes no arguments; any state it needs is held by the implementation.
     */
    void run();
}

package unnamed;

/**
 * The challenge whose detail (state 112) is shown.
 */
public final class ChallengeHolder {

    /**
     * One shared slot: storing another challenge replaces the one shown.
     */
    public static ChallengeInfo current;
}

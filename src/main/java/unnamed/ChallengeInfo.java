package unnamed;

/**
 * A challenge: type 0 a duel offered by challengerUid, type 5 an open contest; levelId is the page
 * code of the gate played.
 */
public final class ChallengeInfo {

    public String id;

    public String name;

    public int type;

    /**
     * Compared with GameScreen's page codes to pick the gate.
     */
    public String levelId;

    public String challengerUid;
}
